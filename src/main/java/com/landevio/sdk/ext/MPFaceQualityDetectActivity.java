/*
 * Runs a camera-driven face quality check: sampled preview frames go to an algorithm agent, and
 * its result code drives an on-screen face box, a tip message posted to a handler, and saving the
 * frame as a JPEG. onPreviewFrame is the hub. It waits for the preview to settle and samples
 * frames, then calls detectFace and maps the face rectangle into preview-view coordinates for
 * showDrawLine. On code 0 it stops processing further frames and saves the frame to savePath
 * through SaveTask. SaveTask rotates the NV21 buffer off the UI thread before encoding. onPause
 * releases the camera and onResume rebuilds it; packageName, read in onCreate, must be set before
 * any resource lookup.
 */
package com.landevio.sdk.ext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPDrawView;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectParam;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MPFaceQualityDetectActivity extends MPAbsAlgorithmActivity {

    private static final String TAG = MPFaceQualityDetectActivity.class.getSimpleName();
    /**
     * Set once detection returns 0; from then on onPreviewFrame returns at once, so a single
     * success image is saved.
     */
    private boolean capturing = false;
    /**
     * Counts frames that reach the sampling step; frames 1 to 99 are skipped, then only every
     * fifth frame (100, 105, 110...) is analysed.
     */
    private int frameCount = 0;
    /**
     * Camera frame size in pixels, read lazily from the first preview frame; zero means not yet
     * known.
     */
    private int previewWidth, previewHeight;
    /**
     * On-screen size of the preview widget, refreshed before each face box is drawn.
     */
    private int previewViewWidth, previewViewHeight;

    RelativeLayout mainLayout;
    private LinearLayout tipsLayout;
    String savePath = "";
    /**
     * Directory for the pose-failure images, which reuse fixed file names, and the default folder
     * for the success image.
     */
    private String saveDir = Environment.getExternalStorageDirectory() + "/Landevio/APP/FaceQualDetect/";

    MPCamera camera;
    MPPreviewWidget previewWidget;
    private MPDrawView drawView;
    private ImageButton backButton;
    ImageButton voiceButton;
    ImageButton cameraChangeButton;
    ImageView tipsImage;
    TextView resultText;

    boolean voiceOn;//是否开启语音

    LiveSoundPlayer soundPlayer;// 语音播放
    int[] tipSoundIds;
    int[] successSoundIds;
    /**
     * Compared as 1 (front, mirrored box, rotate only) and 0 (rear, extra 180 degree turn) in
     * frame mapping and saving.
     */
    int cameraFacing = 1;// 相机方向

    /**
     * From the intent, defaulting to 1; 0 hides the tip layouts, and 1 suppresses the face box.
     */
    int remindType;
    private MPFaceQualDetectParam detectParams;

    String packageName;

    /**
     * Receives message codes 256, 257 and 258 from this activity, plus the player events from
     * LiveSoundPlayer.
     */
    Handler handler = new FaceQualityDetectHandler(this);//用于处理检测后的提示语音和文字。

    /**
     * Kept between calls: codes that do not assign it resend the last value as arg1.
     */
    private int tipType;// 后台判断提示语音的空间设置

    /**
     * Looks the string up by name in packageName's resources, so the layout and strings can come
     * from a host package.
     */
    private String getStringByName(Context context, String str) {
        int id = MpUtils.getResourceId(packageName, "string", str);
        return context.getResources().getString(id);
    }

    /**
     * Maps a single-bit result code to a localized message and a tipType, then posts both as
     * message 257.
     */
    private void showTip(int type) {
        String message = "";
        // A code of 0 sends an empty message with the previous tipType.
        if (type != 0) {

            if (type == 1) {
                message += getStringByName(this, "mp_face_fail_noface");
                tipType = 0;
            } else if (type == 2) {
                message += getStringByName(this, "mp_face_fail_blockface");
                tipType = 0;
            } else if (type == 4) {
                message += getStringByName(this, "mp_face_fail_closeeye");
            } else if (type == 8) {
                message += getStringByName(this, "mp_face_fail_lookleft");
                tipType = 1;
            } else if (type == 16) {
                message += getStringByName(this, "mp_face_fail_lookright");
                tipType = 1;
            } else if (type == 32) {
                message += getStringByName(this, "mp_face_fail_headtilt");
                tipType = 1;
            } else if (type == 64) {
                message += getStringByName(this, "mp_face_fail_lookup");
                tipType = 2;
            } else if (type == 128) {
                message += getStringByName(this, "mp_face_fail_lookdown");
                tipType = 3;
            } else if (type == 256) {
                message += getStringByName(this, "mp_face_fail_toolow");
            } else if (type == 512) {
                message += getStringByName(this, "mp_face_fail_toohigh");
            } else if (type == 1024) {
                message += getStringByName(this, "mp_face_fail_blurred");
            } else if (type == 2048) {
                message += getStringByName(this, "mp_face_fail_uneven");
            } else if (type == 4096) {
                message += getStringByName(this, "mp_face_fail_glass");
            }
            // A code matching no single bit, such as a combination like 12, falls back to the
            // no-face text.
            if (TextUtils.isEmpty(message)) {
                message += getStringByName(this, "mp_face_fail_noface");
            }
        }
        // The message carries the text in obj and the tipType in arg1, so the handler can show
        // text and pick a voice prompt.
        Message msg = new Message();
        msg.what = 257;
        msg.obj = message;
        msg.arg1 = tipType;
        handler.sendMessage(msg);
    }

    /**
     * Encodes an NV21 buffer of the given size as a JPEG at fileName; I/O errors are printed and
     * not rethrown.
     */
    private void saveJpeg(byte[] data, int width, int height, String fileName) {
        try {
            // The width and height here must match the buffer's layout, so callers pass the
            // rotated dimensions.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            File file = new File(fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);// 创建文件输出流
            // Quality 100 over the full frame rectangle.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    // 将NV21图像旋转180度
    private byte[] rotateNv21By180(byte[] nv21, int width, int height) {
        // Reverses the Y plane byte by byte, then the interleaved chroma pairs pair by pair, while
        // keeping the V-U order within each pair.
        byte[] rotated = new byte[width * height * 3 / 2];
        int k = 0;
        // The Y plane is the first width*height bytes; reading it backwards turns the luma by 180
        // degrees.
        for (int i = width * height - 1; i >= 0; i--) {
            rotated[k++] = nv21[i];
        }
        // Walks pairs from the end: with width 4 and height 2, j takes 11 then 9, copying bytes
        // 10,11 then 8,9, and stops at j 7.
        for (int j = width * height * 3 / 2 - 1; j > width * height; j -= 2) {
            rotated[k++] = nv21[j - 1];
            rotated[k++] = nv21[j];
        }
        return rotated;
    }

    /**
     * Resolves every view by name through packageName, so the layout must define all of these ids.
     */
    private void initViews() {
        tipsLayout = (LinearLayout) findViewById(MpUtils.getResourceId(packageName, "id", "ll_face_detect_tips"));
        mainLayout = (RelativeLayout) findViewById(MpUtils.getResourceId(packageName, "id", "rl_face_qual_detect_main"));

        backButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "imgbtn_back"));
        voiceButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_voice"));
        cameraChangeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_camera_change"));
        previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "sv_facequalitydetect_record"));
        tipsImage = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "ivTips"));
        resultText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_facequalitydetect_record_result"));
        drawView = (MPDrawView) findViewById(MpUtils.getResourceId(packageName, "id", "face_head_area"));

        // remindType 0 hides both tip layouts, leaving only the preview.
        if (remindType == 0) {
            mainLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        }

        // Reads a stored switch that defaults to on, and picks the matching voice button icon.
        voiceOn = MpUtils.getBooleanDefaultTrue(getApplicationContext(), "voice_swich");
        voiceButton.setBackgroundResource(voiceOn ? MpUtils.getResourceId(packageName, "drawable", "mp_facequailtydetect_btn_voice") : MpUtils.getResourceId(packageName, "drawable", "mp_facequailtydetect_btn_voice_mute"));

    }

    // 将NV21图像逆时针旋转90度，VU按一个单元处理
    private byte[] rotateNv21(byte[] data, int width, int height) {
        // Output row i is input column width-1-i read top to bottom, so the result is height
        // pixels wide and width pixels tall.
        byte[] buff = new byte[data.length];
        int index = 0;
        // Chroma starts right after the Y plane; both branches give 0 for an empty frame.
        int uv = (width == 0 && height == 0) ? 0 : width * height;
        int uph = height >> 1;
        // 旋转Y数据
        for (int i = 0; i < width; i++) {
            // Starts at the last column; with width 4 and height 2, row 0 of the output is
            // data[3], data[7].
            int base = width - 1;
            for (int j = 0; j < height; j++) {
                buff[index++] = data[base - i];
                base += width;
            }
        }
        // 旋转VU数据
        for (int i = 0; i < width; i += 2) {
            // Each chroma row holds width/2 V-U pairs; i steps by 2 so each pair moves as one
            // unit, from the rightmost pair leftwards.
            int base = uv + width - 1;
            for (int j = 0; j < uph; j++) {
                buff[index] = data[base - i - 1];
                buff[index + 1] = data[base - i];
                index += 2;
                base += width;
            }
        }
        return buff;
    }


    /**
     * Builds fresh parameters for each frame and runs the agent synchronously on the preview
     * callback thread.
     */
    private MPFaceQualDetectResult detectFace(byte[] data, int width, int height) {
        detectParams = new MPFaceQualDetectParam();
        detectParams.flag = 1;
        detectParams.imageData = data;
        // The fields named left and top carry the frame's width and height here, while width is
        // fixed at 5 and height depends on cameraFacing.
        detectParams.left = width;
        detectParams.top = height;
        detectParams.width = 5;
        detectParams.height = cameraFacing == 1 ? 1 : 3;
        MPFaceQualDetectResult result = (MPFaceQualDetectResult) this.mAlgAgent.executeAlgorithm(detectParams);
        return result;
    }


    /**
     * Runs the rotation and JPEG encoding off the UI thread; parameters are data, frame width,
     * frame height, path, in that order.
     */
    private class SaveTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return convertAndSave(params);
        }

        /**
         * After a 90 degree turn the image is previewHeight wide and previewWidth tall.
         */
        protected Void convertAndSave(Object... params) {
            byte[] data = (byte[]) params[0];
            if (cameraFacing == 1) {
                data = rotateNv21(data, previewWidth, previewHeight);//前置：旋转
            } else if (cameraFacing == 0) {
                data = rotateNv21(data, previewWidth, previewHeight);//后置：先旋转
                // rotateNv21By180 is given the original width and height. This still works because
                // it only reverses the buffer, and the total size is the same.
                data = rotateNv21By180(data, previewWidth, previewHeight);//再旋转180度
            }
            // Width and height are passed swapped (params[2], params[1]) to match the rotated
            // buffer.
            saveJpeg(data, (Integer) params[2], (Integer) params[1], (String) (params[3]));
            return null;
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(new FaceQualityDetectCloseListener(this));
        voiceButton.setOnClickListener(new FaceQualityDetectVoiceToggleListener(this));
        cameraChangeButton.setOnClickListener(new FaceQualityDetectCameraSwitchListener(this));
    }


    private void initCamera() {
        // Same construction as onResume, so both paths give an identical camera.
        camera = new MPCamera(this, this, 1, 1280, 720); // 初始化相机
        previewWidget.init(camera); //初始化预览界面
        // Voice prompt resources, resolved by name in packageName.
        tipSoundIds = new int[]{
                MpUtils.getResourceId(packageName, "raw", "mp_facequality_tip_middle"),
                MpUtils.getResourceId(packageName, "raw", "mp_face_quality_side_too_much"),
                MpUtils.getResourceId(packageName, "raw", "mp_face_quality_too_high"),
                MpUtils.getResourceId(packageName, "raw", "mp_face_quality_too_low")
        };
        successSoundIds = new int[]{
                MpUtils.getResourceId(packageName, "raw", "mp_facequality_success")
        };
        // The player reports back through the same handler that gets the tip messages.
        soundPlayer = new LiveSoundPlayer(this, handler);
    }

    public void hideDrawLine() {
        if (drawView != null) {
            drawView.setVisibility(View.GONE);
        }
    }

    /**
     * A negative left or top means no usable face, so nothing is drawn and the view's visibility
     * stays as it was.
     */
    public void showDrawLine(int left, int top, int right, int bottom) {
        if (drawView != null) {
            if (left < 0 || top < 0) {
                Logger.debug(TAG, "showDrawLine() ==> not found face");
            } else {
                drawView.setVisibility(View.VISIBLE);
                drawView.drawBox(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void constructInitParam() {
        // Called by the base activity to build the algorithm's init parameters from the
        // application context.
        this.initParams = new MPFaceQualInitParam();
        this.initParams.context = this.getApplicationContext();
    }

    MPFaceQualInitParam initParams;


    @Override
    protected void initAlgorithmAgent() {
        this.mAlgAgent = new MPAlgorithmAgent(this, 2);
    }

    @Override
    protected void initAlgorithmListener() {
        this.mListener = new FaceQualityDetectConfigProvider(this);
    }

    @Override
    protected void onDetectedRestart() {

    }

    @Override
    protected boolean onDetectedSuccess(String algResult, Bitmap resultPic) {
        return false;
    }

    @Override
    protected void onAlgorithInit(int ret) {
        // A negative init result shows a toast and closes the activity, since detection cannot
        // run.
        if (ret < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = this.getIntent();
        savePath = intent.getStringExtra("savePath");
        remindType = intent.getIntExtra("remindType", 1);

        // Falls back to the app's own package when the intent names none; every resource lookup
        // depends on this value.
        packageName = intent.getStringExtra("package");
        if (TextUtils.isEmpty(packageName)) {
            packageName = getApplicationContext().getPackageName();
        }


        // savePath defaults to FaceQual.jpg under saveDir when the intent omits it.
        setContentView(MpUtils.getResourceId(packageName, "layout", "mp_facequalitydetect_activity"));
        if (TextUtils.isEmpty(savePath)) {
            savePath = saveDir + "FaceQual.jpg";
        }
        // Order matters: views must exist before listeners attach to them, and previewWidget
        // before the camera is bound to it.
        initViews();
        initListeners();
        initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released and nulled here so onResume knows to rebuild it.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        if (soundPlayer != null) {
            soundPlayer.releasePlayer();
        }
    }

    //检测完毕后，保存
    @Override
    public void onPreviewFrame(final byte[] data, Camera previewCamera) {

        // If reading the parameters fails the frame is dropped and the read is retried on the next
        // frame.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = previewCamera.getParameters().getPreviewSize().width;
                previewHeight = previewCamera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn(TAG, "camera get parameters failed");
                return;
            }
        }

        // After a success this returns early, so a second image is never taken during the save.
        if (this.capturing) {
            return;
        }

        if (this.camera == null) {
            Logger.warn(TAG, "error mMPCamera is null");
            return;
        }

        // Counting starts only once the size is known and the camera is live.
        frameCount++;
        if (frameCount < 100) {//控制预览成功
            return;
        }

        if (frameCount % 5 != 0) {
            return;
        }

        long startTime = System.nanoTime();
        MPFaceQualDetectResult result = detectFace(data, previewWidth, previewHeight);

        long endTime = System.nanoTime();
        long curtime = (endTime - startTime) / 1000 / 1000;
        Logger.error(TAG, "FaceQualityDetect=========耗时" + curtime + "ms   quality:" + result.result);


        // With remindType 1 or result 1 the box is hidden; otherwise faceInfo is read as left,
        // top, width, height in camera-frame pixels.
        if (remindType != 1 && result.result != 1) {
            if (drawView != null) {
                int faceLeft = result.faceInfo[0];
                int faceTop = result.faceInfo[1];
                int faceWidth = result.faceInfo[2];
                int faceHeight = result.faceInfo[3];
                previewViewWidth = previewWidget.getWidth();//预览界面的宽
                previewViewHeight = previewWidget.getHeight(); //预览界面的高

                // Front frames mirror horizontally: with a 1280 wide frame, left 300 and width
                // 200, left becomes 780; rear frames flip top vertically instead.
                if (cameraFacing == 1) {//前后置方向判断
                    faceLeft = previewWidth - faceLeft - faceWidth;
                } else if (cameraFacing == 0) {
                    faceTop = previewHeight - faceTop - faceHeight;
                } else {
                    // Other facings swap width with height and left with top by add and subtract,
                    // with no temporary variable.
                    faceWidth = faceWidth + faceHeight;
                    faceHeight = faceWidth - faceHeight;
                    faceWidth = faceWidth - faceHeight;

                    faceLeft = faceLeft + faceTop;
                    faceTop = faceLeft - faceTop;
                    faceLeft = faceLeft - faceTop;
                }

                // The view shows the frame turned 90 degrees, so view width scales the frame
                // height: a 720x1280 view over a 1280x720 frame gives 1 and 1.
                float scaleX = previewViewWidth / ((float) previewHeight);
                float scaleY = previewViewHeight / ((float) previewWidth);

                // 预览画面相对相机图像旋转了90度，横向坐标取自检测结果的纵向坐标
                int previewLeft = faceTop;
                // Continuing the front example with top 100 and face height 200 at scale 1: left
                // is 720-100-200 = 420, top 780, right 620, bottom 980.
                if (cameraFacing == 1) {
                    previewLeft = (int) (previewViewWidth - faceTop * scaleX - faceHeight * scaleX);
                }

                if (cameraFacing == 0) {
                    previewLeft = (int) (faceTop * scaleX);
                }

                int previewTop = (int) (faceLeft * scaleY);
                int right = (int) (faceHeight * scaleX) + previewLeft;
                int bottom = (int) (faceWidth * scaleY) + previewTop;
                showDrawLine(previewLeft, previewTop, right, bottom);
            }
        } else {
            hideDrawLine();
        }

        // Code 0 is a passing frame: processing is stopped and message 256 is posted before the
        // save starts.
        if (result.result == 0) {//当质量是 0 时 表示检测成功，保存图片
            capturing = true;
            this.handler.sendEmptyMessageDelayed(256, 0);
            // 异步存储图片
            MPFaceQualityDetectActivity.SaveTask saveTask = new MPFaceQualityDetectActivity.SaveTask();
            // The preview buffer is handed straight to the task, which rotates and encodes it to
            // savePath.
            saveTask.execute(data, previewWidth, previewHeight, savePath);
        } else {
            // Message 257 is posted with no text first, then showTip posts a second 257 carrying
            // text and tipType.
            this.handler.sendEmptyMessageDelayed(257, 0);
            // 提示语音播放和文字显示
            showTip(result.result);

            // 保存姿态不正的图片
            if (detectParams.flag == 1) {
                // Pose failures (8, 16, 32, 64, 128) are saved under fixed names, so each new
                // failure overwrites the last image of that kind.
                String fileName = "";
                if (result.result == 8) {
                    fileName = saveDir + "LOOKLEFT.jpg";
                } else if (result.result == 16) {
                    fileName = saveDir + "LOOKRIGHT.jpg";
                } else if (result.result == 64) {
                    fileName = saveDir + "LOOKUP.jpg";
                } else if (result.result == 128) {
                    fileName = saveDir + "LOOKDOWN.jpg";
                } else if (result.result == 32) {
                    fileName = saveDir + "HEADTILT.jpg";
                }
                if (fileName != "") {
                    MPFaceQualityDetectActivity.SaveTask saveTask = new MPFaceQualityDetectActivity.SaveTask();
                    // 转正图片并保存
                    saveTask.execute(data, previewWidth, previewHeight, fileName);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message 258 is posted on every resume, including the first one after onCreate.
        this.handler.sendEmptyMessage(258);
        // Rebuilds the camera released in onPause; the widget is hidden while it is rebound to the
        // new camera.
        if (camera == null) {
            previewWidget.setVisibility(View.INVISIBLE);
            camera = new MPCamera(this, this, 1, 1280, 720);
            previewWidget.init(camera);
            previewWidget.setVisibility(View.VISIBLE);
        }
    }
}
