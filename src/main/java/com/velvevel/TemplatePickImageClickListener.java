/*
 * Click listener for the template editor's pick-image button: it keeps the editor it was made with
 * and hands it to the static openImageGallery on each tap.
 */
package com.velvevel;

import android.view.View;

final class TemplatePickImageClickListener implements View.OnClickListener {
   final Activity_DataCardTemplateEditor editor;

   TemplatePickImageClickListener(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   /**
    * Vibrates only when the user has enabled it, then opens the image gallery through openImageGallery.
    */
   public final void onClick(View view) {
      // The cast needs the application object to be PersistentStorage; any other Application class
      // throws ClassCastException here.
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      Activity_DataCardTemplateEditor.openImageGallery(this.editor);
   }
}
