package com.landevio.mpdetector.livedetect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 活体检测设置：静默检测方式（本地/远程）与动作序列，保存在 live_preferece 中，
 * 由开始界面读取。动作的增删沿用 LiveDetectSettingActivity。
 */
public class LiveDetectSilentSettingActivity extends LiveDetectSettingActivity
{
	private final String preferenceName = "live_preferece";

	@Override
	void initViews()
	{
		setContentView(R.layout.mp_live_silent_setting_activity);
		SharedPreferences sp = getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);

		RadioGroup methodGroup = (RadioGroup) findViewById(R.id.radioGroupSet);
		methodGroup.check(sp.getBoolean("live_method", true) ? R.id.radioLocal : R.id.radioRemote);
		methodGroup.setOnCheckedChangeListener(new SilentMethodCheckListener(this));

		findViewById(R.id.ivBack).setOnClickListener(new SilentSettingBackListener(this));

		actions = new ArrayList();
		actionSequence = sp.getString("live_actions", "");
		if (!TextUtils.isEmpty(actionSequence))
		{
			actions.addAll(Arrays.asList(actionSequence.split(",")));
		}
		actionAdapter = new ActionListAdapter(this, actions);

		ListView actionList = (ListView) findViewById(R.id.listActions);
		actionList.setAdapter(actionAdapter);
		actionList.setOnItemLongClickListener(new SilentItemLongClickListener(this));

		findViewById(R.id.btnAddAction).setOnClickListener(new SilentItemClickListener(this));
	}

	void savePreferenceBoolean(Context context, String key, boolean value)
	{
		SharedPreferences sp = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).apply();
	}

	/**
	 * 动作序列以逗号分隔保存，如 "0,3,1"
	 */
	void savePreferenceIntArray(Context context, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}
}
