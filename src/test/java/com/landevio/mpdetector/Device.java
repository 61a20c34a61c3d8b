package com.landevio.mpdetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device's part, for the start (AppRun) and the tests: runs activities as Android would (each one
 * started is built and shown, a finished one hands its result back to its starter), grants the
 * manifest's permissions when asked, taps, types, hands in files for camera and gallery intents and
 * feeds image files to the open camera as preview frames. Its shadows ({@link Cameras}, {@link JpegFrames}, {@link Toasts})
 * are set for every test in robolectric.properties.
 */
public class Device {
    public static final String PACKAGE = "com.landevio.mpdetector";

    /** Records the camera that the app opened, so that frames can be fed to it. */
    @Implements(Camera.class)
    public static class Cameras extends ShadowCamera {
        public static Camera opened;
        static Bitmap lastFrame;

        @Implementation
        protected static Camera open(int id) {
            return opened = withSensor(ShadowCamera.open(id));
        }

        @Implementation
        protected static Camera open() {
            return opened = withSensor(ShadowCamera.open());
        }

        /** The picture that the camera takes: the last frame fed, as a JPEG of the picture size. */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                if (lastFrame != null) {
                    Camera.Size size = opened.getParameters().getPictureSize();
                    Bitmap.createScaledBitmap(lastFrame, size.width, size.height, true)
                            .compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                jpeg.onPictureTaken(out.toByteArray(), opened);
            }
        }

        /** The sensor's sizes and modes, as a phone's camera offers them. */
        private static Camera withSensor(Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("preview-size-values", "640x480,1280x720,1920x1080");
            parameters.set("picture-size-values", "1280x720,1920x1080");
            parameters.set("flash-mode-values", "off,torch");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.setPreviewSize(640, 480);
            camera.setParameters(parameters);
            return camera;
        }
    }

    /** Encodes NV21 frames as JPEG, as a phone's YuvImage does (Robolectric writes nothing). */
    @Implements(YuvImage.class)
    public static class JpegFrames {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int width = image.getWidth();
            byte[] yuv = image.getYuvData();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int luma = (yuv[y * width + x] & 0xff) - 16;
                    int at = width * image.getHeight() + (y / 2) * width + (x / 2) * 2;
                    int v = (yuv[at] & 0xff) - 128;
                    int u = (yuv[at + 1] & 0xff) - 128;
                    int r = (298 * luma + 409 * v + 128) >> 8;
                    int g = (298 * luma - 100 * u - 208 * v + 128) >> 8;
                    int b = (298 * luma + 516 * u + 128) >> 8;
                    argb[(y - rect.top) * rect.width() + x - rect.left] = Color.rgb(
                            Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, b)));
                }
            }
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /** Shows a toast without text as an empty one, as a phone does (Robolectric throws). */
    @Implements(Toast.class)
    public static class Toasts extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** The media scanner: a file that a camera intent is sent is scanned as itself, as a phone's scanner does. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        ShadowActivity.PermissionsRequest answered;
        ShadowActivity.IntentForResult outside; // a camera or gallery intent waiting for a file

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    /** Every activity opened, in order. */
    public final List<Class<? extends Activity>> opened = new ArrayList<>();
    private final Set<SurfaceHolder.Callback> surfacesShown = new HashSet<>();
    private int toastsSeen;

    public Device() {
        Cameras.opened = null;
        Cameras.lastFrame = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // sounds play for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the back camera has a flash (its torch mode above)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        bindServices();
    }

    /** The manifest's services run in the app's process: binding one hands back the binder its onBind gives. */
    private static void bindServices() {
        try {
            ServiceInfo[] services = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(PACKAGE, PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Intent intent = new Intent().setClassName(PACKAGE, info.name);
                IBinder binder = Robolectric.buildService(
                        Class.forName(info.name).asSubclass(Service.class), intent).create().get().onBind(intent);
                if (binder != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                            intent, intent.getComponent(), binder);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An intent for one of the app's activities, by class name (short names are in {@link #PACKAGE}). */
    public static Intent intentFor(String activity) {
        String name = activity.startsWith(".") ? PACKAGE + activity
                : activity.contains(".") ? activity : PACKAGE + "." + activity;
        return new Intent().setClassName(PACKAGE, name);
    }

    /** Starts an activity as another app's intent would, and lets what it starts run. */
    public Activity start(Intent intent) {
        open(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().controller.get();
    }

    /** Taps a shown view of the top screen by its id name, as a user would. */
    public void tap(String idName) {
        tap(idName, 1);
    }

    /** Taps a shown view a number of times in quick succession. */
    public void tap(String idName, int times) {
        View view = view(idName);
        if (!view.isShown()) {
            throw new IllegalStateException(idName + " is not shown");
        }
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
        settle();
    }

    /** Taps the item at a position of a grid or list (a RecyclerView's item view is clicked). */
    public void tapItem(String idName, int position) {
        if (view(idName) instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) view(idName);
            recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            settle();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) view(idName);
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Taps the item at a position of the open dialog's list. */
    public void tapDialogItem(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        settle();
    }

    /** Draws a stroke through the points (x1, y1, x2, y2, ...) on a view, as a finger would. */
    public void draw(String idName, float... points) {
        View view = view(idName);
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (action == MotionEvent.ACTION_UP) {
                MotionEvent move = MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0);
                view.dispatchTouchEvent(move);
                move.recycle();
            }
            MotionEvent event = MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Lets simulated time pass: posted delays run and timers fire. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Answers the waiting camera or gallery intent of the top screen with an image file. */
    public void file(String path) throws Exception {
        Screen screen = screens.peek();
        if (screen == null || screen.outside == null) {
            throw new IllegalStateException("no camera or gallery intent is waiting");
        }
        Intent asked = screen.outside.intent;
        screen.outside = null;
        Intent data = new Intent();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            File to = new File(output.getPath());
            to.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            data.putExtra("data", BitmapFactory.decodeFile(path));
        } else {
            data.setData(Uri.fromFile(new File(path)));
        }
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, data);
        settle();
    }

    /** Feeds an image file to the open camera as one NV21 preview frame of its preview size. */
    public void frame(String path) {
        Camera camera = Cameras.opened;
        if (camera == null) {
            throw new IllegalStateException("no camera is open");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Cameras.lastFrame = BitmapFactory.decodeFile(path);
        Bitmap image = Bitmap.createScaledBitmap(Cameras.lastFrame, size.width, size.height, true);
        shadowOf(camera).invokePreviewCallback(nv21(image));
        settle();
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = count;
        return texts;
    }

    /**
     * A shown view of the top screen by its id name (the app's, else the framework's), looked up in its
     * popups and dialogs first.
     */
    public View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", PACKAGE);
        if (id == 0) { // a framework view, as in an AlertDialog's list (select_dialog_listview)
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; id != 0 && i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && (view.isShown() || i == 0)) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + activity.getLocalClassName());
    }

    /** The top screen's window and the popups and dialogs shown over it, bottom first. */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == decor || (!windows.isEmpty() && root.isShown())) {
                windows.add(root);
            }
        }
        if (windows.isEmpty()) {
            windows.add(decor);
        }
        return windows;
    }

    /**
     * Runs what the main looper holds now and follows the activities that it starts or finishes; waits
     * (10 s at most) while background tasks run, since their results come back through the looper.
     */
    public void settle() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            quiet = background.getActiveCount() > 0 || !background.getQueue().isEmpty() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        showSurfaces();
        while (!screens.isEmpty()) {
            Screen screen = screens.peek();
            Activity activity = screen.controller.get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != screen.answered) {
                screen.answered = request;
                grant(activity, request);
                continue;
            }
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                if (started.intent.getComponent() != null
                        && PACKAGE.equals(started.intent.getComponent().getPackageName())) {
                    screen.controller.pause();
                    open(started.intent, started.requestCode);
                    screen.controller.stop();
                } else {
                    screen.outside = started;
                }
                continue;
            }
            if (activity.isFinishing()) {
                int code = shadow.getResultCode();
                Intent result = shadow.getResultIntent();
                screen.controller.pause().stop().destroy();
                screens.pop();
                Screen below = screens.peek();
                if (below != null) {
                    below.controller.restart();
                    if (screen.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(screen.intent, code, result);
                    }
                    below.controller.resume();
                }
                continue;
            }
            break;
        }
    }

    /** Creates the surfaces of the top screen's surface views, as the display does once they are laid out. */
    private void showSurfaces() {
        Activity activity = top();
        if (activity == null) {
            return;
        }
        Deque<View> views = new ArrayDeque<>();
        views.push(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.push(((ViewGroup) view).getChildAt(i));
                }
            } else if (view instanceof SurfaceView && view.isShown()) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    if (surfacesShown.add(callback)) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                    }
                }
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            opened.add(type);
            screens.push(new Screen(Robolectric.buildActivity(type, intent), intent, requestCode));
            screens.peek().controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants what the manifest asks for, as a user would, and tells the activity. */
    private static void grant(Activity activity, ShadowActivity.PermissionsRequest request) {
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        List<String> declared = new ArrayList<>();
        try {
            String[] manifest = activity.getPackageManager()
                    .getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (manifest != null) {
                declared = List.of(manifest);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < permissions.length; i++) {
            if (declared.contains(permissions[i])) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    private static byte[] nv21(Bitmap image) {
        int width = image.getWidth(), height = image.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = image.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                out[y * width + x] = (byte) Math.max(0, Math.min(255, (66 * r + 129 * g + 25 * b + 128 >> 8) + 16));
                if (y % 2 == 0 && x % 2 == 0) {
                    int at = uv + (y / 2) * width + x;
                    out[at] = (byte) Math.max(0, Math.min(255, (112 * r - 94 * g - 18 * b + 128 >> 8) + 128));
                    out[at + 1] = (byte) Math.max(0, Math.min(255, (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128));
                }
            }
        }
        return out;
    }
}
