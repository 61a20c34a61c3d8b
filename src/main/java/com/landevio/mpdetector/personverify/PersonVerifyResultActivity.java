/*
 * Shows the outcome of a finished verification and runs the two server checks behind it. onCreate
 * takes the PersonVerifyResult from the intent, reads the phone and feature flags from SpHelper,
 * and builds request parameters from the parsed ID card and bank card texts. initViews fills what
 * is known at once. Then VerifyTask calls RecognitionApi off the main thread, first for the bank
 * card and then for the face against the ID card front, and parses both replies into similarity,
 * resultCode and bankCardNumber. showResult turns those fields into pass or fail texts and icons,
 * while replies for request codes 0x105 and 0x106 arrive through onActivityResult.
 */
package com.landevio.mpdetector.personverify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.personverify.PersonVerifyResult;
import com.landevio.sdk.ext.personverify.SpHelper;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonVerifyResultActivity extends Activity {

    static final String storageDir = Environment.getExternalStorageDirectory() + "/Landevio/PersonVerify/";

    private TextView phoneText, nameText, idCardText, bankNameText, bankCardText, verifyResultText;
    private ImageView faceImage, idCardImage, bankCardSampleImage;
    private TextView similarityText;
    private TextView similarityResultText;
    private ImageView similarityResultImage;
    private LinearLayout verifyResultLayout;
    private Button submitButton;
    private TextView titleText;
    private Button backButton;
    private TextView bankCardVerifyText;
    private ImageView bankCardVerifyImage;
    private ProgressDialog progressDialog;
    private String resultCode = "0"; // 银行卡审核结果编码，默认不通过
    /**
     * Filled by parseIdCard and parseBankCard in onCreate; parseBankVerify later overwrites
     * bankCardNumber with the number the server returns.
     */
    private String userName, idCardNumber, phone, bankCardNumber, bankName;
    private ImageView signatureImage;
    private Button videoButton;
    private Button signatureButton;
    private LinearLayout videoSignLayout;

    /**
     * Image path lists passed to RecognitionApi. runVerification reuses them for both calls and
     * clears them in between.
     */
    private ArrayList<String> livePaths = new ArrayList<>();
    private ArrayList<String> idCardPaths = new ArrayList<>();
    /**
     * Sent with the bank card call only, holding name, idCardNum, phone and ucCardNum.
     */
    HashMap<String, String> requestParams = new HashMap<>();

    private PersonVerifyResult verifyResult;
    private String similarity = "0"; // 人脸相似度
    Context context;
    /**
     * Raw server replies, kept as fields so the background step and the parsers share them.
     */
    private String bankCardResponse = "";
    private String idCardResponse = "";

    /**
     * Maps the bank check's resCode to the text shown in verifyResultText. A code that is not
     * listed, such as the default "0", gives null from get.
     */
    private static HashMap<String, String> resultMessages = new HashMap<>();
    static {
        resultMessages.put("1", "验证通过");
        resultMessages.put("-1001", "验证不通过");
        resultMessages.put("-1002", "不支持该银行卡验证");
        resultMessages.put("-1003", "数据格式错误");
        resultMessages.put("-1004", "要素验证接口调用失败");
        resultMessages.put("-1005", "未开通银联无卡业务");
        resultMessages.put("-1006", "支付卡已超过有效期");
        resultMessages.put("-1007", "卡状态异常或没有此产品");
        resultMessages.put("-1008", "不允许进行的交易");
    }

    /**
     * Only RESULT_OK replies are used. For 0x105 the returned video path is only logged. For 0x106
     * the image at the returned signature path is loaded into signatureImage through Glide.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 0x105) {
                    String pathVideo = data.getStringExtra("videopath");
                    Log.d("Landevio", "PersonVerifyResultActivity----onActivityResult-------pathVideo:" + pathVideo);
                } else if (requestCode == 0x106) {
                    String pathSignature = data.getStringExtra("signaturePath");
                    Log.d("Landevio", "PersonVerifyResultActivity----onActivityResult-------pathSignature:" + pathSignature);
                    Glide.with(this).load(pathSignature).into(signatureImage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. parseIdCard and parseBankCard must run before the ucCardNum entry
        // and initViews, which read the fields they set. initViews must run before VerifyTask,
        // whose result step writes to the views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mp_personverify_activity_result);
        context = this;
        Intent intent = getIntent();
        verifyResult = (PersonVerifyResult) intent.getSerializableExtra("personVerifyResult");
        phone = SpHelper.getString2(context, "BankCardVerify_Phone");
        requestParams.clear();
        // put user data
        requestParams.putAll(parseIdCard(verifyResult.idCardMessage));
        requestParams.put("phone", phone);
        parseBankCard(verifyResult.bankCardInfo);
        Log.d("", "--------------------resCardNum:" + bankCardNumber);
        // Spaces are stripped, so "6222 0211 0000" is sent as "622202110000"; a null or empty
        // number is sent as "".
        requestParams.put("ucCardNum", TextUtils.isEmpty(bankCardNumber) ? "" : bankCardNumber.replace(" ", ""));
        initViews();
        new VerifyTask().execute();
    }

    /**
     * @param sidcard 身份证识别结果字符串
     * @return 身份证识别信息
     */
    private HashMap<String, String> parseIdCard(String sidcard) {
        HashMap<String, String> out = new HashMap<>();
        out.clear();
        // Expects the text to hold idcard_info.front_info, and a missing name or id_number becomes
        // "". Bad JSON, or a missing idcard_info or front_info object, is caught; the map is then
        // returned empty and userName and idCardNumber keep their earlier values.
        if (!TextUtils.isEmpty(sidcard)) {
            try {
                JSONObject jobj = new JSONObject(sidcard);
                jobj = jobj.getJSONObject("idcard_info").getJSONObject("front_info");
                userName = jobj.has("name") ? jobj.getString("name") : "";
                idCardNumber = jobj.has("id_number") ? jobj.getString("id_number") : "";
                out.put("name", userName);
                out.put("idCardNum", idCardNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * 解析卡号与银行名称并保存到字段中
     *
     * @param sbankcard 银行卡识别结果字符串
     * @return 空的映射
     */
    private HashMap<String, String> parseBankCard(String sbankcard) {
        HashMap<String, String> out = new HashMap<>();
        out.clear();
        // Sets bankCardNumber and bankName as side effects, and optString gives "" for an absent
        // key. The returned map is always empty, and onCreate ignores it.
        if (!TextUtils.isEmpty(sbankcard)) {
            try {
                JSONObject jobj = new JSONObject(sbankcard);
                bankCardNumber = jobj.optString("cardnum");
                bankName = jobj.optString("bankname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Binds the views and shows what is known before the server replies. That is the phone, name
     * and ID number from onCreate, plus the face, ID card front and bank card crop images from the
     * result paths.
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new ResultBackListener(this));
        faceImage = (ImageView) findViewById(R.id.ivFace);
        idCardImage = (ImageView) findViewById(R.id.ivIdCard);
        similarityText = (TextView) findViewById(R.id.tvSimilary);
        similarityResultText = (TextView) findViewById(R.id.tvSimilaryResult);
        similarityResultImage = (ImageView) findViewById(R.id.ivSimilaryResult);
        bankCardSampleImage = (ImageView) findViewById(R.id.ivBankCardSample);
        bankCardVerifyText = (TextView) findViewById(R.id.tvBankCardVerifyRes);
        bankCardVerifyImage = (ImageView) findViewById(R.id.ivBankCardVerifyRes);
        nameText = (TextView) findViewById(R.id.tvResName);
        idCardText = (TextView) findViewById(R.id.tvResIdCard);
        bankNameText = (TextView) findViewById(R.id.tvResBankName);
        bankCardText = (TextView) findViewById(R.id.tvResBankCard);
        phoneText = (TextView) findViewById(R.id.tvResPhone);
        verifyResultLayout = (LinearLayout) findViewById(R.id.llVerifyRes);
        verifyResultText = (TextView) findViewById(R.id.tvVerifyRes);
        phoneText.setText(phone);
        nameText.setText(userName);
        idCardText.setText(idCardNumber);
        Glide.with(this).load(verifyResult.liveImage1Path).into(faceImage);
        Glide.with(this).load(verifyResult.idCardFrontPath).into(idCardImage);
        Glide.with(this).load(verifyResult.bankCardCutPath).into(bankCardSampleImage);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new RiskControlListener(this));
        titleText = (TextView) findViewById(R.id.tvTitle);

        // AppType decides the title and whether the submit button shows; any other value keeps the
        // layout's defaults.
        String type = SpHelper.getString2(context, "AppType");
        if(type.equals("personVerify")) {
            titleText.setText("实名验证");
            submitButton.setVisibility(View.GONE);
        } else if(type.equals("zhudaibao")) {
            titleText.setText("助贷宝");
            submitButton.setVisibility(View.VISIBLE);
        }
        String withBankCard = SpHelper.getString2(context, "BankCardVerify");
        Log.d("", "-----------------bankCardVerify:" + withBankCard);
        // The bank card verdict rows are shown only when the flag is exactly "on".
        if (withBankCard.equals("on")) {
            bankCardVerifyText.setVisibility(View.VISIBLE);
            bankCardVerifyImage.setVisibility(View.VISIBLE);
            verifyResultLayout.setVisibility(View.VISIBLE);
        } else {
            bankCardVerifyText.setVisibility(View.GONE);
            bankCardVerifyImage.setVisibility(View.GONE);
            verifyResultLayout.setVisibility(View.GONE);
        }
        signatureImage = (ImageView) findViewById(R.id.ivsignature);
        videoButton = (Button) findViewById(R.id.btnVideo);
        signatureButton = (Button) findViewById(R.id.btnSignature);
        videoButton.setOnClickListener(new VideoRecordListener(this));
        signatureButton.setOnClickListener(new SignatureListener(this));
        videoSignLayout = (LinearLayout) findViewById(R.id.layoutVideoSign);

        // The constant is compared first, so a null flag leaves the layout visible. INVISIBLE
        // keeps the layout's space instead of collapsing it.
        if ("off".equals(SpHelper.getString2(this, "PersonVerifyAnti"))) {
            videoSignLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks mpRecognition, then ocrInfoList, ocrInfo and ocrResult, re-parsing each level from its
     * optString text, so a level may be a nested object or a JSON string. The score is taken only
     * when resCd is "00000". Otherwise, or when a missing level yields text that JSONObject cannot
     * parse and the exception is caught, similarity keeps its prior value, "0" by default.
     */
    private void parseSimilarity(String sSimilarity) {
        if (!TextUtils.isEmpty(sSimilarity)) {
            try {
                JSONObject jobj = new JSONObject(sSimilarity);
                jobj = new JSONObject(jobj.optString("mpRecognition"));
                String resCd = jobj.optString("resCd");
                String resMsg = jobj.optString("resMsg");
                Log.d("", "===============resCd:" + resCd);
                Log.d("", "===============resMsg:" + resMsg);
                if (resCd.equals("00000")) {
                    jobj = new JSONObject(jobj.optString("ocrInfoList"));
                    jobj = new JSONObject(jobj.optString("ocrInfo"));
                    Log.d("", "===============serviceType:" + jobj.optString("serviceType"));
                    jobj = new JSONObject(jobj.optString("ocrResult"));
                    similarity = jobj.optString("ucScore");
                    Log.d("", "===============similary:" + similarity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same path as parseSimilarity. On resCd "00000" it sets resultCode from resCode
     * and replaces bankCardNumber with ucCardNum, which is "" if that key is absent. Otherwise
     * resultCode stays "0", which showResult treats as a failed check.
     */
    private void parseBankVerify(String sBankVerify) {
        String resMsg;
        JSONObject jobj;
        if (!TextUtils.isEmpty(sBankVerify)) {
            try {
                jobj = new JSONObject(sBankVerify);
                jobj = new JSONObject(jobj.optString("mpRecognition"));
                String resCd = jobj.optString("resCd");
                resMsg = jobj.optString("resMsg");
                Log.d("", "===============resCd:" + resCd);
                Log.d("", "===============resMsg:" + resMsg);
                if (resCd.equals("00000")) {
                    jobj = new JSONObject(jobj.optString("ocrInfoList"));
                    jobj = new JSONObject(jobj.optString("ocrInfo"));
                    Log.d("", "===============serviceType:" + jobj.optString("serviceType"));
                    jobj = new JSONObject(jobj.optString("ocrResult"));
                    resultCode = jobj.optString("resCode");
                    bankCardNumber = jobj.optString("ucCardNum");
                    Log.d("", "===============resCardVerify:" + resultCode);
                    Log.d("", "===============resCardNum:" + bankCardNumber);
                    Log.d("", "===============resBankName:" + bankName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Raw AsyncTask. onPreExecute shows the progress dialog on the main thread, doInBackground
     * runs runVerification off it, and onPostExecute passes the returned error text to showResult
     * back on the main thread.
     */
    class VerifyTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... o) {
            return runVerification(o);
        }

        @Override
        protected void onPostExecute(Object o) {
            String sError = (String) o;
            showResult(sError);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(PersonVerifyResultActivity.this, "", "正在识别，请稍后");
        }

        /**
         * Makes two RecognitionApi calls in turn and parses both replies before returning. It
         * returns "" unless either reply contains the network-error text, in which case it returns
         * that text.
         */
        protected String runVerification(Object... params) {
            // 服务器地址和 apikey 取应用的服务器设置（MPIPPortSetting 保存的 serverIpPort、Apikey）
            String ipPort = MpUtils.getString(context, "serverIpPort");
            String key = MpUtils.getString(context, "Apikey");
            // Null settings are replaced with "" before configure.
            RecognitionApi.configure(ipPort == null ? "" : ipPort, key == null ? "" : key, false);
            // 银行卡验证
            // -- 拼接银行卡图片路径用以验证
            livePaths.add(verifyResult.bankCardCutPath);
            // Bank card call: livePaths holds only the card crop and idCardPaths is empty.
            // requestParams carries name, ID number, phone and card number. Both lists are
            // expected to be empty on entry, since the task runs once per onCreate.
            bankCardResponse = RecognitionApi.recognize(
                    8192, livePaths, idCardPaths,
                    "", "", "", requestParams, false);
            Log.d("", "--------------------resBankCard:" + bankCardResponse);
            // 身份证验证
            livePaths.clear();
            idCardPaths.clear();
            // -- 拼接活体图片路径用以验证
            livePaths.add(verifyResult.liveImage1Path);
            // -- 拼接身份证图片找路径用以验证
            idCardPaths.add(verifyResult.idCardFrontPath);
            Log.d("", "--------------------pathLiveOne:" + verifyResult.liveImage1Path);
            Log.d("", "--------------------pathIdCardFront:" + verifyResult.idCardFrontPath);
            // Face check: one live image against the ID card front, with no extra parameters.
            idCardResponse = RecognitionApi.recognize(
                    4, livePaths, idCardPaths,
                    "", "", "", null, false);
            Log.d("", "--------------------resIdCard:" + idCardResponse);
            String sError = "";
            if (!TextUtils.isEmpty(bankCardResponse) && bankCardResponse.contains("网络连接异常"))
                sError = "网络连接异常";
            if (!TextUtils.isEmpty(idCardResponse) && idCardResponse.contains("网络连接异常"))
                sError = "网络连接异常";
            // Parsing here, on the background thread, fills resultCode, bankCardNumber and
            // similarity before showResult reads them.
            parseBankVerify(bankCardResponse);
            parseSimilarity(idCardResponse);
            return sError;
        }

        /**
         * Dismisses the dialog, then shows the scaled score and both verdicts.
         */
        protected void showResult(String sError) {
            super.onPostExecute(sError);
            progressDialog.dismiss();
            if (sError.contains("网络连接异常"))
                Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
            // 相似度取百分数的整数部分（满分 1.00 为 100）
            if (similarity.length() > 1) {
                // Example: "0.8734" is longer than one character, so 0.8734 × 100 = 87.34,
                // truncated to "87".
                similarity = String.valueOf((int) (Float.parseFloat(similarity) * 100.0));
            } else if (similarity.length() == 1) {
                // A one-character score keeps a decimal part: "1" becomes "100.0" and "0" becomes
                // "0.0".
                similarity = String.valueOf(Float.parseFloat(similarity) * 100.0);
            }
            similarityText.setText(String.valueOf(similarity));
            // An empty score, as when ucScore is absent, skips parsing and fails. Otherwise a
            // value above 60 passes, so "87" passes and "60" fails.
            if (!TextUtils.isEmpty(similarity) && Float.parseFloat(similarity) > 60) {
                similarityResultText.setText("人证合一验证通过");
                similarityResultImage.setImageResource(R.drawable.icon_pass);
            } else {
                similarityResultText.setText("人证合一验证不通过");
                similarityResultImage.setImageResource(R.drawable.icon_nopass);
            }
            // Only resCode "1" counts as passed; the default "0" and every listed error code fail.
            if (resultCode.equals("1")) {
                bankCardVerifyText.setText("审核通过");
                bankCardVerifyImage.setImageResource(R.drawable.icon_pass);
            } else {
                bankCardVerifyText.setText("审核不通过");
                bankCardVerifyImage.setImageResource(R.drawable.icon_nopass);
            }
            // Shows the card number as last set, which is the server's ucCardNum when the bank
            // check returned resCd "00000".
            bankCardText.setText(bankCardNumber);
            bankNameText.setText(bankName);
            verifyResultText.setText(resultMessages.get(resultCode));
        }
    }
}
