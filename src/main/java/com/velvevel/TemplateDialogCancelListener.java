/*
 * Cancels the dialog it is attached to when clicked; the template editor's draft and fields are
 * left unchanged.
 */
package com.velvevel;

import android.content.DialogInterface;

final class TemplateDialogCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardTemplateEditor editor;

   TemplateDialogCancelListener(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
