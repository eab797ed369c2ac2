/*
 * Deletes the template at the editor's static selectedPosition from the root container's template
 * list, then removes dialog 3.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.ListView;

import com.dortevo.cards.CardTemplate;

final class DeleteTemplateConfirmListener implements DialogInterface.OnClickListener {
   final Activity_DataCardTemplatesEditor editor;

   DeleteTemplateConfirmListener(Activity_DataCardTemplatesEditor editor) {
      this.editor = editor;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // The template is read from the list adapter at selectedPosition, so that position must
      // still be valid for the adapter.
      CardTemplate template = (CardTemplate)((ListView)this.editor.findViewById(ViewIds.templatesList)).getAdapter().getItem(Activity_DataCardTemplatesEditor.selectedPosition);
      // Saving, notifying and refreshing happen only if the template was found; dialog 3 is
      // removed either way.
      if(((PersistentStorage)this.editor.getApplicationContext()).getRootContainer().templates.remove(template)) {
         ((PersistentStorage)this.editor.getApplicationContext()).saveVault(this.editor);
         Activity_DataCardTemplatesEditor.notifyTemplatesChanged();
         this.editor.refreshTemplateList();
      }

      this.editor.removeDialog(3);
   }
}
