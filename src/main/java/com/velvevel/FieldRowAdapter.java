/*
 * Binds DataCardFieldItem rows into a list. The title's text and style depend on the kind of the
 * Item in the row's data, password rows add a strength name to the subtitle, and masked rows get
 * hidden text plus a reveal button. Each bind attaches a new RevealTouchListener to the row, and
 * that listener reads this adapter's context field. Because getView reuses convertView, masking
 * and button visibility are set in both branches.
 */
package com.velvevel;

import android.content.Context;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FieldRowAdapter extends ArrayAdapter {
   /**
    * Package-private because RevealTouchListener reads it to check the vibration setting.
    */
   Context context;
   private int layoutId;
   private List items = new ArrayList();

   public FieldRowAdapter(Context context, int layoutId, List items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
   }

   /**
    * Casts the stored element, so a list holding anything but DataCardFieldItem throws
    * ClassCastException here.
    */
   private DataCardFieldItem getRowItem(int position) {
      return (DataCardFieldItem)this.items.get(position);
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return this.getRowItem(position);
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(this.layoutId, null);
      }

      DataCardFieldItem fieldItem = this.getRowItem(position);
      TextView textView = (TextView)convertView.findViewById(ViewIds.rowText);
      String text;
      // The Item's kind picks the text and style. Kinds 5 and 6 underline the title through HTML,
      // 7 uses the alternate style, 9 and 10 show file names, and 8 or any unlisted kind gets the
      // default.
      switch(((Item)fieldItem.data).kind) {
      case 5:
      case 6:
         text = "<u>" + fieldItem.title + "</u>";
         textView.setText(Html.fromHtml(text));
         textView.setTextAppearance(this.context, StyleResIds.underlinedText);
         break;
      case 7:
         textView.setText(fieldItem.title);
         textView.setTextAppearance(this.context, StyleResIds.alternateText);
         break;
      case 8:
      // Kinds 1 to 4 and any value not listed land here with the plain title.
      default:
         textView.setText(fieldItem.title);
         textView.setTextAppearance(this.context, StyleResIds.defaultText);
         break;
      case 9:
         textView.setText(((Item)fieldItem.data).getFirst());
         // The style shows whether the attached file is present
         text = PersistentStorage.filesDirectory + ((Item)fieldItem.data).getSecond();
         // The path joins filesDirectory and getSecond() with no separator added, so one of them
         // must supply it.
         File file = new File(text);
         if (file.exists()) {
            textView.setTextAppearance(this.context, StyleResIds.fileText);
         } else {
            textView.setTextAppearance(this.context, StyleResIds.missingFileText);
         }
         break;
      case 10:
         // Shows only the last path segment of data, so a data value of /x/y/scan.pdf displays
         // scan.pdf.
         text = (new File(((Item)fieldItem.data).data)).getName();
         textView.setText(text);
         textView.setTextAppearance(this.context, StyleResIds.fileText);
      }

      // Set in both branches because a reused view may still carry the previous row's masking.
      if (fieldItem.masked) {
         textView.setTransformationMethod(new PasswordTransformationMethod());
      } else {
         textView.setTransformationMethod(null);
      }

      textView = (TextView)convertView.findViewById(ViewIds.rowSubtext);
      textView.setText(fieldItem.subtitle);
      switch(((Item)fieldItem.data).kind) {
      case 4:
         // Password fields show their strength rating next to the label, then fall through
         char[] password = fieldItem.title.toCharArray();
         byte strength = CardCrypto.passwordStrength(password, false);
         // The returned byte is used directly as the array index, so strength 2 picks the third
         // name. The array needs an entry for each value passwordStrength can return.
         String strengthName = this.context.getResources().getStringArray(ArrayResIds.arrayRes20)[strength];
         textView.setText(fieldItem.subtitle + " (" + strengthName + ")");
      default:
         ImageButton revealButton = (ImageButton)convertView.findViewById(ViewIds.revealButton);
         int visibility;
         // Masked rows show the reveal button. Other rows get INVISIBLE, which keeps its space
         // so the rows stay aligned.
         if (fieldItem.masked) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.INVISIBLE;
         }

         revealButton.setVisibility(visibility);
         revealButton.setOnTouchListener(new RevealTouchListener(this, convertView));
         ((PersistentStorage)this.context.getApplicationContext()).initFonts(this.context, convertView);
         // By this point initFonts has run on every bind, after the setTextAppearance calls, so it
         // acts last on the row.
         return convertView;
      }
   }
}
