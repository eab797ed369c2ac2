/*
 * Broadcast receiver fired by a timer to cancel a system notification and tell the user through a
 * localized toast naming the card and field.
 */
package com.velvevel;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Timeout receiver that cancels a notification
 */
public class Receiver_NotificationAlarm extends BroadcastReceiver
{
    /**
     * Deletes the notification and shows a toast message
     *
     * @param context Context used for loading localized strings from resources
     * @param intent  Action that triggered the broadcast receiver
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppUtils.writeLog("Receiver_NotificationAlarm.onReceive");

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("SystemNotificationId", 0));

        // The language is applied before the string is loaded, so the toast uses the saved
        // language.
        AppUtils.applySavedLanguage(context);
        // Both titles are appended unconditionally, each on its own line after a blank line,
        // following the localized message.
        String toastMessage = context.getResources().getString(StringIds.notificationRemovedMessage) + ":\n\n" + intent.getStringExtra("DataCardTitle") + "\n" + intent.getStringExtra("FieldTitle");
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
    }
}
