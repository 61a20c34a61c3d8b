/*
 * Acts as an uncaught-exception handler that appends device model, OS release and build
 * fingerprint to the throwable's stack trace. When external storage is mounted, it writes the
 * printed trace and a logcat dump to timestamped files under TG/crash there. It then hands the
 * throwable on to whichever handler was the default when this object was constructed.
 */
package com.tg.sdk.codec.util;

import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once at construction, so an instance built before it is installed as the default still
     * points at the previous default handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private static final String TAG = "TG/crash";

    /**
     * 日志存放目录
     */
    private static final String crashDir = "TG/crash";

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter buffer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(buffer);
        StackTraceElement[] trace = e.getStackTrace();
        // Three extra slots at the end hold the device details; a 10-frame trace becomes 13
        // frames, with the details at indexes 10, 11 and 12.
        StackTraceElement[] finalTrace = new StackTraceElement[trace.length + 3];
        System.arraycopy(trace, 0, finalTrace, 0, trace.length);

        // Each value is passed as the file name with line number -1, so the printed frame shows it
        // in parentheses after "Android.MODEL" and the other labels.
        finalTrace[finalTrace.length - 3] = new StackTraceElement("Android", "MODEL", Build.MODEL, -1);
        finalTrace[finalTrace.length - 2] = new StackTraceElement("Android", "VERSION", Build.VERSION.RELEASE, -1);
        finalTrace[finalTrace.length - 1] = new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1);

        // This replaces the trace on the throwable itself, so the default handler called later
        // also sees the three extra frames.
        e.setStackTrace(finalTrace);
        e.printStackTrace(printWriter);
        String dump = buffer.toString();
        printWriter.close();
        // Without mounted external storage nothing is written, but the default handler still runs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            // The crash log goes first because saveCrashLog creates the TG/crash directory that
            // saveLogcat writes into.
            saveCrashLog(dump, path);
            saveLogcat(path);
        }
        defaultHandler.uncaughtException(t, e);
    }

    private void saveCrashLog(String content, String parentDir) {
        // Timestamps have one-second resolution, so a second crash within the same second reuses
        // the name and overwrites the earlier file.
        String now = DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()).toString();
        String fileName = "sdk_crash_" + now + ".log";
        String filePath = parentDir + File.separator + crashDir + File.separator + fileName;
        try {
            // The boolean result is ignored; if the directory cannot be made, the file creation
            // below throws an IOException, which is caught and printed.
            ensureDirectory(parentDir, crashDir);
            File f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(content);
            bw.newLine();
            bw.close();
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveLogcat(String parentDir) {
        String now = DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()).toString();
        String fileName = "sdk_logcat_" + now + ".log";
        String filePath = parentDir + File.separator + crashDir + File.separator + fileName;
        try {
            writeLogcat(filePath);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write logcat to disk");
        }
    }

    /**
     * Returns true if the path already exists as a directory; otherwise returns what mkdirs
     * reports.
     */
    private boolean ensureDirectory(String parentDir, String crashDir) {
        String dirPath = parentDir + File.separator + crashDir;
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        } else {
            return dir.mkdirs();
        }
    }

    /**
     * Runs logcat with -d, which dumps the current buffer and exits, and with -v time, which adds
     * timestamps; it then copies the output line by line to the given path.
     */
    public void writeLogcat(String path) throws IOException {
        String[] cmd = {"logcat", "-v", "time", "-d"};
        Process process = Runtime.getRuntime().exec(cmd);

        InputStreamReader isr = new InputStreamReader(process.getInputStream());
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(path));

        BufferedReader br = new BufferedReader(isr);
        BufferedWriter bw = new BufferedWriter(osw);

        String strLine;
        while ((strLine = br.readLine()) != null) {
            bw.write(strLine);
            bw.newLine();
        }
        bw.close();
        osw.close();

        br.close();
        isr.close();
    }

}
