/*
 * Click handler in the card editor that opens the images gallery through the static
 * Activity_DataCardEditor method.
 */
package com.velvevel;

import android.view.View;

final class OpenImagesGalleryClickListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	OpenImagesGalleryClickListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		// Storage is asked on each click, so turning vibration off in settings takes effect right
		// away.
		if(((PersistentStorage)editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(editor.getApplicationContext());
		}
		// Opens the images gallery after a short vibration, when vibration is enabled.
		Activity_DataCardEditor.openImagesGallery(editor);
	}
}
