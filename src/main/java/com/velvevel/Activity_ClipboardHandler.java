/*
 * Copies a card field value passed in the launching intent to the clipboard and confirms with a
 * toast. When the stored clipboard timeout is positive, it also schedules a broadcast to
 * Receiver_ClipboardAlarm that carries the card and field titles. It then finishes at once without
 * showing a screen, even if a step throws.
 */
package com.velvevel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;

//***************************************************************************************
public class Activity_ClipboardHandler extends Activity
//***************************************************************************************
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  //-------------------------------------------------------------------------------------
  {
    super.onCreate(savedInstanceState);

    // try to copy data to clipboard and run scheduled clearing (if needed)
    // otherwise, just finish
    try
    {
      ClipboardManager CP = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
      CP.setText(getIntent().getStringExtra("DataCardFieldValue"));

      AppUtils.showInfoToast(this,getResources().getString(StringIds.clipboardCopiedMessage),false);

      // The timeout is stored in seconds, so it is multiplied by 1000; zero or a negative value
      // skips the scheduled clearing.
      int Milliseconds = (((PersistentStorage)getApplicationContext()).getClipboardTimeout() * 1000);
      if (Milliseconds > 0)
      {
        Intent AlarmIntent = new Intent(getBaseContext(),Receiver_ClipboardAlarm.class);
        AlarmIntent.putExtra("DataCardTitle",getIntent().getStringExtra("DataCardTitle"));
        AlarmIntent.putExtra("FieldTitle",getIntent().getStringExtra("FieldTitle"));
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // newer copy replaces the earlier alarm and its extras.
        PendingIntent Scheduled = PendingIntent.getBroadcast(getBaseContext(),0,AlarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager)getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + Milliseconds,Scheduled);
      }
    }
    catch(Exception e){;}
    
    finish();
  }
}
//***************************************************************************************
