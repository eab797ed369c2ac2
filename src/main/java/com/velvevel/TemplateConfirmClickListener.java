/*
 * Returns the edited template to the calling activity. After a long vibration, if enabled, it
 * packs the title, description, image file name and the application-wide selected fields into a
 * result Intent. It then clears the draft, sets RESULT_OK and finishes. This happens only when the
 * launching intent's RequestCode is 1 or 2; any other value, including a missing one read as 0,
 * leaves the editor open.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortevo.cards.Item;

final class TemplateConfirmClickListener implements View.OnClickListener {
   final Activity_DataCardTemplateEditor editor;

   TemplateConfirmClickListener(Activity_DataCardTemplateEditor editor) {
      this.editor = editor;
   }

   public final void onClick(View view) {
      if(((PersistentStorage)this.editor.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateLong(this.editor.getApplicationContext());
      }

      switch(this.editor.getIntent().getIntExtra("RequestCode", 0)) {
      case 1:
      case 2:
         Intent result = new Intent();
         result.putExtra("DataCardTemplateTitle", ((EditText)this.editor.findViewById(ViewIds.templateTitleEdit)).getText().toString());
         result.putExtra("DataCardTemplateDescription", ((EditText)this.editor.findViewById(ViewIds.templateDescriptionEdit)).getText().toString());
         // The image file name comes from the ImageView's tag, so that tag must hold a String or
         // the cast fails.
         result.putExtra("DataCardTemplateImageFileName", (String)((ImageView)this.editor.findViewById(ViewIds.templateImage)).getTag());
         result.putExtra("DataCardTemplateFieldsCount", ((PersistentStorage)this.editor.getApplicationContext()).getSelectedFields().size());

         // Each field is stored under its own indexed key prefix
         for(int i = 0; i < ((PersistentStorage)this.editor.getApplicationContext()).getSelectedFields().size(); ++i) {
            Item field = (Item)((PersistentStorage)this.editor.getApplicationContext()).getSelectedFields().get(i);
            // For index 0 the keys become DataCardTemplateField0-FieldTitle, -FieldFormat and
            // -FieldMasked; the count extra says how many such prefixes exist.
            String prefix = "DataCardTemplateField" + String.valueOf(i) + "-";
            result.putExtra(prefix + "FieldTitle", field.name);
            result.putExtra(prefix + "FieldFormat", field.kind);
            result.putExtra(prefix + "FieldMasked", field.flag);
         }

         this.editor.clearDraft();
         this.editor.setResult(Activity.RESULT_OK, result);
         this.editor.finish();
         break;
      default:
         break;
      }
   }
}
