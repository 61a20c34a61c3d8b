/*
 * Lets the user pick one identity-document type from a fixed list and returns it to the caller. A
 * static ordered map holds each display name and its code. onCreate builds the name list and a
 * checked-state map keyed by row position, all false, then binds the adapter. Each row's checkbox
 * gets a SingleChoiceClickListener for its position. Confirm returns the chosen name and its code
 * as "mListText" and "mListID" with RESULT_OK; back finishes without setting a result.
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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 证件类型选择
 */
public class CardTypeActivity extends Activity implements View.OnClickListener {

    private ListView listView;
    private CardTypeAdapter adapter;
    private Button backButton;
    private Button confirmButton;
    private ArrayList<String> cardTypeNames;

    /**
     * Maps row position to checked flag. getView unboxes each value into setChecked, so every
     * position needs an entry before the list renders.
     */
    HashMap<Integer, Boolean> checkedStates;

    /**
     * Display name of the chosen type; on confirm it is looked up in cardTypes to get the code
     * sent back.
     */
    String selectedType;
    /**
     * The LinkedHashMap's insertion order is the order of the rows; each key is the label and each
     * value the code returned as "mListID". The single seeded entry has code "0", which
     * MPAddImageActivity treats as the type needing a 15- or 18-character number.
     */
    private static LinkedHashMap<String, String> cardTypes = new LinkedHashMap<String, String>();

    static {
        cardTypes.put("身份证", "0");
    }

    @SuppressLint("UseSparseArrays")
    private void initCardTypes() {

        cardTypeNames = new ArrayList<String>();

        for (String key : cardTypes.keySet()) {
            cardTypeNames.add(key);
        }

        // With no types, checkedStates stays unassigned; with the one seeded type it becomes
        // {0=false}.
        if (cardTypeNames != null && cardTypeNames.size() != 0) {
            checkedStates = new HashMap<Integer, Boolean>();
            for (int i = 0; i < cardTypeNames.size(); i++) {
                checkedStates.put(i, false);
            }
        }
    }

    // 初始化界面元素
    private void initViews() {

        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confrim);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ls_storages);
        adapter = new CardTypeAdapter(this, cardTypeNames);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confrim:
                // MPAddImageActivity reads these two extras back under request 517 into cardTypeId
                // and the type label.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("mListID", cardTypes.get(selectedType));
                resultIntent.putExtra("mListText", selectedType);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_storages_activity);
        // Order matters: initViews hands cardTypeNames to the adapter, and getView reads
        // checkedStates, so both must be built first.
        initCardTypes();
        initViews();
    }

    /**
     * Adapter over the list of type names, where each row id equals its position. getView reuses
     * recycled rows through the ViewHolder stored as the row's tag.
     */
    class CardTypeAdapter extends BaseAdapter {
        final CardTypeActivity activity = CardTypeActivity.this;

        List<String> items;
        private Context context;

        public CardTypeAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.mp_storages_activity_listview_item, null);
                viewHolder.nameText = (TextView) view
                        .findViewById(R.id.tv_stroagename);
                viewHolder.checkBox = (CheckBox) view
                        .findViewById(R.id.cb_stroage);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameText.setText(items.get(position));
            // A new listener is attached on every bind, so a recycled checkbox reports its current
            // position rather than the one it was first built for.
            viewHolder.checkBox.setOnClickListener(new SingleChoiceClickListener(this, position));
            // Re-applies the stored state, because a recycled checkbox still shows the state of
            // its previous row.
            viewHolder.checkBox.setChecked(checkedStates.get(position));
            return view;
        }

    }

    /**
     * Caches a row's two child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;
    }
}
