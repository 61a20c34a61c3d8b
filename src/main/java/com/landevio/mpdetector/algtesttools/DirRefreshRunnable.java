/*
 * Rebuilds the chooser's rows for its currentPath. Entries are copied into the existing dirItems
 * list, because the adapter holds that same list object, and the adapter is then told to redraw.
 */
package com.landevio.mpdetector.algtesttools;

import java.util.List;

class DirRefreshRunnable implements Runnable {
    final DirChooserDialog dialog;

    DirRefreshRunnable(DirChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dirItems.clear();
        List<String> temps = this.dialog.listDirectory(this.dialog.currentPath);
        for (int i = 0; i < temps.size(); i++) {
            this.dialog.dirItems.add(temps.get(i));
        }
        this.dialog.adapter.notifyDataSetChanged();
    }
}
