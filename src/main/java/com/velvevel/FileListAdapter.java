/*
 * Shows a list of File objects, each with a folder or file icon, its name and a subtitle. The
 * subtitle holds either the file's byte size or a note for an unreadable folder. A trailing arrow
 * appears only for readable folders, and only when the app's navigation-arrow setting is on.
 */
package com.velvevel;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileListAdapter extends ArrayAdapter {
   private Context context;
   private int layoutId;
   private List items = new ArrayList();

   public FileListAdapter(Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
   }

   public final File getFile(int position) {
      return (File)this.items.get(position);
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.getFile(position);
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(this.layoutId, null);
      }

      File file = this.getFile(position);
      ImageView imageView = (ImageView)convertView.findViewById(ViewIds.rowIcon);
      // A path that does not exist is not a directory, so it gets the file icon and, below, the
      // size File.length reports for it, which is 0.
      if (file.isDirectory()) {
         imageView.setImageResource(DrawableResIds.drawableRes42);
      } else {
         imageView.setImageResource(DrawableResIds.drawableRes14);
      }

      TextView textView = (TextView)convertView.findViewById(ViewIds.rowText);
      textView.setText(file.getName());
      textView = (TextView)convertView.findViewById(ViewIds.rowSubtext);
      String text;
      if (file.isDirectory()) {
         if (!file.canRead()) {
            text = this.context.getResources().getString(StringIds.folderNotReadable);
            textView.setText(text);
         } else {
            // Clears text a reused row may still hold.
            textView.setText(null);
         }
      } else {
         Resources resources = this.context.getResources();
         Object[] formatArgs = new Object[]{Long.valueOf(file.length())};
         // The format string receives one Long, such as 2048 for a 2 KB file, so its placeholder
         // must accept a long, as %d does.
         String sizeText = String.format(resources.getString(StringIds.fileSizeFormat), formatArgs);
         textView.setText(sizeText);
      }

      imageView = (ImageView)convertView.findViewById(ViewIds.rowArrow);
      // Hidden first so a reused row never keeps an arrow from an earlier folder.
      imageView.setVisibility(View.GONE);
      // Only readable folders can be opened
      if (((PersistentStorage)this.context.getApplicationContext()).isNavigationArrowsShown() && file.isDirectory() && file.canRead()) {
         imageView.setVisibility(View.VISIBLE);
      }

      return convertView;
   }
}
