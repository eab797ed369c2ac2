/*
 * Mutable row model for the group and search lists; data is typed Object, so code reading a row
 * must check or cast it.
 */
package com.velvevel;

import android.graphics.Bitmap;

/**
 * One row of the group and search lists: a title, a subtitle, an icon and the DataGroup or
 * ElementGroup it stands for.
 */
public final class ListItem {
   public String title;
   public String subtitle;
   public Bitmap image;
   public Object data;

   public ListItem(String title, String subtitle, Bitmap image, Object data) {
      this.title = title;
      this.subtitle = subtitle;
      this.image = image;
      this.data = data;
   }
}
