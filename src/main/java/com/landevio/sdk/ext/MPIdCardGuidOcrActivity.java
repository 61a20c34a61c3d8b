/*
 * Runs a two-sided ID card capture and recognition flow. Each side is captured by a separate
 * quality-detection activity, and its bitmap comes back through a static field on that class.
 * OcrAsyncTask then converts the bitmap into an IDCardParam and runs it through the algorithm
 * agent off the UI thread. handleOcrResult turns the result text into comma-separated
 * "label:value" items and keeps them as frontText or backText. Once both sides are stored, the
 * item lists become JSON, fill the editable result fields, and the result layout replaces the
 * capture layout. The shared fields cardFlag, ocrRunning, frontText and backText tie these steps
 * together.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPLineEditText;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class MPIdCardGuidOcrActivity extends MPAbsAlgorithmActivity {

	private int modeFlag;
	private int saveFlag = 1;
	private boolean verify = false;
	/**
	 * Side of the last capture: 1 is front, -1 is back, 0 means the capture activity reported a
	 * failed picture.
	 */
	private int cardFlag;
	private boolean faceFlag = true;
	/**
	 * True from OCR launch until onPostExecute; while set, new capture results and the back key
	 * are ignored.
	 */
	private boolean ocrRunning = false;

	private ProgressDialog progressDialog;
	private String savePath;
	private int currentStep;
	private String[] stepsSeq;
	private String resPackage;
	// UI picture part
	private ImageView imgFront;
	private ImageView imgBack;
	// UI button part
	private Button btnNext;
	// UI frame layout
	private FrameLayout layoutStep;
	// result
	private LinearLayout layoutCapture;
	private LinearLayout layoutResult;
	private LinearLayout layoutFrontBtn; // front camera button
	private LinearLayout layoutBackBtn;// back camera button
	private ImageView imgFrontResult;
	private ImageView imgBackResult;
	private LinearLayout layoutIdCardTip;
	// result item
	private MPLineEditText etName;
	private MPLineEditText etSex;
	private MPLineEditText etNation;
	private MPLineEditText etBirth;
	private MPLineEditText etAddress;
	private MPLineEditText etNumber;
	private MPLineEditText etIssued;
	private MPLineEditText etValid;

	private IDCardResult ocrResult;
	private IDCardParam ocrInput;
	/**
	 * Cleaned recognition text per side; a side counts as finished once its text is longer than
	 * two characters.
	 */
	String frontText;
	String backText;

	IDCardRemoteParam ocrParam;

	/**
	 * Runs one OCR pass per captured bitmap; only the first bitmap passed to execute is used.
	 */
	class OcrAsyncTask extends AsyncTask<Bitmap, Void, IDCardResult> {

		@Override
		protected IDCardResult doInBackground(Bitmap... bitmaps) {

			Logger.debug("MainIdCardOcrActivity", "doInBackground");

			// Runs on the background thread and overwrites the shared ocrInput and ocrResult
			// fields, so only one task should run at a time, which ocrRunning enforces.
			prepareOcrInput(bitmaps[0]);
			long algStart = System.nanoTime();
			ocrResult = (IDCardResult) mAlgAgent.executeAlgorithm(ocrInput);
			long algTime = System.nanoTime() - algStart;
			if (null != ocrResult) {
				// ocrResult may be null
				Logger.debug("Landevio", "IDCardOCR  executeAlgorithm code=" + ocrResult.status + ", alg result="
						+ ocrResult.text + ", alg time=" + algTime / 1000000 + "hsXX  ");
			}
			return ocrResult;
		}

		@Override
		protected void onPostExecute(IDCardResult result) {
			super.onPostExecute(result);
			// Cleared before handling so a failure lets the user retake the side right away.
			ocrRunning = false;
			handleOcrResult(result);
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner appears only once at least one side is already recognized, so the very
			// first OCR pass runs without it.
			if ((frontText != null && frontText.length() > 2)
					|| (backText != null && backText.length() > 2)) {
				progressDialog = new ProgressDialog(MPIdCardGuidOcrActivity.this);
				progressDialog
						.setMessage(getStringByName(getApplicationContext(), "mp_idcard_reming_pic_is_ocring"));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			}
		}

	}

	/**
	 * Opens the capture activity for one side with request code 99, which onActivityResult
	 * matches.
	 */
	void startQualDetect(int cardFlag) {
		Intent intent = new Intent(this, MPIDCardQualDetectActivity.class);
		intent.putExtra("cardflag", cardFlag);
		intent.putExtra("savepath", savePath);
		intent.putExtra("verify", verify);
		startActivityForResult(intent, 99);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 99:
			switch (resultCode) {
			case RESULT_OK: // pic take
				// A capture result arriving while OCR is still running is dropped.
				if (ocrRunning)
					break;
				cardFlag = data.getIntExtra("cardflag", 0);
				Logger.debug("MainIdCardOcrActivity", "onActivityResult flag = " + cardFlag);
				if (cardFlag == 0)
					Logger.debug("MainIdCardOcrActivity", "onActivityResult -> flag = 0 ,take pic fail");
				// The bitmap is read from a static field of the capture activity, not from the
				// result Intent.
				if (MPIDCardQualDetectActivity.previewBitmap != null) {
					Bitmap bitmap = MPIDCardQualDetectActivity.previewBitmap;
					showCardImage(cardFlag, bitmap);

					ocrRunning = true;

					new OcrAsyncTask().execute(bitmap);
				} else {

					Logger.debug("MainIdCardOcrActivity",
							"onActivityResult -> MPIDCardQualDetectActivity.mBitmap is null");
				}
				break;
			case RESULT_CANCELED: // cancel taking pic
				break;
			}
			break;
		}
	}

	/**
	 * Every view is looked up by name through resPackage, so resPackage must be set first, as
	 * onCreate does.
	 */
	private void initViews() {

		// step
		showStepTips(currentStep, stepsSeq);
		// back
		Button backBtn = (Button) findViewById(MpUtils.getResourceId(resPackage, "id", "titleBackBtn"));
		backBtn.setOnClickListener(new IdCardGuideBackListener(this));
		// picture
		imgFront = (ImageView) findViewById(MpUtils.getResourceId(resPackage, "id", "imgFront"));
		imgFront.setOnClickListener(new IdCardGuideFrontListener(this));
		imgBack = (ImageView) findViewById(MpUtils.getResourceId(resPackage, "id", "imgBack"));
		imgBack.setOnClickListener(new IdCardGuideBackFlipListener(this));
		// button
		btnNext = (Button) findViewById(MpUtils.getResourceId(resPackage, "id", "btnNext"));
		// The confirm button stays disabled until handleOcrResult has both sides.
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new IdCardGuideConfirmListener(this));
		// layout
		layoutCapture = (LinearLayout) findViewById(MpUtils.getResourceId(resPackage, "id", "layoutCapture"));
		layoutResult = (LinearLayout) findViewById(MpUtils.getResourceId(resPackage, "id", "layoutResult"));
		layoutIdCardTip = (LinearLayout) findViewById(MpUtils.getResourceId(resPackage, "id", "layout_idcard_tip"));
		layoutFrontBtn = (LinearLayout) findViewById(MpUtils.getResourceId(resPackage, "id", "layoutCameraFrontBtn"));
		layoutBackBtn = (LinearLayout) findViewById(MpUtils.getResourceId(resPackage, "id", "layoutCameraBackBtn"));
		// visibility
		layoutCapture.setVisibility(View.VISIBLE);
		layoutResult.setVisibility(View.GONE);
		// image
		imgFrontResult = (ImageView) findViewById(MpUtils.getResourceId(resPackage, "id", "imgFrontResultFront"));
		imgBackResult = (ImageView) findViewById(MpUtils.getResourceId(resPackage, "id", "imgFrontResultBack"));
		// show the text
		etName = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_name"));
		etSex = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_sex"));
		etNation = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_nation"));
		etBirth = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_birth"));
		etAddress = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_address"));
		etNumber = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_number"));
		etIssued = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_issued"));
		etValid = (MPLineEditText) findViewById(MpUtils.getResourceId(resPackage, "id", "et_valid"));
	}

	/**
	 * Any cardFlag other than 1 or -1 leaves both previews unchanged; hiding the camera button
	 * marks that side as captured.
	 */
	private void showCardImage(int cardFlag, Bitmap bitmap) {

		if (cardFlag == 1) {
			imgFront.setImageDrawable(new BitmapDrawable(bitmap));
			layoutFrontBtn.setVisibility(View.GONE);
		}
		else if (cardFlag == -1) {
			imgBack.setImageDrawable(new BitmapDrawable(bitmap));
			layoutBackBtn.setVisibility(View.GONE);
		}
	}

	private void showStepTips(int stepIndex, String[] stepTips) {
		// Fewer than three tips leaves the step header hidden; the background drawable name is
		// built from the index, e.g. step 2 gives "mp_load_step2".
		if (stepTips != null && stepTips.length >= 3) {
			layoutStep = (FrameLayout) findViewById(MpUtils.getResourceId(resPackage, "id", "layoutStepId"));
			ImageView bg = (ImageView) findViewById(MpUtils.getResourceId(resPackage, "id", "imgStepBg"));
			bg.setImageResource(MpUtils.getResourceId(resPackage, "drawable", "mp_load_step"+stepIndex));
			TextView text1 = (TextView) findViewById(MpUtils.getResourceId(resPackage, "id", "textStep1"));
			text1.setText(stepTips[0]);
			TextView text2 = (TextView) findViewById(MpUtils.getResourceId(resPackage, "id", "textStep2"));
			text2.setText(stepTips[1]);
			TextView text3 = (TextView) findViewById(MpUtils.getResourceId(resPackage, "id", "textStep3"));
			text3.setText(stepTips[2]);
			layoutStep.setVisibility(View.VISIBLE);
		}
	}
	
	private void prepareOcrInput(Bitmap bitmap) {
		// The heap buffer is sized to the bitmap's exact byte count, so array() returns exactly
		// the pixel bytes.
		ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buf);

		ocrInput = new IDCardParam();
		// Only a front capture with faceFlag set turns on bit 1 and gets the save path; every
		// other case sends flag 0.
		if (faceFlag && cardFlag == 1) {
			ocrInput.flag |= 1;
			ocrInput.savePath = savePath;
		}
		else
			ocrInput.flag = 0;
		ocrInput.imageData = buf.array();
		ocrInput.width = bitmap.getWidth();
		ocrInput.height = bitmap.getHeight();
		ocrInput.channels = 2;
		// The side value 1 or -1 is carried to the algorithm in the stride field.
		ocrInput.stride = cardFlag;
	}

	/*
	 * read the intent extra
	 */
	private void readIntentExtras() {
		modeFlag = getIntent().getIntExtra("modeflag", 0);
		saveFlag = getIntent().getIntExtra("saveflag", 1);
		faceFlag = getIntent().getBooleanExtra("faceflag", true);
		verify = getIntent().getBooleanExtra("verify", false);
		savePath = getIntent().getStringExtra("savepath");
		currentStep = getIntent().getIntExtra("currentstep", 0);
		stepsSeq = getIntent().getStringArrayExtra("stepsseq");
		resPackage = getIntent().getStringExtra("package");
	}

	/**
	 * Scores items as +1 when they contain a colon and -1 otherwise. For example, "A:x,B:y,C"
	 * gives 1 + 1 - 1 = 1, and an empty string splits to one empty item, giving -1.
	 */
	private int countValidFields(String inputStr) {
		int count = 0;
		String[] items = inputStr.split(",");
		for (int i = 0; i < items.length; i++) {
			String current = items[i];
			String[] sequence = current.split(":");
			if (sequence.length <= 1)
				count--;
			else
				count++;
		}
		return count;
	}

	/**
	 * Linear search returning the first matching index or -1; array elements must be non-null.
	 */
	private int indexOfString(final String str, final String[] arr) {
		int index = -1;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(str)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Resolves a string resource by its name inside resPackage.
	 */
	private String getStringByName(final Context context, final String keyName) {
		Resources resources = context.getResources();
		int resId = MpUtils.getResourceId(resPackage, "string", keyName);
		return resources.getString(resId);
	}
	
	private void onFrontResult() {
	}

	private void onBackResult() {
	}
	
	/**
	 * Expects idcard_info.front_info and back_info objects. A missing key becomes an empty field,
	 * while a missing object throws before any field is set, leaving all fields unchanged.
	 */
	private void fillFieldsFromJson(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonAll = new JSONObject(json);
				JSONObject idcard_info= jsonAll.getJSONObject("idcard_info");
				
				JSONObject front_info= idcard_info.getJSONObject("front_info");
				JSONObject back_info= idcard_info.getJSONObject("back_info");
				
				String name = front_info.has("name")?front_info.getString("name"):"";
				String sex = front_info.has("gender")?front_info.getString("gender"):"";
				String nation = front_info.has("nation")?front_info.getString("nation"):"";
				String birth = front_info.has("date_of_birth")?front_info.getString("date_of_birth"):"";
				String address = front_info.has("address")?front_info.getString("address"):"";
				String id_number = front_info.has("id_number")?front_info.getString("id_number"):"";
				String issued_by = back_info.has("issued_by")?back_info.getString("issued_by"):"";
				String valued_until = back_info.has("valid_until")?back_info.getString("valid_until"):"";
				etName.setText(name);
				etSex.setText(sex);
				etNation.setText(nation);
				etBirth.setText(birth);
				etAddress.setText(address);
				etNumber.setText(id_number);
				etIssued.setText(issued_by);
				etValid.setText(valued_until);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the failure toast and brings back the camera button for the failed side so it can be
	 * captured again.
	 */
	private void showOcrFailure() {
		Context context = getApplicationContext();
		CharSequence text = getStringByName(context, "mp_idcard_remind_ocr_fail");
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();

		if (cardFlag == 1)
			layoutFrontBtn.setVisibility(View.VISIBLE);
		else if (cardFlag == -1)
			layoutBackBtn.setVisibility(View.VISIBLE);
	}
	
	private void handleOcrResult(IDCardResult ocrResult) {
		
		// a missing result is handled like an empty one
		String ocrText = (ocrResult != null && ocrResult.text != null) ? ocrResult.text : "";
		// Only text before the first "#$" marker is used; if the marker is missing or at index 0,
		// results1 stays empty and the side fails.
		int dolarIndex = ocrText.indexOf("#$");
		String results1 = "";
		if(dolarIndex > 0 ){
			results1 = ocrText.substring(0, dolarIndex);
		}
		// For example, "A:x#B:y#$tail" becomes "A:x#B:y" and then "A:x,B:y", scoring 2.
		results1 = results1.replace("$", "");
		results1 = results1.replace("#", ",");
		int count = countValidFields(results1);
		
		// A side is accepted only when more items contain a colon than lack one; acceptance
		// replaces any earlier text for that side.
		if (cardFlag == 1) {
			if(count > 0 ){
				frontText = results1;
				onFrontResult();
			}else {
				showOcrFailure();
			}
		}
		if (cardFlag == -1) {
			if(count > 0 ){
				backText = results1;
				onBackResult();
			}else {
				showOcrFailure();
			}
		}

		// Runs after every OCR pass, so it fires on whichever pass completes the second side.
		if (frontText != null && frontText.length() > 2 && backText != null && backText.length() > 2) {
			Logger.debug("MainIdCardOcrActivity", "OCR THREAD ->OCR FINISH RESULT = " + frontText + backText);
			String jsonstring = buildOcrResultJson();
			btnNext.setEnabled(true);
			btnNext.setBackgroundResource(MpUtils.getResourceId(resPackage, "drawable", "bg_btn"));
			
			String front_img_name = "/id_card_front.jpg";
			// decodeFile returns null when the image is absent from savePath, leaving that preview
			// empty.
			Bitmap front_bitmap = BitmapFactory.decodeFile(savePath + front_img_name);
			imgFrontResult.setImageDrawable(new BitmapDrawable(front_bitmap));
			String back_img_name = "/id_card_reverse.jpg";
			Bitmap back_bitmap = BitmapFactory.decodeFile(savePath + back_img_name);
			imgBackResult.setImageDrawable(new BitmapDrawable(back_bitmap));
			fillFieldsFromJson(jsonstring);// fill the edit fields from json
			layoutCapture.setVisibility(View.GONE);
			layoutIdCardTip.setVisibility(View.GONE);
			layoutResult.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Requires both frontText and backText to be non-null, which the caller's check guarantees.
	 */
	private String buildOcrResultJson() {
		JSONObject jobjAll = new JSONObject();
		JSONObject jobjIdCard = new JSONObject();
		JSONObject jobjFrontInfo = new JSONObject();
		JSONObject jobjBackInfo = new JSONObject();
		String[] msg1 = frontText.split(",");
		String[] msg2 = backText.split(",");
		String[] frontName = { "name", "gender", "nation", "date_of_birth", "address", "id_number" };
		// Labels match the keys in frontName by position, so both arrays must stay in the same
		// order and length; backFieldName and backName pair the same way.
		String[] frontFieldName = { "姓名", "性别", "民族", "出生", "住址", "身份证号码" };
		String[] backName = { "issued_by", "valid_until" };
		String[] backFieldName = { "签发机关", "期限" };
		Logger.debug("MainIdCardOcrActivity", "msg1 = " + msg1.toString() + "msg1.length = " + msg1.length);

		for (int i = 0; i < msg1.length; i++) {
			try {
				String[] itemStr = msg1[i].split(":");
				// Items that do not split into exactly two parts are skipped, so a value
				// containing a colon is dropped.
				if (itemStr.length == 2) {
					int fieldIndex = indexOfString(itemStr[0], frontFieldName);
					if (fieldIndex >= 0) {
						jobjFrontInfo.put(frontName[fieldIndex], itemStr[1]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < msg2.length; i++) {
			try {
				String[] itemStr = msg2[i].split(":");
				if (itemStr.length == 2) {
					int fieldIndex = indexOfString(itemStr[0], backFieldName);
					if (fieldIndex >= 0) {
						jobjBackInfo.put(backName[fieldIndex], itemStr[1]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			jobjIdCard.put("front_info", jobjFrontInfo);
			jobjIdCard.put("back_info", jobjBackInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jobjAll.put("idcard_info", jobjIdCard);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String resultJson = jobjAll.toString();
		Logger.debug("MainIdCardOcrActivity", "result jsonstring:" + resultJson);
		return resultJson;
	}
	
	/**
	 * Builds the same idcard_info JSON shape as buildOcrResultJson, but from the edit fields, so
	 * any user corrections are included.
	 */
	final String collectFieldsJson() {
		JSONObject jobjAll = new JSONObject();
		JSONObject jobjIdCard = new JSONObject();
		JSONObject jobjFrontInfo = new JSONObject();
		JSONObject jobjBackInfo = new JSONObject();

		try {
			jobjFrontInfo.put("name", etName.getText());
			jobjFrontInfo.put("gender", etSex.getText());
			jobjFrontInfo.put("nation", etNation.getText());
			jobjFrontInfo.put("date_of_birth", etBirth.getText());
			jobjFrontInfo.put("address", etAddress.getText());
			jobjFrontInfo.put("id_number", etNumber.getText());
			jobjBackInfo.put("issued_by", etIssued.getText());
			jobjBackInfo.put("valid_until", etValid.getText());
			jobjIdCard.put("front_info", jobjFrontInfo);
			jobjIdCard.put("back_info", jobjBackInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jobjAll.put("idcard_info", jobjIdCard);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String resultJson = jobjAll.toString();
		Logger.debug("MainIdCardOcrActivity", "result jsonstring:" + resultJson);
		return resultJson;
	}

	@Override
	protected boolean onDetectedSuccess(String txt, Bitmap bm) {
		return false;
	}

	@Override
	protected void onDetectedRestart() {

	}

	@Override
	protected void constructInitParam() {
		ocrParam = new IDCardRemoteParam();
		ocrParam.flag = 0;
		ocrParam.context = getApplicationContext();
	}

	@Override
	public void onPreviewFrame(byte[] arg0, Camera arg1) {

	}

	@Override
	protected void onAlgorithInit(int algCode) {
		// A negative init code closes the activity after a toast.
		if (algCode < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initAlgorithmAgent() {
		// Creates the agent that OcrAsyncTask uses through mAlgAgent.
		mAlgAgent = new MPAlgorithmAgent(this, 6);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new IdCardOcrAlgorithmBinder(this);
	}

	@Override
	public void onBackPressed() {
		Logger.info("onBackPressed", "onBackPressed enter");
		// While OCR runs, back presses are ignored so the task can finish into a live activity.
		if (ocrRunning) {
			Logger.info("idocr", "ocr running");
		}
		else {
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, and the no-title feature is requested before any
		// content is set, as Window requires.
		readIntentExtras();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Without a package extra, resources are resolved in the host application's own package.
		if(TextUtils.isEmpty(resPackage)){
			resPackage = getApplicationContext().getPackageName();
		}
		
		setContentView(MpUtils.getResourceId(resPackage, "layout", "mp_idcard_guide_activity"));
		initViews();
	}

}
