package com.velvevel;

import android.view.View;

final class GroupDeleteClickListener implements View.OnClickListener {
   final Activity_DataGroupEditor editor;

   GroupDeleteClickListener(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Does not delete anything here; it only shows dialog 3 after the optional vibration.
    */
   public final void onClick(View view) {
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      this.editor.showDialog(3);
   }
}
