/*
 * Deferred task that applies one fixed checked state to a UISwitchButton when run; the switch
 * posts it with a short delay once its slide animation reaches an end.
 */
package com.landevio.mpdetector.personverify.ui;

class CheckedChangeRunnable implements Runnable {
    final UISwitchButton button;
    private final boolean checked;

    CheckedChangeRunnable(UISwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void run() {
        button.setChecked(checked);
    }
}
