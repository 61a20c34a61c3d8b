/*
 * Builds the app's home screen: an auto-rotating image banner with dot indicators and five grids
 * of entries, and starts MPRecogService. A Timer runs BannerTimerTask, which posts to
 * BannerHandler, which moves bannerPager. BannerPageChangeListener writes the page back into the
 * static bannerIndex and calls selectDot, and BannerTouchListener toggles autoScroll to pause
 * rotation. Taps on the feature grid set selectedActivity from activityClasses and call
 * startFeature, which asks for camera permission before face capture on Android 6.0 and later. The
 * timer is cancelled in onDestroy.
 */
package com.landevio.mpdetector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.landevio.mpdetector.bankcardocr.BankCardDetectLocalActivity;
import com.landevio.mpdetector.citycardquality.CityCardQualSettingActivity;
import com.landevio.mpdetector.docquality.DocQualityDetectActivity;
import com.landevio.mpdetector.facequality.FaceQualityDetectActivity;
import com.landevio.mpdetector.facesearch1vs1.MPFaceSearch1vs1Activity;
import com.landevio.mpdetector.facesearch1vsn.MPFaceSearch1vsNActivity;
import com.landevio.mpdetector.idcardocr2.IdCardOcrStartActivity;
import com.landevio.mpdetector.idcardquality.IdCardQualSettingActivity;
import com.landevio.mpdetector.livedetect.LiveDetectStartHomeActivity;
import com.landevio.mpdetector.rvsp.MainNewActivity;
import com.landevio.mpdetector.ticketquality.TicketQualSettingActivity;
import com.landevio.mpdetector.videoqualitycheck.VideoQualSettingActivity;
import com.landevio.sdk.mpbasecore.data.MPRecogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends Activity {

	private GridView algGrid;
	private List<Map<String, Object>> algList;

	private GridView caseGrid;
	private List<Map<String, Object>> caseList;

	private GridView productGrid;
	private List<Map<String, Object>> productList;

	private GridView toolsGrid;
	private List<Map<String, Object>> toolsList;

	private GridView otherGrid;
	private List<Map<String, Object>> otherList;

	private ImageButton settingButton;

	private ImageButton contactButton;

	/**
	 * Set by MainItemClickListener just before startFeature; startSelectedActivity launches
	 * whatever class it holds.
	 */
	Class<?> selectedActivity;

	ViewPager bannerPager;
	private ImageView bannerLogo;// banner logo
	private LinearLayout dotsLayout;
	// 轮播banner的ImageView数组
	List<ImageView> bannerImageViews;
	/**
	 * Static, so it outlives one activity instance; BannerHandler increments it and
	 * BannerPageChangeListener overwrites it with the selected page.
	 */
	static int bannerIndex = 0;
	/**
	 * Index of the dot currently shown as focused; selectDot swaps it and onDestroy resets it to 0
	 * so a new instance matches addDots, which focuses dot 0.
	 */
	private static int lastDotIndex = 0;

	/**
	 * Indexed by grid position in MainItemClickListener. The first ten entries line up with the
	 * ten items loadAlgItems builds, and positions 10 to 15 follow the order of allImageIds.
	 * Positions 10 to 14 all map to MainNewActivity and are told apart only by a typeCode extra.
	 */
	final Class<?>[] activityClasses = { FaceQualityDetectActivity.class,
			MPFaceSearch1vs1Activity.class, MPFaceSearch1vsNActivity.class,
			LiveDetectStartHomeActivity.class,
			IdCardQualSettingActivity.class, IdCardOcrStartActivity.class, BankCardDetectLocalActivity.class,
			CityCardQualSettingActivity.class, TicketQualSettingActivity.class, VideoQualSettingActivity.class,

			MainNewActivity.class, MainNewActivity.class, MainNewActivity.class, MainNewActivity.class,
			MainNewActivity.class, DocQualityDetectActivity.class };

	/**
	 * Banner images in display order; the length sets the dot count, the adapter's page count and
	 * the modulo that maps pages to images.
	 */
	int bannerImageIds[] = { R.drawable.mp_banner03, R.drawable.mp_banner02,
			R.drawable.mp_banner01 };
	/**
	 * Cleared by BannerTouchListener while the banner is touched; BannerTimerTask skips its tick
	 * while it is false.
	 */
	boolean autoScroll = true;
	/**
	 * A single timer created with the activity; once onDestroy cancels it, it cannot be scheduled
	 * again.
	 */
	private Timer timer = new Timer();

	/**
	 * Created in a field initializer, so the Handler binds to the thread constructing the
	 * activity, the main thread, where the pager may be touched.
	 */
	Handler bannerHandler = new BannerHandler(this);

	PagerAdapter pagerAdapter = new BannerPagerAdapter(this);

	/**
	 * Sets a GridView's height to the sum of its row heights by measuring the first item of each
	 * row, assuming four per row. With 10 items, items 0, 4 and 8 are measured, giving three rows.
	 * It also sets 10-pixel margins. Without an adapter it does nothing, and the cast below throws
	 * if the layout params are not margin params.
	 */
	public static void adjustGridHeight(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();

		if (listAdapter != null) {
			int numberOfItemsPerRow = 4; // 每排显示4个项

			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i += numberOfItemsPerRow) {
				View listItem = listAdapter.getView(i, null, gridView);
				// measure(0, 0) passes UNSPECIFIED both ways, so each item reports its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			// 设置GridView的LayoutParams
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight;

			// 设置margin
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
			mlp.setMargins(10, 10, 10, 10);
			gridView.setLayoutParams(params);
		}
	}
	
	/**
	 * Adds one dot view per banner image to dotsLayout with 10-pixel side margins. Only the first
	 * dot is marked focused, which matches lastDotIndex starting at 0.
	 */
	private void addDots(int dotCount) {		
    	for (int i = 0; i < dotCount; i++) {
    		ImageView viewDot = new ImageView(this);
    		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10, 10);
    		viewDot.setLayoutParams(lp);    		
    		
    		LinearLayout.LayoutParams lpBottom = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		lpBottom.leftMargin = 10;
    		lpBottom.rightMargin = 10;
    		
    		dotsLayout.addView(viewDot, lpBottom);
    		
    		//默认选项第一个
    		if (i == 0) {
    			dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.mp_pageviewer_dot_focused);
    		}
    		else {
    			dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.mp_pageviewer_dot_unfocused);
    		}
    	}
    }
       
    //选中点
    final void selectDot(int activeIndex) {
    	if (dotsLayout.getChildAt(activeIndex) != null) {
    		dotsLayout.getChildAt(activeIndex).setBackgroundResource(R.drawable.mp_pageviewer_dot_focused);
    	}
    	
    	if (dotsLayout.getChildAt(lastDotIndex) != null) {
    		dotsLayout.getChildAt(lastDotIndex).setBackgroundResource(R.drawable.mp_pageviewer_dot_unfocused);
    		lastDotIndex = activeIndex;
    	}
    }

	/**
	 * Looks up and wires every view of the home screen: banner first, then the two buttons, the
	 * logo switch, and the five grids, each filled from its load method through a SimpleAdapter.
	 */
	private void initViews() {
		// banner
		bannerPager = (ViewPager) findViewById(R.id.viewpager_banner);
		dotsLayout = (LinearLayout) findViewById(R.id.group_banner);
		initBanner();

		// setting
		settingButton = (ImageButton) findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(new MainSettingClickListener(this));

		contactButton = (ImageButton) findViewById(R.id.btn_contactus);
		contactButton.setOnClickListener(new MainContactClickListener(this));

		// logo
		bannerLogo = (ImageView) findViewById(R.id.ivLogo);

		// The isLogoShow string resource decides, ignoring case, whether the logo and the settings
		// button appear; any value other than "yes" hides both.
		String flag = getResources().getString(R.string.isLogoShow);
		Log.d("", "=================flag:" + flag);
		if (flag.equalsIgnoreCase("yes")) {
			bannerLogo.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
		} else {
			bannerLogo.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
		}

		algGrid = (GridView) findViewById(R.id.grid_algs);
		// 装配元素的key
		String[] from = new String[] { "image", "text" };

		// 元素id
		int[] to = new int[] { R.id.image, R.id.text };

		loadAlgItems();

		// 装配元素
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, algList,
				R.layout.mp_item_grid, from, to);
		algGrid.setAdapter(simpleAdapter);

		algGrid.setOnItemClickListener(new MainItemClickListener(this));
		// Must follow setAdapter, since adjustGridHeight does nothing for a grid without an
		// adapter; only this grid is resized.
		adjustGridHeight(algGrid);

		caseGrid = (GridView) findViewById(R.id.grid_case);
		loadCaseItems();

		// 装配元素
		SimpleAdapter caseAdapter = new SimpleAdapter(this, caseList,
				R.layout.mp_item_grid_img, from, to);
		caseGrid.setAdapter(caseAdapter);

		caseGrid.setOnItemClickListener(new MainPersonVerifyClickListener(this));

		productGrid = (GridView) findViewById(R.id.grid_product);
		loadProductItems();

		// 装配元素
		SimpleAdapter productAdapter = new SimpleAdapter(this, productList,
				R.layout.mp_item_grid, from, to);
		productGrid.setAdapter(productAdapter);

		productGrid.setOnItemClickListener(new ProductItemClickListener(this));

		toolsGrid = (GridView) findViewById(R.id.grid_tools);
		loadToolItems();

		// 装配元素
		SimpleAdapter toolsAdapter = new SimpleAdapter(this, toolsList,
				R.layout.mp_item_grid, from, to);
		toolsGrid.setAdapter(toolsAdapter);

		toolsGrid.setOnItemClickListener(new ToolsItemClickListener(this));

		otherGrid = (GridView) findViewById(R.id.grid_other);
		loadOtherItems();

		// 装配元素
		SimpleAdapter otherAdapter = new SimpleAdapter(this, otherList,
				R.layout.mp_item_grid, from, to);
		otherGrid.setAdapter(otherAdapter);
		otherGrid.setOnItemClickListener(new MainSampleToolClickListener(this));

	}

	/**
	 * Launches selectedActivity. Only face capture on API 23 and later goes through a camera
	 * check. If the permission is missing, camera and storage are requested with request code 0,
	 * and nothing is launched here or in onRequestPermissionsResult, so the user must tap again.
	 */
	final void startFeature() {
		// Before starting detection activity, check necessary permission
		if (needsRuntimePermission()
				&& selectedActivity == FaceQualityDetectActivity.class) { // Check permission
			int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
			if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
				shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
				requestPermissions(new String[]{Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			} else {
				startSelectedActivity();
			}
		} else {
			startSelectedActivity();
		}
	}

	private void startSelectedActivity() {
		Intent intent = new Intent(this, selectedActivity);
		startActivity(intent);
	}

	private static boolean needsRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public void startBannerTimer() {
		// First tick after 3 seconds, then one every 3.5 seconds.
		timer.schedule(new BannerTimerTask(this), 3000, 3500);
	}

	/**
	 * The adapter is set before setCurrentItem so the start page exists. Any selectDot call that
	 * setCurrentItem triggers before addDots finds no child and is skipped by the null checks.
	 */
	public void initBanner() {
		// 将要分页显示的View装入数组中
		bannerImageViews = new ArrayList<ImageView>();

		// 设置Adapter
		bannerPager.setAdapter(pagerAdapter);

		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		bannerPager.setOnTouchListener(new BannerTouchListener(this));

		// With 3 images this starts at page 300 of 600, and 300 % 3 = 0 matches the first dot
		// being focused.
		bannerPager.setCurrentItem(bannerImageIds.length * 100);
		addDots(bannerImageIds.length);
		startBannerTimer();
	}

	/**
	 * Clears and refills algList, so repeated calls do not duplicate entries. imageIds and
	 * itemImages must have the same length and order, and that order must match positions 0 to 9
	 * of activityClasses.
	 */
	public void loadAlgItems() {
		if (algList == null) {
			algList = new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> map;

		int[] imageIds = { R.drawable.mp_face_detect,
				R.drawable.mp_facesearch_yby, R.drawable.mp_facesearch_ybn,
				R.drawable.mp_live_detect, R.drawable.mp_idcard_detect,
				R.drawable.mp_idcard_recog, R.drawable.mp_bankcard_recog,
				R.drawable.mp_shebao_detect, R.drawable.mp_sign_recog, R.drawable.mp_video_splz};

		String[] itemImages = { "人脸抓拍", "人脸1:1", "人脸1:N", "活体检测",
				"身份证抓拍", "身份证识别", "银行卡识别", "社保卡抓拍", "火车票抓拍", "视频录制" };

		// full item set, currently not shown
		int[] allImageIds = { R.drawable.mp_face_detect,
				R.drawable.mp_facesearch_yby, R.drawable.mp_facesearch_ybn,
				R.drawable.mp_live_detect, R.drawable.mp_idcard_detect,
				R.drawable.mp_idcard_recog, R.drawable.mp_bankcard_recog,
				R.drawable.mp_shebao_detect, R.drawable.mp_sign_recog,
				R.drawable.mp_video_splz, R.drawable.mp_rvsp_qwsb,
				R.drawable.mp_rvsp_cwbb, R.drawable.mp_rvsp_zzs,
				R.drawable.mp_rvsp_yyzz, R.drawable.mp_sign_recog, R.drawable.mp_doc_detect };

		String[] allItemImages = { "人脸抓拍", "人脸1:1", "人脸1:N", "活体检测",
				"身份证抓拍", "身份证识别", "银行卡识别", "社保卡抓拍", "火车票抓拍", "视频录制",
				"全文识别", "财务报表", "增值税发票", "营业执照", "签名验证", "文档抓拍" };

		algList.clear();
		for (int i = 0; i < imageIds.length; i++) {
			map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			map.put("text", itemImages[i]);
			algList.add(map);
		}
	}

	/**
	 * Appends without clearing first, so each call adds the three entries again; loadProductItems,
	 * loadToolItems and loadOtherItems behave the same way.
	 */
	public void loadCaseItems() {
		if (caseList == null) {
			caseList = new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> map;

		int[] imageIds = { R.drawable.icon_shiming, R.drawable.icon_zhudaibao,
				R.drawable.icon_billhelper };

		String[] itemImages = { "实名验证", "助贷宝", "助帐宝" };

		for (int i = 0; i < imageIds.length; i++) {
			map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			map.put("text", itemImages[i]);
			caseList.add(map);
		}
	}

	public void loadProductItems() {
		if (productList == null) {
			productList = new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> map;

		int[] imageIds = { R.drawable.mp_introduce };

		String[] itemImages = { "产品介绍" };

		for (int i = 0; i < imageIds.length; i++) {
			map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			map.put("text", itemImages[i]);
			productList.add(map);
		}
	}

	public void loadToolItems() {
		if (toolsList == null) {
			toolsList = new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> map;

		int[] imageIds = { R.drawable.icon_sample_conllection };

		String[] itemImages = { "样本采集" };

		for (int i = 0; i < imageIds.length; i++) {
			map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			map.put("text", itemImages[i]);
			toolsList.add(map);
		}
	}

	public void loadOtherItems() {
		if (otherList == null) {
			otherList = new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> map;

		int[] imageIds = { R.drawable.icon_sample_conllection,
				R.drawable.icon_alg_test };
		String[] itemImages = { "样本采集", "批量测试" };

		// the last item is left out
		for (int i = 0; i < imageIds.length - 1; i++) {
			map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			map.put("text", itemImages[i]);
			otherList.add(map);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Needs the content view set first, because it finds every view by id.
		initViews();

		// RecogService
		Intent recogServiceIntent = new Intent(this, MPRecogService.class);
		startService(recogServiceIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Reset because the field is static and would otherwise carry into the next instance's
			// dots.
			lastDotIndex = 0;
			timer.cancel();
		}
	}

	/**
	 * Only reports the outcome of request code 0 with a toast based on the first result, the
	 * camera; it does not launch the selected activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Request code 0 is requested for camera permissions
		if (requestCode == 0) {
			if (grantResults.length == 0) {
				return; // The result arrays are empty if the user interaction is cancelled.
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.permission_get_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.permission_get_failed,
						Toast.LENGTH_SHORT).show();
			}
			return;

		}
	}
}
