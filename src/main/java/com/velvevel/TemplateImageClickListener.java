/*
 * Handles taps on the template editor's image by handing the editor it was built with to the
 * editor's static openImageGallery.
 */
package com.velvevel;

import android.view.View;

final class TemplateImageClickListener implements View.OnClickListener {
   final Activity_DataCardTemplateEditor editor;

   TemplateImageClickListener(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   /**
    * Same behaviour as the choose-image button: an optional short vibration, then openImageGallery.
    */
   public final void onClick(View view) {
      // PersistentStorage is asked on every click, so the setting is not cached in the listener.
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      Activity_DataCardTemplateEditor.openImageGallery(this.editor);
   }
}
