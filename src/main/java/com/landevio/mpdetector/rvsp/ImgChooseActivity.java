/*
 * Lets the user obtain one image by camera capture, gallery pick or hand signature, and returns
 * its file path to the caller. Each choice starts a sub-activity with its own request code: 257
 * for capture through SampleDetectActivity, 258 for the gallery and 259 for MPSignatureActivity.
 * onActivityResult turns the reply into imagePath, and resultBack hands back "path" plus the
 * "choosetype" flag and finishes. The "methodpaint" and "methodcamera" extras, read before the
 * views are set up, decide whether the signature row is shown and the camera row is hidden.
 */
package com.landevio.mpdetector.rvsp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevio.mpdetector.R;
import com.landevio.mpdetector.sampletool.SampleDetectActivity;
import com.landevio.sdk.ext.MPSignatureActivity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImgChooseActivity extends Activity implements View.OnClickListener {

    private TextView paintButton;
    private TextView cameraButton;
    private TextView albumButton;
    private TextView cancelButton;
    private LinearLayout allLayout;
    private LinearLayout paintLayout;
    private LinearLayout cameraLayout;

    private String imagePath;   //结果图片路径
    private boolean usePaintMethod = false;     //是否显示手签按钮
    private boolean useCameraMethod = true;     //是否显示相机拍摄按钮
    /**
     * Set true by the camera choice and false by the gallery choice; the signature choice does not
     * touch it, so it keeps its default false there.
     */
    private boolean fromCamera = false;         //用户是否选用了相机拍摄

    //读取上一个activity传过来的参数
    private void readMethodExtras(){

        Intent intent = getIntent();
        if(null != intent){
            // These defaults match the field initializers, so a caller passing neither extra gets
            // the camera row and no forced signature row.
            usePaintMethod = intent.getBooleanExtra("methodpaint", false);
            useCameraMethod = intent.getBooleanExtra("methodcamera", true);
        }
    }

    //根据当前时间生成文件名
    private String getSignatureFileName() {
        Date date = new Date();
        // Resolution is one second, so two signatures started within the same second get the same
        // file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    //将用户的选择的图片路径返回给上一个activity
    private void resultBack(){

        // Reuses the launching intent, so the caller's own extras, such as objWidth, come back
        // alongside "path" and "choosetype".
        Intent intent = getIntent();
        intent.putExtra("path", imagePath);
        intent.putExtra("choosetype", fromCamera);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 258 resolves a gallery URI; 259 takes "signaturePath", replacing the path set
        // before launch; 257 takes "imageSampleCut". Every call ends in resultBack, so the
        // activity finishes with RESULT_OK even after a cancel. Result codes other than OK and
        // CANCELED leave imagePath as it was.
        switch (resultCode) {
            case RESULT_OK:
                if(requestCode == 258){

                    // A URI whose text contains "content" is resolved through the MediaStore DATA
                    // column; any other URI is treated as a file URI.
                    if(data.getData().toString().contains("content")){
                        //通过内容提供者进行转换图片路径
                        Uri selectedImageUri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(selectedImageUri, filePathColumn, null, null, null);
                        startManagingCursor(cursor);
                        imagePath = "";
                        // If the cursor has no row, imagePath stays "", the same value a cancel
                        // produces.
                        if(cursor.moveToFirst()){
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            imagePath = cursor.getString(columnIndex);
                        }

                    } else{
                        //直接使用图片地址
                        Uri selectedImageUri = data.getData();
                        File fileSelect = null;
                        try {
                            // File(URI) accepts only an absolute, hierarchical file: URI.
                            fileSelect = new File(new URI(selectedImageUri.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        imagePath = fileSelect.getAbsolutePath();
                    }
                    Log.d("", "==============mImagePath:" + imagePath);
                } else if(requestCode == 259) {
                    //手签
                    imagePath = data.getStringExtra("signaturePath");
                } else if(requestCode == 257){
                    //相机拍摄
                    imagePath = data.getStringExtra("imageSampleCut");
                }
                break;
            case RESULT_CANCELED:
                // Clears the path so a cancelled choice returns "" rather than a leftover value,
                // such as the signature path preset at launch.
                if(requestCode == 257 || requestCode == 258 || requestCode == 259) {
                    imagePath = "";
                }
                break;
        }
        resultBack();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // Tapping the outer layout or cancel ends without setResult, so the caller gets
            // RESULT_CANCELED.
            case R.id.popwindow_ll_all:{
                finish();
                break;
            }
            case R.id.popwindow_tv_system_camera:{

                fromCamera = true;

                Intent intent = new Intent(this, SampleDetectActivity.class);
                // The caller's objWidth and objHeight are forwarded, falling back to 2374 and 1654
                // when absent.
                int sampleWidth = getIntent().getIntExtra("objWidth", 2374);
                int sampleHeight = getIntent().getIntExtra("objHeight", 1654);
                intent.putExtra("objWidth", sampleWidth);
                intent.putExtra("objHeight", sampleHeight);
                startActivityForResult(intent, 257);
                break;
            }
            case R.id.popwindow_tv_system_album:{

                fromCamera = false;

                // The pick is made from the external images collection, and the returned URI is
                // handled in onActivityResult under request 258.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, 258);
                break;
            }
            case R.id.popwindow_tv_cancel:{
                finish();
                break;
            }
            case R.id.popwindow_tv_paint:{

                Intent intent = new Intent(this, MPSignatureActivity.class);
                // The target path is fixed before launch and passed as "savepath": the external
                // storage root, then "/Landevio/APP/Sign/sign_", then the timestamp, then ".jpg".
                imagePath = Environment.getExternalStorageDirectory() +
                        "/Landevio/APP/Sign/sign_" + getSignatureFileName()+".jpg";
                intent.putExtra("savepath", imagePath);
                startActivityForResult(intent, 259);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**读取传递过来的参数**/
        readMethodExtras();

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_rvsp_activity_imgchoose);

        paintButton = (TextView) findViewById(R.id.popwindow_tv_paint);
        cameraButton = (TextView) findViewById(R.id.popwindow_tv_system_camera);
        albumButton = (TextView) findViewById(R.id.popwindow_tv_system_album);
        cancelButton = (TextView) findViewById(R.id.popwindow_tv_cancel);
        allLayout = (LinearLayout) findViewById(R.id.popwindow_ll_all);
        paintLayout = (LinearLayout) findViewById(R.id.llpaint);
        cameraLayout = (LinearLayout) findViewById(R.id.llcamera);

        // The signature row is only ever made visible and the camera row only ever hidden, so
        // their other state comes from the layout.
        if(usePaintMethod){
            paintLayout.setVisibility(View.VISIBLE);
        }
        if(!useCameraMethod){
            cameraLayout.setVisibility(View.GONE);
        }

        paintButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        allLayout.setOnClickListener(this);
    }
}
