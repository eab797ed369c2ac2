/*
 * Packs the card being edited into a result intent and finishes the editor with RESULT_OK. The
 * title, description, icon file name (taken from the image view's tag), favorite flag and a field
 * count go in as extras. Each selected field i goes under keys prefixed "DataCardField" plus i
 * plus "-", so a receiver reads fields 0 to count-1. For request code 17, saving stops at 10
 * stored cards unless shouldExportNow returns true. Request codes other than 17 and 18 do nothing.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class SaveDataCardListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	SaveDataCardListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		if(((PersistentStorage)editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateLong(editor.getApplicationContext());
		}
		switch(editor.getIntent().getIntExtra("RequestCode", 0)) {
			case 17:
				// At 10 or more cards the registration screen opens and the editor stays open, so
				// nothing is returned.
				if(((PersistentStorage)editor.getApplicationContext()).getRootContainer().getDataCardCount() >= 10 && !((PersistentStorage)editor.getApplicationContext()).shouldExportNow()) {
					Intent intent = new Intent(editor, Activity_UnregisteredVersion.class);
					editor.getApplicationContext();
					PersistentStorage.isSupported();
					editor.startActivity(intent);
					AppUtils.showUniqueToast(editor, editor.getResources().getString(StringIds.unregistered_limit_reached), Gravity.CENTER, 0);
					break;
				}
				// a new card within the limit is saved the same way as an edited one
			case 18:
				Intent intent = new Intent();
				EditText title = (EditText)editor.findViewById(ViewIds.card_title);
				intent.putExtra("DataCardTitle", title.getText().toString());
				EditText description = (EditText)editor.findViewById(ViewIds.card_description);
				intent.putExtra("DataCardDescription", description.getText().toString());
				ImageView iconView = (ImageView)editor.findViewById(ViewIds.card_image);
				intent.putExtra("DataCardImageFileName", (String)iconView.getTag());
				CheckBox checkbox = (CheckBox)editor.findViewById(ViewIds.card_favorite);
				intent.putExtra("DataCardFavorite", checkbox.isChecked());
				LinearLayout fieldsLayout = (LinearLayout)editor.findViewById(ViewIds.fields_layout);
				intent.putExtra("DataCardFieldsCount", ((PersistentStorage)editor.getApplicationContext()).getSelectedFields().size());
				for(int i = 0; i < ((PersistentStorage)editor.getApplicationContext()).getSelectedFields().size(); ++i) {
					LinearLayout LL = (LinearLayout)fieldsLayout.getChildAt(i);
					com.dortevo.cards.Item field = (com.dortevo.cards.Item)((PersistentStorage)editor.getApplicationContext()).getSelectedFields().get(i);
					String keyPrefix = "DataCardField" + String.valueOf(i) + "-";
					intent.putExtra(keyPrefix + "FieldTitle", field.name);
					intent.putExtra(keyPrefix + "FieldFormat", field.kind);
					intent.putExtra(keyPrefix + "FieldMasked", field.flag);
					// Relies on child i of fields_layout matching selected field i and holding an
					// EditText whose id is i.
					EditText value = (EditText)LL.findViewById(i);
					intent.putExtra(keyPrefix + "FieldValue", value.getText().toString());
					// Kind 10 fields also carry their raw bytes.
					if(field.kind == 10) intent.putExtra(keyPrefix + "FieldRawData", field.bytes);
				}
				editor.clearPendingChanges();
				editor.setResult(Activity.RESULT_OK, intent);
				editor.finish();
				break;
		}
	}
}
