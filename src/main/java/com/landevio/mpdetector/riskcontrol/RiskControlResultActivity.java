/*
 * Screen that parses the risk response passed in the "riskRes" extra and fills the result views.
 * Parsing unwraps mpRecognition, then ocrInfoList, then ocrInfo, then the ocrResult array, and
 * copies known keys into string fields that start as defaults. The score is then mapped to a
 * conclusion and advice text, and the current date is shown. Parse failures, a non-success code or
 * empty input leave those defaults in place. An empty ocrResult array returns before any view is
 * filled.
 */
package com.landevio.mpdetector.riskcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微风策显示界面
 */
public class RiskControlResultActivity extends Activity
{
	private Context context;
	
	private Button backButton;		//返回按钮
	private TextView titleView;		//标题显示
	private TextView conclusionDescView;	//结论显示
	private TextView scoreView;		//信用评分显示
	private TextView timeView;		//查询时间显示
	private TextView descTwoView;	//风控结论
	private TextView descThreeView;
	private TextView personView;	//人员资质
	private TextView educationView;	//学历在校
	private TextView creditView;	//信用状况
	private TextView blackListView;	//黑名单
	
	/**
	 * Each field starts with a placeholder that stays on screen when the response lacks that key.
	 */
	private String conclusion = "无";	//结论描述 
	/**
	 * The default "0" parses to 0, which selects the data-error conclusion below.
	 */
	private String score = "0";			//信用评分
	private String date = "";			//查询时间
	private String conclusionDesc = "无";	//结论概述
	private String person = "无";			//人员资质
	private String education = "无";		//学历状况
	private String perIllegal = "无";		//信用状况
	private String blackList = "无";		//黑名单
	
	/**
	 * 页面布局上绑定控件
	 */
	private void initViews()
	{
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new ResultBackClickListener(this));
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("微风策");
		
		conclusionDescView = (TextView)findViewById(R.id.tvResultDescOne);
		scoreView = (TextView)findViewById(R.id.tvResultScore);
		timeView = (TextView)findViewById(R.id.tvResultTime);
		descTwoView = (TextView)findViewById(R.id.tvResultDescTwo);
		descThreeView = (TextView)findViewById(R.id.tvResultDescThree);
		personView = (TextView)findViewById(R.id.tvPerson);
		educationView = (TextView)findViewById(R.id.tvEducation);
		creditView = (TextView)findViewById(R.id.tvCredit);
		blackListView = (TextView)findViewById(R.id.tvBlackList);
	}
	
	/**
	 *  根据json返回的结果进行信息提取，并显示在结果页面上
	 */
	@SuppressLint("SimpleDateFormat")
	private void showRiskResult(String training_result)
	{
		 // Null or empty input skips parsing and goes straight to showing the defaults.
		 if (!TextUtils.isEmpty(training_result)) 
		 {                        

   		     try {
				JSONObject jobj = new JSONObject(training_result);
				// Nested objects are fetched as strings and parsed again; a missing key gives an
				// empty string, which makes the JSONObject constructor throw and jumps to the
				// catch.
				JSONObject mpRecognitionObject = new JSONObject(jobj.optString("mpRecognition"));
				
				//验证校验参数
				String resCd = mpRecognitionObject.optString("resCd");
				String resMsg = mpRecognitionObject.optString("resMsg");
				Log.d("", "===============resCd:" + resCd);
				Log.d("", "===============resMsg:" + resMsg);
				// resMsg is shown whether or not the call succeeded.
				Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
				
				//验证结果解析
				if(resCd.equals("00000"))
				{
					JSONObject ocrInfoListObject = new JSONObject(mpRecognitionObject.optString("ocrInfoList"));
					JSONObject ocrInfoObject = new JSONObject(ocrInfoListObject.optString("ocrInfo"));
					String resServiceType = ocrInfoObject.optString("serviceType");
					Log.d("", "===============serviceType:" + resServiceType);
					
					//解析ocrResult下的验证结果
					JSONArray ocrResult = new JSONArray(ocrInfoObject.optString("ocrResult"));
					int size = ocrResult.length();
					if(size!=0)
					{
						// Entries are scanned in order, so a key that appears in several entries
						// keeps the last value.
						for(int i =0 ; i<size ; i++)
						{
							//遍历当前结果下所有的key
							Iterator<String> keys = ocrResult.getJSONObject(i).keys();
							while(keys.hasNext()){
								String key = keys.next();
								
								if(key.equals("score"))					//分数
								{
									score = ocrResult.getJSONObject(i).optString("score");
								}else if(key.equals("idCard"))			//人员资质
								{
									person = ocrResult.getJSONObject(i).optString("idCard");
								}else if(key.equals("degree"))			//学历在读
								{
									education = ocrResult.getJSONObject(i).optString("degree");
								}else if(key.equals("perIllegal"))		//信用状况
								{
									perIllegal = ocrResult.getJSONObject(i).optString("perIllegal");
								}else if(key.equals("personalBlack"))	//黑名单
								{
									blackList = ocrResult.getJSONObject(i).optString("personalBlack");
								}
							}
						}
						Log.d("", "===============resScore:" + score);
						Log.d("", "===============resPerson:" + person);
						Log.d("", "===============resEducation:" + education);
						Log.d("", "===============resBlackList:" + blackList);
					}else
					{
						Log.d("", "parse risk result from RVSP　is failed, the lenght:" + size);
						// Returns before any view is set, so the screen keeps the layout's own
						// texts.
						return;
					}
				}
				
			} catch (JSONException e) 
			{
				// After a parse error, display continues with whatever fields were set before the
				// failure.
				e.printStackTrace();
			}
   		}
		
		scoreView.setText(score);
		
		//根据分数不同，显示不同的评价
		int mscore = 0;
		try {
			// Fractions are truncated, so "72.5" becomes 72; text that is not a number becomes 0.
			mscore = (int) Double.parseDouble(score);
		} catch (NumberFormatException e) {
			mscore = 0;
		}
		// 70 and above is good credit; 60 to 69 suggests manual review; 1 to 59 suggests
		// rejection; 0 is a data error. A negative score matches none of these, so both texts keep
		// their placeholders.
		if(mscore >= 70)
		{
			conclusion = "信用良好";
			conclusionDesc = "恭喜您，审核通过";
		}else if(mscore >= 60 && mscore<70)
		{
			conclusion = "信用不良";
			conclusionDesc = "建议人工审核";
		}else if(mscore < 60 && mscore > 0)
		{
			conclusion = "信用不良";
			conclusionDesc = "建议拒绝通过";
		}else if(mscore == 0)
		{
			conclusion = "";
			conclusionDesc = "数据异常，未能获取结果";
			// The extra description view is made visible only for the zero-score case.
			descThreeView.setVisibility(View.VISIBLE);
		}
		conclusionDescView.setText(conclusion);
		descTwoView.setText(conclusionDesc);
		
		//获取当前时间
		Date timeNow = new Date();  
		// The date shown is when this screen is displayed, not a value from the response.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		date = dateFormat.format(timeNow);  
		timeView.setText(date);
		
		personView.setText(person);
		educationView.setText(education);
		creditView.setText(perIllegal);
		blackListView.setText(blackList);
	}

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_riskcontrol_activity_result);
        
        context = this;
        
        String training_result = getIntent().getStringExtra("riskRes");

        // The views must be bound before showRiskResult writes to them.
        initViews();
        
        showRiskResult(training_result);
}

}
