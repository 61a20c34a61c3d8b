/*
 * Shows a full-screen page in a WebView with JavaScript enabled, and gives page scripts an
 * AndroidFunction object on API 17 and later.
 */
package com.landevio.mpdetector.introduce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.landevio.mpdetector.R;

/**
 * SDK 介绍 Activity
 *
 */
public class MPIntroduceActivity extends Activity {

    private WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_introduce_activity);
        webView = (WebView) findViewById(R.id.webView);
        JavascriptBridge javascriptBridge = new JavascriptBridge(MPIntroduceActivity.this);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // From API 17 on, page scripts can call only methods of the bridge that carry the
        // @JavascriptInterface annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(javascriptBridge, "AndroidFunction");
        }
        webView.loadUrl("http://203.0.113.42:8088");
    }

    /**
     * Keeps the creating activity as its Context for use by the page bridge.
     */
    public class JavascriptBridge {
        Context con;

        JavascriptBridge(Context css) {
            con = css;
        }
    }
}
