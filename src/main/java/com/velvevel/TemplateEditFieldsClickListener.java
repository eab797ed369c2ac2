/*
 * Click handler in the template editor that opens the field editing for the template.
 */
package com.velvevel;

import android.view.View;

final class TemplateEditFieldsClickListener implements View.OnClickListener {
   final Activity_DataCardTemplateEditor editor;

   TemplateEditFieldsClickListener(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   /**
    * Opens the fields editor; the short vibration happens only if the user has enabled it.
    */
   public final void onClick(View view) {
      // The vibration preference is read from storage on each tap, so a settings change applies
      // immediately.
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      this.editor.openFieldsEditor();
   }
}
