/*
 * Static helpers for an SDK: reflective lookup of R resource ids, captioning bitmaps, one private
 * SharedPreferences file, JPEG encoding of NV21, RGB and bitmap frames with optional quarter-turn
 * rotation, and copying asset trees to external storage. Assets are copied under the shared
 * sdkDir, which starts as a common folder and is replaced by a per-package one once initSdkDir
 * runs, so that call should come first for per-app output.
 */
package com.landevio.sdk.mpbasecore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 描述：Utils 
 */
public class MpUtils {
	
	private static final String baseDir = getSdCardPath() +  "/Landevio/";
	/**
	 * Ends in a slash so relative paths append directly; initSdkDir overwrites it.
	 */
	private static String sdkDir = baseDir + "SDK/"; 

	/**
	 * Loads cls + ".R", picks the nested class whose name after "$" equals subCls and reads its
	 * static int field var, e.g. ("com.example.app", "layout", "main") reads
	 * com.example.app.R$layout.main; any miss or reflection failure gives 0.
	 */
	public static int getResourceId(String cls, String subCls, String var) {
		try {
			Class<?>[] classes = Class.forName(cls + ".R").getClasses();
			Class<?> resCls = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(subCls)) {
					resCls = classes[i];
					break;
				}
			}
			if (resCls != null) {
				Field field = resCls.getField(var);
				return field.getInt(resCls);
			}
		} catch (ClassNotFoundException e) {
			Logger.error("MPUtils", "getIdByName->ClassNotFoundException:" + e);
		} catch (IllegalArgumentException e) {
			Logger.error("MPUtils", "getIdByName->IllegalArgumentException:" + e);
		} catch (SecurityException e) {
			Logger.error("MPUtils", "getIdByName->SecurityException:" + e);
		} catch (IllegalAccessException e) {
			Logger.error("MPUtils", "getIdByName->IllegalAccessException:" + e);
		} catch (NoSuchFieldException e) {
			Logger.error("MPUtils", "getIdByName->NoSuchFieldException:" + e);
		}
		return 0;
	}
		
	/**
	 * Draws on a new ARGB_8888 copy, leaving the input untouched; null input gives null.
	 */
	public static Bitmap drawTextOnBitmap(Bitmap bitmap, String text, int xGap, int yGap, float fontSize, int color) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap bitmapWithText = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithText);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// For a 640x480 bitmap the white band spans (20, 400) to (620, 460).
		int left = 20, top = height - 80, right = width - 20, bottom = height - 20;
		canvas.drawRect(left, top, right, bottom, paint);
		TextPaint tPaint = new TextPaint();
		tPaint.setColor(color);
		tPaint.setTextSize(fontSize);
		tPaint.setAntiAlias(true);
		{
			// Text wraps at width - 80 and starts at (40, height - 80), 20 px inside the band;
			// text taller than 60 px runs below it.
			StaticLayout layout = new StaticLayout(text, tPaint, width - 80, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
			canvas.save();
			canvas.translate(40, height - 80);
			layout.draw(canvas);
			canvas.restore();
		}
		return bitmapWithText;
	}
	
    public static String getSdkDir() {
    	return sdkDir;
    }
    
	/**
	 * All preference helpers use the private file "landevio_sdk_preference" and commit
	 * synchronously.
	 */
	public static void saveString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		pref.edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		pref.edit().putBoolean(key, value).commit();
	}

	/**
	 * The Boolean is unboxed, so null throws NullPointerException.
	 */
	public static void saveBoolean(Context context, String key, Boolean value) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		pref.edit().putBoolean(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		pref.edit().putInt(key, value).commit();
	}

	/**
	 * Absent keys read as null, 0 or false; getBooleanDefaultTrue defaults to true.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}

	public static int getInt(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}

	public static boolean getBooleanDefaultTrue(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("landevio_sdk_preference", Context.MODE_PRIVATE);
		//这里设置key的默认值为true
		return pref.getBoolean(key, true);
	}

	/**
	 * 保存yuv数据流为jpeg文件
	 */
	public static void saveYuvAsJpeg(byte[] nv21, int width, int height, Rect rect,
			String fileName) {
		try {
			YuvImage image = new YuvImage(nv21, android.graphics.ImageFormat.NV21, width, height, null);
			File file = new File(fileName);
			// Parent directories and the file are created first; IO failures are printed, not
			// reported to the caller.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file);
			// A null rect encodes the whole frame, otherwise only that region, both at quality 60.
			if (rect == null) {
				image.compressToJpeg(new Rect(0, 0, width, height), 60, stream);
			} else {
				image.compressToJpeg(rect, 60, stream);
			}
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] bitmapToJpeg(Bitmap bitmap) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
		return bs.toByteArray();
	}

	public static byte[] rgbToJpeg(byte[] rgb, int width, int height) {
		int[] rgbData = new int[width * height];
		int ind = 0;
		int ind2 = 0;
		for (int j = 0; j < height; ++j) {
			for (int i = 0; i < width; ++i) {
				// The first byte of each triple fills the low (blue) bits and the third bits 16-23
				// (red), with alpha forced to 255: bytes 0x10, 0x20, 0x30 give 0xFF302010, so
				// input is read as B, G, R and needs width*height*3 bytes.
				rgbData[ind] = 0xFF << 24 | (rgb[ind2] & 0xFF) | ((rgb[ind2 + 1] & 0xFF) << 8)
						| ((rgb[ind2 + 2] & 0xFF) << 16);
				ind2 = ind2 + 3;
				ind = ind + 1;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(rgbData, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bAOS);
		return bAOS.toByteArray();
	}

	/**
	 * rotation counts quarter turns: 1 and 3 swap output width and height, 2 keeps them, any other
	 * value encodes unrotated; JPEG quality is 80.
	 */
	public static byte[] rotateYuvToJpeg(byte[] nv21, int width, int height, int rotation) {
		int newW = width;
		int newH = height;

		switch (rotation) {
		case 0:
			break;
		case 1:
			nv21 = rotateYuv90(nv21, width, height);
			newW = height;
			newH = width;
			break;
		case 2:
			nv21 = rotateYuv180(nv21, width, height);
			break;
		case 3:
			// 90 then 180 gives 270; the 180 pass depends only on width*height, so the unswapped
			// dimensions still fit.
			nv21 = rotateYuv90(nv21, width, height);
			nv21 = rotateYuv180(nv21, width, height);
			newW = height;
			newH = width;
			break;
		default:
			break;
		}
		YuvImage image = new YuvImage(nv21, android.graphics.ImageFormat.NV21, newW, newH, null);
		ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, newW, newH), 80, bAOS);
		return bAOS.toByteArray();
	}

	/**
	 * Output is height pixels wide and row r holds source column width-1-r read downward; for a
	 * 4x2 frame the first row is source bytes 3 and 7.
	 */
	private static byte[] rotateYuv90(byte[] nv21, int width, int height) {
		byte[] rData = new byte[nv21.length];

		int count = 0;
		int wh = width * height;
		int halfHeight = (height >> 1);
		if (width == 0 && height == 0) {
			halfHeight = 0;
			wh = 0;
		}

		// y
		int yj;
		for (int i = 0; i < width; i++) {
			yj = width - 1;
			for (int j = 0; j < height; j++) {
				rData[count++] = nv21[yj - i];
				yj = yj + width;
			}
		}

		// uv
		int uj;
		// Chroma is interleaved byte pairs at half resolution, so columns step by two and each
		// pair keeps its byte order.
		for (int i = 0; i < width; i = i + 2) {
			uj = width - 1 + wh;
			for (int j = 0; j < halfHeight; j++) {
				rData[count++] = nv21[uj - i - 1];
				rData[count++] = nv21[uj - i];
				uj = uj + width;
			}
		}
		return rData;
	}

	/**
	 * Reverses Y byte by byte, then chroma pair by pair keeping each pair's order; nv21 needs at
	 * least width*height*3/2 bytes.
	 */
	private static byte[] rotateYuv180(byte[] nv21, int width, int height) {
		byte[] rData = new byte[width * height * 3 / 2];

		int count = 0;
		int yj = width * height - 1;
		while (yj >= 0) {
			rData[count++] = nv21[yj];
			yj = yj - 1;
		}
		int uj = width * height * 3 / 2 - 1;
		// For a 2x2 frame uj starts at 5, copies bytes 4 and 5, then drops to 3 and stops.
		while (uj > width * height) {
			rData[count++] = nv21[uj - 1];
			rData[count++] = nv21[uj];
			uj = uj - 2;
		}
		return rData;
	}

	/**
	 * Null when external storage is not mounted.
	 */
	private static String getSdCardPath() {
		String sdcardPath = null;
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdcardExist) { 
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdcardPath;
	}

	/**
	 * Later getSdkDir and copyAssetsToSdkDir calls see this per-package path.
	 */
	public static String initSdkDir(Context context) {
		String packageName = context.getPackageName();
		sdkDir = getSdCardPath() +  "/Landevio/SDK/" + packageName +"/"; 
		return sdkDir;
	}
	
	public static boolean copyAssetsToSdkDir(Context context, String assetsFilePath, String desPath) {
		// A null or empty desPath copies straight into sdkDir.
		if(TextUtils.isEmpty(desPath)) {
			desPath = "";
		}
		desPath = sdkDir + desPath;
		return copyAssetsDir(context, assetsFilePath, desPath);
	}
	
	/**
	 * 复制assets下的文件夹及其子文件或文件夹
	 * @param context
	 * @param srcPath
	 * @param desPath
	 * @return
	 */
	private static boolean copyAssetsDir(Context context, String srcPath, String desPath) {
		boolean retVal = false;
		OutputStream out = null;
		InputStream in = null;
		int len = 0;
		File file = null;
		String[] fileNames = null;
		try {
			// An empty srcPath lists the assets root; a failed listing returns false silently.
			fileNames = context.getResources().getAssets().list(srcPath);
		} catch (IOException ioe) {
			return false;
		}
		file = new File(desPath);
		// A failed mkdirs is only logged and copying goes on.
		if(!file.exists() &&  !file.mkdirs()){
			Logger.warn("MPUtils", "copyAssetsFileDir -> mkdirs fail");
		}
		try {
			for (int i = 0; i < fileNames.length; i++)
			{
				String fileName = fileNames[i];
				// Names with a dot are copied as files, existing copies deleted first; other names
				// are recursed into as folders.
				if (fileName.contains("."))
				{// 如果是文件
					File outFile = new File(file, fileName);
					if((outFile).exists()){
						(outFile).delete();
					}
					if (srcPath.length() != 0)
					{
						in = context.getAssets().open(srcPath + "/" + fileName);
					} else
					{
						in = context.getAssets().open(fileName);
					}
					out = new FileOutputStream(outFile);

					byte[] buffer = new byte[1024];
					while ((len = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, len);
					}
					in.close();
					out.close();
				} else
				{// 如果是文件夹
					if (srcPath.length() == 0)
					{
						// Recursive results are not checked, so retVal reflects only this level's
						// entries.
						copyAssetsDir(context, fileName, desPath + fileName + "/");
					} else
					{// 递归
						copyAssetsDir(context, srcPath + "/" + fileName, desPath + "/" + fileName + "/");
					}
				}
			}
			retVal = true;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return retVal;
	}
}
