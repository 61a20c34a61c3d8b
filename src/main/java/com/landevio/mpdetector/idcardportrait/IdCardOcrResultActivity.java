/*
 * Read-only result screen. onCreate reads the JSON text and the front and back image paths from
 * the intent. initViews shows each image whose path is non-empty and fills the text view with
 * labeled ID card fields. Nothing is remembered between parses, so a missing front_info or
 * back_info section simply leaves its fields empty. The title-bar back button closes the screen.
 */
package com.landevio.mpdetector.idcardportrait;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.mpdetector.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardOcrResultActivity extends Activity {
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView resultText;
    private String ocrInfo;
    private String frontPath;
    private String backPath;

    /**
     * Expects {"idcard_info":{"front_info":{...},"back_info":{...}}}. For example,
     * {"idcard_info":{"back_info":{"issued_by":"X"}}} gives all seven labeled lines with only the
     * issued-by value filled. Every throwing call precedes the append, so null, empty or malformed
     * input returns "".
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
            JSONObject front = idinfo.has("front_info")?idinfo.getJSONObject("front_info"):null;
            JSONObject back = idinfo.has("back_info")?idinfo.getJSONObject("back_info"):null;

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
            // Gender and nation share one line, separated by four spaces, so the text has seven
            // lines.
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
     * Runs after onCreate has read the extras. IdCardStartActivity passes only one image path, so
     * the other image view is never set here and keeps whatever the layout gives it.
     */
    private void initViews() {
        // 标题条
        Button btnBack = (Button) findViewById(R.id.titleBackBtn);
        btnBack.setOnClickListener(new OcrResultBackClickListener(this));
        frontImageView = (ImageView) findViewById(R.id.ivFront);
        backImageView = (ImageView) findViewById(R.id.ivBack);
        resultText = (TextView) findViewById(R.id.tvIdcardResult);

        if(!TextUtils.isEmpty(frontPath)){
            frontImageView.setImageDrawable(loadDrawable(frontPath));
        }
        if(!TextUtils.isEmpty(backPath)){
            backImageView.setImageDrawable(loadDrawable(backPath));
        }
        String str = parseOcrInfo(ocrInfo);
        resultText.setText(str);
    }

    /**
     * Decodes at full size without an existence check. For a missing or undecodable file,
     * decodeFile returns null and the drawable shows no image.
     */
    private Drawable loadDrawable(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return new BitmapDrawable(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This layout is shared with IdCardOcrStartActivity. The face view and the two layouts
        // that screen looks up are left untouched here.
        setContentView(R.layout.mp_idcardocr_activity_result);

        Intent intent = getIntent();
        // Missing extras stay null. initViews skips null paths and parseOcrInfo turns null into an
        // empty text.
        if (intent != null) {
            ocrInfo = intent.getStringExtra("ocrinfo");
            frontPath = intent.getStringExtra("filefront");
            backPath = intent.getStringExtra("fileback");
        }

        initViews();
    }

}
