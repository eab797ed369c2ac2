package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class TemplateDescriptionWatcher implements TextWatcher {
   final Activity_DataCardTemplateEditor editor;

   TemplateDescriptionWatcher(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   /**
    * Each description change marks the template modified through the same static call the title
    * watcher uses.
    */
   public final void afterTextChanged(Editable text) {
      Activity_DataCardTemplateEditor.markModified();
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
