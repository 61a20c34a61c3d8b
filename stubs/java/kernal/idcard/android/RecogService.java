package kernal.idcard.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the recognition service of the outside kernal.idcard.android SDK (not the service
 * itself): a same-process Binder, registered in the manifest, with the members the tree calls. Its
 * rule: the service has not been activated (AuthService refuses), so it finds nothing. A frame
 * loads when its buffer holds width x height bytes (0, else -1); no card side is found (-1) and
 * no picture is clear (-1); a full recognition answers the activation failure
 * ({@link AuthService#REFUSED} in m.h) with no fields. Only a test may give the side and clarity
 * answers, as the system property "stub.kernal.side" ("side,clear", e.g. "0,0"), and the fields of
 * a full recognition, as the system property "stub.kernal.fields" ("name=value|..."), which then
 * answers recognised with those fields; the start never sets them.
 */
public class RecogService extends Service {

    public static int a;
    public static boolean b;
    public static boolean d;
    /** document type of the next recognitions */
    public static int e;

    public class a_2 extends Binder {
        /** Full recognition of the loaded frame: not activated (unless a test gives the fields). */
        public m a(l request) {
            m result = new m();
            String fields = System.getProperty("stub.kernal.fields");
            if (fields == null) {
                result.h = AuthService.REFUSED;
                return result;
            }
            String[] pairs = fields.split("\\|");
            result.a = new String[pairs.length + 1];
            result.b = new String[pairs.length + 1];
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=", 2);
                result.a[i + 1] = pair[0];
                result.b[i + 1] = pair.length > 1 ? pair[1] : null;
            }
            result.g = 1;
            return result;
        }

        /** Region of interest. */
        public int a(int left, int top, int right, int bottom) {
            return 0;
        }

        public int a(int value) {
            return 0;
        }

        public int c(int value) {
            return 0;
        }

        /** Loads a frame: 0 when the buffer holds at least width x height bytes. */
        public int a(byte[] data, int width, int height, int bits, int rotation) {
            return data != null && width > 0 && height > 0 && data.length >= width * height ? 0 : -1;
        }

        /** Confirms the card side: none found. */
        public int b(int value) {
            return given(0);
        }

        /** Clarity check: not clear. */
        public int b() {
            return given(1);
        }

        /** Fills the card information: nothing is known. */
        public int a(c info) {
            return 0;
        }

        private int given(int index) {
            String[] answers = System.getProperty("stub.kernal.side", "-1,-1").split(",");
            return Integer.parseInt(answers[index].trim());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new a_2();
    }
}
