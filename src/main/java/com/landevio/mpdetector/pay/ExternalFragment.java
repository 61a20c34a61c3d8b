/*
 * Fragment that shows only the static mp_pay_external layout. It passes false to inflate so the
 * fragment manager, not the inflater, attaches the view to the container.
 */
package com.landevio.mpdetector.pay;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landevio.mpdetector.R;

public class ExternalFragment extends Fragment  {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_pay_external, container, false);
    }


}
