/*
 * Click handler in the group editor that opens the image gallery to pick the group's picture.
 */
package com.velvevel;

import android.view.View;

final class GroupIconClickListener implements View.OnClickListener {
   final Activity_DataGroupEditor editor;

   GroupIconClickListener(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Tapping the icon has the same effect: an optional vibration, then openImageGallery.
    */
   public final void onClick(View view) {
      // The vibration setting is read from storage on each tap, so a change in settings applies at
      // once.
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      Activity_DataGroupEditor.openImageGallery(this.editor);
   }
}
