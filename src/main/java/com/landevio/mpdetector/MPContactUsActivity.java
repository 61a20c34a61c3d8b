/*
 * Shows contact details for five offices. Tapping one of five buttons copies the matching entry
 * from three parallel arrays into the name, address and phone views and highlights that button.
 * The mapping from button to index is fixed in onClick: beijing 0, dongguan 1, wuhan 2, nanjing 3,
 * guangzhou 4. The activity is its own click listener for the five office buttons, while the back
 * button gets a separate listener object.
 */
package com.landevio.mpdetector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 
 * 联系我们中心
 * 
 */

public class MPContactUsActivity extends Activity implements View.OnClickListener {

	private Button backButton;// 返回按钮
	private Button beijingButton;// 北京公司
	private Button dongguanButton;// 东莞公司
	private Button wuhanButton;// 武汉公司
	private Button nanjingButton;// 南京公司
	private Button guangzhouButton;// 广州公司

	private TextView companyNameView;// 公司名称
	private TextView companyAddressView;// 公司地址
	private TextView companyPhoneView;// 公司电话

	/**
	 * The name, address and phone arrays are parallel. Each must hold five entries in the same
	 * order, because onClick indexes all three with the same constant. An array shorter than five
	 * would throw ArrayIndexOutOfBoundsException when the matching button is tapped.
	 */
	private String[] companyNames = { "示例企业一", "示例企业二", "示例企业三", "示例企业四", "示例企业五" };

	private String[] companyAddresses = { "示例地址一", "示例地址二",
			"示例地址三", "示例地址四", "示例地址五" };

	private String[] companyPhones = {
	"000-00000001",
			"000-00000002",
			"000-00000003",
			"000-00000004",
			"000-00000005\u200b" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_contact_us_activity);

		backButton = (Button) findViewById(R.id.btn_back);// 返回按钮

		beijingButton = (Button) findViewById(R.id.btn_beijing);// 北京公司
		dongguanButton = (Button) findViewById(R.id.btn_dongguan);// 东莞公司
		wuhanButton = (Button) findViewById(R.id.btn_wuhan);// 武汉公司
		nanjingButton = (Button) findViewById(R.id.btn_nanjing);// 南京公司
		guangzhouButton = (Button) findViewById(R.id.btn_guangzhou);// 广州公司

		beijingButton.setOnClickListener(this);
		dongguanButton.setOnClickListener(this);
		wuhanButton.setOnClickListener(this);
		nanjingButton.setOnClickListener(this);
		guangzhouButton.setOnClickListener(this);

		companyNameView = (TextView) findViewById(R.id.tv_company_name);// 公司名称
		companyAddressView = (TextView) findViewById(R.id.tv_company_address);// 公司地址
		companyPhoneView = (TextView) findViewById(R.id.tv_company_phone);// 公司电话

		// Only the background changes here; onCreate does not fill the three text views. Until a
		// button is tapped they show whatever the layout gives them, while the index-2 button
		// already looks pressed.
		wuhanButton.setBackgroundResource(R.drawable.mp_btn_bg_press);

		backButton.setOnClickListener(new ContactUsFinishListener(this));
	}

	@Override
	public void onClick(View v) {
		// Each branch resets all five backgrounds, not just the old and new selection, so no field
		// is needed to remember the previous choice. For example, tapping the dongguan button
		// writes companyNames[1], companyAddresses[1] and companyPhones[1], then leaves only that
		// button on mp_btn_bg_press.
		switch (v.getId()) {
		case R.id.btn_beijing:

			companyNameView.setText(companyNames[0]);
			companyAddressView.setText(companyAddresses[0]);
			companyPhoneView.setText(companyPhones[0]);

			beijingButton.setBackgroundResource(R.drawable.mp_btn_bg_press);
			dongguanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			wuhanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			nanjingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			guangzhouButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);

			break;

		case R.id.btn_dongguan:

			companyNameView.setText(companyNames[1]);
			companyAddressView.setText(companyAddresses[1]);
			companyPhoneView.setText(companyPhones[1]);

			beijingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			dongguanButton.setBackgroundResource(R.drawable.mp_btn_bg_press);
			wuhanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			nanjingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			guangzhouButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);

			break;

		case R.id.btn_wuhan:

			companyNameView.setText(companyNames[2]);
			companyAddressView.setText(companyAddresses[2]);
			companyPhoneView.setText(companyPhones[2]);

			beijingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			dongguanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			wuhanButton.setBackgroundResource(R.drawable.mp_btn_bg_press);
			nanjingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			guangzhouButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);

			break;

		case R.id.btn_nanjing:

			companyNameView.setText(companyNames[3]);
			companyAddressView.setText(companyAddresses[3]);
			companyPhoneView.setText(companyPhones[3]);

			beijingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			dongguanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			wuhanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			nanjingButton.setBackgroundResource(R.drawable.mp_btn_bg_press);
			guangzhouButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);

			break;

		case R.id.btn_guangzhou:

			companyNameView.setText(companyNames[4]);
			companyAddressView.setText(companyAddresses[4]);
			companyPhoneView.setText(companyPhones[4]);

			beijingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			dongguanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			wuhanButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			nanjingButton.setBackgroundResource(R.drawable.mp_btn_bg_normal);
			guangzhouButton.setBackgroundResource(R.drawable.mp_btn_bg_press);

			break;

		// The back button never arrives here because it has its own listener; clicks from any
		// other view fall through with no change.
		default:
			break;
		}

	}

}
