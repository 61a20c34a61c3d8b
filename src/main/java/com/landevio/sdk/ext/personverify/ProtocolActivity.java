/*
 * Shows a full-screen agreement page whose title and body depend on the intent's "flag" extra.
 * onCreate loads the "mp_protocol" layout and its views through MpUtils name lookups. It makes the
 * back button finish the activity, then fills in the "bank" or "risk" agreement text. Any other
 * flag, or none, leaves the layout's own text in place.
 */
package com.landevio.sdk.ext.personverify;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class ProtocolActivity extends Activity{
	
	private Button backButton;
	private TextView titleView;
	private TextView descView;
	private String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = this.getApplicationContext().getPackageName();
		// Window features must be requested before setContentView; Android throws if this comes
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int l = MpUtils.getResourceId(packageName, "layout", "mp_protocol");	
		setContentView(l);
		String p = this.getApplicationContext().getPackageName();
		backButton = (Button)findViewById(MpUtils.getResourceId(p, "id", "btnBack"));
		descView = (TextView)findViewById(MpUtils.getResourceId(p, "id", "tvProtocolDesc"));
		backButton.setOnClickListener(new BackClickListener(this));
		titleView = (TextView)findViewById(MpUtils.getResourceId(p, "id", "tvTitle"));
		String flag = this.getIntent().getStringExtra("flag");
		// Calling equals on the literal means a missing flag (null) just falls through with no
		// text change.
		if("bank".equals(flag)){
			descView.setText("银行卡实名验证服务协议\n1、本产品的银行卡实名验证服务由本公司委托第三方提供，用于验证银行卡信息在发卡银行的匹配性。如果您输入的银行卡信息和您输入的个人信息一致，则实名验证通过；如果不一致，则实名验证不通过。\n2、您确认，在使用银行卡实名验证服务之前，您已充分阅读、理解并完全接受本协议的全部内容。\n3、您确认，您同意并申请使用银行卡实名验证服务，您具有完全民事权利和民事行为能力，能够独立承担民事责任。\n4、您确认，您提交的身份信息为本人身份信息，并对此承担全部民事责任。\n");
			titleView.setText("银行卡验证服务协议");
		}else if("risk".equals(flag)){
			descView.setText("微风策服务协议\n1、本产品的微风策部分服务由本公司委托第三方提供，用于验证借款人身份信息核查及信用信息核查。帮助甄别借款人是否曾经出现过不良信用记录，帮助机构筛选出优质目标人群。\n2、您确认，在使用微风策服务之前，您已充分阅读、理解并完全接受本协议的全部内容。\n3、您确认，您同意并申请使用微风策服务，您具有完全民事权利和民事行为能力，能够独立承担民事责任。\n4、您确认，您提交的身份信息为本人身份信息，并对此承担全部民事责任。\n");
			titleView.setText("微风策服务协议");
		}
	}
}
