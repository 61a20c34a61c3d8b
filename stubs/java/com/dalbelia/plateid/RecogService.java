package com.dalbelia.plateid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the plate recognition service of the outside com.dalbelia.plateid SDK (not the
 * engine itself), bound in the app's process, with only the members that PlateRecognizer and
 * PlateServiceConnection call. Its rule: the engine has no licence, so its init status is refused
 * (-1, where 0 is ok); a frame finds no plate (status 0, empty number and colour). Only a test's
 * own call may give it a result to report: the system property {@code stub.plate.result}, the
 * result fields {@code |}-separated (number|colour|...|"confidence;..."). The result image is the
 * last frame. The start never sets it.
 */
public class RecogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new a_2();
    }

    public class a_2 extends Binder {
        private byte[] frame;
        private int status = -1;

        /** Engine init status: refused, no licence. */
        public int a() {
            return -1;
        }

        /** Sets the engine's configuration and image type, angle and colour type. */
        public void a(c config, int imageType, int angle, int colorType) {
        }

        /** Recognises one frame: {number, colour, ..., "confidence;..."}. */
        public String[] a(l params) {
            String[] result = {"", "", "", "", ""};
            boolean whole = params.a != null && params.a.length >= params.c * params.d * 3 / 2;
            status = whole ? 0 : -1;
            frame = whole ? params.a.clone() : null;
            String answer = System.getProperty("stub.plate.result");
            if (whole && answer != null) {
                String[] fields = answer.split("\\|", -1);
                System.arraycopy(fields, 0, result, 0, Math.min(fields.length, result.length));
            }
            return result;
        }

        /** Status of the last recognition: 0 once a whole frame was given. */
        public int b() {
            return status;
        }

        /** The image of the last recognition. */
        public byte[] c() {
            return frame;
        }
    }
}
