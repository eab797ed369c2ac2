/*
 * Broadcast receiver fired by a timer to wipe the system clipboard. After clearing, it shows a
 * localized toast, adding the card and field titles when both are present in the intent.
 */
package com.velvevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.Toast;

/**
 * Timeout receiver that clears contents of the clipboard
 */
public class Receiver_ClipboardAlarm extends BroadcastReceiver
{
    /**
     * Clears contents of the clipboard when the alarm is triggered
     *
     * @param context Context through which we will be accessing clipboard
     * @param intent  Intent carrying the data card and field titles
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppUtils.writeLog("Receiver_ClipboardAlarm.onReceive");

        // Any failure while accessing or writing the clipboard is swallowed, so the toast still
        // appears.
        try
        {
            // This uses the older android.text.ClipboardManager, which the deprecation suppression
            // refers to.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A single space is written before the empty text, so the clipboard is written twice
            // and its final content is empty.
            clipboard.setText(" ");
            clipboard.setText("");
        }
        catch (Exception e) { /* nothing to do here */ }

        // Called before the resource lookup so the message is read with the saved language applied
        // to the context.
        AppUtils.applySavedLanguage(context);
        String toastMessage = context.getResources().getString(StringIds.clipboardClearedMessage);
        // Titles are appended only when both extras exist; otherwise the plain cleared message is
        // shown.
        if (intent.getStringExtra("DataCardTitle") != null && intent.getStringExtra("FieldTitle") != null)
        {
            toastMessage += ":\n\n" + intent.getStringExtra("DataCardTitle") + "\n" + intent.getStringExtra("FieldTitle");
        }
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();

    } // onReceive

} // class
