/*
 * Runs a 1:N face search: the user picks a face library and an image, then a background task sends
 * the image to a remote search service and lists the matches. onCreate asks for camera permission,
 * finds the views and attaches listener objects that each receive this activity. Results from the
 * image screens and the library screen arrive in onActivityResult, which fills imagePath and
 * listId. FaceSearchTask later calls doFaceSearch on a worker thread to read them. doFaceSearch
 * builds a new algorithm agent through initFaceSearch on every search, and onDestroy releases the
 * agent held in the field.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

/**
 * 人脸识别
 *
 */
public class MPFaceSearch1vsNActivity extends Activity {
    private static final String TAG = MPFaceSearch1vsNActivity.class.getSimpleName();
    /**
     * Built once, at class load, from the external storage root; it has package visibility so
     * other classes in this package can read it.
     */
    static final String addSamplePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/FaceSearch/AddSample/";
    private RelativeLayout toolbar;

    // 定义识别结果列表
    private ListView resultList;
    private FaceSearchResultAdapter resultAdapter;

    // 选中的人脸库ID
    private String listId;
    private TextView storagesText;
    private ImageView storagesButton;

    /**
     * Passed as request.flag to the agent's init parameters; StoragesActivity sets the same value
     * through its own flag field.
     */
    private int algorithmFlag = 10;

	// 返回按钮
    private Button backButton;
    // 添加图片的按钮
    private ImageView addImageView;
    // 人脸识别的照片
    private ImageView takePhotoView;
    // 开始按钮
    private Button startButton;
    // 等待进度条
    private ProgressDialog progressDialog;
    // 上下文内容
    private Context activityContext;
    /**
     * A new object is put here on each initFaceSearch call, so it only holds the settings of the
     * latest search.
     */
    FaceSearchInitParam request;
    // 配置区
    LinearLayout serverPortLayout;
    EditText serverEdit;
    EditText portEdit;

    private MPAlgorithmAgent algorithmAgent;

    long timestamp = 0;
    int pendingCount = 0;

    boolean isReady = false;

    /**
     * Both fields are overwritten from the edit boxes on each initFaceSearch call and start empty.
     */
    private String serverHost = "";
    private String serverPort = "";

    /**
     * 初始化请求参数
     */
    private void initFaceSearch(String modulePath) {
        // 创建初始化参数
        request = new FaceSearchInitParam();
        // 获取上下文
        request.context = getApplicationContext();
        // 算法标志
        request.flag = algorithmFlag;
        // 获取服务器和端口链接，未填写时使用传入的地址
        serverHost = serverEdit.getText().toString();
        serverPort = portEdit.getText().toString();
        if ((!TextUtils.isEmpty(serverHost)) && (!TextUtils.isEmpty(serverPort))) {
            String searchPath = modulePath.contains("search") ? "/fr-oms/interface/search" : "";
            StringBuilder sb = new StringBuilder();
            sb.append("http://").append(serverHost).append(":").append(serverPort).append(searchPath);
            request.modelPath = sb.toString();
        } else {
            request.modelPath = modulePath;
        }
        // 开启agent
        algorithmAgent = new MPAlgorithmAgent(this, 3);
        // A new agent replaces the field on every call. initAlgorithm receives a callback bound to
        // this activity before doFaceSearch calls executeAlgorithm on it.
        algorithmAgent.initAlgorithm(new FaceSearchSearchCallback(this));
    }

    /**
     * 绑定布局控件
     */
    private void bindViews() {
        toolbar = (RelativeLayout) findViewById(R.id.rl_facesearch_1_vs_n_toolbar);
        // 服务器端口链接
        serverPortLayout = (LinearLayout) findViewById(R.id.ll_facesearch_1_vs_n_type_server_port);
        // 服务器链接
        serverEdit = (EditText) findViewById(R.id.et_facesearch_1_vs_n_type_server);
        // 端口链接
        portEdit = (EditText) findViewById(R.id.et_facesearch_1_vs_n_type_port);

        // 返回按钮
        backButton = (Button) findViewById(R.id.btn_back);
		// 选择人脸库
		storagesText = (TextView) findViewById(R.id.tv_addImageDetail_storages);
		storagesButton = (ImageView) findViewById(R.id.btn_addImageDetail_storages);

        // 添加人脸到搜索库
        addImageView = (ImageView) findViewById(R.id.iv_facesearch_1_vs_n_add);
        // 拍照进行人脸检测
        takePhotoView = (ImageView) findViewById(R.id.iv_facesearch_1_vs_n_takephoto);
        // 开始人脸检测
        startButton = (Button) findViewById(R.id.btn_facesearch_1_vs_n_start);
        // 显示检测结果
        resultList = (ListView) findViewById(R.id.ls_facesearch_1_vs_n_result);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Each listener is built with this activity; bindViews must run first, or these fields are
        // still null and setOnClickListener throws.
        toolbar.setOnClickListener(new FaceSearchTapListener(this));

        backButton.setOnClickListener(new FaceSearchFinishListener(this));

        addImageView.setOnClickListener(new OpenAddImageListener(this));

        takePhotoView.setOnClickListener(new FaceSearchRunClickListener(this));

		storagesButton.setOnClickListener(new OpenStoragesListener(this));

        startButton.setOnClickListener(new SearchStartClickListener(this));
    }

    /**
     * 执行1:N人脸搜索，返回搜索结果
     */
    private FaceSearchResult doFaceSearch() {
        // Starts with the built-in search URL; initFaceSearch swaps it for the typed server when
        // both server and port boxes are filled.
        this.initFaceSearch("http://203.0.113.10:8800/fr-oms/interface/search");

        // 对比 1:N
        final FaceSearchParam param = new FaceSearchParam();

        // Searches use flag 16, while StoragesActivity sends flag 32 through the same
        // executeAlgorithm call to list libraries.
        param.flag = 16;

        // 图片转为Base64
        try {
            // Stores the result of Base64Codec.encodeFileToBase64 for the chosen imagePath; it
            // does not store the path itself.
            param.imagePath = Base64Codec.encodeFileToBase64(imagePath);
        } catch (Exception e1) {
            // If encoding throws, the trace is printed, param.imagePath keeps its default, and the
            // search still goes ahead.
            e1.printStackTrace();
        }

        // 底库设置
         param.sessionId = listId;

        // Fixed device and user IDs are sent with every search request.
        param.deviceId = "60";
        param.userId = "10";

        // The returned Object is cast to FaceSearchResult; a null here reaches onPostExecute and
        // is shown as a network error.
        FaceSearchResult result = (FaceSearchResult) algorithmAgent.executeAlgorithm(param);
        Log.d(TAG, "=======doFaceSearch=====result:" + result);
        return result;
    }

    /**
     * 这里使用popupWindow重写布局
     */
    final void showImageChooser() {

         /*
         * PopupWindow的布局文件
         */
        final View view = getLayoutInflater().inflate(R.layout.mp_facesearch_activity_popwindow_imagechoose, null);

         /*
         * 设置弹出的窗口的宽和高
         * 宽高均为满屏
         */
        final PopupWindow popWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight(), true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        // Sized from the display's full width and height and centred on the decor view, so the
        // popup covers the whole screen.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

         /*
         * popwindow的点击事件
         * 包含打开系统相机与相册
         */
        TextView tvFaceQualDetect = (TextView) view.findViewById(R.id.popwindow_tv_face_qual_detect);
        TextView tvOpenCamera = (TextView) view.findViewById(R.id.popwindow_tv_system_camera);
        TextView tvOpenAlbum = (TextView) view.findViewById(R.id.popwindow_tv_system_album);
        TextView tvCancel = (TextView) view.findViewById(R.id.popwindow_tv_cancel);
        LinearLayout llAll = (LinearLayout) view.findViewById(R.id.popwindow_ll_all);

        // One listener instance, given both the activity and the popup, serves all five views: the
        // three options, cancel, and the background layout.
        FaceSearchPopupClickListener listener = new FaceSearchPopupClickListener(this, popWindow);
        // 人脸质量检测
        tvFaceQualDetect.setOnClickListener(listener);
        // 点击弹出popwindow调用系统相机
        tvOpenCamera.setOnClickListener(listener);
        // 点击弹出popwindow子选项调用系统相册
        tvOpenAlbum.setOnClickListener(listener);
        // 点击取消
        tvCancel.setOnClickListener(listener);
        // 点击空白处
        llAll.setOnClickListener(listener);
    }

    /*
     * 运行时权限适配 针对Android M以上版本
     * @return
     */
    final boolean hasCameraPermission() {
        // Below Android M, permissions are granted at install, so no runtime check is made and
        // true is returned.
        return !needsRuntimePermission()
                || checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

     /*
     * 按照date格式设置，获取时间字符串
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    final String createTimeStamp() {
        // Gives 17 digits running from year to milliseconds with no separators, so string order
        // matches time order. A new formatter is made per call because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(new Date());
    }

     /*
     * 运行时权限适配 针对Android M以上版本
     */
    final void requestCameraPermission() {
        if (needsRuntimePermission() //
                && checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA);
            // Camera and external-storage write access are requested together under code 0x203,
            // which onRequestPermissionsResult matches.
            requestPermissions(new String[] { android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0x203);
        }
    }

    /*
     * 版本为Android M及以上才返回true
     * @return
     */
    private static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Set from onActivityResult and reset to "" on a cancelled image request; doFaceSearch encodes
     * the file at this path. For request 513 it must already hold the capture target, because that
     * branch only reloads it.
     */
    String imagePath = "";

    /**
     * 处理图片选择与人脸库选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on resultCode first and then tells the request apart by requestCode, so the
        // same code can be cleared on cancel and read on success.
        switch (resultCode) {
        case Activity.RESULT_OK:
            // Request 512 returns the saved image path in the "FaceQualDetectSavePath" extra.
            if (requestCode == 512) {
                // 人脸质量检测后保存的图片路径
                imagePath = intent.getStringExtra("FaceQualDetectSavePath");
                Glide.with(activityContext).load(imagePath).into(takePhotoView);
            } else if (requestCode == 513) {
                // 使用系统自带相机拍照
                Glide.with(activityContext).load(imagePath).into(takePhotoView);

            } else if (requestCode == 514) {
                // 使用系统自带相册，返回图片的绝对路径
                String path = "";
                if (intent.getData().toString().contains("content")) {
                    // content类型的Uri通过媒体库查询路径
                    Uri uri = intent.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // managedQuery and startManagingCursor tie the cursor to this activity's
                    // lifecycle, so it is not closed here.
                    Cursor cursor = this.managedQuery(uri, proj, null, null, null);
                    startManagingCursor(cursor);
                    // 将光标移至开头
                    if (cursor.moveToFirst()) {
                        // 根据列索引获取图片路径
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } else {
                    // file类型的Uri直接转换为文件
                    Uri uri = intent.getData();
                    File file = null;
                    try {
                        file = new File(new URI(uri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    path = file.getAbsolutePath();
                }
                // The picked album path replaces imagePath and refreshes the preview.
                this.imagePath = path;
                Glide.with(activityContext).load(imagePath).into(takePhotoView);
            } else if (requestCode == 516) {
				// 人脸库选择结果
				String listId = intent.getStringExtra("mListID");
				// Both StoragesActivity and NationActivity return these extras: a comma-terminated
				// list of library codes such as "a,b,", or a two-digit nation code. The value is
				// later sent as sessionId.
				this.listId = listId;
				String listText = intent.getStringExtra("mListText");
				storagesText.setText(listText);
			}
            break;
        case Activity.RESULT_CANCELED:
            // Only the three image requests clear imagePath on cancel; a cancelled library pick
            // (516) keeps the earlier listId.
            if (requestCode == 512 //
                    || requestCode == 513 //
                    || requestCode == 514) {
                imagePath = "";
            }
            break;
        }
    }

    /*
     * 创建onCreate  设定layout bindViews
     *
     * @param savedInstanceState  保存所有实例变量状态的Bundle对象（如果先前没有状态，则为null）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //  设定layout
        setContentView(R.layout.mp_facesearch_1_vs_n_activity);
        // 保存当前活动环境
        activityContext = this;
		// 运行时权限适配 针对Android M以上版本
        requestCameraPermission();
        //  绑定布局控件
        bindViews();
        //   绑定监听器
        bindListeners();
    }

    /**
     * 释放算法资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only set once a search has started, so leaving before any search skips the
        // release.
        if (algorithmAgent != null) {
            algorithmAgent.releaseAlgorithm();
        }
    }

    /**
     * 权限的结果回调接口
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0x203 is handled. An empty array means the request was interrupted. Only the
        // first entry, the camera, decides the toast.
        if (requestCode == 0x203) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
    * 执行人脸搜索并显示结果的异步任务
    */
    class FaceSearchTask extends AsyncTask<Void, Void, FaceSearchResult> {
        /**
         * 任务开始之前，显示弹出窗口
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the field so onPostExecute can dismiss it; both methods run on the UI
            // thread.
            progressDialog = ProgressDialog.show(MPFaceSearch1vsNActivity.this, "", "正在识别");
        }

        /**
         * 后台执行搜索
         * 
         * @param arg0
         * @return FaceSearchResult 搜索结果
         */
        @Override
        protected FaceSearchResult doInBackground(Void... arg0) {
            // Runs on the worker thread, so the network call in executeAlgorithm does not block
            // the UI.
            final FaceSearchResult result = doFaceSearch();
            return result;
        }

        /**
         * 任务执行完毕，显示结果
         * @param result 搜索结果
         */
        @Override
        protected void onPostExecute(FaceSearchResult result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // 显示结果
            if (result != null) {
                // A null result shows the network-error toast. Null or empty records show the
                // no-results toast. Any other result replaces the list with a new adapter.
                if (result.records == null) {
                    Toast.makeText(activityContext, "未搜索到相关结果", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.records.size() != 0) {
                        resultAdapter = new FaceSearchResultAdapter(MPFaceSearch1vsNActivity.this, result);
                        resultList.setAdapter(resultAdapter);
                    } else {
                        Toast.makeText(activityContext, "未搜索到相关结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(activityContext, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
