/*
 * Checkbox listener that links the consent box to the submit button: checking it sets the active
 * background, makes the button clickable and sets agreed; unchecking reverses all three.
 */
package com.landevio.mpdetector.riskcontrol;

import android.widget.CompoundButton;

import com.landevio.mpdetector.R;

//点击同意协议选项
class ProtocolCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener{
	final RiskControlActivity activity;
	ProtocolCheckListener(RiskControlActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		
		//点击选中按钮，激活提交按钮
		if(isChecked)
		{
			activity.submitButton.setBackgroundResource(R.drawable.bg_btn);
			activity.submitButton.setClickable(true);
			// SubmitClickListener reads agreed and starts the request only when it is true.
			activity.agreed = true;
		}
		//未选中按钮，则提交按钮不可点击
		else
		{
			activity.submitButton.setBackgroundResource(R.drawable.bg_btn_nopress);
			activity.submitButton.setClickable(false);
			activity.agreed = false;
		}	
	}
}
