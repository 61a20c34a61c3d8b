/*
 * Settings screen for the server address and API key. It shows built-in defaults, replaces them
 * with any non-empty values saved under the "api" and "apikey" preferences, and wires a back
 * button and a commit button. These are the same keys RiskControlActivity reads before each
 * request; the commit button is handled by SettingSaveListener.
 */
package com.landevio.mpdetector.riskcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.personverify.SpHelper;

/**
 * 设置服务地址
 */
public class SettingActivity extends Activity{

	Context context;
	private Button backButton;		//返回按钮
	private Button commitButton;	//提交按钮
	EditText ipPortEdit;
    EditText apiKeyEdit;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_riskcontrol_activity_setting);
        
        context = this;
        
        ipPortEdit = (EditText)findViewById(R.id.et_IP_Port);
        apiKeyEdit = (EditText)findViewById(R.id.et_apikey);
        //默认地址
        ipPortEdit.setText("recognition.example");
        apiKeyEdit.setText("YOUR_API_KEY");
        
        String sharedIpPort = SpHelper.getString2(context, "api");
		String sharedApiKey = SpHelper.getString2(context, "apikey");
		// An empty saved value leaves the default in place.
		if(!sharedIpPort.equals("")){
			ipPortEdit.setText(sharedIpPort);
		}
		if(!sharedApiKey.equals("")){
			apiKeyEdit.setText(sharedApiKey);
		}
        
    	backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new SettingBackClickListener(this));
		
		commitButton = (Button)findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(new SettingSaveListener(this));
    }
	
}
