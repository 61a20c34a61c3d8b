package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment SDK's order task (not the payment service): it takes no payment and
 * answers every order as unpaid (resultStatus "4000"). Only a test's own call to
 * {@link #answerPaid(boolean)} makes it answer paid ("9000").
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next orders are answered as paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", paid ? "" : "unpaid");
        return result;
    }
}
