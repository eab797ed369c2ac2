/*
 * Confirms deletion of a custom image in the gallery browser. It deletes the file at
 * imagesDirectory plus the static selected image name, ignoring any failure. It then clears the
 * selection, discards the dialog and reloads the gallery.
 */
package com.velvevel;

import android.content.DialogInterface;

import java.io.File;

/**
 * Listens to a click event on an ok button from an image deletion confirmation dialog. Deletes the image and reloads the gallery.
 */
final class ImageDeleteListener implements DialogInterface.OnClickListener
{

    /**
     * This is the gallery activity whose dialog is removed and whose image list is reloaded after
     * deletion.
     */
    final Activity_CustomImagesGalleryBrowser browser;

    ImageDeleteListener(Activity_CustomImagesGalleryBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Deletes the image and reloads the image gallery.
     *
     * @param dialog Dialog with which this listener is associated
     * @param which  Unused
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // delete the selected image file
        try { new File(PersistentStorage.imagesDirectory + Activity_CustomImagesGalleryBrowser.selectedImageName).delete(); }
        catch (Exception e) { /* nothing to do here */ }
        // reset the selected image name
        Activity_CustomImagesGalleryBrowser.selectedImageName = null;

        // The selection is already reset when this runs. removeDialog drops the managed dialog so
        // it is rebuilt on next use instead of being reused.
        browser.removeDialog(1);
        // Reloading happens in every case, including when the delete failed or threw, so the
        // gallery shows whatever files remain.
        browser.reloadImages();
    }

}
