/*
 * Fetches the list of face libraries from the server in the background, shows them with
 * checkboxes, and returns the chosen codes and names to the caller. onCreate wires the back button
 * and starts LoadStoragesTask. fetchStorages builds the URL from the saved "serverIpPort" setting
 * or a built-in address, then runs the agent with flag 32. On success, result.textMap becomes
 * storageCodes (name to code), and loadStorageNames and initViews build the list. selectedStorages
 * maps code to name, and each row's checkbox gets a StorageCheckedListener. Confirm joins its
 * entries into the two extras.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 人脸库选择
 *
 */
public class StoragesActivity extends Activity implements View.OnClickListener {

    private Button backButton;
    private Button confirmButton;
    private TextView titleText;
    private ListView listView;
    private StorageListAdapter adapter;
    /**
     * Sent as the init flag; it matches the algorithmFlag value in MPFaceSearch1vsNActivity.
     */
    private static int flag = 10;

    private ArrayList<String> storageNames;
    /**
     * Static and replaced by each successful load; getView reads codes from it by name, so it must
     * be set before the adapter is built.
     */
    private static HashMap<String, String> storageCodes;
    private MPAlgorithmAgent algorithmAgent;
    FaceSearchInitParam request;
    private ProgressDialog progressDialog;

    /**
     * Maps library code to name; because it is a HashMap, the joined result on confirm does not
     * follow list order.
     */
    HashMap<String, String> selectedStorages = new HashMap<String, String>();

    /**
     * 初始化请求参数
     */
    private void initRequest(String modulePath) {
        // 第一步设置 request 参数
        request = new FaceSearchInitParam();
        request.context = getApplicationContext();
        request.flag = flag;
        // The full endpoint URL goes in modelPath.
        request.modelPath = modulePath;
        // 第二步：开启agent
        algorithmAgent = new MPAlgorithmAgent(this, 3);
        algorithmAgent.initAlgorithm(new StoragesSearchCallback(this));
    }

    /**
     * 初始化搜索库数据
     */
    @SuppressLint("UseSparseArrays") private void loadStorageNames() {
        storageNames = new ArrayList<String>();
        // Row order follows the key order of the map the server result supplies.
        Iterator<String> iterator = storageCodes.keySet().iterator();
        while (iterator.hasNext()) {
            storageNames.add(iterator.next());
        }

        if ((storageNames != null) && (storageNames.size() == 0)) {
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Runs only after a successful load, so until then the confirm button has no listener and
        // the list no adapter.
        confirmButton = (Button) findViewById(R.id.btn_confrim);
        confirmButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.ls_storages);
        adapter = new StorageListAdapter(this, storageNames);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        case R.id.btn_confrim:
            // 拼接选中的人脸库ID和名称并返回
            Intent data = new Intent();
            // For example, a selection {"A1":"L1","B2":"L2"} gives mListID "A1,B2," and mListText
            // "L1  L2  ". Each item gets a trailing separator, and order comes from the HashMap.
            // An empty selection sends two empty strings.
            StringBuilder listIDs = new StringBuilder();
            StringBuilder listTexts = new StringBuilder();
            Iterator<Entry<String, String>> iterator = selectedStorages.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                listIDs.append(entry.getKey()).append(",");
                listTexts.append(entry.getValue()).append("  ");
            }

            // MPFaceSearch1vsNActivity stores mListID as listId and sends it as the search
            // sessionId.
            data.putExtra("mListID", listIDs.toString());
            data.putExtra("mListText", listTexts.toString());
            setResult(RESULT_OK, data);
            finish();

            break;
        }
    }

    /*
     * 创建onCreate  设定layout 并加载人脸库列表
     *
     * @param savedInstanceState  保存所有实例变量状态的Bundle对象（如果先前没有状态，则为null）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_storages_activity);
        // 设定返回按钮
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("请选择人脸库");
        // Loading starts at once; views are built later from onPostExecute.
        new LoadStoragesTask().execute();
    }

    /**
     * 获取人脸库列表的异步任务
     */
    class LoadStoragesTask extends AsyncTask<Void, Void, FaceSearchResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread and dismissed in onPostExecute whatever the outcome.
            progressDialog = ProgressDialog.show(StoragesActivity.this, "", "正在连接，请稍后");
        }

        @Override
        protected FaceSearchResult doInBackground(Void... arg0) {
            final FaceSearchResult result = fetchStorages();
            return result;
        }

        @Override
        protected void onPostExecute(FaceSearchResult result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                // Only an errorMessage of exactly "0" counts as success; any other value, like a
                // null result, shows the network-error toast.
                if (result.errorMessage.equals("0")) {
                    storageCodes = result.textMap;
                    loadStorageNames();
                    initViews();
                } else {
                    Toast.makeText(StoragesActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(StoragesActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 获取人脸库
         * @return FaceSearchResult
         */
        protected FaceSearchResult fetchStorages() {
            // 第二步：调用算法函数执行相应操作，服务器地址取设置中的地址，未设置时使用默认地址
            String ipPort = MpUtils.getString(StoragesActivity.this, "serverIpPort");
            initRequest("http://" + (TextUtils.isEmpty(ipPort) ? "203.0.113.10:8800" : ipPort)
                    + "/fr-oms/interface/igetStorages");

            final FaceSearchParam getParam = new FaceSearchParam();
            // Flag 32 asks for the library list; MPFaceSearch1vsNActivity sends 16 through the
            // same call to search.
            getParam.flag = 32;
            FaceSearchResult result = (FaceSearchResult) algorithmAgent.executeAlgorithm(getParam);
            return result;
        }
    }

    /**
     * 内部类：适配器实现
     */
    class StorageListAdapter extends BaseAdapter {
        final StoragesActivity activity = StoragesActivity.this;
        private Context context;
        private List<String> items;

        public StorageListAdapter(Context context, List<String> items) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StorageItemHolder holder;
            if (convertView == null) {
                holder = new StorageItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mp_storages_activity_listview_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_stroagename);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_stroage);
                convertView.setTag(holder);
            } else {
                holder = (StorageItemHolder) convertView.getTag();
            }

            String nameItem = items.get(position);
            // The code is looked up by display name, so names must be unique keys in storageCodes.
            String codeItem = storageCodes.get(nameItem);
            holder.nameText.setText(nameItem);
            // Removing the old listener first stops setChecked from firing the previous row's
            // listener on a recycled view, which would add or remove the wrong code.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The checked state is derived from selectedStorages by code, so it survives scrolling
            // and view reuse.
            holder.checkBox.setChecked(selectedStorages.containsKey(codeItem));
            // The new listener gets this row's code and name, so selectedStorages can be updated
            // for this row.
            holder.checkBox.setOnCheckedChangeListener(new StorageCheckedListener(this, codeItem, nameItem));
            return convertView;
        }
    }

    /*
     * 列表项视图缓存
     *
     */
    public static class StorageItemHolder {
        public TextView nameText;
        public CheckBox checkBox;
    }
}
