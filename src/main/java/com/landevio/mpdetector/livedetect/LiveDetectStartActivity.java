/*
 * Start screen that shows the detection types as cards in a horizontal RecyclerView, with one
 * indicator dot per card. Detection begins in checkPermissionAndStart: on API 23 and up it first
 * requests audio, camera and storage, and then launches the SDK activity that matches mode (0
 * action, 1 local silent, 2 remote silent). Every launch uses request code 200. An OK result
 * carries a JSON string, which showResult turns into a LiveDetectResultActivity launch before this
 * activity finishes. The mode field is package-visible and is read only when detection actually
 * starts.
 */
package com.landevio.mpdetector.livedetect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPLiveDetectCircleActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;


public class LiveDetectStartActivity extends Activity{
	
	private RecyclerView recyclerView;
	private ArrayList<LiveTypeItem>  items;
	private LiveTypeAdapter adapter;
	
	private LinearLayout indicatorLayout;
	
	
	/**
	 * initItems reads this array by index, and its order must match imageIds there.
	 */
	static final String[] modeNames = new String[]{
		"静默活体检测","动作活体检测"
	};

	private String savePath;
	/**
	 * Defaults to 1, so detection runs the local silent path unless something sets another mode
	 * first.
	 */
	int mode = 1;
	private final String preferenceName = "live_preferece";
	private final String methodKey = "live_method";
	ImageView settingButton;
	
   /**
    * Filled in onCreate with the default display's width in pixels.
    */
   int screenWidth = 0;
	
	/**
	 * Index of the dot currently drawn as focused; it starts at 0 because addIndicatorDots focuses
	 * the first dot.
	 */
	private int currentPage=0;
	
	/**
	 * Adds n dots, with the first one focused; for n = 2 that gives one focused dot followed by
	 * one unfocused dot. The 10x10 params set on each dot are replaced by the wrap-content params
	 * passed to addView, which carry 10 px left and right margins.
	 */
	private void addIndicatorDots(int n) {
		for (int i = 0; i < n; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(new ViewGroup.LayoutParams(10,10));
			
			LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
					,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			params.leftMargin =10;
			params.rightMargin = 10;
			
			indicatorLayout.addView(dot,params);
			if (i == 0) {
				indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.
						mp_pageviewer_dot_focused);
			}
			else {
				indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.
						mp_pageviewer_dot_unfocused);
			}
		}
	}
	
	
	/**
	 * Puts the same inset on all four sides of every item; with the 100 px used in initViews, two
	 * neighbouring cards end up 200 px apart.
	 */
	class SpacingDecoration extends RecyclerView.ItemDecoration {
		
		private int spacing;
		
		public SpacingDecoration(int spacing){
			this.spacing = spacing;
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
		}
		
		
	}
	
	/**
	 * The JSON must contain the keys result, imagepath and imagelive01. If any is missing,
	 * JSONException is caught and printed, and no result screen opens. A result of -2 shows a
	 * toast but still opens the result screen. The image path is imagepath followed by
	 * imagelive01, or an empty string when imagepath is empty.
	 */
	private void showResult(String result){
		if (!TextUtils.isEmpty(result)){
			try {
				JSONObject obj = new JSONObject(result);
				int liveret_value = obj.getInt("result");
				if (liveret_value==-2){
					Toast.makeText(this, "网络连接失败，请重新检测", Toast.LENGTH_SHORT).show();
				}
				String imagepath = obj.getString("imagepath");
				String imgsrc = obj.getString("imagelive01");
				String imgpath=!TextUtils.isEmpty(imagepath)?(imagepath+imgsrc):"";
				
				
				Intent intent = new Intent(this,LiveDetectResultActivity.class);
				intent.putExtra("result", liveret_value);
				intent.putExtra("filePath", imgpath);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Focuses dot i. When i differs from currentPage, it also unfocuses the old dot and records i
	 * as the new currentPage. A call with i equal to currentPage only refocuses that same dot.
	 */
	final void updateIndicator(int i){
		
		if (indicatorLayout.getChildAt(i) != null) {
			indicatorLayout.getChildAt(i)
					.setBackgroundResource(R.drawable.mp_pageviewer_dot_focused);
		}
		if ((currentPage != i) && (indicatorLayout.getChildAt(currentPage) != null)) {
			indicatorLayout.getChildAt(currentPage).setBackgroundResource(
					R.drawable.mp_pageviewer_dot_unfocused);
			currentPage = i;
		}
		
	}
	
	private void initViews(){
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new StartBackListener(this)); 
		
		
		settingButton = (ImageView)findViewById(R.id.ivSet);
		settingButton.setOnClickListener(new StartSettingOpenListener(this));
		settingButton.setVisibility(View.INVISIBLE);
		
		
		items = new ArrayList<LiveTypeItem>();
		// The list has to be filled here, because the adapter and the indicator dots below are
		// both sized from it.
		initItems();
		
		recyclerView = (RecyclerView)findViewById(R.id.recycle_live);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		
		// Horizontal, so the list swipes sideways like pages.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpacingDecoration(100));
		
		adapter = new LiveTypeAdapter(items,this);
		// Card clicks come in as the card name, read from the button tag, and not as a position.
		adapter.setItemClickListener(new StartTabSelectListener(this));
		
		recyclerView.setAdapter(adapter);
		
		recyclerView.setOnScrollListener(new StartScrollListener(this));
		
		// The layout must be looked up before addIndicatorDots runs, since that method adds its
		// children to it.
		indicatorLayout = (LinearLayout)findViewById(R.id.group_banner);
		
		addIndicatorDots(items.size());
		
	}
	
	private void initItems(){
		
		// Index 0 is the silent image and index 1 the action image; the action card is added
		// first, so it shows as the first page.
		int[] imageIds = new int[]{R.drawable.mp_live_people_silent,R.drawable.mp_live_people_action2};
	
		LiveTypeItem item1 = new LiveTypeItem();
		item1.imageResId = imageIds[1];
		item1.name = modeNames[1];
		items.add(item1);
		
		LiveTypeItem item2 = new LiveTypeItem();
		item2.imageResId = imageIds[0];
		item2.name = modeNames[0];
		items.add(item2);
		
	}
	
	/**
	 * Local silent detection, with save flag 1 and a fixed folder on external storage; its result
	 * comes back to onActivityResult with request code 200.
	 */
	private void startSilentDetect(){
		
		Intent intent = new Intent(this,MPLiveSilentDetectActivity.class);
		intent.putExtra("saveflag", 1);
		intent.putExtra("remotesilent", false);
		savePath = Environment.getExternalStorageDirectory().getPath()
				+"/Landevio/APP/livefaceDetect/";
		intent.putExtra("savepath", savePath);
		intent.putExtra("voiceflag", false);
		startActivityForResult(intent,200);
		
	}
	/**
	 * Same as startSilentDetect except that remotesilent is set to true.
	 */
	private void startRemoteSilentDetect(){
		
		Intent intent = new Intent(this,MPLiveSilentDetectActivity.class);
		intent.putExtra("saveflag", 1);
		intent.putExtra("remotesilent", true);
		savePath = Environment.getExternalStorageDirectory().getPath()+"/Landevio/APP/livefaceDetect/";
		intent.putExtra("savepath", savePath);
		intent.putExtra("voiceflag", false);
		startActivityForResult(intent,200);
		
	}
	/**
	 * On API 23 and up, audio, camera and storage are checked and, if one is missing, requested
	 * together.
	 */
	final void checkPermissionAndStart(){
		
		if (needsRuntimePermission()){
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
				// The user's answer comes back through onRequestPermissionsResult with
				// REQUEST_PERMISSION_CODE, which starts detection only when all three permissions
				// are granted.
				requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSION_CODE);
			} else {
				startDetectByMode();
			}
		} else {
			
			startDetectByMode();
		}
	}
	/**
	 * Any mode other than 0, 1 or 2 launches nothing.
	 */
	private void startDetectByMode(){
		
		if (mode == 0 ){
			startActionDetect();
		}else if (mode == 1){
			startSilentDetect();
		}else if (mode==2){
			startRemoteSilentDetect();
		}
		
	}
	
	private final static int REQUEST_PERMISSION_CODE = 0;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_CODE:
				// An empty result array, as when the request is interrupted, leaves everything
				// unchanged.
				if (grantResults.length == 0)
					return;
				// Detection starts only when audio, camera and storage are all granted.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED){
					Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
					startDetectByMode();
					
				} else {
					Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
				}
			break;

		default:
			break;
		}
	}
	/**
	 * True on API 23 (M) and above, where permissions have to be granted at runtime.
	 */
	private static boolean needsRuntimePermission(){
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			return true;
		}else
			return false;
		
	}
	/**
	 * Launches circle-style action detection with a 15 action timeout, shake limit 2.5, angle
	 * limit 10, security level 2 and voice on. The save folder name ends with a yyMMddHHmmss stamp
	 * (12 digits), so each run gets its own folder unless two runs start in the same second.
	 */
	public void startActionDetect(){
		Intent intent = new Intent(this,MPLiveDetectCircleActivity.class);
		
		intent.putExtra("actiontimeout", 15);
		
		intent.putExtra("saveflag", 1);
		
		SimpleDateFormat   sdf   =   new  SimpleDateFormat(
				"yyMMddHHmmss");  
		String date   =  sdf.format( new  Date());
		savePath = Environment.getExternalStorageDirectory().getPath()+"/Landevio/APP/livedetect/livedetect"+date +File.separator;
		
		intent.putExtra("savepath", savePath);
		intent.putExtra("limitshake", 2.5f);
		intent.putExtra("limitangle", 10);
		intent.putExtra("remoteflag", false);
		boolean isSilentAction = true;
		intent.putExtra("silentaction", isSilentAction);
		intent.putExtra("securitylevel", 2);
		intent.putExtra("voiceflag", true);  
		
		startActivityForResult(intent,200);
	}
	/**
	 * Returns true when the key was never stored.
	 */
	public boolean readPreferenceBoolean(Context context, String key){
		
		SharedPreferences sp = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		return sp.getBoolean(key, true);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			
			switch (resultCode) {
			case RESULT_OK:
				
				String result = data.getStringExtra("result");
				showResult(result);
				finish();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_live_start_activity);
		
		// Pixel width of the default display at creation time.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		initViews();
		
	}

}
