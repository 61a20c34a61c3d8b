/*
 * Form screen that registers a face sample into a chosen face library on a server. The user picks
 * an image through a popup and picks a library, nation and document type from sub-activities
 * started for result. onActivityResult stores the returned ids and labels, plus the image path, in
 * samplePath. Submit runs SubmitTask, whose background step validates the form, builds an
 * MPAlgorithmAgent for a fixed URL or the typed host and port, base64-encodes the image and sends
 * the request. On "success", the submitted flag then blocks repeat submits.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class MPAddImageActivity extends FragmentActivity implements View.OnClickListener {

    long startTime = 0;
    int clickCount = 0;

    private Context context;
    private RelativeLayout toolbar;
    private Button backButton;

    private ImageView sampleImage;

    private TextView storageView;
    private ImageView storageButton;
    private String storageId;
    private EditText nameEdit;

    private RadioGroup sexGroup;
    String sex;

    private TextView nationView;
    private String nationId;

    private EditText placeEdit;
    private String place;

    private TextView cardTypeView;
    private String cardTypeId;

    private EditText cardNumEdit;
    private String cardNum;

    private EditText descEdit;
    private String desc;

    private Button submitButton;
    private String personName;
    static final String sampleDir = Environment.getExternalStorageDirectory() + "/ExampleVendor/APP/FaceSearch/AddSample/";
    /**
     * Static, so it is shared across instances and outlives the activity. An empty value means no
     * image, which submitSample rejects first.
     */
    static String samplePath = "";

    LinearLayout serverPortLayout;
    EditText serverEdit;
    EditText portEdit;
    boolean imageReady = false;

    private String serverHost = "";
    private String serverPort = "";

    /**
     * True after a successful submit. onClick then ignores submit until a new image result (512 to
     * 514) or a failed submit resets it; picking a library does not reset it.
     */
    private boolean submitted = false;

    private ProgressDialog progressDialog;
    private MPAlgorithmAgent algorithmAgent;
    FaceSearchInitParam faceRequest;
    private FaceSearchParam faceSubmitParams;
    private FaceSearchResult faceResult;

    /**
     * Init flag copied into each FaceSearchInitParam built by initAgent.
     */
    private int defaultFlag = 10;

    // 设置Agent
    private void initAgent(String url) {

        faceRequest = new FaceSearchInitParam();
        faceRequest.context = getApplicationContext();
        faceRequest.flag = defaultFlag;

        serverHost = serverEdit.getText().toString();
        serverPort = portEdit.getText().toString();

        if (!TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(serverPort)) {
            String urlAdd = "/fr-oms/interface/isaveStorageImg";
            if (!url.contains("isaveStorageImg")) {
                urlAdd = "";
            }
            url = "http://" + serverHost + ":" + serverPort + urlAdd;
            faceRequest.modelPath = url;
        } else {
            faceRequest.modelPath = url;
        }

        // A new agent is created for each submit, with AddImageSearchCallback given at init, so no
        // agent is carried over from an earlier submit.
        algorithmAgent = new MPAlgorithmAgent(getApplicationContext(), 3);
        algorithmAgent.initAlgorithm(new AddImageSearchCallback(this));
    }

    // 绑定View
    private void bindViews() {
        // Built once here and then only shown and dismissed by SubmitTask.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.tv_facesearch_1_vs_n_doing_addimage));
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new AddImageFinishListener(this));

        toolbar = (RelativeLayout) findViewById(R.id.rl_facesearch_1_vs_n_toolbar);
        serverPortLayout = (LinearLayout) findViewById(R.id.ll_facesearch_1_vs_n_type_server_port);
        serverEdit = (EditText) findViewById(R.id.et_facesearch_1_vs_n_type_server);
        portEdit = (EditText) findViewById(R.id.et_facesearch_1_vs_n_type_port);

        //隐藏ip端口
        toolbar.setOnClickListener(new AddImageTapListener(this));

        sampleImage = (ImageView) findViewById(R.id.iv_addImageDetail_sample);
        storageView = (TextView) findViewById(R.id.tv_addImageDetail_storages);
        storageButton = (ImageView) findViewById(R.id.btn_addImageDetail_storages);
        nameEdit = (EditText) findViewById(R.id.et_addImageDetail_name);
        sexGroup = (RadioGroup) findViewById(R.id.rg_addimage_sex);
        nationView = (TextView) findViewById(R.id.tv_addImageDetail_nation);
        placeEdit = (EditText) findViewById(R.id.et_addImageDetail_place);
        cardTypeView = (TextView) findViewById(R.id.tv_addImageDetail_cardType);
        cardNumEdit = (EditText) findViewById(R.id.et_addImageDetail_cardNum);
        descEdit = (EditText) findViewById(R.id.et_addImageDetail_desc);
        submitButton = (Button) findViewById(R.id.btn_addImageDetail_submit);

        sampleImage.setOnClickListener(this);
        storageButton.setOnClickListener(this);
        nationView.setOnClickListener(this);
        cardTypeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new AddImageGenderListener(this));

    }

    /**
     * Runs inside SubmitTask.doInBackground and returns a message string. Checks go in order:
     * image, library, a type when a number is given, and for type "0" a 15- or 18-character
     * number. For example, type "0" with a 16-character number returns the wrong-number message
     * and sends nothing. If all checks pass, it sends the request and returns the result's
     * sourceId; a null result returns the network-error message.
     */
    private String submitSample() {
        String result = "";
        if (TextUtils.isEmpty(samplePath)) {
            return "请选择图片样本";
        } else if (TextUtils.isEmpty(storageId)) {
            return "请选择人脸库";
        } else {

            personName = nameEdit.getText().toString();

            place = placeEdit.getText().toString();

            cardNum = cardNumEdit.getText().toString();

            desc = descEdit.getText().toString();

            // A number without a type is rejected; a type without a number is rejected only for
            // type "0".
            if (!TextUtils.isEmpty(cardNum) && TextUtils.isEmpty(cardTypeId)) {
                return "请选择证件类型";
            }

            if (!TextUtils.isEmpty(cardTypeId)) {
                if (cardTypeId.equals("0")) {
                    if (cardNum.length() == 0) {
                        return "请输入身份证号";
                    } else if (cardNum.length() != 15
                            && cardNum.length() != 18) {
                        return "请输入正确身份证号";
                    }
                }
            }
        }

        // 初始化服务
        String url = "http://203.0.113.43:8800/fr-oms/interface/isaveStorageImg";

        initAgent(url);
        faceSubmitParams = new FaceSearchParam();
        faceSubmitParams.flag = 4;
        faceSubmitParams.tagA = storageId;// 图像库ID
        faceSubmitParams.appKey = personName;// 名称
        faceSubmitParams.sourceTag = sex;
        faceSubmitParams.faceId = nationId;// 民族ID
        faceSubmitParams.faceName = place;// 地址
        faceSubmitParams.remark = cardTypeId;// 证件类型标识
        faceSubmitParams.timestamp = cardNum;// 证件号码
        faceSubmitParams.tagB = desc;// 描述

        // If encoding throws, the stack trace is printed, tagC is left unset, and the request is
        // still sent.
        try {
            faceSubmitParams.tagC = Base64Codec.encodeFileToBase64(samplePath);// 注册图像
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Blocking call made on the background thread; null is taken to mean the network failed.
        faceResult = (FaceSearchResult) algorithmAgent.executeAlgorithm(faceSubmitParams);
        if (faceResult == null) {
            return "网络连接异常";
        } else {
            result = faceResult.sourceId;
        }
        return result;
    }

    /**
     * onPreExecute shows the shared progress dialog on the UI thread, doInBackground validates and
     * sends, and onPostExecute dismisses the dialog and applies the outcome. onPostExecute has no
     * annotation but still overrides AsyncTask's method.
     */
    class SubmitTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... arg0) {

            return submitSample();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only the exact string "success" counts as success. Any other value, including
            // validation messages, is shown as a toast and re-enables submit. On success
            // samplePath is cleared, so a new image is needed.
            if (result.equals("success")) {
                submitted = true;
                submitButton.setBackgroundResource(R.drawable.mp_btn_bg_noclick);
                samplePath = "";
                Toast.makeText(MPAddImageActivity.this, "建库成功", Toast.LENGTH_SHORT).show();
            } else {
                submitted = false;
                submitButton.setBackgroundResource(R.drawable.mp_btn_all);
                Toast.makeText(MPAddImageActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    // 显示图片选择框
    private void showImageChoosePopup() {
        View view = getLayoutInflater().inflate(
                R.layout.mp_facesearch_activity_popwindow_imagechoose, null);
        PopupWindow popupWindow = new PopupWindow(view, getWindowManager()
                .getDefaultDisplay().getWidth(), getWindowManager()
                .getDefaultDisplay().getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        TextView mTv_system_camera = (TextView) view.findViewById(R.id.popwindow_tv_system_camera);
        TextView mTv_system_album = (TextView) view.findViewById(R.id.popwindow_tv_system_album);
        TextView mTv_cancel = (TextView) view.findViewById(R.id.popwindow_tv_cancel);
        TextView mTv_preprocess = (TextView) view.findViewById(R.id.popwindow_tv_face_qual_detect);
        LinearLayout mLl_all = (LinearLayout) view.findViewById(R.id.popwindow_ll_all);
        // One listener handles all five views and gets the popup so it can dismiss it.
        AddImagePopupClickListener listener = new AddImagePopupClickListener(this, popupWindow);
        mTv_system_camera.setOnClickListener(listener);
        mTv_system_album.setOnClickListener(listener);
        mTv_cancel.setOnClickListener(listener);
        mLl_all.setOnClickListener(listener);
        mTv_preprocess.setOnClickListener(listener);
    }

    @SuppressLint("SimpleDateFormat")
    final String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(new Date());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first and then on requestCode; result codes other than OK and
        // CANCELED are ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 512) {
                    // Request 512 returns the saved image path in the "FaceQualDetectSavePath"
                    // extra.
                    samplePath = data.getStringExtra("FaceQualDetectSavePath");
                    Glide.with(context).load(samplePath).into(sampleImage);
                    submitted = false;
                    submitButton.setBackgroundResource(R.drawable.mp_btn_all);
                } else if (requestCode == 513) {
                    // Request 513 carries no path; it shows the samplePath that was already set
                    // before the activity was started.
                    Glide.with(context).load(samplePath).into(sampleImage);
                    submitted = false;
                    submitButton.setBackgroundResource(R.drawable.mp_btn_all);

                } else if (requestCode == 514) {
                    // A content Uri is resolved through the MediaStore DATA column, and an empty
                    // cursor gives an empty path. Any other Uri string is parsed as a java.net.URI
                    // into a File.
                    if (data.getData().toString().contains("content")) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                        startManagingCursor(cursor);
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            samplePath = cursor.getString(column_index);
                        } else {
                            samplePath = "";
                        }
                    } else {
                        Uri uri = data.getData();
                        File file = null;
                        try {
                            file = new File(new URI(uri.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        samplePath = file.getAbsolutePath();
                    }
                    Glide.with(context).load(samplePath).into(sampleImage);
                    submitted = false;
                    submitButton.setBackgroundResource(R.drawable.mp_btn_all);
                } else if (requestCode == 515) {
                    // The library id is kept for submitSample's check and its label is shown; the
                    // button is re-highlighted but submitted is left unchanged.
                    storageId = data.getStringExtra("mListID");
                    String storageString = data.getStringExtra("mListText");
                    storageView.setText(storageString);
                    submitButton.setBackgroundResource(R.drawable.mp_btn_all);
                } else if (requestCode == 516) {
                    nationId = data.getStringExtra("mListID");
                    String nationString = data.getStringExtra("mListText");
                    nationView.setText(nationString);
                } else if (requestCode == 517) {
                    cardTypeId = data.getStringExtra("mListID");
                    String cardTypeString = data.getStringExtra("mListText");
                    cardTypeView.setText(cardTypeString);
                }
                break;
            case RESULT_CANCELED:
                // Cancelling request 513 or 514 clears the image, so a submit then reports that no
                // image was chosen.
                if ((requestCode == 514) || (requestCode == 513)) {
                    samplePath = "";
                    sampleImage.setImageResource(R.drawable.mp_image_add_default);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addImageDetail_sample:
                showImageChoosePopup();

                break;
            case R.id.btn_addImageDetail_storages:
                Intent storagesIntent = new Intent(this, StoragesActivity.class);
                startActivityForResult(storagesIntent, 515);
                break;
            case R.id.tv_addImageDetail_nation:
                Intent nationIntent = new Intent(this, NationActivity.class);
                startActivityForResult(nationIntent, 516);
                break;
            case R.id.tv_addImageDetail_cardType:
                Intent cardTypeIntent = new Intent(this, CardTypeActivity.class);
                startActivityForResult(cardTypeIntent, 517);
                break;
            case R.id.btn_addImageDetail_submit:
                // Prevents a repeat submit after a success until a new image is chosen.
                if (!submitted) {
                    SubmitTask submitTask = new SubmitTask();
                    submitTask.execute();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while the form is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mp_fragment_addimage_detail);
        // Glide uses context in onActivityResult, so it must be set before any result arrives.
        context = this;
        // 绑定视图
        bindViews();
    }

}
