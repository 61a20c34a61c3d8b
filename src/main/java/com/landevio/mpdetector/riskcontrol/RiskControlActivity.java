/*
 * Screen that collects a name, ID card number and phone number and sends them to a recognition
 * server as a risk request. Its fields are package-visible so the listener classes can read and
 * write them: SubmitClickListener copies the input into name, idCardNum and phone, and
 * ProtocolCheckListener sets agreed. RiskCheckTask then shows a progress dialog and calls
 * requestRisk off the main thread. requestRisk rereads the server address and key saved in
 * preferences on each call. The response body goes to RiskControlResultActivity, unless it reports
 * a network error, which is only shown as a toast.
 */
package com.landevio.mpdetector.riskcontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.http.RecognitionClient;
import com.landevio.http.RecognitionRequest;
import com.landevio.http.RecognitionResult;
import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.personverify.SpHelper;

import java.util.HashMap;

/**
 * 微风策验证界面
 */
public class RiskControlActivity extends Activity
{
	/**
	 * Static and replaced by updateServer before every request, so it is shared by all instances
	 * and always reflects the latest saved setting.
	 */
	private static String SERVER_API = "http://recognition.example/imageRecognition/serviceAlgForFile";  // 默认的服务器地址
	/**
	 * Key sent when no key is saved in preferences; updateServer resets it to this value when the
	 * saved key is empty.
	 */
	private static String MyApiKey = "YOUR_API_KEY";											// 验证接口对应的apikey
	
	private Button       backButton;	//返回按钮
	private TextView     titleView;		//标题显示
	private Button       settingButton;	//设置服务器按钮
	
	/**
	 * Package-visible so SubmitClickListener can read the input directly.
	 */
	EditText nameEdit;		//姓名输入框
    EditText idCardEdit;		//身份证输入框
    EditText phoneEdit;		//手机号输入框
    
    private CheckBox protocolCheckBox;		//同意协议checkbox
    private TextView protocolText;			//协议显示区
    Button submitButton;		//提交按钮
    
    private ProgressDialog progressDialog;	//进度显示框
    
    Context context;						
    
    /**
     * Filled from the launching intent and overwritten on each submit; requestRisk reads these
     * fields rather than any task arguments.
     */
    String name;		//姓名
    String idCardNum;	//身份证号
    String phone;		//手机号
    
    boolean agreed = false;	//是否同意协议
    
    /**
     * 执行风控认证请求
     */
    private String requestRisk(String name, String idCardNum, String phone)
	{	    
    	// Uses the same preference keys that SettingActivity loads, so a changed server takes
    	// effect on the next submit without restarting this screen.
    	String api = SpHelper.getString2(context, "api");
    	String apikey = SpHelper.getString2(context, "apikey");
    	updateServer(api, apikey);		//更新服务器地址和apikey
    	
		System.out.println("=============execute-------------> SERVER_API:" + SERVER_API);
    	
		//初始化验证请求参数
		RecognitionClient client = new RecognitionClient(SERVER_API, null);
		RecognitionRequest request = new RecognitionRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		// The form values travel as plain request parameters next to the API key and two fixed
		// fields: responseType 0 for JSON and serviceType 5001 for risk.
		params.put("apiKey", MyApiKey);		//对应的apikey
		params.put("responseType","0");		//返回值类型 0：JSON
		params.put("serviceType", "5001");	//服务类型：风控
		
		//姓名，身份证，手机号码
		params.put("name", name);
		params.put("idCardNum", idCardNum);
		params.put("phone", phone);
		
		request.params = params;
		// Blocking network call; it is reached only from RiskCheckTask.doInBackground, so it stays
		// off the main thread.
		RecognitionResult result = client.recognize(request);
		System.out.println("Test -------> result: " + result.responseBody);
		
		// The raw body is returned unparsed; RiskControlResultActivity does the JSON parsing.
		return result.responseBody;
	}
    
    /**
     * 通过intent传入参数
     */
    private void fillFromIntent() {
		// The edit fields must already be bound, so this runs after initViews in onCreate.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		idCardNum = intent.getStringExtra("idCardNum");
		phone = intent.getStringExtra("phone");
			
		// Empty or missing extras leave the field with whatever the layout defines.
		if (!TextUtils.isEmpty(name))
		{
			nameEdit.setText(name);
		}
		
		if (!TextUtils.isEmpty(idCardNum))
		{
			idCardEdit.setText(idCardNum);
		}
		
		if (!TextUtils.isEmpty(phone))
		{
			phoneEdit.setText(phone);
		}
	}

    /**
     *  更新服务器地址和apikey
     */
    private void updateServer(String api, String apikey)
	{
		if(!api.equals("") )
		{
			SERVER_API = "http://" + api + "/imageRecognition/serviceAlgForFile";
		}else
		{
			SERVER_API = "http://recognition.example/imageRecognition/serviceAlgForFile";
		}
		
		if(!apikey.equals(""))
		{
			MyApiKey = apikey;
		}else
		{
			MyApiKey = "YOUR_API_KEY";
		}
	}
    
    /**
	 * 页面布局
	 */
	private void initViews()
	{
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new BackClickListener(this));
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("微风策");
		
		settingButton = (Button) findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(new SettingOpenListener(this));
		
		nameEdit = (EditText) findViewById(R.id.etUsername);
		idCardEdit = (EditText) findViewById(R.id.etIdCard);
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		
		protocolCheckBox = (CheckBox)findViewById(R.id.cbProtocol);
		protocolText = (TextView)findViewById(R.id.tvProtocol);
		protocolText.setOnClickListener(new ProtocolOpenListener(this));
		
		submitButton = (Button)findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		
		// Toggling the box is the only thing that changes agreed and the submit button's
		// clickability.
		protocolCheckBox.setOnCheckedChangeListener(new ProtocolCheckListener(this));
		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_riskcontrol_activity);
        
        context = this;

        // Binding must follow setContentView, and fillFromIntent needs the bound fields.
        initViews();
        
        fillFromIntent();
    }
    
    /**
     * 风控异步请求及结果显示类
     */
    class RiskCheckTask extends AsyncTask
	{
		
		/**
		 * Takes no arguments; the form values are read from the activity's fields when the request
		 * runs.
		 */
		@Override
		protected Object doInBackground(Object... params)
		{
			return requestInBackground(params);
		}
		
		@Override
        protected void onPostExecute(Object result)
        {
			
			// Runs on the main thread with the string returned by requestRisk.
			showResult((String) result);
        }

	    protected String requestInBackground(Object... params)
        {
	        return requestRisk(name,idCardNum,phone);
        }

        protected void showResult(String res)
        {
            super.onPostExecute(res);

            // The dialog was created in onPreExecute, so it exists by the time this runs.
            progressDialog.dismiss();	//停止显示网络请求进度
            
            // A body containing the text 网络连接异常 counts as a network failure and only shows a
            // toast; any other body opens the result screen.
            if(res.contains("网络连接异常"))
            {
            	Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
            }else
            {
            	 //启动风控结果界面，结果传到下一个界面显示风控结果
                Intent intent = new Intent(context, RiskControlResultActivity.class);
                // The result screen reads the body under the same "riskRes" key.
                intent.putExtra("riskRes", res);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute()
        {
	        // Runs on the main thread before doInBackground, so the dialog is visible for the
	        // whole request.
	        super.onPreExecute();
	        
	        // 显示网络请求进度条
	        progressDialog = ProgressDialog.show(context, "", "正在连接，请稍后");
        }
		
	}

}
