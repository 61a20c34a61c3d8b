/*
 * Shows a fixed table of ethnic group names and returns the chosen one's two-digit code and name
 * to the caller. A static insertion-ordered map pairs each name with its code; initNationData
 * copies the names into a list and sets every position to unchecked. bindViews then gives that
 * list to NationListAdapter. Each row's checkbox gets a NationSelectClickListener built with the
 * adapter and the row's position. On confirm, selectedNation is looked up in the map and both
 * values go back with RESULT_OK.
 */
package com.landevio.mpdetector.facesearch1vsn;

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

import com.landevio.mpdetector.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 民族选择
 *
 */
public class NationActivity extends Activity implements View.OnClickListener {

    private Button backButton;
    private Button confirmButton;
    private TextView titleText;
    private ListView listView;
    private NationListAdapter adapter;

    private ArrayList<String> nationNames;
    /**
     * The map keeps insertion order, so list position matches code order (position 0 is "汉族" with
     * "00"). Being static, it is filled once per class load and shared by all instances.
     */
    private static LinkedHashMap<String, String> nationCodes = new LinkedHashMap<>();
    /**
     * Keyed by list position, not by name; getView unboxes the value, so every position must have
     * an entry.
     */
    HashMap<Integer, Boolean> checkedMap;
    /**
     * Holds a name; on confirm it is the key for nationCodes.
     */
    String selectedNation;

    /**
     * 民族名称与编码
     */
    static {
        nationCodes.put("汉族", "00");
        nationCodes.put("彝族", "01");
        nationCodes.put("蒙古族", "02");
        nationCodes.put("回族", "03");
        nationCodes.put("藏族", "04");
        nationCodes.put("维吾尔族", "05");
        nationCodes.put("苗族", "06");
        nationCodes.put("壮族", "07");
        nationCodes.put("布依族", "08");
        nationCodes.put("朝鲜族", "09");
        nationCodes.put("满族", "10");
        nationCodes.put("侗族", "11");
        nationCodes.put("瑶族", "12");
        nationCodes.put("白族", "13");
        nationCodes.put("土家族", "14");
        nationCodes.put("哈尼族", "15");
        nationCodes.put("哈萨克族", "16");
        nationCodes.put("傣族", "17");
        nationCodes.put("黎族", "18");
        nationCodes.put("傈僳族", "19");
        nationCodes.put("佤族", "20");
        nationCodes.put("畲族", "21");
        nationCodes.put("高山族", "22");
        nationCodes.put("拉祜族", "23");
        nationCodes.put("水族", "24");
        nationCodes.put("东乡族", "25");
        nationCodes.put("纳西族", "26");
        nationCodes.put("景颇族", "27");
        nationCodes.put("柯尔克孜族", "28");
        nationCodes.put("土族", "29");
        nationCodes.put("达斡尔族", "30");
        nationCodes.put("仫佬族", "31");
        nationCodes.put("布朗族", "32");
        nationCodes.put("撒拉族", "33");
        nationCodes.put("毛南族", "34");
        nationCodes.put("仡佬族", "35");
        nationCodes.put("锡伯族", "36");
        nationCodes.put("阿昌族", "37");
        nationCodes.put("普米族", "38");
        nationCodes.put("塔吉克族", "39");
        nationCodes.put("怒族", "40");
        nationCodes.put("乌孜别克族", "41");
        nationCodes.put("俄罗斯族", "42");
        nationCodes.put("鄂温克族", "43");
        nationCodes.put("德昂族", "44");
        nationCodes.put("保安族", "45");
        nationCodes.put("裕固族", "46");
        nationCodes.put("京族", "47");
        nationCodes.put("塔塔尔族", "48");
        nationCodes.put("独龙族", "49");
        nationCodes.put("鄂伦春族", "50");
        nationCodes.put("赫哲族", "51");
        nationCodes.put("门巴族", "52");
        nationCodes.put("珞巴族", "53");
        nationCodes.put("基诺族", "54");
        nationCodes.put("羌族", "55");
    }

    /**
     * 初始化民族列表及选中状态
     */
    @SuppressLint("UseSparseArrays") private void initNationData() {
        nationNames = new ArrayList<>();
        Iterator<String> iterator = nationCodes.keySet().iterator();
        while (iterator.hasNext()) {
            nationNames.add(iterator.next());
        }

        // checkedMap is created only when names exist; with the fixed table it gets 56 entries,
        // positions 0 to 55, all false.
        if ((nationNames != null) && (nationNames.size() != 0)) {
            checkedMap = new HashMap<>();
            for (int i = 0; i < nationNames.size(); i++) {
                checkedMap.put(i, false);
            }
        }

    }

    /**
     * 绑定布局控件
     */
    private void bindViews() {
        // 设定返回按钮
        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confrim);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("请选择民族");
        listView = (ListView) findViewById(R.id.ls_storages);
        // The adapter keeps the nationNames reference, so initNationData must run before
        // bindViews.
        adapter = new NationListAdapter(this, nationNames);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Back and confirm share this handler and are told apart by view id.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        case R.id.btn_confrim:
            // 返回选中的民族编码和名称
            Intent data = new Intent();
            // If selectedNation is null or not a key, get returns null and mListID is sent as
            // null.
            data.putExtra("mListID", nationCodes.get(selectedNation));
            data.putExtra("mListText", selectedNation);
            setResult(RESULT_OK, data);
            finish();
            break;
        }
    }

    /**
     * 创建onCreate  设定layout bindViews
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the library-picker layout and row layout that StoragesActivity uses, retitled in
        // bindViews.
        setContentView(R.layout.mp_storages_activity);
        initNationData();
        bindViews();
    }

    /**
     * 民族列表适配器
     */
    class NationListAdapter extends BaseAdapter {
        final NationActivity activity = NationActivity.this;
        private Context context;
        List<String> items;

        /**
         * @param context 上下文
         * @param items 民族名称列表
         */
        public NationListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row ID, since names have no numeric ID of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NationItemHolder holder;
            // A recycled row reuses the holder in its tag, which avoids new findViewById calls.
            if (convertView == null) {
                holder = new NationItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mp_storages_activity_listview_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_stroagename);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_stroage);
                convertView.setTag(holder);
            } else {
                holder = (NationItemHolder) convertView.getTag();
            }
            holder.nameText.setText(items.get(position));
            // A new listener is set on every bind because a recycled checkbox may now stand for
            // another position.
            holder.checkBox.setOnClickListener(new NationSelectClickListener(this, position));
            // The checked state comes from checkedMap, not from the recycled view. setChecked does
            // not fire an OnClickListener, so restoring state here does not trigger selection.
            holder.checkBox.setChecked(checkedMap.get(position));

            return convertView;
        }
    }

    /*
     * 列表项视图缓存
     *
     */
    public static class NationItemHolder {
        public TextView nameText;
        public CheckBox checkBox;
    }
}
