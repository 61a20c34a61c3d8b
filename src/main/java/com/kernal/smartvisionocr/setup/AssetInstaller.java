/*
 * Copies bundled OCR template and config files from the app assets into a per-package folder under
 * the storage root, which OcrEngine later reads. installAssets decides whether to copy by
 * comparing the bundled version.txt with the installed one and, when they match, by counting the
 * files already present. copyTemplateFiles copies each file, and copyAssets joins several assets
 * into one file. Every path is built from getStorageRoot.
 */
package com.kernal.smartvisionocr.setup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetInstaller {

	private static boolean copyDone = false;
	// 判断是否为KitKat或更新版本
	public static final boolean isKitKatOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	// 获取存储根目录
	public static String getStorageRoot() {
		// External storage is used only when it is mounted; otherwise the system root directory is
		// returned.
		String state = Environment.getExternalStorageState();
		File path = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = Environment.getRootDirectory();
		}

		return path.toString();
	}

	// 复制APP资源文件
	public static void installAssets(Context context) {
		String packageDirectory;
		String sdPackageDirectory;
		packageDirectory = getStorageRoot() + "/AndroidWT/smartVisition/"
				+ context.getPackageName() + "/";
		sdPackageDirectory = getStorageRoot() + "/AndroidWT/smartVisition/"
				+ context.getPackageName() + "/";

		String sdStatus = Environment.getExternalStorageState();
		// checking sd card availablity
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
					context);
			MyAlertDialog.setTitle("");
			MyAlertDialog.setMessage("请装载SD卡后再运行本程序,否则识别会出现问题");
			MyAlertDialog.show();
			return;
		}

		InputStream is;
		int size;
		byte[] buffer;
		try {

			is = context.getAssets().open("SmartVisition/version.txt");

			// 得到输入流的字节数
			size = is.available();

			buffer = new byte[size];

			// 读取输入流
			is.read(buffer);

			// 关闭读取流
			is.close();

			String newVersionNumber = new String(buffer);
			String oldVersionNumber = "";
			String storageRoot = getStorageRoot();
			if (storageRoot != null
					&& !storageRoot.equals("")) {
				File fTmp = new File(packageDirectory + "version.txt");
				String tmp = "";
				// A missing installed version.txt leaves the old version empty, so a first install
				// normally takes the copy branch.
				if (fTmp.exists()) {

					FileReader fr = new FileReader(packageDirectory
							+ "version.txt");

					BufferedReader br = new BufferedReader(fr);
					String line = br.readLine();

					while (line != null) {

						tmp += line;

						line = br.readLine();
					}

					br.close();
					fr.close();
					oldVersionNumber = tmp;
				}

				if (!newVersionNumber.equals(oldVersionNumber)) {
					// 如果两个版本不一致, 创建资源目录
					File fdTmp = new File(sdPackageDirectory);
					if (!fdTmp.exists()) {
						// 如果资源目录不存在, 创建该目录
						fdTmp.mkdirs();
					}

					copyTemplateFiles(context);

					String[] configAssets = new String[] {};
					String assetText = "";

					copyAssets(configAssets, assetText, context);
				} else {
					// *************版本号一致，为避免卸载还存在资源文件，此处做判断，若存在说明資源文件还在，则
					// 继续，若不存在资源文件，则执行复制。
					String userTemplateFileDir = getStorageRoot()
							+ "/AndroidWT/smartVisition/"
							+ context.getPackageName() + "/";
					File userTemdir = new File(userTemplateFileDir);
					File[] us = userTemdir.listFiles();

					// ------模板个数改变此处需要修改
					if (us.length < 11) {
						copyTemplateFiles(context);

						String[] configAssets = new String[] {};
						String assetText = "";

						copyAssets(configAssets, assetText, context);
					}

				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Writes the named assets from the SmartVisition asset folder, one after another, into a
	 * single file named assetText in the package folder, replacing any existing file there. Reads
	 * go through a 1 KB buffer: -1 ends each asset and zero-length reads are skipped.
	 */
	public static void copyAssets(String[] assets, String assetText,
			Context context) throws IOException {

		int nIndex;
		String filepath = getStorageRoot() + "/AndroidWT/smartVisition/"
				+ context.getPackageName() + "/" + assetText;
		File file;
		file = new File(filepath);
		if (file != null && file.exists() && file.isFile())
			file.delete();

		OutputStream os = new FileOutputStream(filepath);

		byte[] byteBuf = new byte[(1 << 10)];

		int nLen;

		for (nIndex = 0; nIndex < assets.length; ++nIndex) {
			InputStream is = context.getAssets().open(
					"SmartVisition/" + assets[nIndex]);

			while (true) {
				nLen = is.read(byteBuf);

				if (nLen == -1) {
					break;
				} else if (nLen > 0) {
					os.write(byteBuf, 0, nLen);
				}
			}
			os.flush();
			is.close();
		}

		os.close();
	}

	// 复制APP默认模板文件
	public static void copyTemplateFiles(Context context) {
		String tempAppFileDirectory = getStorageRoot()
				+ "/AndroidWT/smartVisition/" + context.getPackageName() + "/";

		String[] templates = { "",
				"appTemplateConfig.xml",
				"appTemplatePortraitConfig.xml",
				"version.txt", // 版本号
				"",
				"thocr_vl_digit_capitals.lib",
				"THOCR_Num_Char.lib",
				"",
				"thocr_bank_all.lib",
				"GRAY_GENERAL_VIN.lib"
		};

		for (int i = 0; i < templates.length; i++) {
			String filepath = tempAppFileDirectory + templates[i];
			File file = new File(tempAppFileDirectory);
			if (!file.exists()) {
				// 如果目录不存在, 创建该目录
				file.mkdirs();
			}
			file = new File(filepath);
			if (file.exists())
				file.delete();
			InputStream is;
			OutputStream os;
			try {
				is = context.getAssets().open("SmartVisition/" + templates[i]);
				os = new FileOutputStream(filepath);

				byte[] buffer = new byte[1024];

				int length = 0;
				// 复制单个文件
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				os.flush();
				os.close();
				is.close();

			} catch (Exception e) {
				System.out.println(templates[i] + "is not find");
			}
		}
	}
}
