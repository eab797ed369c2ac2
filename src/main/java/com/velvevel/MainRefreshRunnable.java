/*
 * Runnable that calls refresh on the main activity when run, so the refresh can be posted or
 * scheduled.
 */
package com.velvevel;

final class MainRefreshRunnable implements Runnable {

    final Activity_Main mainActivity;

    MainRefreshRunnable(Activity_Main _mainActivity) {
        mainActivity = _mainActivity;
    }

    @Override
    public final void run() {
        mainActivity.refresh();
    }

}
