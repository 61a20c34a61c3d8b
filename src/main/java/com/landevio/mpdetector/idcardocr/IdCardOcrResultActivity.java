/*
 * Shows the result of an ID card scan: thumbnails of the saved front and back images in a
 * horizontal list, and the recognised fields as text. onCreate copies the scan JSON and image
 * paths from the launching intent into fields. initViews then builds the list from whichever paths
 * are non-empty and hands the JSON to formatOcrInfo, which writes into the text view itself.
 * initViews depends on onCreate having filled those fields first.
 */
package com.landevio.mpdetector.idcardocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landevio.mpdetector.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardOcrResultActivity extends Activity {

    private RecyclerView imageList;
    private ArrayList<ImageItem> images;
    private IdCardResultAdapter adapter;
    private TextView resultText;
    /**
     * Raw JSON from the ocrinfo extra; formatOcrInfo expects an idcard_info object holding
     * optional front_info and back_info objects.
     */
    private String ocrInfo;
    private String frontFile;
    private String backFile;
    private int ocrFlag;

    /**
     * Builds the display text and sets it on resultText directly; the returned string is always
     * empty, and initViews ignores it. Empty or null input leaves the text view untouched. If the
     * JSON fails to parse or idcard_info is missing, the JSONException is caught and logged, and
     * the view also keeps its previous text.
     */
    private String formatOcrInfo(String ocrInfo) {
        if (!TextUtils.isEmpty(ocrInfo)) {
            try {
                JSONObject info = new JSONObject(ocrInfo);
                JSONObject idcard = info.getJSONObject("idcard_info");
                JSONObject fontInfo = null;
                // front_info and back_info are each optional; a missing section is skipped instead
                // of failing the whole parse.
                if (idcard.has("front_info")) {
                    fontInfo = idcard.getJSONObject("front_info");
                }
                JSONObject backInfo = null;
                if (idcard.has("back_info")) {
                    backInfo = idcard.getJSONObject("back_info");
                }
                StringBuffer result = new StringBuffer();
                if (fontInfo != null) {
                    // An absent key shows as an empty value after its label, so once front_info
                    // exists every front line is written.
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
                    result.append(getResources().getString(R.string.mp_idcard_ocr_name)).append(name).append("\n");
                    // Gender and nation share one line, separated by four spaces, so the front
                    // block has five lines: name, gender with nation, date of birth, address, ID
                    // number.
                    result.append(getResources().getString(R.string.mp_idcard_ocr_gender)).append(gender).append("    ");
                    result.append(getResources().getString(R.string.mp_idcard_ocr_nation)).append(nation).append("\n");
                    result.append(getResources().getString(R.string.mp_idcard_ocr_date_of_birth)).append(dob).append("\n");
                    result.append(getResources().getString(R.string.mp_idcard_ocr_address)).append(address).append("\n");
                    // No trailing newline here; the back block supplies its own leading newline,
                    // so the two blocks join with no blank line. If only back_info exists, the
                    // text starts with a newline.
                    result.append(getResources().getString(R.string.mp_idcard_ocr_id_number)).append(idnumber);
                }

                if (backInfo != null) {
                    String authority = "";
                    if (backInfo.has("issued_by")) {
                        authority = backInfo.getString("issued_by");
                    }
                    String valid = "";
                    if (backInfo.has("valid_until")) {
                        valid = backInfo.getString("valid_until");
                    }
                    result.append("\n").append(getResources().getString(R.string.mp_idcard_ocr_issued_by)).append(authority).append("\n");
                    result.append(getResources().getString(R.string.mp_idcard_ocr_valid_until)).append(valid);
                }

                // resultText must already be assigned, which is why initViews looks it up before
                // calling this method.
                resultText.setText(result.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Wires the back button, sets up the image list and fills the text. It reads frontFile,
     * backFile and ocrInfo, so it must run after onCreate has copied the intent extras.
     */
    private void initViews() {
        Button btnBack = (Button) findViewById(R.id.titleBackBtn);
        btnBack.setOnClickListener(new ResultFinishListener(this));

        imageList = (RecyclerView) findViewById(R.id.image_idcard);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);

        // Adds 8 pixels on every side of each item, so neighbouring thumbnails sit 16 pixels apart
        // and each end of the list gets 8 pixels of space.
        RecyclerView.ItemDecoration space = new ItemSpacingDecoration(8);
        imageList.addItemDecoration(space);

        // Front is added before back, so the list holds at most two images in that order. An empty
        // or null path leaves its image out, giving one or zero items.
        images = new ArrayList<>();
        if (!TextUtils.isEmpty(frontFile)) {
            ImageItem front = new ImageItem();
            front.path = frontFile;
            images.add(front);
        }
        if (!TextUtils.isEmpty(backFile)) {
            ImageItem back = new ImageItem();
            back.path = backFile;
            images.add(back);
        }
        adapter = new IdCardResultAdapter(images, this);

        imageList.setAdapter(adapter);

        // Looked up before formatOcrInfo runs, because that method writes into this view.
        resultText = (TextView) findViewById(R.id.tvIdcardResult);

        formatOcrInfo(ocrInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_idcardocr_activity_result_show);

        // Without an intent the string fields stay null, so initViews shows no images and no text.
        Intent data = getIntent();
        if (data != null) {
            ocrInfo = data.getStringExtra("ocrinfo");
            frontFile = data.getStringExtra("filefront");
            backFile = data.getStringExtra("fileback");
            ocrFlag = data.getIntExtra("ocrflag", 2);
        }

        initViews();
    }

    /**
     * Applies the same margin, in pixels, to all four sides of every item, whatever its position.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public ItemSpacingDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = margin;
            outRect.right = margin;
            outRect.bottom = margin;
            outRect.top = margin;
        }
    }
}
