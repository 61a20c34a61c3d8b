package com.landevio.sdk.mpbasecore.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MPAbsAlgorithmActivity extends Activity implements Camera.PreviewCallback {

    private static final String TAG = "MPAbsPreviewActivity";

    /**
     * 算法相关引擎
     */
    protected AlgorithmHandler mListener;
    protected MPAlgorithmAgent mAlgAgent;

    protected abstract void initAlgorithmAgent();

    protected abstract void initAlgorithmListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agent and listener have to exist before onAlgorithInit is called with the result of
        // initAlgorithm.
        initAlgorithmAgent();
        initAlgorithmListener();
        checkLicenseValidDate();

        if (mAlgAgent != null) {
            onAlgorithInit(mAlgAgent.initAlgorithm(mListener));
        }
    }

    /**
     * 算法引擎回调方法2
     */
    protected abstract void onDetectedRestart();

    /**
     * 算法引擎回调方法3
     *
     * @param note 信息
     * @Param data 图像数据
     * @return
     */
    protected abstract boolean onDetectedSuccess(String note, Bitmap data);

    /**
     * 检查授权证书过期日期，临近或已过期时提示
     */
    private void checkLicenseValidDate() {
        String file = MpUtils.getSdkDir() + "license.lic";
        String expiredDate = readDateFromLicense(file);
        if (!TextUtils.isEmpty(expiredDate)) {
            // string2Date returns null if parsing fails, and getTime below would then throw.
            Date date = string2Date(expiredDate, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            Date curDate = new Date();
            // Adds one day so the expiry date itself still counts as valid: an expiry of
            // 2024-01-10 stays valid until 2024-01-11 00:00 local time.
            long delta = date.getTime() + 86400000L - curDate.getTime();
            if (delta < 0) {
                Toast.makeText(MPAbsAlgorithmActivity.this, "示例算法已过期!", Toast.LENGTH_SHORT).show();
            } else if (delta <= 7 * 86400000L) {
                // Whole days left, rounded up: a delta of 1.5 days shows 2.
                Toast.makeText(MPAbsAlgorithmActivity.this, "示例算法还有" + (delta / (86400000L) + 1) + "天即将过期,请及时联系该公司商务人员!\u200b", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected abstract void constructInitParam();

    /**
     * 算法初始化完成，参数为算法初始化的结果
     */
    protected abstract void onAlgorithInit(int algInitResult);

    /**
     * 读取授权证书过期日期
     */
    private String readDateFromLicense(String file) {
        String date = null;
        File licence = new File(file);
        if (licence.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String s = "";
                while ((s = br.readLine()) != null) {
                    if (s.matches("^InvalidDate=.*$")) {
                        // A bare "InvalidDate=" line gives an empty string, which the caller
                        // treats as having no date.
                        if (s.length() == "InvalidDate=".length()) {
                            date = "";
                        } else {
                            date = s.substring("InvalidDate=".length());
                        }
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return date;
    }

    /**
     * Returns null when the string does not match the format.
     */
    public Date string2Date(String dateStr, DateFormat format) {
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlgAgent != null) {
            mAlgAgent.releaseAlgorithm();
        }
    }
}
