package com.velvevel;

import android.view.View;
import android.widget.AdapterView;

final class TemplateListItemClickListener implements AdapterView.OnItemClickListener {
   final TemplateBadgeAdapter adapter;
   final Activity_DataCardTemplatesEditor editor;


   TemplateListItemClickListener(Activity_DataCardTemplatesEditor editor, TemplateBadgeAdapter adapter) {
      this.editor = editor;
      this.adapter = adapter;
   }

   /**
    * The tapped template becomes the app-wide current template, and the editor is opened with that
    * stored value, so the two always match.
    */
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.editor.getApplicationContext());
      }

      ((PersistentStorage)this.editor.getApplicationContext()).setCurrentTemplate(this.adapter.getTemplate(position));
      this.editor.openTemplateEditor(((PersistentStorage)this.editor.getApplicationContext()).getCurrentTemplate());
   }
}
