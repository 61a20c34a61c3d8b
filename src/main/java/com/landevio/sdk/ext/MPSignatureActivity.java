/*
 * Captures a handwritten signature drawn by touch on an ImageView and saves it as a JPEG. onCreate
 * picks the save path and resource package from the intent, falling back to fixed defaults, then
 * binds views and sets up a red paint. The touch and button listeners each receive this activity
 * and work through its package-visible fields (signatureBitmap, signatureCanvas, signaturePaint,
 * hasSignature). They use resetCanvas to clear the drawing and saveSignature to write it to
 * savePath.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Description: 签名Activity</p>
 */
@SuppressLint("HandlerLeak")
public class MPSignatureActivity extends Activity{
    public static final String TAG = MPSignatureActivity.class.getSimpleName();
    /** 签名默认保存路径**/
    private static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory() + "/Landevio/PersonVerify/signature.jpg";

    String savePath;//签名保存的路径
    private String packageName;
    /**
     * Shared with the listener classes, which receive this activity; nothing in this class sets it
     * to true.
     */
    boolean hasSignature = false;

    //布局元素
    ImageView signatureImageView;
    TextView signatureHintView;
    private Button backButton, saveButton, resumeButton;//返回、确认、清除

    //签名
    Bitmap signatureBitmap;
    Canvas signatureCanvas;
    /**
     * Drawn with by the touch listener. The stroke width of 5 is in pixels, because Paint works in
     * pixel units.
     */
    Paint signaturePaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //获取intent参数
        Intent intent = getIntent();
        // The key here is "savePath" in camel case; an empty or missing value falls back to
        // DEFAULT_SAVE_PATH.
        savePath = intent.getStringExtra("savePath");
        if(TextUtils.isEmpty(savePath)){
            savePath = DEFAULT_SAVE_PATH;
        }
        packageName = intent.getStringExtra("package");
        if(TextUtils.isEmpty(packageName)){
            packageName = getApplicationContext().getPackageName();
        }
        setContentView(MpUtils.getResourceId(packageName, "layout", "mp_signature_activity"));

        //绑定布局元素
        bindViews();

        //初始化画笔
        signaturePaint = new Paint();
        signaturePaint.setStrokeWidth(5);
        signaturePaint.setColor(Color.RED);
    }

    private void bindViews()
    {
        signatureImageView = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "iv_canvas"));
        signatureHintView = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_signature"));

        backButton = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_signature_back"));
        saveButton = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_signature_save"));
        resumeButton = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_signature_resume"));

        saveButton.setOnClickListener(new SignatureConfirmListener(this));
        resumeButton.setOnClickListener(new SignatureClearListener(this));
        backButton.setOnClickListener(new SignatureCancelListener(this));

        // Strokes reach the bitmap only through this listener; the image view itself only displays
        // it.
        signatureImageView.setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener = new SignatureTouchListener(this);

    /**
     * Does nothing until a bitmap exists. Otherwise it swaps in a blank, transparent bitmap sized
     * to the image view's current size, attaches a new canvas, and shows the hint text again.
     */
    protected void resetCanvas() {
        if (signatureBitmap != null) {
            signatureBitmap = Bitmap.createBitmap(signatureImageView.getWidth(), signatureImageView.getHeight(), Bitmap.Config.ARGB_8888);
            signatureCanvas = new Canvas(signatureBitmap);
            signatureImageView.setImageBitmap(signatureBitmap);
            signatureHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates missing parent directories and the file, then writes the bitmap over it. It returns
     * true only when no exception was thrown; on failure it shows a toast and returns false. The
     * stream is closed in every case.
     */
    protected boolean saveSignature(){
        boolean result = false;
        FileOutputStream os = null;
        try {
            File file = new File(savePath);
            File parentFile = file.getParentFile();
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
            if(!file.exists()){
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            result = true;
        } catch (Exception e) {
            Toast.makeText(MPSignatureActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
