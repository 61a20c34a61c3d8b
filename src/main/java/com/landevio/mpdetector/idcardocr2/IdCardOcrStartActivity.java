/*
 * Shows ID card OCR results handed in by the starting intent, as JSON text plus front, back and
 * face image paths, and lets the user capture either side again. Tapping the front or back image
 * sets frontSide, checks storage and camera permission on Android M and above, then starts
 * IdCardQualAndOcrActivity for a result with request code 99 and a card flag of 1 or -1. When a
 * result comes back, onActivityResult infers the side from the JSON text, reloads that side's
 * saved image from savePath and re-renders the text. parseOcrInfo remembers the last front and
 * back sections, so a later scan of one side keeps the fields shown for the other.
 */
package com.landevio.mpdetector.idcardocr2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardOcrStartActivity extends Activity {
    private ImageView frontImageView;
    private ImageView backImageView;
    private ImageView faceImageView;
    private TextView resultText;
    private String ocrInfo;
    private String frontPath;
    private String backPath;
    private String facePath;
    private int ocrFlag;
    private String savePath;
    private LinearLayout frontLayout;
    private LinearLayout reverseLayout;

    /**
     * Side the next capture targets. The front and reverse click listeners write it before calling
     * checkPermissionAndStart, and launchCapture reads it, including after the permission dialog
     * returns.
     */
    boolean frontSide = true;

    /**
     * Last front_info and back_info objects seen by parseOcrInfo. Each stays null until JSON
     * carrying that section has been parsed.
     */
    private JSONObject frontInfo, backInfo;

    /**
     * Builds the display text from JSON shaped like
     * {"idcard_info":{"front_info":{...},"back_info":{...}}}. A missing section falls back to the
     * remembered one, so scanning the back after the front still shows the name and ID number.
     * Absent keys become empty strings. Null or empty input returns "" and leaves the remembered
     * sections as they were. Every call that can throw comes before the append, so a
     * JSONException, for example when idcard_info is absent, yields "".
     */
    private String parseOcrInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        JSONObject object = null;
        try {
            object = new JSONObject(info);
            JSONObject idinfo = object.getJSONObject("idcard_info");
            JSONObject front = idinfo.has("front_info") ? idinfo.getJSONObject("front_info") : frontInfo;
            JSONObject back = idinfo.has("back_info") ? idinfo.getJSONObject("back_info") : backInfo;

            // The remembered sections are updated before any fields are read, so the next call can
            // fall back on whichever side this JSON carried.
            frontInfo = front;
            backInfo = back;

            String name = "", gender = "", nation = "", date_of_birth = "", address = "", id_number = "",
                    issued_by = "", valid_until = "";

            if (front != null) {
                name = front.has("name") ? front.getString("name") : "";
                gender = front.has("gender") ? front.getString("gender") : "";
                nation = front.has("nation") ? front.getString("nation") : "";
                date_of_birth = front.has("date_of_birth") ? front.getString("date_of_birth") : "";
                address = front.has("address") ? front.getString("address") : "";
                id_number = front.has("id_number") ? front.getString("id_number") : "";
            }

            if (back != null) {
                issued_by = back.has("issued_by") ? back.getString("issued_by") : "";
                valid_until = back.has("valid_until") ? back.getString("valid_until") : "";
            }
            // Labels come from string resources. Gender and nation share one line, separated by
            // four spaces, which gives seven lines in all.
            buffer.append(getResources().getString(R.string.mp_idcard_ocr_name)).append(name).append("\n")
                    .append(getResources().getString(R.string.mp_idcard_ocr_gender)).append(gender).append("    ")
                    .append(getResources().getString(R.string.mp_idcard_ocr_nation)).append(nation).append("\n")
                    .append(getResources().getString(R.string.mp_idcard_ocr_date_of_birth)).append(date_of_birth)
                    .append("\n").append(getResources().getString(R.string.mp_idcard_ocr_address)).append(address)
                    .append("\n").append(getResources().getString(R.string.mp_idcard_ocr_id_number)).append(id_number)
                    .append("\n").append(getResources().getString(R.string.mp_idcard_ocr_issued_by))
                    .append(issued_by).append("\n").append(getResources().getString(R.string.mp_idcard_ocr_valid_until))
                    .append(valid_until);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    /**
     * Depends on onCreate having already read the intent extras into the path fields and ocrFlag.
     * A path whose file is missing yields a null drawable from loadDrawable, so that view shows no
     * image.
     */
    private void initViews() {
        // 标题条
        Button btnBack = (Button) findViewById(R.id.titleBackBtn);
        btnBack.setOnClickListener(new OcrStartBackClickListener(this));
        frontImageView = (ImageView) findViewById(R.id.ivFront);
        backImageView = (ImageView) findViewById(R.id.ivBack);
        faceImageView = (ImageView) findViewById(R.id.ivface);
        resultText = (TextView) findViewById(R.id.tvIdcardResult);

        frontLayout = (LinearLayout) findViewById(R.id.ll_idcard_front);
        reverseLayout = (LinearLayout) findViewById(R.id.ll_id_card_reverse);

        // ocrFlag defaults to 2 when the extra is absent, so the reverse section is hidden only
        // when the caller passes 0 explicitly.
        if (ocrFlag == 0) {
            reverseLayout.setVisibility(View.GONE);
        }

        // The back image is loaded only when both a front path and a back path are present.
        if (!TextUtils.isEmpty(frontPath)) {
            frontImageView.setImageDrawable(loadDrawable(frontPath));
            if (!TextUtils.isEmpty(backPath)) {
                backImageView.setImageDrawable(loadDrawable(backPath));
            }
        }
        if (!TextUtils.isEmpty(facePath)) {
            faceImageView.setImageDrawable(loadDrawable(facePath));
        }
        // Parsing the incoming ocrInfo here also seeds frontInfo and backInfo, which later capture
        // results merge with.
        String str = parseOcrInfo(ocrInfo);
        resultText.setText(str);

        // Only the front and back images start a capture. The face image gets no listener.
        frontImageView.setOnClickListener(new OcrStartFrontClickListener(this));
        backImageView.setOnClickListener(new OcrStartReverseClickListener(this));

        // 设置识别结果图片文件保存路径
        savePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/";
    }

    /**
     * Request code 99 is the value onActivityResult matches on. savePath ends with a slash, and
     * onActivityResult adds another slash before the file name.
     */
    private void startCardCapture(int flag) {
        // 设置为是正面还是反面识别（1=正面front,-1=反面reverse)
        // 启动识别
        Intent intent = new Intent(this, IdCardQualAndOcrActivity.class);
        // 1=正面;-1=反面
        intent.putExtra("cardflag", flag);
        intent.putExtra("savepath", savePath);
        intent.putExtra("debugflag", true);

        startActivityForResult(intent, 99);
    }

    /**
     * Returns null for a missing file. inSampleSize 4 decodes at a quarter of the width and
     * height, for example 2000x1200 becomes 500x300, which is a sixteenth of the pixels.
     */
    private Drawable loadDrawable(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Package-private so the click listeners can call it. Below Android M, permissions are granted
     * at install, so capture starts at once. Otherwise, if either permission is missing, both are
     * requested together with request code 0, and onRequestPermissionsResult continues from there.
     */
    final void checkPermissionAndStart() {
        if (isAndroidMOrAbove()) {
            Log.d("permission", "start check");

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {

                Log.d("permission", "denied");
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, 0);
            }
        } else {
            startCapture();
        }
    }

    private void startCapture() {

        launchCapture();

    }

    /**
     * Maps frontSide to the card flag: 1 for the front, -1 for the reverse.
     */
    private void launchCapture() {
        if (frontSide) {
            // 正面识别
            startCardCapture(1);
        } else {
            startCardCapture(-1);
        }
    }

    private static boolean isAndroidMOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 99 returning RESULT_OK changes the screen. Any other request or result code
        // leaves the images and text as they were.
        switch (requestCode) {
        case 99:
            // 识别成功
            switch (resultCode) {
            // The capture screen sets RESULT_OK on success.
            case RESULT_OK:
                // 识别出来的信息，Json格式

                String result = data.getStringExtra("result");
                // The side is decided by substring search on the raw JSON. front_info wins when
                // both sections appear, and an empty result or one with neither section counts as
                // front. Example: {"idcard_info":{"back_info":{...}}} gives -1, so
                // id_card_reverse.jpg is loaded.
                int flag = 0;
                if (!TextUtils.isEmpty(result) && result.contains("front_info")) {
                    flag = 1;
                } else if (!TextUtils.isEmpty(result) && result.contains("back_info")) {
                    flag = -1;
                } else {
                    flag = 1;
                }
                // 是否正面
                if (flag == 1) {
                    // If the file is absent, decodeFile returns null and the resulting drawable
                    // shows no image.
                    Bitmap bm = BitmapFactory.decodeFile(savePath + "/id_card_front.jpg");
                    frontImageView.setImageDrawable(new BitmapDrawable(bm));

                } else {
                    // 反面
                    Bitmap bm = BitmapFactory.decodeFile(savePath + "/id_card_reverse.jpg");
                    backImageView.setImageDrawable(new BitmapDrawable(bm));
                }
                // Merged with the remembered other side, so both sides' fields can appear after
                // two separate scans.
                String str = parseOcrInfo(result);
                resultText.setText(str);
                break;

            default:
                break;
            }

            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mp_idcardocr_activity_result);

        Intent intent = getIntent();
        if (intent != null) {
            ocrInfo = intent.getStringExtra("ocrinfo");
            frontPath = intent.getStringExtra("filefront");
            backPath = intent.getStringExtra("fileback");
            facePath = intent.getStringExtra("fileface");
            // The default of 2 keeps the reverse section visible in initViews.
            ocrFlag = intent.getIntExtra("ocrflag", 2);
        }

        initViews();
    }

    /**
     * grantResults follows the order of the request array: index 0 is storage and index 1 is
     * camera. On success, capture resumes for whichever side frontSide was set to by the tap that
     * triggered the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Capture starts only when both storage and camera are granted.
        if (requestCode == 0 && grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
                startCapture();
            } else {
                Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
