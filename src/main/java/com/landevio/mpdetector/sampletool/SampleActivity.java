/*
 * Lets the user pick an upload type, add samples captured by SampleDetectActivity to a grid, and
 * upload the selected sample paths to a recognition service. Captured paths come back through
 * onActivityResult into imagePaths, and the grid marks entries that are in selectedPaths. The
 * start button runs UploadTask, which calls upload off the main thread and passes the reply to
 * handleUploadResponse. uploadType must be set and selectedPaths must be non-empty before an
 * upload starts.
 */
package com.landevio.mpdetector.sampletool;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;
import com.landevio.mpdetector.personverify.RecognitionApi;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleActivity extends Activity implements View.OnClickListener {

    private Context context;
    private Button backButton, startButton;
    private ImageView cameraButton;
    private GridView imageGrid;
    private RadioGroup typeGroup;
    TextView typeText, imgNumText;
    ImageGridAdapter imageAdapter;
    private ProgressDialog progressDialog;

    /**
     * imagePaths lists every captured sample shown in the grid; selectedPaths is the subset that
     * is sent on upload.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * The camera button passes these as extras to SampleDetectActivity; both start at 0.
     */
    int objWidth = 0, objHeight = 0;
    String uploadType, uploadResult;

    /**
     * Reads the status field of the JSON reply. "success" gives 0 and a success toast; any other
     * status gives -1 and shows the reply's message; a reply without a status gives -1 and the
     * network-failure toast. A JSON parse error only prints the stack trace. onUploadFinished does
     * not use the returned code.
     */
    private int handleUploadResponse(String re) {
        int res = 0;
        try {
            JSONObject jsonObj = new JSONObject(re);
            if (jsonObj.has("status")) {
                String status = (String) jsonObj.get("status");
                String msg = (String) jsonObj.get("message");
                if (status.equals("success")) {
                    res = 0;
                    Toast.makeText(SampleActivity.this, getResources().getString(R.string.sample_upload_success), Toast
                            .LENGTH_SHORT).show();
                } else {
                    res = -1;
                    Toast.makeText(SampleActivity.this, msg, Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                res = -1;
                Toast.makeText(SampleActivity.this, getResources().getString(R.string.sample_net_fail), Toast
                        .LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Runs on UploadTask's background thread. The server address and API key come from
     * MpUtils.getString and fall back to fixed defaults when empty. RecognitionApi is reconfigured
     * with them before every request, so changed settings apply to the next upload.
     */
    private String upload(String type, ArrayList<String> fNames) {
        String result = "";

        // 获取服务器地址
        String serverIpPort = MpUtils.getString(SampleActivity.this, "serverIpPort");
        // 获取appKey
        String apiKey = MpUtils.getString(SampleActivity.this,
                "Apikey");


        if (TextUtils.isEmpty(serverIpPort))
            serverIpPort = "api.example";
        if (TextUtils.isEmpty(apiKey))
            apiKey = "YOUR_API_KEY";
        RecognitionApi.configure(serverIpPort, apiKey, false);

        result = RecognitionApi.requestByServiceType(type, fNames);

        Log.d("", "===========    doUploadImg    =======" + "result:" +
                result);
        return result;
    }

    private void showTypePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout
                .mp_sample_activity_type, null);

        // The final true makes the popup focusable, so it receives key and touch focus.
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(typeText);

        typeGroup = (RadioGroup) view.findViewById(R.id.gpType);
        // Handling of the chosen type goes to CheckedChangeListener, together with this activity,
        // the inflated view and the popup window.
        typeGroup.setOnCheckedChangeListener(new CheckedChangeListener(this, view, popupWindow));
    }

    private void requestCameraPermission() {
        // Runtime permissions exist only from Android 6.0, and nothing is requested on older
        // versions. If either camera or storage access is missing, both are requested together
        // under code 513.
        if (isMarshmallowOrLater()) {
            int permissionResult = checkSelfPermission(Manifest.permission
                    .CAMERA);
            if (permissionResult != PackageManager
                    .PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission
                        .CAMERA, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 513);
            } else {
                permissionResult = checkSelfPermission(Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
                if (permissionResult != PackageManager
                        .PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission
                            .CAMERA, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, 513);
                }
            }
        }
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        switch (requestCode) {
            case 513:
                // The array is empty when the request is interrupted; only the first entry, the
                // camera permission, decides which toast appears.
                if (grantResult.length != 0) {
                    if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, R.string.permission_get_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.permission_get_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 257, the camera launch from onClick, is handled;
        // cancelled and other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 257:
                        ArrayList<String> paths = (ArrayList<String>) data
                                .getSerializableExtra("pathsCut");
                        // Paths are appended, so repeated captures accumulate in the grid; they
                        // are not added to selectedPaths.
                        imagePaths.addAll(paths);

                        imageAdapter.notifyDataSetChanged();

                        break;
                }
                break;
        }
    }

    /**
     * Grid adapter that reads the activity's imagePaths directly, so it needs notifyDataSetChanged
     * after that list changes.
     */
    class ImageGridAdapter extends BaseAdapter {
        private Context context;

        public ImageGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup
                parent) {
            GridItemHolder holder;
            // A new cell stores its holder in the view tag, and a recycled cell reuses that holder
            // instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .mp_sample_activity_gv_item, null);
                holder = new GridItemHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                holder.selectMark = (ImageView) convertView.findViewById(R.id
                        .imgSelect);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            String path = imagePaths.get(position);
            Glide.with(context).load("file://" + path).into
                    (holder.image);
            // Visibility is set in both branches because recycled cells keep their previous mark.
            if (selectedPaths.contains(path)) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    private static class GridItemHolder {
        private ImageView image;
        private ImageView selectMark;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();

                break;
            case R.id.btnStart:
                // An upload needs both a chosen type and at least one selected sample; each
                // missing piece shows its own toast, and nothing starts.
                if (TextUtils.isEmpty(uploadType)) {
                    Toast.makeText(context, "请选择上传类型", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (selectedPaths.size() == 0) {
                        Toast.makeText(context, "请选择上传样本", Toast
                                .LENGTH_SHORT).show();
                    } else {
                        new UploadTask().execute();
                    }
                }

                break;
            case R.id.ivCamera:
                // Request code 257 routes the captured paths back to onActivityResult.
                Intent i1 = new Intent(SampleActivity.this, SampleDetectActivity.class);
                i1.putExtra("objWidth", objWidth);
                i1.putExtra("objHeight", objHeight);
                SampleActivity.this.startActivityForResult(i1, 257);

                break;
            case R.id.tvType:
                showTypePopup();
                break;
        }
    }

    /**
     * Inner class, so it reads uploadType and selectedPaths from the activity when doInBackground
     * runs, and it shares the progressDialog field with the activity.
     */
    class UploadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return upload(uploadType, selectedPaths);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            onUploadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在上传...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onUploadFinished(String result) {
            progressDialog.dismiss();
            handleUploadResponse(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this call comes first; the
        // screen is also kept on while this activity is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mp_sample_activity);
        // context is set before the adapter and listeners that use it are created.
        context = SampleActivity.this;

        requestCameraPermission();

        backButton = (Button) findViewById(R.id.btnBack);
        cameraButton = (ImageView) findViewById(R.id.ivCamera);
        startButton = (Button) findViewById(R.id.btnStart);
        typeText = (TextView) findViewById(R.id.tvType);
        imgNumText = (TextView) findViewById(R.id.tvImgNum);

        typeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        imageGrid = (GridView) findViewById(R.id.gvImgs);

        imageAdapter = new ImageGridAdapter(context);
        imageGrid.setAdapter(imageAdapter);

        // Grid taps go to ItemClickListener, which receives this activity.
        imageGrid.setOnItemClickListener(new ItemClickListener(this));
    }
}
