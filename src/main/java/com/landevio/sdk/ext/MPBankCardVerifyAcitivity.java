/*
 * Shows the result of a bank card scan so the user can check and correct it, next to a phone
 * field, an agreement checkbox and a submit button. onCreate reads the step index and step labels
 * from the launching intent, loads the layout by name through MpUtils.getResourceId, and initViews
 * binds the views and gives each listener object this activity. When a scan comes back through
 * onActivityResult, the cropped image is shown, the card number and bank name are read from the
 * returned JSON, and the number is split into editable boxes. Edits in any box are joined back
 * into cardInfoJson's "cardnum" and the summary text view.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡识别结果确认界面
 */
public class MPBankCardVerifyAcitivity extends Activity {
    /** 日志相关 */
    private static final String TAG = MPBankCardVerifyAcitivity.class
            .getSimpleName();

    // 默认的图片保存目录
    static final String bankCardDir = Environment
            .getExternalStorageDirectory() + "/Landevio/PersonVerify/BankCard/";

    /**
     * Package used for every resource lookup by name; it must be set in onCreate before any
     * findViewById call here.
     */
    String packageName;
    private int currentStep;
    private String[] stepsSeq;

    private Button backButton;
    private TextView titleView;
    private ImageView takePicView;
    private ImageView sampleView;

    private ImageView cardBgView;
    private LinearLayout resultLayout;
    private TextView bankNameView;
    private TextView cardNumView;
    boolean initialized = false;

    /**
     * Rebuilt on each showCardNumberBoxes call; the click listener and text watcher read whichever
     * array is current.
     */
    private EditText[] cardNumEdits;

    /**
     * Raw JSON string from the scan result, kept as received; later edits go only into
     * cardInfoJson.
     */
    String cardInfo;

    EditText phoneEditText;
    private TextView protocolView;
    private CheckBox protocolCheckBox;
    Button submitButton;

    /**
     * Card number exactly as the scan returned it, spaces included; box edits do not update this
     * field.
     */
    String cardNum;
    String bankCardPath;
    JSONObject cardInfoJson;
    private String bankName;

    /**
     * Picks the drawable "mp_load_step" + step, so step 2 loads mp_load_step2. Labels are set only
     * when at least three strings are given, and any beyond the third are ignored.
     */
    private void updateStepView(int step, String[] steps) {
        ImageView stepBgView = ((ImageView) this.findViewById(MpUtils
                .getResourceId(packageName, "id", "imgStepBg")));
        stepBgView.setImageResource(MpUtils.getResourceId(packageName,
                "drawable", "mp_load_step" + step));

        if (steps.length >= 3) {
            ((TextView) this.findViewById(MpUtils.getResourceId(packageName,
                    "id", "textStep1"))).setText(steps[0]);
            ((TextView) this.findViewById(MpUtils.getResourceId(packageName,
                    "id", "textStep2"))).setText(steps[1]);
            ((TextView) this.findViewById(MpUtils.getResourceId(packageName,
                    "id", "textStep3"))).setText(steps[2]);
        }
    }

    /**
     * 根据扫描到的银行卡卡号的长度不同使用不同的背景
     * 根据结果的长度分为一块、四块或者五块显示信息
     */
    @SuppressLint("NewApi")
	private void showCardNumberBoxes(String result) {
        // Clears the old boxes so a second scan replaces the digits instead of adding to them.
        resultLayout.removeAllViews();
        String[] backNums = null;
        int length = result.length();

        // Example: 16 digits give four boxes of 4, 14 digits give four boxes with 2 in the last,
        // and 19 digits give five boxes with 3 in the last. Numbers of 12 digits or fewer stay in
        // a single box.
        if (length <= 12) {
            cardBgView.setBackgroundResource(MpUtils.getResourceId(packageName,
                    "drawable", "mp_bankcarddetect_num_one"));
            backNums = new String[1];
            backNums[0] = result;
        } else if (length > 12 && length <= 16) {
            cardBgView.setBackgroundResource(MpUtils.getResourceId(packageName,
                    "drawable", "mp_bankcarddetect_num_four"));
            backNums = new String[4];
            backNums[0] = result.substring(0, 4);
            backNums[1] = result.substring(4, 8);
            backNums[2] = result.substring(8, 12);
            backNums[3] = result.substring(12, length);
        } else if (length > 16 && length <= 20) {
            cardBgView.setBackgroundResource(MpUtils.getResourceId(packageName,
                    "drawable", "mp_bankcarddetect_num_five"));
            backNums = new String[5];
            backNums[0] = result.substring(0, 4);
            backNums[1] = result.substring(4, 8);
            backNums[2] = result.substring(8, 12);
            backNums[3] = result.substring(12, 16);
            backNums[4] = result.substring(16, length);
        }

        // One EditText per chunk, so the array length matches the background chosen above.
        cardNumEdits = new EditText[backNums.length];

        // A single watcher is shared by all boxes, because any change rebuilds the number from
        // every box.
        CardNumberTextWatcher cardNumWatcher = new CardNumberTextWatcher();

        for (int i = 0; i < backNums.length; i++) {
            cardNumEdits[i] = new EditText(this);
            LayoutParams layp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            cardNumEdits[i].setLayoutParams(layp);
            cardNumEdits[i].setGravity(Gravity.CENTER);
            cardNumEdits[i].setTextSize(16);
            // The text is set before the 4-character filter and the watcher are attached. A single
            // box can therefore still show up to 12 digits, and building the boxes does not fire
            // the watcher or overwrite cardInfoJson.
            cardNumEdits[i].setText(backNums[i]);
            cardNumEdits[i].setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    4) });
            cardNumEdits[i].setKeyListener(DigitsKeyListener
                    .getInstance("0123456789"));
            // setFocusableInTouchMode(true) also makes the view focusable again, so a touch can
            // focus a box. The cursor stays hidden until CursorShowClickListener shows it.
            cardNumEdits[i].setFocusable(false);
            cardNumEdits[i].setFocusableInTouchMode(true);
            cardNumEdits[i].setCursorVisible(false);
            cardNumEdits[i].setOnClickListener(new CursorShowClickListener());
            // Removes the default EditText background.
            cardNumEdits[i].setBackground(null);
            cardNumEdits[i].addTextChangedListener(cardNumWatcher);
            resultLayout.addView(cardNumEdits[i]);
        }

        resultLayout.invalidate();
    }

    /**
     * Must run after setContentView and after currentStep and stepsSeq are read from the intent,
     * because it looks up views in the loaded layout.
     */
    private void initViews() {
        updateStepView(currentStep, stepsSeq);

        backButton = (Button) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "btnBack"));
        backButton.setOnClickListener(new BackClickListener(this));

        titleView = (TextView) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "tvTitle"));
        titleView.setText("银行卡识别");

        takePicView = (ImageView) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "imgTakePic"));
        takePicView.setOnClickListener(new BankCardScanClickListener(this));

        sampleView = (ImageView) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "imgSample"));

        cardBgView = (ImageView) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "img_bankcard_bg"));
        resultLayout = (LinearLayout) this.findViewById(MpUtils
                .getResourceId(packageName, "id",
                        "ll_bankcarddetect_result"));
        bankNameView = (TextView) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "tvBankName"));
        cardNumView = (TextView) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "tvCardNum"));

        phoneEditText = (EditText) this.findViewById(MpUtils.getResourceId(
                packageName, "id", "etPhone"));

        protocolView = (TextView) this.findViewById(MpUtils.getResourceId(packageName, "id", "tvProtocol"));
        protocolView.setOnClickListener(new ProtocolClickListener(this));
        protocolCheckBox = (CheckBox) this.findViewById(MpUtils.getResourceId(packageName, "id", "cbProtocol"));
        
        submitButton = (Button) this.findViewById(MpUtils
                .getResourceId(packageName, "id", "btnSubmit"));
        submitButton.setOnClickListener(new VerifySubmitClickListener(this));
        
        protocolCheckBox.setOnCheckedChangeListener(new AgreementCheckedListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result with request code 257 is handled; anything else is ignored.
        switch (resultCode) {
        case Activity.RESULT_OK: {
            if (requestCode == 257) {
                String cardinfo = data.getStringExtra("cardInfo");
                cardInfo = cardinfo;

                // Glide loads the cropped card image from this path into sampleView.
                bankCardPath = data.getStringExtra("pathBankCardCut");
                Glide.with(MPBankCardVerifyAcitivity.this)
                        .load(bankCardPath).into(sampleView);

                // If "cardnum" or "bankname" is missing, the JSONException is printed and the
                // fields keep their earlier values.
                try {
                    cardInfoJson = new JSONObject(cardinfo);
                    cardNum = (String) cardInfoJson.get("cardnum");
                    bankName = (String) cardInfoJson.get("bankname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Spaces are removed before splitting, so "6222 0212 3456 7890" becomes 16 digits
                // and four boxes. cardNumView keeps the spaced form until the first edit.
                showCardNumberBoxes(cardNum.replace(" ", "").trim());
                bankNameView.setText(bankName);
                cardNumView.setText(cardNum);
            }

            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /* 保持屏幕常亮 */
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        packageName = this.getApplicationContext().getPackageName();
        setContentView(MpUtils.getResourceId(packageName, "layout",
                "mp_bankcardpersonverify_activity"));

        // Defaults to step 0 when the extra is absent.
        currentStep = this.getIntent().getIntExtra("currentstep", 0);
        stepsSeq = this.getIntent().getStringArrayExtra("stepsseq");

        initViews();
    }

    /**
     * 银行卡号视图的光标显示处理
     */
    class CursorShowClickListener implements View.OnClickListener {
        /**
         * Tapping any box shows the cursor in every box.
         */
        @Override
        public void onClick(View v) {
            for (int i = 0; i < cardNumEdits.length; i++) {
                cardNumEdits[i].setCursorVisible(true);
            }
        }
    }

    /**
     * 银行卡号输入框文本变化事件处理
     */
    class CardNumberTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /**
         * Joins all boxes in order, so "6222", "0212", "3456", "7890" become "6222021234567890".
         * The result replaces "cardnum" in cardInfoJson and is shown without spaces. The local
         * variable hides the cardNum field, which is left unchanged.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String cardNum = "";

            for (int i = 0; i < cardNumEdits.length; i++) {
                cardNum += cardNumEdits[i].getText().toString();
            }

            try {
                cardInfoJson.put("cardnum", cardNum);
                cardNumView.setText(cardNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
