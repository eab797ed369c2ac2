/*
 * Binds ListItem rows, taking the bitmap, title and subtitle from the item. Title color and icon
 * tint depend on whether the item's data is a DataGroup or an ElementGroup, and for groups on the
 * tag. Colors come from theme attributes resolved through AppUtils, and the trailing arrow follows
 * the app's navigation-arrow setting.
 */
package com.velvevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;

import java.util.ArrayList;
import java.util.List;

public final class ItemRowAdapter extends ArrayAdapter {
   private Context context;
   private int layoutId;
   private List items = new ArrayList();

   public ItemRowAdapter(Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
   }

   public final ListItem getRow(int position) {
      return (ListItem)this.items.get(position);
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.getRow(position);
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Fonts are applied right after inflation only, and a reused view keeps them.
         convertView = inflater.inflate(this.layoutId, null);
         ((PersistentStorage)this.context.getApplicationContext()).initFonts(this.context, convertView);
      }

      ListItem row = this.getRow(position);
      ImageView imageView = (ImageView)convertView.findViewById(ViewIds.rowIcon);
      imageView.setImageBitmap(row.image);
      TextView textView = (TextView)convertView.findViewById(ViewIds.rowText);
      textView.setText(row.title);
      // Rows whose data is neither type skip both blocks and keep the text color the view already
      // has. The tag is checked for null before equals, so an untagged group takes the else branch
      // instead of throwing.
      if (row.data instanceof DataGroup) {
         // Groups marked with "~" use a different color
         if (((DataGroup)row.data).tag != null && ((DataGroup)row.data).tag.equals("~")) {
            // Text color takes the attribute's data value directly. The tint instead resolves the
            // attribute to a resource ID and then calls getColor, so for the tint the attribute
            // must reference a color resource.
            textView.setTextColor(AppUtils.getThemeAttributeData(this.context, AttrResIds.attrRes3));
            int markedTint = this.context.getResources().getColor(AppUtils.getThemeAttributeResourceId(this.context, AttrResIds.attrRes3));
            AppUtils.setImageTint(imageView, ((DataGroup)row.data).imageFileName, markedTint);
         } else {
            textView.setTextColor(AppUtils.getThemeAttributeData(this.context, AttrResIds.attrRes17));
            int groupTint = this.context.getResources().getColor(AppUtils.getThemeAttributeResourceId(this.context, AttrResIds.attrRes11));
            AppUtils.setImageTint(imageView, ((DataGroup)row.data).imageFileName, groupTint);
         }
      }

      // ElementGroup passes its imageFileName as the image-name argument to setImageTint.
      if (row.data instanceof ElementGroup) {
         // Element text color and tint both go through the resource ID and getColor.
         int textColor = this.context.getResources().getColor(AppUtils.getThemeAttributeResourceId(this.context, AttrResIds.attrRes1));
         textView.setTextColor(textColor);
         int elementTint = this.context.getResources().getColor(AppUtils.getThemeAttributeResourceId(this.context, AttrResIds.attrRes11));
         AppUtils.setImageTint(imageView, ((ElementGroup)row.data).imageFileName, elementTint);
      }

      textView = (TextView)convertView.findViewById(ViewIds.rowSubtext);
      textView.setText(row.subtitle);
      imageView = (ImageView)convertView.findViewById(ViewIds.rowArrow);
      // Set both ways on every bind so a reused row matches the current setting.
      if (((PersistentStorage)this.context.getApplicationContext()).isNavigationArrowsShown()) {
         imageView.setVisibility(View.VISIBLE);
      } else {
         imageView.setVisibility(View.GONE);
      }

      return convertView;
   }
}
