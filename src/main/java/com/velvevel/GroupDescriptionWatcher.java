package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupDescriptionWatcher implements TextWatcher {
   final Activity_DataGroupEditor editor;

   GroupDescriptionWatcher(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Description edits mark the group modified the same way, on each change after the text has updated.
    */
   public final void afterTextChanged(Editable text) {
      Activity_DataGroupEditor.markModified();
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
