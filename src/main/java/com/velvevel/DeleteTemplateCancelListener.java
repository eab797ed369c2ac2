package com.velvevel;

import android.content.DialogInterface;

final class DeleteTemplateCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardTemplatesEditor editor;

   DeleteTemplateCancelListener(Activity_DataCardTemplatesEditor editor) {
      this.editor = editor;
   }

   /**
    * Removes dialog 3 so it is created afresh the next time it is shown.
    */
   public final void onClick(DialogInterface dialog, int which) {
      this.editor.removeDialog(3);
   }
}
