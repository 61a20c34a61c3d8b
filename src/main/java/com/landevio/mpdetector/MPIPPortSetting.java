/*
 * Edit screen for the server address, port, combined address-and-port and key values. initViews
 * fills each field from storage read through MpUtils.getString and falls back to a built-in
 * default when the stored value is empty. The OK button is wired to IpPortSaveListener and the
 * back button to IpPortFinishListener, both built with this activity.
 */
package com.landevio.mpdetector;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/**
 * 编辑设置，若没有设置，使用默认值
 */
public class MPIPPortSetting extends Activity {

    EditText serverIpEdit;
    EditText serverPortEdit;
    EditText keyEdit;
    private Button okButton;// 面板的确定按钮
    EditText ipPortEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_setting_server);

        initViews();
    }

    private void initViews() {
        Button backButton = (Button) findViewById(R.id.btn_back);// 顶栏返回键
        backButton.setOnClickListener(new IpPortFinishListener(this));

        okButton = (Button) findViewById(R.id.btnOK);// 保存按钮
        okButton.setOnClickListener(new IpPortSaveListener(this));

        ipPortEdit = (EditText) findViewById(R.id.et_ipport);// 获取输入框
        String ipport = MpUtils.getString(this, "serverIpPort");// 取存储字段
        // TextUtils.isEmpty is true for both null and "", so a value that was never saved and one
        // saved as empty both show the default.
        if (TextUtils.isEmpty(ipport))// 字段为空时填写默认值
            ipPortEdit.setText("10.6.5.63:8099");
        else
            ipPortEdit.setText(ipport);// 非空即填充新值

        // The same read-or-default pattern repeats for the key, IP and port fields, each under its
        // own storage key. initViews itself stores nothing, so a default shown here exists only in
        // the field until something saves it.
        keyEdit = (EditText) findViewById(R.id.et_key);
        String key = MpUtils.getString(this, "Apikey");
        if (TextUtils.isEmpty(key))
            keyEdit.setText("YOUR_API_KEY");
        else
            keyEdit.setText(key);

        serverIpEdit = (EditText) findViewById(R.id.et_server_ip);
        String ip = MpUtils.getString(this, "serverIp");
        if (TextUtils.isEmpty(ip))
            serverIpEdit.setText("203.0.113.43");
        else
            serverIpEdit.setText(ip);

        serverPortEdit = (EditText) findViewById(R.id.et_server_port);
        String port = MpUtils.getString(this, "serverPort");
        if (TextUtils.isEmpty(port))
            serverPortEdit.setText("1010");
        else
            serverPortEdit.setText(port);
    }


}
