/*
 * Runs one recognition screen whose mode comes from the typeCode intent extra, with 4096 as the
 * default. onCreate reads that mode before initViews, which uses it to set the title, visible
 * rows, batchMode and the configuration screen. Images and settings come back through
 * onActivityResult (request codes 257 and 258) into fields that RecognitionTask passes to
 * DetectApi off the main thread. The JSON reply is shown in resultView after JsonFormatter indents
 * it. The listener classes receive this activity and change its package-private fields, such as
 * detectType and rotatePhoto.
 */
package com.landevio.mpdetector.rvsp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MainNewActivity extends Activity {

    private static final String logTag = MainNewActivity.class.getSimpleName();
    Context context;
    private ImageView addImageView;
    /**
     * Paths of the images added so far, shown by adapter. onActivityResult appends to this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> imageNames = new ArrayList<>();
    private RecyclerView imageList;
    /**
     * Passed to DetectApi as the image list and the extra image list of a request.
     */
    ArrayList<String> fieldNames = new ArrayList<>();
    ArrayList<String> fieldValues = new ArrayList<>();
    /**
     * The callType sent to DetectApi. It is set from the intent and may later be changed to 64,
     * 128 or 256 by LicenseTypeListener.
     */
    int detectType = 0;
    private TextView typeView;
    TextView licenseTypeView;
    private RelativeLayout licenseTypeLayout;
    private RelativeLayout regionsLayout;
    private TextView regionsView;
    private Button backButton;
    private TextView titleView;
    private Button settingButton;
    private String title = "";
    private Button startButton;
    private String regionCode = "";
    private Button batchButton;
    private String regionValues = "";
    private String regionKeys = "";
    private Button sampleButton;
    private Button keyValueButton;
    private TextView resultView;
    EditText keyInput;
    TextView keyDescriptionView;
    /**
     * Chooses the batch endpoints in DetectApi.configureServer. Only initViews sets it.
     */
    boolean batchMode = false;
    /**
     * onActivityResult replaces both maps with the configuration extras, and both are sent to
     * DetectApi.
     */
    private HashMap<String, String> bankCardVerifys = new HashMap<>();
    private HashMap<String, String> fullTexts = new HashMap<>();
    SampleAdapter adapter;
    /**
     * Shared by both tasks: it is shown in onPreExecute and dismissed when the result arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * The screen opened to configure regions. It stays null for 32, 16384 and any type not listed
     * in initViews.
     */
    Class<?> targetActivity = null;
    /**
     * True only for the new-style license type. It makes onActivityResult rotate gallery images.
     */
    boolean rotatePhoto = false;
    /**
     * Must run after detectType is set. Types 32 and 16 switch to batch endpoints, 4096 and 64
     * force single mode, and 16384 keeps the default false. Any other value leaves the title
     * empty.
     */
    private void initViews(){
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new FinishClickListener(this));

        titleView = (TextView) findViewById(R.id.tvTitle);
        settingButton = (Button) findViewById(R.id.btn_setting);
        typeView = (TextView) findViewById(R.id.tv_type);
        licenseTypeLayout = (RelativeLayout) findViewById(R.id.rlLicenseType);
        licenseTypeView = (TextView) findViewById(R.id.tvLicenseType);
        regionsLayout = (RelativeLayout) findViewById(R.id.rlRegions);
        regionsView = (TextView) findViewById(R.id.tvRegions);

        if (detectType == 4096) {
            batchMode = false;
            title = "全文识别";
            regionsView.setText("全文识别配置项");
            targetActivity = FullTextDetectActivity.class;
        }
        else if (detectType == 32) {
            batchMode = true;
            title = "财务报表识别";
            regionsLayout.setVisibility(View.GONE);
        } else if (detectType == 16) {
            batchMode = true;
            title = "增值税发票识别";
            targetActivity = InvoiceRegionActivity.class;
        } else if (detectType == 64) {
            batchMode = false;
            licenseTypeLayout.setVisibility(View.VISIBLE);
            title = "营业执照识别";
            targetActivity = LicenseRegionActivity.class;
        } else if (detectType == 16384) {
            title = "签名验证";
            regionsLayout.setVisibility(View.GONE);
        }

        titleView.setText(title);
        licenseTypeView.setOnClickListener(new PermissionClickListener(this));
        regionsView.setOnClickListener(new DetectClickListener(this));

        addImageView = (ImageView) findViewById(R.id.imgAdd);
        addImageView.setOnClickListener(new ImageChooseClickListener(this));
        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setOnClickListener(new ConfirmClickListener(this));
        batchButton = (Button) findViewById(R.id.btnGetBatch);
        batchButton.setOnClickListener(new UploadClickListener(this));
        sampleButton = (Button) findViewById(R.id.btnGetSample);
        sampleButton.setOnClickListener(new SampleDetectClickListener(this));
        keyInput = (EditText) findViewById(R.id.et_key);
        keyValueButton = (Button) findViewById(R.id.btn_key_value);
        keyDescriptionView = (TextView) findViewById(R.id.tv_key_description);
        keyValueButton.setOnClickListener(new KeyQueryClickListener(this));

        // These controls are hidden for every detectType.
        batchButton.setVisibility(View.GONE);
        sampleButton.setVisibility(View.GONE);
        keyInput.setVisibility(View.GONE);
        keyValueButton.setVisibility(View.GONE);
        keyDescriptionView.setVisibility(View.GONE);

        resultView = (TextView) findViewById(R.id.tv_result);

        imageList = (RecyclerView) findViewById(R.id.gvImgs);
        LinearLayoutManager imageList_layoutManager = new LinearLayoutManager(this);
        imageList_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(imageList_layoutManager);
        // Puts 10 px on every side of each item, so neighbouring images end up 20 px apart.
        imageList.addItemDecoration(new SpacingDecoration(10));

        adapter = new SampleAdapter(this, imagePaths, imageNames);
        imageList.setAdapter(adapter);
        adapter.setItemClickListener(new SampleSelectListener(this));
    }
    /**
     * Fetches the batch result for the last saved sequence, the UUID that buildRequest wrote to
     * resultFilePath. If that file is missing, an empty sequence is sent.
     */
    class BatchResultTask extends AsyncTask<Void,String,String>{
        @Override
        protected String doInBackground(Void... voids) {
            return loadBatchResult(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            showBatchResult(result);
        }
        /**
         * Runs on the background thread, which keeps file and network access off the main thread.
         */
        protected String loadBatchResult(Void... voids){
            return DetectApi.fetchBatchResult(DetectApi.readFile(DetectApi.resultFilePath));
        }
        /**
         * Runs on the main thread and dismisses the dialog opened in onPreExecute.
         */
        protected void showBatchResult(String result){
            super.onPostExecute(result);
            progressDialog.dismiss();
            resultView.setText(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MainNewActivity.this, "", "正在识别，请稍后");
        }

    }
    /**
     * Sends one recognition request built from the activity's current fields.
     */
    class RecognitionTask
            extends AsyncTask<Void,String,String> {

        @Override
        protected String doInBackground(Void... voids) {
            return recognize(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            showRecognitionResult(result);
        }

        /**
         * Configures DetectApi right before recognizing because its endpoints are static and
         * shared. An empty saved serverIpPort falls back to the default host, and the same key
         * constant is used every time.
         */
        protected String recognize(Void... voids){
            String host = MpUtils.getString(context, "serverIpPort");
            DetectApi.configureServer(TextUtils.isEmpty(host) ? "ocr-server.example" : host,"YOUR_API_KEY",batchMode);
            return DetectApi.recognize(detectType,fieldNames,fieldValues,regionValues,regionCode,bankCardVerifys,fullTexts);
        }
        protected void showRecognitionResult(String result){
            super.onPostExecute(result);
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MainNewActivity.this, "", "正在识别，请稍后");
        }

    }

    /**
     * Starts with a block showing the title and region keys, but only when regionKeys is
     * non-empty; TextUtils.isEmpty also covers a null extra. Then come the title and the indented
     * JSON.
     */
    private void showResult(String result) {
        StringBuilder append=new StringBuilder("\n");
        progressDialog.dismiss();
        if(!TextUtils.isEmpty(regionKeys)) {
            append.append(title).append("定制识别域:\n");
            append.append(regionKeys + "\n" + "\n");
        }
        StringBuilder append2 = append.append(title + "\n").append(JsonFormatter.formatJson(result) + "\n\n");
        resultView.setText(append2);
    }
    @SuppressLint("NewApi")
    final void showLicenseTypePopup(){
        View view = LayoutInflater.from(context).inflate(R.layout.mp_rvsp_popwin_licensetype, null);
        PopupWindow popupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(),
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.showAsDropDown(licenseTypeView, 95, 0, Gravity.CENTER);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
	    radioGroup.setOnCheckedChangeListener(new LicenseTypeListener(this,popupWindow));
    }
    /**
     * On API 23 and later, asks for camera and storage together, but only when the camera is not
     * yet granted. The answer arrives in onRequestPermissionsResult with request code 1.
     */
    private void requestCameraPermission(){
        if(needsRuntimePermission()){

            if (this.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return;
            }
        }
    }

    private static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    /**
     * Adds the same pixel spacing on all four sides of each list item.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        // 列表项的间距
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        //获取itemview 的offsets  即设置item实际显示的pading值
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
    /**
     * Returns a new filtered bitmap rotated by adjustDegree. A 90-degree turn makes a 400x300
     * image 300x400.
     */
    public Bitmap rotateBitmap(Bitmap origin, int adjustDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(adjustDegree);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
                origin.getHeight(), matrix, true);
        return newBM;
    }

    /**
     * Overwrites filePath with the bitmap as a JPEG at quality 100. Returns the result of
     * compress, or false for null arguments or a failed open. The stream is closed either way.
     */
    public boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean result = false;
        if (bitmap == null || filePath == null) return false;
        File file = new File(filePath);
        OutputStream stream = null;
        try {

            stream = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            try {
                if(stream != null) {
                    stream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;

    }
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case Activity.RESULT_OK:

                if (requestCode == 257) {

                    String path = data.getStringExtra("path");
                    boolean isChooseImage = data.getBooleanExtra("choosetype",false );
                    if (!TextUtils.isEmpty(path)) {
                        // Only gallery images for the new-style license are rotated, by 90
                        // degrees. The rotated copy replaces the file before its path is added.
                        if (detectType == 64 && rotatePhoto && isChooseImage) {
                            Logger.debug(logTag,"rot ");
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            if(bitmap != null){
                                Bitmap bitmap1 = rotateBitmap(bitmap, 90);
                                saveBitmap(bitmap1,path);
                            }
                        }
                        imagePaths.add(path);
                        adapter.notifyDataSetChanged();
                    }

                } else if (requestCode == 258) {
                    // A missing extra comes back as null and replaces the previous value.
                    regionValues = data.getStringExtra("regionValues");
                    regionKeys = data.getStringExtra("regionKeys");

                    bankCardVerifys=(HashMap<String, String>) data.getSerializableExtra("bankCardVerifys");
                    fullTexts = (HashMap<String, String>) data.getSerializableExtra("fullTexts");
                    typeView.setText(title+(batchMode ? "(批量)" : ""));
                    // Full-text mode keeps its fixed configuration label instead of showing region
                    // keys.
                    if (detectType!=4096) {
                    	regionsView.setText(regionKeys);
		            }
                }
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_rvsp_activity_mainnew);
        // detectType must be set before initViews, which branches on it.
        detectType = getIntent().getIntExtra("typeCode", 4096);
        context = this;
        requestCameraPermission();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the camera permission, decides which toast is shown.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "获取权限成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
