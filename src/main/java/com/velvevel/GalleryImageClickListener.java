/*
 * Handles a tap on a gallery image. When the storage object allows export now, the activity
 * finishes with the image's tag as the FileName result; otherwise the unregistered-version screen
 * is opened instead.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

final class GalleryImageClickListener implements View.OnClickListener {

    final Activity_CustomImagesGalleryBrowser galleryBrowser;

    GalleryImageClickListener(Activity_CustomImagesGalleryBrowser _galleryBrowser) {
        galleryBrowser = _galleryBrowser;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) galleryBrowser.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(galleryBrowser.getApplicationContext());
        }
        if (((PersistentStorage) galleryBrowser.getApplicationContext()).shouldExportNow()) {
            final ImageView image = (ImageView) v;
            final Intent result = new Intent();
            // The tag must hold a String because it is cast directly; any other tag type throws
            // ClassCastException here.
            result.putExtra("FileName", (String) image.getTag());
            galleryBrowser.setResult(Activity.RESULT_OK, result);
            galleryBrowser.finish();
        } else {
            final Intent intent = new Intent(galleryBrowser, Activity_UnregisteredVersion.class);
            galleryBrowser.getApplicationContext();
            PersistentStorage.isSupported();
            galleryBrowser.startActivity(intent);
        }
    }

}
