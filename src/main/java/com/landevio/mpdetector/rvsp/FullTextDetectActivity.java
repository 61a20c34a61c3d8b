/*
 * Screen for full-text recognition options that returns them to its caller as a string map.
 * initViews puts defaults of "0" for "coordinate" and "iType" into fullTexts and hands this
 * activity to the checkbox and radio-group listeners. The confirm button sends the map back as the
 * "fullTexts" extra with RESULT_OK. The back button finishes without setting a result, which the
 * caller receives as RESULT_CANCELED.
 */
package com.landevio.mpdetector.rvsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landevio.mpdetector.R;

import java.util.HashMap;

/**
 * 全文识别配置项
 *
 */
public class FullTextDetectActivity extends Activity implements  View.OnClickListener {

    private Button backButton;
    private Button confirmButton;
    private CheckBox coordinateCheckBox;    //是否显示识别的坐标
    private RadioGroup typeGroup;           //识别类型选择

    private TextView titleView;

    /**
     * Package-private, so same-package classes, such as the two listeners built in initViews, can
     * reach it.
     */
    HashMap<String, String> fullTexts = new HashMap<>();

    //绑定控件
    private void initViews(){

        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confrim);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("全文识别配置项");

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // These defaults mean that confirming without touching any control still returns both
        // keys, each set to "0".
        fullTexts.put("coordinate", "0");
        fullTexts.put("iType", "0");

        coordinateCheckBox = (CheckBox) findViewById(R.id.cb_coordinate);
        coordinateCheckBox.setOnCheckedChangeListener(new CoordinateCheckListener(this));
        typeGroup = (RadioGroup) findViewById(R.id.rgType);
        typeGroup.setOnCheckedChangeListener(new FullTextTypeListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:{
                finish();
                break;
            }
            case R.id.btn_confrim:{

                Intent intent = new Intent();
                // HashMap is Serializable, so the map travels as a Serializable extra.
                intent.putExtra("fullTexts", fullTexts);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before initViews, because findViewById searches the inflated
        // layout.
        setContentView(R.layout.mp_rvsp_activity_fulltext);
        initViews();
    }
}
