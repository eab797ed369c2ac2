package com.velvevel;

import android.view.View;

final class GroupSaveClickListener implements View.OnClickListener {
   final Activity_DataGroupEditor editor;

   GroupSaveClickListener(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Vibrates briefly if enabled, then opens the image gallery to pick the group icon.
    */
   public final void onClick(View view) {
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      Activity_DataGroupEditor.openImageGallery(this.editor);
   }
}
