/*
 * On click, clears the template editor's draft and then closes the editor by finishing the
 * activity.
 */
package com.velvevel;

import android.content.DialogInterface;

final class TemplateDiscardListener implements DialogInterface.OnClickListener {
   final Activity_DataCardTemplateEditor editor;

   TemplateDiscardListener(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.editor.clearDraft();
      this.editor.finish();
   }
}
