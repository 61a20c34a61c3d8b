/*
 * Same checklist screen as for invoices, but the field map comes from the "mType" extra. 0x40,
 * which is also the default, picks businessLicenseFieldNames; 0x80 picks
 * companyRegistrationFieldNames; 0x100 picks enterpriseFieldNames. loadRegionKeys copies that
 * map's keys into regionKeys and marks each position unchecked, and initViews binds them through
 * LicenseRegionAdapter. Each row's LicenseRegionClickListener gets the adapter and position, and
 * confirm joins the checked keys and their mapped names into comma-terminated strings.
 */
package com.landevio.mpdetector.rvsp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.landevio.http.RecognitionClient;
import com.landevio.mpdetector.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 证照识别域选择框
 *
 */
public class LicenseRegionActivity extends Activity implements View.OnClickListener {

    private Button backButton;
    private Button confirmButton;
    private TextView titleView;
    private ListView listView;
    private LicenseRegionAdapter adapter;
    //所有选项及其是否被选中
    HashMap<Integer, Boolean> checkedStates;
    //所有选项的名称
    private ArrayList<String> regionKeys = new ArrayList<>();
    //当前证照类型
    private int regionType;
    //当前选项库
    private LinkedHashMap<String, String> regionMap;

    //加载选项名称库
    @SuppressLint("UseSparseArrays")
    private void loadRegionKeys(){

        regionKeys.clear();
        // regionMap is a LinkedHashMap, so the keys, and therefore the rows, follow its insertion
        // order; it is set only in onCreate.
        Set<String> mset = regionMap.keySet();
        Iterator<String> mit = mset.iterator();
        while(mit.hasNext()){
            String key =  mit.next();
            regionKeys.add(key);
        }

        // regionKeys is created with the field, so only the empty check matters; with zero keys
        // the list has no rows and getView never reads checkedStates.
        if(regionKeys == null || regionKeys.size() == 0){
            return;
        }

        //初始化标志位
        checkedStates = new HashMap<>();
        // Positions 0 to size-1 match the indices of regionKeys, tying each row to its key and its
        // state.
        for(int i=0; i<regionKeys.size(); i++){
            checkedStates.put(i, false);
        }
    }

    //初始化控件
    private void initViews(){

        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confrim);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is the same for all three license types.
        titleView.setText("营业执照识别域");

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ls_main);
        // The adapter keeps a reference to this same regionKeys list object rather than a copy of
        // it.
        adapter = new LicenseRegionAdapter(this, regionKeys);
        listView.setAdapter(adapter);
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
                StringBuilder keys = new StringBuilder();
                StringBuilder vals = new StringBuilder();
                // Each checked position adds its key and its name from regionMap, each followed by
                // a comma, in checkedStates' iteration order; for example, checked keys A and C
                // give "A,C,", and nothing checked gives "".
                for(Integer integer : checkedStates.keySet()){
                    if(checkedStates.get(integer)){
                        String engKey = regionKeys.get(integer);
                        String chinKey = regionMap.get(engKey);
                        keys.append(engKey).append(",");
                        vals.append(chinKey).append(",");
                    }
                }

                intent.putExtra("regionKeys", keys.toString());
                intent.putExtra("regionValues", vals.toString());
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
        setContentView(R.layout.mp_rvsp_activity_region);

        // Only the three values tested below assign regionMap; any other value leaves it unset.
        regionType = getIntent().getIntExtra("mType", 0x40);
        if(regionType == 0x40){
            regionMap = RecognitionClient.businessLicenseFieldNames;
        } else if(regionType == 0x80){
            regionMap = RecognitionClient.companyRegistrationFieldNames;
        } else if(regionType == 0x100){
            regionMap = RecognitionClient.enterpriseFieldNames;
        }

        // Must run after regionMap is chosen and before initViews builds the adapter over the
        // loaded keys.
        loadRegionKeys();
        initViews();
    }

    public static class LicenseRegionViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
    }

    class LicenseRegionAdapter extends BaseAdapter {
        /**
         * Lets code holding the adapter reach the enclosing activity.
         */
        final LicenseRegionActivity activity = LicenseRegionActivity.this;
        private Context context;
        private List<String> items;
        public LicenseRegionAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        public int getCount() {
            return null == items ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LicenseRegionViewHolder holder;
            if (convertView == null) {
                holder = new LicenseRegionViewHolder();
                // Inflated with a null parent and tagged with a holder, so recycled rows skip the
                // findViewById calls.
                convertView = LayoutInflater.from(context).inflate(R.layout.mp_rvsp_activity_region_ls_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (LicenseRegionViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position));
            // A fresh listener is attached on every bind, because a recycled row may now show a
            // different position.
            holder.checkBox.setOnClickListener(new LicenseRegionClickListener(this, position));
            // The stored state must be reapplied, since a recycled checkbox still shows its
            // previous row's state; setChecked does not fire the click listener.
            holder.checkBox.setChecked(checkedStates.get(position));
            return convertView;
        }
    }
}
