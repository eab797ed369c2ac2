/*
 * On confirmation, empties the application-wide selected field list, flags the fields editor as
 * modified, and then reloads the editor's fields so it reflects the now empty list.
 */
package com.velvevel;

import android.content.DialogInterface;

final class ClearFieldsConfirmListener implements DialogInterface.OnClickListener {
   final Activity_DataCardFieldsEditor editor;

   ClearFieldsConfirmListener(Activity_DataCardFieldsEditor editor) {
      this.editor = editor;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ((PersistentStorage)this.editor.getApplicationContext()).getSelectedFields().clear();
      Activity_DataCardFieldsEditor.markModified();
      this.editor.loadFields();
   }
}
