package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class TemplateTitleWatcher implements TextWatcher {
   final Activity_DataCardTemplateEditor editor;

   TemplateTitleWatcher(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   /**
    * Saves a draft after every title edit, so unsaved changes are kept until confirm or discard
    * clears them.
    */
   public final void afterTextChanged(Editable text) {
      Activity_DataCardTemplateEditor.saveDraft();
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
