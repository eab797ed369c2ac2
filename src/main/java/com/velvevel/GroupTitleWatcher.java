package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupTitleWatcher implements TextWatcher {
   final Activity_DataGroupEditor editor;

   GroupTitleWatcher(Activity_DataGroupEditor editor) {
      this.editor = editor;
   }

   /**
    * Every title edit marks the group as modified through the editor's static markModified.
    */
   public final void afterTextChanged(Editable text) {
      Activity_DataGroupEditor.markModified();
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
