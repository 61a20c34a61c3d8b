package kernal.idcard.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the activation service of the outside kernal.idcard.android SDK (not the service
 * itself): a same-process Binder, registered in the manifest. Its rule: every activation is
 * refused with {@link #REFUSED}, whatever developer code the request holds.
 */
public class AuthService extends Service {

    /** the answer to every activation request */
    public static final int REFUSED = -10601;

    public class a_2 extends Binder {
        /** Activation with the request's developer code: refused. */
        public int a(kernal.idcard.android.a_2 request) {
            return REFUSED;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new a_2();
    }
}
