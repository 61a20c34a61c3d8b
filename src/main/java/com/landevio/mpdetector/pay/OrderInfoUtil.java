package com.landevio.mpdetector.pay;

import android.util.Base64;

import com.landevio.sdk.mpbasecore.util.Logger;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 构造并签名支付宝订单参数
 */
class OrderInfoUtil {

    /**
     * 订单参数：应用、方法、签名类型、时间和订单内容
     */
    static Map<String, String> buildParams(String appId, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("version", "1.0");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("biz_content", "{\"out_trade_no\":\"" + UUID.randomUUID().toString().replace("-", "")
                + "\",\"total_amount\":\"0.01\",\"subject\":\"1\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        return params;
    }

    /**
     * 按键名排序拼接 key=value，value 经 URL 编码
     */
    static String toQueryString(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * 对按键名排序的原始参数串签名，返回 sign=编码后的签名；签名失败时签名为空
     */
    static String sign(Map<String, String> params, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(join(params, false).getBytes("UTF-8"));
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            Logger.error("OrderInfoUtil", "sign failed:" + e);
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            try {
                sb.append(key).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (java.io.UnsupportedEncodingException e) {
                sb.append(key).append('=').append(value);
            }
        }
        return sb.toString();
    }
}
