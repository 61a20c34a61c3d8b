/*
 * Screen that starts an Alipay payment through MPPayLib. onCreate initialises the library with the
 * app id and a PayListener. payV2, a view click handler, builds and signs the order parameters and
 * passes them to pay, and onDestroy releases the library. init has to run before pay, and all of
 * these share the single payLib instance.
 */
package com.landevio.mpdetector.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.EnvUtils;
import com.landevio.mpdetector.R;
import com.landevio.sdk.mppay.MPPayLib;
import com.landevio.sdk.mppay.MPPayLibInitParam;
import com.landevio.sdk.mppay.MPPayLibParam;

import java.util.Map;

public class PayStartActivity extends Activity  {

    /**
     * There is one library instance per activity; it is initialised in onCreate and released in
     * onDestroy.
     */
    MPPayLib payLib = new MPPayLib();

    /**
     * 用于支付宝支付业务的入参 app_id。
     */
    private static final String APPID = "YOUR_ALIPAY_APP_ID";

    /**
     * This key is used for RSA signing when RSA2_PRIVATE is empty, following the key selection in
     * payV2.
     */
    private static final String RSA_PRIVATE = "";
    /**
     * pkcs8 格式的商户私钥。
     *
     * RSA2_PRIVATE 或者 RSA_PRIVATE 只需要填入一个，
     * 如果两个都设置了，优先使用 RSA2_PRIVATE。
     */
    private static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    @SuppressLint("HandlerLeak")
    Handler handler = new PayHandler(this);

    /**
     * 初始化支付模块
     */
    private void initPayLib() {
        MPPayLibInitParam initParam = new MPPayLibInitParam();
        initParam.flag = 1;
        initParam.appid = APPID;
        initParam.actContext = this;
        initParam.mPayListener = new PayListener(this);
        payLib.init(initParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_pay_main);

        initPayLib();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payLib.release();
    }

    /**
     * 支付宝支付业务
     */
    public void payV2(View v) {
        // Switches the Alipay SDK to its sandbox environment before each payment attempt.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        // Shows a warning and returns when the app id is empty or both keys are empty, so no order
        // is built or signed.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new PayErrorDialogListener(this)).show();
            return;
        }

        MPPayLibParam payParam = new MPPayLibParam();

        // A non-empty RSA2 key selects RSA2 signing, and this one flag drives buildParams, the key
        // choice and sign so that all three agree.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil.buildParams(APPID, rsa2);
        String orderParam = OrderInfoUtil.toQueryString(params);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        // sign receives the same params map that was turned into orderParam.
        String sign = OrderInfoUtil.sign(params, privateKey, rsa2);

        // The signature is joined after an ampersand, so the full order string has the form
        // orderParam&sign.
        final String orderInfo = orderParam + "&" + sign;

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        payParam.orderInfo = orderInfo;

        // pay relies on the init done in onCreate.
        payLib.pay(payParam);
    }

}
