/*
 * Text watcher that flags the open card as modified on every text change.
 */
package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls the static Activity_DataCardEditor.markChanged after every text change. The before
 * and during hooks do nothing.
 */
final class CardTitleChangeWatcher implements TextWatcher {
   final Activity_DataCardEditor editor;

   CardTitleChangeWatcher(Activity_DataCardEditor editor) {
      this.editor = editor;
   }

   public final void afterTextChanged(Editable s) {
      // markChanged is static, so the flag is shared editor state rather than state of this
      // watcher's editor; text set from code triggers it too.
      Activity_DataCardEditor.markChanged();
   }

   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
