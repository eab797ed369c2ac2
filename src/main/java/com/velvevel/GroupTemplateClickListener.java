/*
 * Click handler in the group editor that opens the template choice, the dialog that sets which
 * template new cards offer first.
 */
package com.velvevel;

import android.view.View;

final class GroupTemplateClickListener implements View.OnClickListener {
   final Activity_DataGroupEditor editor;

   GroupTemplateClickListener(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Shows dialog 3, the template choice, after the optional vibration.
    */
   public final void onClick(View view) {
      // The setting is checked on every tap rather than cached.
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      this.editor.showDialog(3);
   }
}
