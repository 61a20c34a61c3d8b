/*
 * Shows the result of reading a VAT invoice, either from a photo path or from a comma-separated
 * content string passed in the launching Intent. onCreate binds the views in initViews, then
 * loadIntentData reads the mode, fills the fields or records the image path, and starts a
 * RecogTask. RecogTask calls DetectApi off the UI thread, and its onPostExecute parses the
 * returned JSON into the read-only fields and the verify-result widgets. The edit button unlocks
 * the fields, and the verify-again button checks them, switches recogType to 0, fills
 * invoiceParams and runs a new RecogTask. recogType, needVerify, imagePaths and invoiceParams are
 * shared state that the task reads when it runs.
 */
package com.landevio.mpdetector.billhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.mpdetector.rvsp.DetectApi;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票识别结果界面
 *
 */

public class MPBillRecogResultActivity extends Activity implements OnClickListener
{

	/**
	 * Taken from the "type" extra. Zero means the invoice data came as text, so the task sends
	 * invoiceParams. Any other value means the task sends the photo in imagePaths. Verify-again
	 * resets it to 0.
	 */
	private int recogType ;
	/**
	 * Taken from the "verify" extra. It picks detect type 17 or 16 for photos. It decides whether
	 * the response "data" is read as an object (true) or as an array whose first element is used
	 * (false). It also decides whether the verify-result widgets are updated.
	 */
	private boolean needVerify;
	
	/**
	 * Cleared and refilled with the single "path" extra in loadIntentData. The photo-failure
	 * branch also reads element 0 to show the picture.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Stays null until text content is parsed with needVerify set, or until verify-again runs. It
	 * is sent only while recogType is 0.
	 */
	private HashMap<String, String> invoiceParams;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute. Each new task replaces it.
	 */
	private ProgressDialog progressDialog;
	private ImageView invoiceImage;
	private ImageView invoiceBgImage;
	private LinearLayout verifyResultLayout;
	private LinearLayout sellerLayout;
	private LinearLayout buyerLayout;
	private LinearLayout chooseInvoiceTypeLayout;
	private LinearLayout billMoneyLayout;
	private FrameLayout invoiceTitleLayout;
	private TextView invoiceTitleView;
	private ImageView verifyResultImage;
	
	private EditText billMoneyEdit;
	private EditText invoiceCodeEdit;
	private EditText invoiceNumEdit;
	private EditText buyerEdit;
	private EditText sellerEdit;
	private EditText dateEdit;
	private EditText checkCodeEdit;
	private EditText invoiceTypeEdit;
	private Button verifyAgainButton;
	private Button editButton;
	
	/**
	 * Gathered in initViews so that setEditsEnabled can lock or unlock all eight input fields
	 * together.
	 */
	private ArrayList<EditText> editTexts = new ArrayList<>();
	
	/**
	 * An AsyncTask instance can execute only once, so every request, including verify-again,
	 * builds a new one. The result is the raw response string, and an empty value means no usable
	 * reply.
	 */
	class RecogTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			//显示进度条弹出框
			progressDialog = ProgressDialog.show(MPBillRecogResultActivity.this, "", "正在识别，请稍后");
			// Cannot be cancelled, so the user cannot touch fields that the pending result will
			// overwrite.
			progressDialog.setCancelable(false);
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
			String ret=null;
			//配置识别服务器
			String host = MpUtils.getString(MPBillRecogResultActivity.this, "serverIpPort");
			if (TextUtils.isEmpty(host)) {
				host = "recog-server.example";
			}
			String authKey = "YOUR_AUTH_KEY";
			// The server is configured on every run before recognize, so a changed preference
			// takes effect on the next request.
			DetectApi.configureServer(host, authKey, false);
			//如果是拍照识别,走发票识别, 如果是输入发票信息, 走发票验真识别
			if (recogType == 0) {
				//查验发票
				int detectType = 18;
				// Text mode sends the invoiceParams map and no images. Photo mode sends imagePaths
				// and no map.
				ret = DetectApi.recognize(detectType, null, null, "", "", invoiceParams, null);
			} else {
				//发票识别
				int detectType = needVerify ? 17 : 16;
				ret = DetectApi.recognize(detectType, imagePaths, null, "", "", null, null);
			}
			return ret;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result)
		{
			// The task can finish after the screen has closed, and touching the dialog or views
			// then would act on a dying Activity. isDestroyed needs API 17, hence the NewApi
			// suppression.
			if(isFinishing() || isDestroyed())
			{ //如果界面已经退出 结束
				return;
			}
			//关闭进度条弹出框
			progressDialog.dismiss();
			// An empty result only shows a toast. The layout changes at the end of the method
			// still run.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(MPBillRecogResultActivity.this, "网络异常, 连接服务器失败", Toast.LENGTH_LONG).show();
			} else {
				if (recogType == 0) {
					try {
						// Text-mode reply: top-level code and message, plus result, a JSON string
						// holding "data" and, when verifying, resCode and resMessage.
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						Logger.debug("MPBillRecogResultActivity", "resCode" + ":" + code + ", resMsg" + ":" + message);
						if ("00000".equals(code)) {
							String resultJson = jsonObject.getString("result");
							verifyResultLayout.setVisibility(View.VISIBLE);
							JSONObject invoiceJson = new JSONObject(resultJson);
							JSONObject resInfoObj;
							if (needVerify) {
								String dataString = new JSONObject(resultJson).getString("data");
								resInfoObj = new JSONObject(dataString);
							} else {
								resInfoObj = new JSONObject(resultJson).getJSONArray("data").getJSONObject(0);
							}
							if (needVerify) {
								String verifyResultCode = new JSONObject(resultJson).getString("resCode");
								String verifyResultMsg = new JSONObject(resultJson).getString("resMessage");
								// Only resCode "1" counts as verified. Success hides the photo and
								// both correction buttons. Any other value shows a toast and
								// leaves the buttons visible so the user can correct the fields.
								boolean verifySuccess = "1".equals(verifyResultCode);
								if (verifySuccess) {
									invoiceImage.setVisibility(View.GONE);
								} else {
									Toast.makeText(MPBillRecogResultActivity.this, "验真失败, 返回码:"+verifyResultCode +", "+verifyResultMsg, Toast.LENGTH_LONG).show();
								}
								verifyResultImage.setBackgroundResource(verifySuccess ? R.drawable.verify_success: R.drawable.verify_fail);
								editButton.setVisibility(verifySuccess ? View.GONE : View.VISIBLE);
								verifyAgainButton.setVisibility(verifySuccess ? View.GONE : View.VISIBLE);
							}
							sellerEdit.setText(resInfoObj.getString("SellerName"));
							buyerEdit.setText(resInfoObj.getString("BuyerName"));
							billMoneyEdit.setText(resInfoObj.getString("TotalPrice")+ "元");
							String type = resInfoObj.getString("InvoiceType");
							// Maps the three type codes that verify-again accepts ("10", "04",
							// "01") to fixed titles. Any other code gives an empty title, and the
							// title background stays hidden.
							String invoiceTitle = "10".equals(type) ? "增值税电子普通发票": "04".equals(type) ? "增值税普通发票" : "01".equals(type)? "增值税专用发票" : "";
							if (!TextUtils.isEmpty(invoiceTitle)) {
								invoiceBgImage.setVisibility(View.VISIBLE);
								invoiceTitleView.setText(invoiceTitle);
							}
						} else {
							Toast.makeText(MPBillRecogResultActivity.this, "识别失败, 返回码:" + code+", "+message, Toast.LENGTH_LONG).show();
							if (needVerify) {
								verifyResultImage.setBackgroundResource(R.drawable.verify_fail);
								verifyResultLayout.setVisibility(View.VISIBLE);
								editButton.setVisibility(View.VISIBLE);
								verifyAgainButton.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Photo-mode reply nests JSON encoded as strings: mpRecognition, then
						// ocrInfoList, then ocrInfo, then ocrResult. Each level is re-parsed, and
						// resCd "00000" marks success.
						String resultString = jsonObject.getString("mpRecognition");
						JSONObject mpRecognition = new JSONObject(resultString);
						String resCode = mpRecognition.getString("resCd");
						String resMsg = mpRecognition.getString("resMsg");
						Logger.debug("MPBillRecogResultActivity", "resCode" + ":" + resCode + ", resMsg" + ":" + resMsg);
						if ("00000".equals(resCode)) {
							verifyResultLayout.setVisibility(View.VISIBLE);
							JSONObject result1 = new JSONObject(resultString);
							String ocrResultListString = result1.getString("ocrInfoList");
							JSONObject ocrResultList = new JSONObject(ocrResultListString);
							String orcInfoString = ocrResultList.getString("ocrInfo");
							JSONObject orcInfoResult = new JSONObject(orcInfoString);
							String ocrResultString= orcInfoResult.getString("ocrResult");
							JSONObject resInfoObj;
							if (needVerify) {
								String dataString = new JSONObject(ocrResultString).getString("data");
								resInfoObj = new JSONObject(dataString);
							} else {
								resInfoObj = new JSONObject(ocrResultString).getJSONArray("data").getJSONObject(0);
							}
							if (needVerify) {
								String verifyResultCode = new JSONObject(ocrResultString).getString("resCode");
								String verifyResultMsg = new JSONObject(ocrResultString).getString("resMessage");
								boolean verifySuccess = "1".equals(verifyResultCode);
								if (verifySuccess) {
									invoiceImage.setVisibility(View.GONE);
								} else {
									Toast.makeText(MPBillRecogResultActivity.this, "验真失败, 返回码:"+verifyResultCode +", "+verifyResultMsg, Toast.LENGTH_LONG).show();
								}
								verifyResultImage.setBackgroundResource(verifySuccess ? R.drawable.verify_success: R.drawable.verify_fail);
								editButton.setVisibility(verifySuccess ? View.GONE : View.VISIBLE);
								verifyAgainButton.setVisibility(verifySuccess ? View.GONE : View.VISIBLE);
							}
							billMoneyEdit.setText(resInfoObj.getString("TotalPrice")+ "元");
							invoiceCodeEdit.setText(resInfoObj.getString("InvoiceCode"));
							invoiceNumEdit.setText(resInfoObj.getString("InvoiceNumber"));
							sellerEdit.setText(resInfoObj.getString("SellerName"));
							buyerEdit.setText(resInfoObj.getString("BuyerName"));
							dateEdit.setText(resInfoObj.getString("InvoiceDate"));
							String remarkString = resInfoObj.getString("CheckCode");
							// Keeps only the last six characters. For example,
							// "12345678901234567890" (length 20) becomes substring(14, 20), which
							// is "567890". Shorter codes are kept whole.
							if (remarkString.length() >= 6) {
								remarkString = remarkString.substring(remarkString.length() - 6, remarkString.length());
							}
							checkCodeEdit.setText(remarkString);
							// In photo mode the raw InvoiceType string itself becomes the title,
							// and only when verifying.
							String invoiceTitle = needVerify ? resInfoObj.getString("InvoiceType") : "";
							if (!TextUtils.isEmpty(invoiceTitle)) {
								invoiceBgImage.setVisibility(View.VISIBLE);
								invoiceTitleView.setText(invoiceTitle);
							}
						} else {
							// On failure the photo is shown, downscaled, and the partial OCR
							// fields are read from ocrResult.ocrData, which uses lowercase keys,
							// so the user can correct them and verify again.
							invoiceImage.setImageBitmap(decodeSampledBitmap(imagePaths.get(0)));
							invoiceImage.setVisibility(View.VISIBLE);
							Toast.makeText(MPBillRecogResultActivity.this, "识别失败, 返回码:" + resCode+", "+resMsg, Toast.LENGTH_LONG).show();
							if (needVerify) {
								verifyResultImage.setBackgroundResource(R.drawable.verify_fail);
								verifyResultLayout.setVisibility(View.VISIBLE);
								editButton.setVisibility(View.VISIBLE);
								verifyAgainButton.setVisibility(View.VISIBLE);
							}
							String ocrResultListString = mpRecognition.getString("ocrInfoList");
							JSONObject ocrResultList = new JSONObject(ocrResultListString);
							String orcInfoString = ocrResultList.getString("ocrInfo");
							JSONObject orcInfoResult = new JSONObject(orcInfoString);
							String ocrResultString= orcInfoResult.getString("ocrResult");
							JSONObject ocrResult = new JSONObject(ocrResultString);
							String orcDataString= ocrResult.getString("ocrData");
							JSONObject orcDataResult = new JSONObject(orcDataString);
							invoiceCodeEdit.setText(orcDataResult.getString("invoiceCode"));
							invoiceNumEdit.setText(orcDataResult.getString("invoiceNumber"));
							dateEdit.setText(orcDataResult.getString("date"));
							checkCodeEdit.setText(orcDataResult.getString("checkCode"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs after every outcome, including an empty result and parse errors. It undoes the
			// layout that the edit button sets up.
			chooseInvoiceTypeLayout.setVisibility(View.GONE);
			buyerLayout.setVisibility(View.VISIBLE);
			sellerLayout.setVisibility(View.VISIBLE);
			billMoneyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Expects outWidth and outHeight from a bounds-only decode. It returns the larger of the two
	 * rounded ratios, or 1 when neither side exceeds its target. Example: 4000x3000 against
	 * 1000x1000 gives heightRatio 3 and widthRatio 4, so 4. Because of rounding, a 1400-pixel side
	 * against 1000 gives round(1.4) = 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;

	}
	/**
	 * Must run before loadIntentData, because both that method and the task write into these
	 * views.
	 */
	private void initViews()
	{
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.billhelper_recog_result_title_name));
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		invoiceImage = (ImageView) findViewById(R.id.img_invoice);
		invoiceBgImage = (ImageView) findViewById(R.id.img_invoice_bg);
		verifyResultLayout = (LinearLayout) findViewById(R.id.ll_verify_result);
		buyerLayout = (LinearLayout) findViewById(R.id.ll_buyer);
		sellerLayout = (LinearLayout) findViewById(R.id.ll_seller);
		chooseInvoiceTypeLayout = (LinearLayout) findViewById(R.id.ll_choose_invoice_type);
		verifyResultLayout = (LinearLayout) findViewById(R.id.ll_verify_result);
		billMoneyLayout = (LinearLayout) findViewById(R.id.ll_bill_money);
		invoiceTitleLayout = (FrameLayout) findViewById(R.id.fl_invoice_title);
		invoiceTitleView = (TextView) findViewById(R.id.tv_invoice_title);
		verifyResultImage = (ImageView) findViewById(R.id.img_verify_result);
		
		billMoneyEdit = (EditText) findViewById(R.id.edt_bill_money);
		invoiceCodeEdit = (EditText) findViewById(R.id.edt_bill_invoice_code);
		invoiceNumEdit = (EditText) findViewById(R.id.edt_bill_invoice_num);
		buyerEdit = (EditText) findViewById(R.id.edt_bill_buyer);
		sellerEdit = (EditText) findViewById(R.id.edt_bill_sellerr);
		dateEdit = (EditText) findViewById(R.id.edt_bill_date);
		checkCodeEdit = (EditText) findViewById(R.id.edt_bill_verify_code);
		invoiceTypeEdit = (EditText) findViewById(R.id.edt_invoice_type);
		
		editTexts.add(billMoneyEdit);
		editTexts.add(invoiceCodeEdit);
		editTexts.add(invoiceNumEdit);
		editTexts.add(buyerEdit);
		editTexts.add(sellerEdit);
		editTexts.add(dateEdit);
		editTexts.add(checkCodeEdit);
		editTexts.add(invoiceTypeEdit);
		// Fields start read-only, and only the edit button enables them.
		setEditsEnabled(false);
		
		verifyAgainButton = (Button) findViewById(R.id.btn_verify_again);
		editButton = (Button) findViewById(R.id.btn_edit);
		verifyAgainButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}
	
	private void setEditsEnabled(boolean enable) {
		for (int i = 0; i < editTexts.size(); i++) {
			editTexts.get(i).setEnabled(enable);
		}
	}
	
	//解析逗号分隔的发票信息, 使用第1到第6个字段
	private BillInfo parseInvoiceInfo(String data) {
		// Returns null for null or empty input, or for fewer than seven fields. Field 0 is
		// ignored. String.split drops trailing empty strings, so "x,1,2,3,4,5," yields six parts
		// and returns null. Example: "a,b,c,d,e,f,123456789" gives billCode "b", billNumber "c",
		// billDate "d", billAmount "e", payee "f", and remark "456789".
		BillInfo billInfo = null;
		String tempData ;
		String[] datas = null;
		if(!TextUtils.isEmpty(tempData = data) && tempData.split(",").length >= 7 && (datas = tempData.split(",")) != null ) {
			billInfo = new BillInfo();
			billInfo.billCode = datas[1];
			billInfo.billNumber = datas[2];
			billInfo.billDate = datas[3];
			billInfo.billAmount = datas[4];
			billInfo.payee = datas[5];
			if (datas[6].length() >= 6) {
				billInfo.remark = datas[6].substring(datas[6].length() - 6, datas[6].length());
			} else {
				billInfo.remark = datas[6];
			}
		}
		return billInfo;
	}
	
	/**
	 * Photo mode starts the task at once. Text mode parses the content. Without verify, it only
	 * shows the parsed fields and hides the buyer and seller rows. With verify, it also starts the
	 * task.
	 */
	private void loadIntentData()
	{
		Intent intent = getIntent();
		recogType = intent.getIntExtra("type", 0);
		needVerify = intent.getBooleanExtra("verify", false);
		Logger.debug("MPBillRecogResultActivity", "mNeedVerify = " + needVerify);
		imagePaths.clear();
		if (recogType != 0) {
			String path = intent.getStringExtra("path");
			imagePaths.add(path);
			RecogTask recogTask = new RecogTask();
			recogTask.execute();
		} else {
			String content = intent.getStringExtra("content");
			Logger.debug("MPBillRecogResultActivity", "content = " + content);
			BillInfo billInfo = parseInvoiceInfo(content);
			if (billInfo != null) {
				if (needVerify) {
					// Keys are filled by field position: invoiceCode from field 2, invoiceNumber
					// from field 3, date from field 5, invoiceType from field 1, checkCode from
					// the last six characters of field 6, and totalPrice from field 4.
					invoiceParams = new HashMap<String, String>();
					invoiceParams.put("invoiceCode", billInfo.billNumber);
					invoiceParams.put("invoiceNumber", billInfo.billDate);
					invoiceParams.put("date", billInfo.payee);
					invoiceParams.put("invoiceType", billInfo.billCode);
					invoiceParams.put("checkCode", billInfo.remark);
					invoiceParams.put("totalPrice", billInfo.billAmount);
					RecogTask recogTask = new RecogTask();
					recogTask.execute();
				} else {
					buyerLayout.setVisibility(View.GONE);
					sellerLayout.setVisibility(View.GONE);
				}
				// Filled synchronously before any reply arrives. A later text-mode reply
				// overwrites only seller, buyer and amount.
				billMoneyEdit.setText( billInfo.billAmount + "元");
				invoiceCodeEdit.setText(billInfo.billNumber);
				invoiceNumEdit.setText(billInfo.billDate);
				dateEdit.setText(billInfo.payee);
				checkCodeEdit.setText(billInfo.remark);
			} else {
				// Nothing was parsed, so no task starts and the screen keeps its initial layout.
				Toast.makeText(this, "发票类型异常, 请选择增值税发票进行识别", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Returns 0 for the normal orientation, for any other tag value (mirrored ones included), and
	 * when the file cannot be read (the IOException is only logged).
	 */
	private int readExifRotation(String path) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}
	
	@SuppressLint("NewApi")
	public Bitmap decodeSampledBitmap(String pathToFile) {
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathToFile, options);
		options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Both paths break, so the loop body runs once. An exception triggers a single retry with
		// a 500x500 target.
		while(bitmap == null){
			try {
				bitmap = BitmapFactory.decodeFile(
						pathToFile, options);
				break;
			} catch (Exception e) {
				//解码失败时按更小尺寸重新解码
				options.inSampleSize = calculateInSampleSize(options, 500, 500);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(pathToFile, options);
				break;
			}
		}
		if (bitmap == null) {
			return null;
		}
		Logger.debug("MPBillRecogResultActivity", "options.inSampleSize = " + options.inSampleSize+"bitmap.size = " + bitmap.getByteCount());
		// The EXIF rotation is applied through a matrix with filtering. A rotation of 0 keeps the
		// orientation.
		int rotate = readExifRotation(pathToFile);
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		// Hides the rows that the verify call fills, shows the type chooser, puts hints only into
		// empty fields, and unlocks every field.
		case R.id.btn_edit:
			buyerLayout.setVisibility(View.GONE);
			sellerLayout.setVisibility(View.GONE);
			billMoneyLayout.setVisibility(View.GONE);
			chooseInvoiceTypeLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(invoiceCodeEdit.getText().toString())) {
				invoiceCodeEdit.setHint("请输入发票代码");
			}
			if (TextUtils.isEmpty(invoiceNumEdit.getText().toString())) {
				invoiceNumEdit.setHint("请输入发票号码");
			}
			if (TextUtils.isEmpty(dateEdit.getText().toString())) {
				dateEdit.setHint("请输入发票日期,例:20180807");
			}
			if (TextUtils.isEmpty(checkCodeEdit.getText().toString())) {
				checkCodeEdit.setHint("请输入发票后6位校验码");
			}
			setEditsEnabled(true);
			break;
		// Checks the fields in order and stops at the first empty one with a toast. The type must
		// be exactly "01", "10" or "04". Date format and check-code length are not checked.
		case R.id.btn_verify_again:
			String invoiceCode = invoiceCodeEdit.getText().toString();
			if (TextUtils.isEmpty(invoiceCode)) {
				Toast.makeText(this, "发票代码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			String invoiceNum = invoiceNumEdit.getText().toString();
			if (TextUtils.isEmpty(invoiceNum)) {
				Toast.makeText(this, "发票号码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			String date = dateEdit.getText().toString();
			if (TextUtils.isEmpty(date)) {
				Toast.makeText(this, "发票日期不能为空,格式为yyyyMMdd 例如: 20170720", Toast.LENGTH_LONG).show();
				return;
			}
			String checkCode = checkCodeEdit.getText().toString();
			if (TextUtils.isEmpty(checkCode)) {
				Toast.makeText(this, "发票后6位校验码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			String invoiceType = invoiceTypeEdit.getText().toString();
			if (TextUtils.isEmpty(invoiceType)) {
				Toast.makeText(this, "发票类型不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if ("01".equals(invoiceType) || "10".equals(invoiceType) || "04".equals(invoiceType)) {
			} else {
				Toast.makeText(this, "发票类型输入错误, 10-电子发票,04-普通发票,01-专用发票", Toast.LENGTH_LONG).show();
				return;
			}
			// With recogType at 0, the next task sends invoiceParams and parses the text-mode
			// reply shape, even when the screen started from a photo.
			recogType = 0;//切换到验真识别
			// A reused map keeps any totalPrice from the initial parse, because this path does not
			// set that key.
			if (invoiceParams == null) {
				invoiceParams = new HashMap<>();
			}
			invoiceParams.put("invoiceCode", invoiceCode);
			invoiceParams.put("invoiceNumber", invoiceNum);
			invoiceParams.put("date", date);
			invoiceParams.put("checkCode", checkCode);
			invoiceParams.put("invoiceType", invoiceType);
			RecogTask recogTask = new RecogTask();
			recogTask.execute();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView. The views must exist
		// before loadIntentData fills them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_bill_recog_result_activity);
		initViews();
		loadIntentData();
	}

}
