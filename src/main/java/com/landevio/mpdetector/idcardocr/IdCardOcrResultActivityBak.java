/*
 * Older result screen that shows the front, back and face images in fixed image views and the
 * recognised fields as one block of text. onCreate copies the JSON and three image paths from the
 * intent. initViews then decodes each available image at reduced size through loadBitmap and sets
 * the text returned by formatOcrInfo. An ocrflag of 0 hides the back-side section, and the back
 * button closes the screen through BakFinishListener.
 */
package com.landevio.mpdetector.idcardocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevio.mpdetector.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardOcrResultActivityBak extends Activity {

    private ImageView frontImage;
    private ImageView backImage;
    private ImageView faceImage;
    private TextView resultText;
    private LinearLayout frontLayout;
    private LinearLayout backLayout;
    private String ocrInfo;
    private String frontPath;
    private String backPath;
    private String facePath;
    /**
     * Read from the ocrflag extra with a default of 2; only the value 0 changes the layout, by
     * hiding the back section.
     */
    private int ocrFlag;

    /**
     * Unlike the newer screen, this version requires front_info, while back_info may be absent. If
     * front_info is missing, getJSONObject throws and the text built so far, which is empty, is returned.
     */
    private String formatOcrInfo(String ocrInfo) {
        // Empty or null input returns at once, before any JSON parsing.
        if (TextUtils.isEmpty(ocrInfo)) {
            return "";
        }

        StringBuffer result = new StringBuffer();

        try {
            JSONObject info = new JSONObject(ocrInfo);
            JSONObject idcard = info.getJSONObject("idcard_info");
            JSONObject fontInfo = idcard.getJSONObject("front_info");
            // A missing back_info becomes an empty object, so the issued_by and valid_until
            // lookups below find nothing and yield empty values.
            JSONObject backInfo = idcard.has("back_info") ? idcard.getJSONObject("back_info") : new JSONObject();

            String name = "";
            if (fontInfo.has("name")) {
                name = fontInfo.getString("name");
            }
            String gender = "";
            if (fontInfo.has("gender")) {
                gender = fontInfo.getString("gender");
            }
            String nation = "";
            if (fontInfo.has("nation")) {
                nation = fontInfo.getString("nation");
            }
            String dob = "";
            if (fontInfo.has("date_of_birth")) {
                dob = fontInfo.getString("date_of_birth");
            }
            String address = "";
            if (fontInfo.has("address")) {
                address = fontInfo.getString("address");
            }
            String idnumber = "";
            if (fontInfo.has("id_number")) {
                idnumber = fontInfo.getString("id_number");
            }
            String authority = "";
            if (backInfo.has("issued_by")) {
                authority = backInfo.getString("issued_by");
            }
            String valid = "";
            if (backInfo.has("valid_until")) {
                valid = backInfo.getString("valid_until");
            }

            // All eight labels are written once front_info is found, even with empty values.
            // Gender and nation share a line with four spaces between them, giving seven lines in
            // all.
            result.append(getResources().getString(R.string.mp_idcard_ocr_name)).append(name).append("\n");
            result.append(getResources().getString(R.string.mp_idcard_ocr_gender)).append(gender).append("    ");
            result.append(getResources().getString(R.string.mp_idcard_ocr_nation)).append(nation).append("\n");
            result.append(getResources().getString(R.string.mp_idcard_ocr_date_of_birth)).append(dob).append("\n");
            result.append(getResources().getString(R.string.mp_idcard_ocr_address)).append(address).append("\n");
            result.append(getResources().getString(R.string.mp_idcard_ocr_id_number)).append(idnumber).append("\n");
            result.append(getResources().getString(R.string.mp_idcard_ocr_issued_by)).append(authority).append("\n");
            result.append(getResources().getString(R.string.mp_idcard_ocr_valid_until)).append(valid);

        } catch (JSONException e) {
            // Every call that can throw JSONException runs before the first append, so on any
            // parse failure the method returns an empty string.
            e.printStackTrace();
        }

        return result.toString();
    }

    private void initViews() {
        Button btnBack = (Button) findViewById(R.id.titleBackBtn);
        btnBack.setOnClickListener(new BakFinishListener(this));

        frontImage = (ImageView) findViewById(R.id.ivFront);
        backImage = (ImageView) findViewById(R.id.ivBack);
        faceImage = (ImageView) findViewById(R.id.ivface);
        resultText = (TextView) findViewById(R.id.tvIdcardResult);
        frontLayout = (LinearLayout) findViewById(R.id.ll_idcard_front);
        backLayout = (LinearLayout) findViewById(R.id.ll_id_card_reverse);

        // ocrflag 0 removes the back section from the layout; any other value, including the
        // default 2, keeps it.
        if (ocrFlag == 0) {
            backLayout.setVisibility(View.GONE);
        }

        // The back image is loaded only when a front path exists and a back path is given.
        if (!TextUtils.isEmpty(frontPath)) {
            frontImage.setImageDrawable(loadBitmap(frontPath));
            if (!TextUtils.isEmpty(backPath)) {
                backImage.setImageDrawable(loadBitmap(backPath));
            }
        }
        // The face image is loaded whether or not the front and back paths are present.
        if (!TextUtils.isEmpty(facePath)) {
            faceImage.setImageDrawable(loadBitmap(facePath));
        }
        String ret = formatOcrInfo(ocrInfo);
        resultText.setText(ret);
    }

    /**
     * Returns null when the file does not exist, which leaves the target ImageView without an
     * image. Otherwise it decodes with a sample size of 4, dividing each dimension by 4: a 4000 by
     * 3000 photo becomes about 1000 by 750, one sixteenth of the pixels.
     */
    private Drawable loadBitmap(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, opts);
        Drawable draw = new BitmapDrawable(bitmap);
        return draw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses a different layout from IdCardOcrResultActivity, one with fixed front, back and
        // face views.
        setContentView(R.layout.mp_idcardocr_activity_result);

        Intent data = getIntent();
        if (data != null) {
            ocrInfo = data.getStringExtra("ocrinfo");
            frontPath = data.getStringExtra("filefront");
            backPath = data.getStringExtra("fileback");
            facePath = data.getStringExtra("fileface");
            ocrFlag = data.getIntExtra("ocrflag", 2);
        }

        initViews();
    }
}
