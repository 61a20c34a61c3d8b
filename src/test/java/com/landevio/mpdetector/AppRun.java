package com.landevio.mpdetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stub.StubServer;

/**
 * The start: runs the app in Robolectric as a device would (see README). Properties:
 * <ul>
 * <li>{@code app.activity}: the activity to start (default: the manifest's launcher activity);</li>
 * <li>{@code app.extras}: {@code key=value,...} for its intent (true/false and whole numbers are typed, {@code a|b|c} is a string array,
 * {@code {port}} stands for the stand-in server's port);</li>
 * <li>{@code app.steps}: {@code ;}-separated steps: {@code <id>} taps a view, {@code <id>*N} taps it N times
 * quickly, {@code <id>:<position>} taps a grid or list item, {@code back}, {@code type:<id>=<text>} (where
 * {@code {port}} stands for the stand-in server's port),
 * {@code draw:<id>=x1,y1,x2,y2,...} draws a stroke on a view, {@code file:<path>} answers a camera or gallery intent, {@code frame:<path>} feeds a camera frame,
 * {@code dialog:<position>} taps an item of the open dialog's list, {@code wait:<ms>};</li>
 * <li>{@code app.idle}: milliseconds of posted delays let run after each step (default 2000).</li>
 * </ul>
 * It starts stubs/server and points the app's server settings at it. After each step it prints the
 * screen's texts and toasts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private final Device device = new Device();
    private int shots;
    private int port;

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        port = server.port();
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIp", "127.0.0.1");
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverPort", String.valueOf(port));
        MpUtils.saveString(RuntimeEnvironment.getApplication(), "serverIpPort", "127.0.0.1:" + port);
        // the classroom sign-in server of multi-face capture (operate.ServerSettings)
        RuntimeEnvironment.getApplication().getSharedPreferences("multiface", Context.MODE_PRIVATE).edit()
                .putString("sp_key_ip", "127.0.0.1").putString("sp_key_port", String.valueOf(port)).commit();
        System.out.println("stand-in server on 127.0.0.1:" + port);
        String activity = System.getProperty("app.activity", "");
        Intent intent = activity.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(Device.PACKAGE)
                : Device.intentFor(activity);
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest: give -Dapp.activity");
        }
        for (String extra : System.getProperty("app.extras", "").split(",")) {
            String[] kv = extra.replace("{port}", String.valueOf(port)).split("=", 2);
            if (kv.length < 2) {
                continue;
            } else if (kv[1].contains("|")) {
                intent.putExtra(kv[0], kv[1].split("\\|"));
            } else if (kv[1].matches("true|false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv[1].matches("-?\\d{1,9}")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        long idle = Long.parseLong(System.getProperty("app.idle", "2000"));
        device.start(intent);
        show("start");
        Activity first = device.top();
        device.idle(idle);
        if (device.top() != first) {
            show("the first screen's posted delays");
        }
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            try {
                step(step);
            } catch (RuntimeException e) {
                System.out.println("step " + step + " failed: " + e);
            }
            device.idle(idle);
            show(step);
        }
        server.stop();
    }

    private void step(String step) throws Exception {
        if (device.top() == null) {
            throw new IllegalStateException("the app has closed");
        }
        int colon = step.indexOf(':');
        String word = colon < 0 ? step : step.substring(0, colon);
        String rest = colon < 0 ? "" : step.substring(colon + 1);
        if (step.equals("back")) {
            device.back();
        } else if (word.equals("type")) {
            String[] kv = rest.split("=", 2);
            device.type(kv[0], kv.length > 1 ? kv[1].replace("{port}", String.valueOf(port)) : "");
        } else if (word.equals("draw")) {
            String[] kv = rest.split("=", 2);
            String[] numbers = kv[1].split(",");
            float[] points = new float[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                points[i] = Float.parseFloat(numbers[i]);
            }
            device.draw(kv[0], points);
        } else if (word.equals("file")) {
            device.file(rest);
        } else if (word.equals("frame")) {
            device.frame(rest);
        } else if (word.equals("dialog")) {
            device.tapDialogItem(Integer.parseInt(rest));
        } else if (word.equals("wait")) {
            device.idle(Long.parseLong(rest));
        } else if (colon > 0) {
            device.tapItem(word, Integer.parseInt(rest));
        } else if (step.contains("*")) {
            String[] times = step.split("\\*");
            device.tap(times[0], Integer.parseInt(times[1]));
        } else {
            device.tap(step);
        }
    }

    private void show(String step) throws Exception {
        Activity activity = device.top();
        System.out.println("== after " + step + ": "
                + (activity == null ? "the app has closed" : activity.getComponentName().getClassName()));
        for (String toast : device.newToasts()) {
            System.out.println("  toast: " + toast);
        }
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        for (View window : device.windows()) {
            texts(window);
        }
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : device.windows()) {
            window.draw(canvas);
        }
        File file = new File("target/screens", String.format("%02d-%s.png", shots++,
                activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file);
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() >>> 24 == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  " + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
