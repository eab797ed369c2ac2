/*
 * On a long press of a gallery image, stores the path held in the view's tag in a static field and
 * shows dialog 1, consuming the event.
 */
package com.velvevel;

import android.view.View;
import android.widget.ImageView;

final class  GalleryImageLongClickListener  implements View.OnLongClickListener{
	
	final Activity_CustomImagesGalleryBrowser activity;

	GalleryImageLongClickListener(Activity_CustomImagesGalleryBrowser context){
		activity = context;
	}

	@Override
	public final boolean  onLongClick(View arg0) {
		ImageView image = (ImageView)arg0;
		// The tag must be a String, or the cast fails.
		String path = (String)image.getTag();
		Activity_CustomImagesGalleryBrowser.selectedImageName = path;
		activity.showDialog(1);
		return true;
	}
}
