package com.velvevel;

import android.view.View;

final class GroupSaveClickListener implements View.OnClickListener {
   final Activity_DataGroupEditor editor;

   GroupSaveClickListener(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Vibrates briefly if enabled, then saves the group and leaves the editor.
    */
   public final void onClick(View view) {
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      Activity_DataGroupEditor.saveAndExit(this.editor);
   }
}
