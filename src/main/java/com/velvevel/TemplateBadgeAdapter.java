/*
 * Binds CardTemplate rows like TemplateAdapter and loads the icon with the same arguments. It
 * tints the icon from a theme attribute instead and may show a navigation arrow. getTemplate is
 * public, so callers can fetch the template behind a row.
 */
package com.velvevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.cards.CardTemplate;

import java.util.ArrayList;
import java.util.List;

public final class TemplateBadgeAdapter extends ArrayAdapter {
   private Context context;
   private int layoutId;
   private List items = new ArrayList();

   public TemplateBadgeAdapter(Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
   }

   /**
    * Throws ClassCastException if the list holds anything but CardTemplate.
    */
   public final CardTemplate getTemplate(int position) {
      return (CardTemplate)this.items.get(position);
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.getTemplate(position);
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Fonts are applied only on inflation, and reused rows keep them.
         convertView = inflater.inflate(this.layoutId, null);
         ((PersistentStorage)this.context.getApplicationContext()).initFonts(this.context, convertView);
      }

      CardTemplate template = this.getTemplate(position);
      TextView textView = (TextView)convertView.findViewById(ViewIds.rowTitle);
      textView.setText(template.title);
      textView = (TextView)convertView.findViewById(ViewIds.rowDescription);
      textView.setText(template.description);
      ImageView imageView = (ImageView)convertView.findViewById(ViewIds.rowIcon);
      imageView.setImageBitmap(AppUtils.loadBitmap(template.imageFileName, "#Template.png", this.context.getResources(), DrawableResIds.drawableRes125));
      // The attribute is resolved to a resource ID before getColor, so it must reference a color
      // resource, and the tint follows the active theme.
      int tintColor = this.context.getResources().getColor(AppUtils.getThemeAttributeResourceId(this.context, AttrResIds.attrRes8));
      AppUtils.setImageTint(imageView, template.imageFileName, tintColor);
      imageView = (ImageView)convertView.findViewById(ViewIds.rowArrow);
      // rowArrow is optional in this layout.
      if (imageView != null) {
         // Set both ways on each bind so a reused row matches the current setting.
         if (((PersistentStorage)this.context.getApplicationContext()).isNavigationArrowsShown()) {
            imageView.setVisibility(View.VISIBLE);
         } else {
            imageView.setVisibility(View.GONE);
         }
      }

      return convertView;
   }
}
