package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class TemplateTitleWatcher implements TextWatcher {
   final Activity_DataCardTemplateEditor editor;

   TemplateTitleWatcher(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   /**
    * Marks the template modified after every title edit, so Back asks before discarding it.
    */
   public final void afterTextChanged(Editable text) {
      Activity_DataCardTemplateEditor.markModified();
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
