/*
 * Shows a row's text unmasked only while it is pressed. A press removes the transformation and
 * vibrates if vibration is enabled, and a release or cancel puts password masking back. Returning
 * false leaves the event unconsumed, so other handlers still receive it.
 */
package com.velvevel;

import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class RevealTouchListener implements View.OnTouchListener {
   final FieldRowAdapter adapter;
   final View rowView;

   RevealTouchListener(FieldRowAdapter adapter, View rowView) {
      this.adapter = adapter;
      this.rowView = rowView;
   }

   public final boolean onTouch(View v, MotionEvent event) {
      TextView textView = (TextView)this.rowView.findViewById(ViewIds.rowText);
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         if (((PersistentStorage)this.adapter.context.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(this.adapter.context.getApplicationContext());
         }

         textView.setTransformationMethod(null);
         break;
      case MotionEvent.ACTION_UP:
      // Cancel also masks the text again, so an interrupted gesture does not leave it visible.
      case MotionEvent.ACTION_CANCEL:
         textView.setTransformationMethod(new PasswordTransformationMethod());
      }

      return false;
   }
}
