/*
 * Base activity for screens that need an opened vault, and it logs its lifecycle. On pause it
 * records the current time. On resume, unless storage is locked, it finishes itself when a timeout
 * was already flagged, when the vault is closed, or when the inactivity limit from
 * PersistentStorage has passed since that recorded time.
 */
package com.velvevel;

import android.os.Bundle;

/**
 * Activity that needs the opened vault.
 * <p/>
 * It records the time when it is paused and closes itself on resume when the vault is not opened
 * or the inactivity timeout has elapsed.
 */
public class ProtectedActivity extends CustomActivity
{

    /**
     * Logs the creation of the activity
     *
     * @param savedInstanceState Saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The log line carries the concrete subclass name, so each screen can be told apart in the
        // log.
        AppUtils.writeLog(this.getClass().getCanonicalName() + ".onCreate");
    }

    /**
     * Logs the destruction of the activity
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Logged after super.onDestroy, with the concrete subclass name.
        AppUtils.writeLog(this.getClass().getCanonicalName() + ".onDestroy");
    }

    /**
     * Performs actions when the activity is put into background
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The time recorded below is what isTimeLimitReached compares against on the next resume.
        AppUtils.writeLog(this.getClass().getCanonicalName() + ".onPause");
        // record the pause time; it is checked again on resume
        AppUtils.recordCurrentTime(this);
    }

    /**
     * Performs actions when an activity that is already running is reopened
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AppUtils.writeLog(this.getClass().getCanonicalName() + ".onResume");
        // unless locked, close the activity when already timed out, when the vault is not opened
        // or when the inactivity timeout has elapsed
        PersistentStorage globalData = ((PersistentStorage) this.getApplicationContext());
        // While locked, none of the closing checks run, so the activity stays open.
        if (!globalData.isLocked())
        {
            // These conditions are checked in order. A screen resumed after another has already
            // flagged the timeout finishes without checking the time again.
            if (globalData.isTimedOut()
                    || !globalData.isVaultOpen()
                    || AppUtils.isTimeLimitReached(this, globalData.getInactivityTimeout()))
            {
                // Only the first screen that detects the condition logs, toasts and sets the
                // timedOut flag. Screens further down the back stack then finish silently as they
                // resume.
                if (!globalData.isTimedOut())
                {
                    AppUtils.writeLog(this.getClass().getCanonicalName() + " - Inactivity timeout elapsed");
                    AppUtils.showInfoToast(this, this.getString(StringIds.inactivityTimeoutMessage), true);
                    globalData.setTimedOut(true);
                }
                // The activity finishes in all three cases, including when the vault simply is not
                // open.
                this.finish();
            } // if (is timed out)
        } // if (not locked)
    } // onResume

} // class
