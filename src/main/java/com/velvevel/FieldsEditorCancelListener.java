/*
 * Cancels the dialog it is attached to when clicked; the selected fields and the editor are left
 * unchanged.
 */
package com.velvevel;

import android.content.DialogInterface;

final class FieldsEditorCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardFieldsEditor editor;

   FieldsEditorCancelListener(Activity_DataCardFieldsEditor editor) {
      this.editor = editor;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
