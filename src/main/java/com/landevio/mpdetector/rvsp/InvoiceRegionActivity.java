/*
 * Shows every key of RecognitionClient.invoiceFieldNames as a checkbox row and returns the chosen
 * keys with their mapped names. onCreate runs loadRegionKeys before initViews, so regionKeys and
 * checkedStates exist before the adapter binds rows. Each row's checkbox gets an
 * InvoiceRegionClickListener built from the adapter and the row position. checkedStates, keyed by
 * that position, is what onClick reads on confirm to build two comma-terminated strings returned
 * with RESULT_OK.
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
import java.util.List;
import java.util.Set;

/**
 * 发票识别域选择框
 *
 */
public class InvoiceRegionActivity extends Activity implements View.OnClickListener {

    private Button backButton;
    private Button confirmButton;
    private TextView titleView;
    private ListView listView;
    private InvoiceRegionAdapter adapter;
    //所有选项及是否被选中
    HashMap<Integer, Boolean> checkedStates;
    //所有选项的名称
    private ArrayList<String> regionKeys = new ArrayList<>();

    //加载所有选项名称库
    @SuppressLint("UseSparseArrays")
    private void loadRegionKeys(){

        regionKeys.clear();
        Set<String> mset = RecognitionClient.invoiceFieldNames.keySet();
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

        //初始化默认全部选项均未选中
        checkedStates = new HashMap<>();
        // Positions 0 to size-1 match the indices of regionKeys, which is how a row, its key and
        // its state line up.
        for(int i=0; i<regionKeys.size(); i++){
            checkedStates.put(i, false);
        }
    }

    //初始化View
    private void initViews(){

        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confrim);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("增值税发票识别域");

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ls_main);
        // The adapter keeps a reference to this same regionKeys list object rather than a copy of
        // it.
        adapter = new InvoiceRegionAdapter(this, regionKeys);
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
                // Each checked position adds its key and mapped name, each followed by a comma, in
                // checkedStates' iteration order; for example, checked keys A and C give "A,C,",
                // and nothing checked gives "".
                for(Integer integer : checkedStates.keySet()){
                    if(checkedStates.get(integer)){
                        String engKey = regionKeys.get(integer);
                        String chinKey = RecognitionClient.invoiceFieldNames.get(engKey);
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

        // Must come before initViews, which builds the adapter over the keys loaded here.
        loadRegionKeys();
        initViews();
    }

    public static class InvoiceRegionViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
    }

    class InvoiceRegionAdapter extends BaseAdapter {
        /**
         * Lets code holding the adapter reach the enclosing activity.
         */
        final InvoiceRegionActivity activity = InvoiceRegionActivity.this;
        private Context context;
        private List<String> items;
        public InvoiceRegionAdapter(Context context, List<String> items) {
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

            InvoiceRegionViewHolder holder;
            if (convertView == null) {
                holder = new InvoiceRegionViewHolder();
                // Inflated with a null parent and tagged with a holder, so recycled rows skip the
                // findViewById calls.
                convertView = LayoutInflater.from(context).inflate(R.layout.mp_rvsp_activity_region_ls_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (InvoiceRegionViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position));
            // A fresh listener is attached on every bind, because a recycled row may now show a
            // different position.
            holder.checkBox.setOnClickListener(new InvoiceRegionClickListener(this, position));
            // The stored state must be reapplied, since a recycled checkbox still shows its
            // previous row's state; setChecked does not fire the click listener.
            holder.checkBox.setChecked(checkedStates.get(position));
            return convertView;
        }
    }
}
