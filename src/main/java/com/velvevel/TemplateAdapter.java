/*
 * Binds CardTemplate rows with a title, a description and an icon. The icon is loaded through
 * AppUtils.loadBitmap and tinted with a fixed color resource. It differs from TemplateBadgeAdapter
 * in that tint source and in having no arrow.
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

public final class TemplateAdapter extends ArrayAdapter {
   private Context context;
   private int layoutId;
   private List items = new ArrayList();

   public TemplateAdapter(Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
   }

   private CardTemplate getTemplate(int position) {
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
         // Fonts are applied once per inflated view, and reused views keep them.
         convertView = inflater.inflate(this.layoutId, null);
         ((PersistentStorage)this.context.getApplicationContext()).initFonts(this.context, convertView);
      }

      CardTemplate template = this.getTemplate(position);
      TextView textView = (TextView)convertView.findViewById(ViewIds.rowTitle);
      textView.setText(template.title);
      textView = (TextView)convertView.findViewById(ViewIds.rowDescription);
      textView.setText(template.description);
      ImageView imageView = (ImageView)convertView.findViewById(ViewIds.rowIcon);
      // loadBitmap gets the template's image name, the name "#Template.png", the resources and a
      // drawable ID. TemplateBadgeAdapter passes the same arguments.
      imageView.setImageBitmap(AppUtils.loadBitmap(template.imageFileName, "#Template.png", this.context.getResources(), DrawableResIds.drawableRes125));
      // colorRes23 is resolved without the theme, so this tint stays the same when the theme
      // changes.
      int tintColor = this.context.getResources().getColor(ColorResIds.colorRes23);
      AppUtils.setImageTint(imageView, template.imageFileName, tintColor);
      return convertView;
   }
}
