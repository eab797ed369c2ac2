/*
 * Binds Item rows showing the name, a type name looked up by kind from a string array, an optional
 * flag label, a fixed icon chosen by kind and an optional navigation arrow. Icons come from
 * drawable IDs through AppUtils.loadBitmap, and the theme plays no part. getEntry is public, so
 * callers can fetch the Item behind a row.
 */
package com.velvevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.cards.Item;

import java.util.ArrayList;
import java.util.List;

public final class VaultItemAdapter extends ArrayAdapter {
   private Context context;
   private int layoutId;
   private List items = new ArrayList();

   public VaultItemAdapter(Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
   }

   public final Item getEntry(int position) {
      return (Item)this.items.get(position);
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.getEntry(position);
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Fonts are applied only on inflation.
         convertView = inflater.inflate(this.layoutId, null);
         ((PersistentStorage)this.context.getApplicationContext()).initFonts(this.context, convertView);
      }

      Item item = this.getEntry(position);
      TextView textView = (TextView)convertView.findViewById(ViewIds.rowTitle);
      textView.setText(item.name);
      // The type name below is read at index kind - 1, so kind 4 reads index 3. A kind of 0 or
      // less, or one greater than the array's length, throws ArrayIndexOutOfBoundsException there,
      // before the icon switch is reached.
      textView = (TextView)convertView.findViewById(ViewIds.rowType);
      // Kind values start at 1, the type name array at 0
      textView.setText(this.context.getResources().getStringArray(ArrayResIds.arrayRes5)[item.kind - 1]);
      textView = (TextView)convertView.findViewById(ViewIds.rowFlagLabel);
      // The label text is set again on each flagged bind, and GONE removes its space so unflagged
      // rows close up.
      if (item.flag) {
         textView.setText(this.context.getResources().getString(StringIds.flagLabel));
         textView.setVisibility(View.VISIBLE);
      } else {
         textView.setVisibility(View.GONE);
      }

      ImageView imageView = (ImageView)convertView.findViewById(ViewIds.rowIcon);
      Bitmap bitmap;
      // Kinds 1 to 8 each get their own drawable, and 9 and 10 share one. Any other kind falls to
      // the default, the only case that passes a name, "#Field.png", to loadBitmap. Because of the
      // lookup above, a kind below 1 never reaches the default.
      switch(item.kind) {
      case 1:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes32);
         break;
      case 2:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes33);
         break;
      case 3:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes23);
         break;
      case 4:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes30);
         break;
      case 5:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes34);
         break;
      case 6:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes21);
         break;
      case 7:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes31);
         break;
      case 8:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes20);
         break;
      case 9:
      case 10:
         bitmap = AppUtils.loadBitmap(null, null, this.context.getResources(), DrawableResIds.drawableRes22);
         break;
      default:
         bitmap = AppUtils.loadBitmap(null, "#Field.png", this.context.getResources(), DrawableResIds.drawableRes19);
      }

      imageView.setImageBitmap(bitmap);
      imageView = (ImageView)convertView.findViewById(ViewIds.rowArrow);
      // Not every row layout has rowArrow, so the view may be null.
      if (imageView != null) {
         // Set both ways on each bind so a reused row follows the current setting.
         if (((PersistentStorage)this.context.getApplicationContext()).isNavigationArrowsShown()) {
            imageView.setVisibility(View.VISIBLE);
         } else {
            imageView.setVisibility(View.GONE);
         }
      }

      return convertView;
   }
}
