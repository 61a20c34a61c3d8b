/*
 * Submit handler that copies the trimmed form text into the activity's fields. It checks name,
 * then ID card, then phone, and shows a toast for the first one that is empty. It starts a risk
 * request only when all three are present and agreed is set.
 */
package com.landevio.mpdetector.riskcontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

//点击提交按钮
class SubmitClickListener implements View.OnClickListener{
	final RiskControlActivity activity;
	SubmitClickListener(RiskControlActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v){

		//点击提交，则获取姓名、身份证号、手机号码
		activity.name = activity.nameEdit.getText().toString().trim();
		activity.idCardNum = activity.idCardEdit.getText().toString().trim();
		activity.phone = activity.phoneEdit.getText().toString().trim();
		
		// Only the first empty field is reported, so a user fixes missing fields one at a time.
		if(TextUtils.isEmpty(activity.name))
		{
			Toast.makeText(activity.context, "姓名为空", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(activity.idCardNum)){
			Toast.makeText(activity.context, "身份证号为空", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(activity.phone)){
			Toast.makeText(activity.context, "手机号码为空", Toast.LENGTH_SHORT).show();
		}
		else if(activity.agreed)		//同意协议
		{
			// When agreed is false, nothing happens and no message appears. Each accepted tap
			// starts a new task, and that task reads the fields set just above.
			activity.new RiskCheckTask().execute();	//发送风控请求
		}
	
	}
}
