/*
 * Renders each backup entry as one list row. Each row gets a title with the entry's creation text
 * and a two-line details text with a status string and the modified text. Its icon is loaded from
 * an image file, with a bundled drawable as the fallback, and is tinted from a theme attribute.
 * The list given to the constructor is the data source for getCount, getItem and getView, so every
 * element must be a BackupEntry. The application context must be a PersistentStorage, because new
 * rows get their fonts from it.
 */
package com.velvevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.cards.BackupEntry;

import java.util.ArrayList;
import java.util.List;

// Adaptador para la lista de respaldos
public final class BackupListAdapter extends ArrayAdapter {
  /**
   * The same list object the constructor received, so its current size and elements decide which
   * rows exist.
   */
  private List items;
  private Context context;
  /**
   * Holds the constructor's textViewResourceId, which getView inflates as the whole row layout
   * rather than looking it up as a text view.
   */
  private int layoutResId;

  public BackupListAdapter(Context context, int textViewResourceId,
      List items) {
    super(context, textViewResourceId, items);
    this.items = new ArrayList();
    this.context = context;
    this.items = items;
    this.layoutResId = textViewResourceId;
  }

  // Obtiene un item de la lista de respaldos
  // Parametros:
  // - index: índice de la entrada a obtener en la lista de respaldos
  private BackupEntry getEntry(int index) {
    // Each element must be a BackupEntry, or a ClassCastException is thrown. An index outside
    // 0..size-1 throws from the list.
    return (BackupEntry) items.get(index);
  }

  /**
   * Counts this adapter's own list, so the row count follows that list and not the superclass's
   * storage.
   */
  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return getEntry(position);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    Bitmap bitmap;
    // Only a new row is inflated and passed to initFonts. A recycled convertView keeps the fonts
    // it got when first inflated, and the rest of getView refills every view in it.
    if (convertView == null) {
      LayoutInflater vi;
      vi = (LayoutInflater) getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(layoutResId, null);
      ((PersistentStorage) context.getApplicationContext()).initFonts(context,
          v);
    }
    // Reused below to hold resolved color resource ids from theme attributes.
    int i;
    BackupEntry m = getEntry(position);
    TextView tt;
    tt = (TextView) v.findViewById(ViewIds.backupTitle);
    // The title is a resource string, a space, then the created value, so string T and created C
    // give "T C".
    tt.setText(context.getResources().getString(StringIds.stringRes413) + " "
        + m.created);
    TextView bt;
    bt = (TextView) v.findViewById(ViewIds.backupDetails);
    String sTxt = "";
    bitmap = null;
    ImageView logoImg = (ImageView) v.findViewById(ViewIds.backupIcon);
    // Both branches load the same icon. They differ only in the status string and in the tint,
    // taken from attrRes11 when enabled and from attrRes4 otherwise.
    if (m.enabled == true) {
      sTxt = context.getResources().getString(StringIds.stringRes12);
      // decodeFile yields null for a missing or unreadable file, and the empty catch turns any
      // exception into the same null, so both cases reach the bundled-resource fallback.
      try {
        bitmap = BitmapFactory
            .decodeFile(PersistentStorage.imagesDirectory + "#RestoreData.png");
      } catch (Exception e) {
      }
      if (bitmap == null) {
        bitmap = BitmapFactory.decodeResource(context.getResources(),
            DrawableResIds.restoreDataIcon);
      }
      // The attribute resolves to a color resource id that getColor turns into a color. SRC_ATOP
      // paints that color over the icon's pixels while keeping its transparency.
      i = AppUtils.getThemeAttributeResourceId(context, AttrResIds.attrRes11);
      logoImg.setColorFilter(context.getResources().getColor(i),
          PorterDuff.Mode.SRC_ATOP);
    } else {
      sTxt = context.getResources().getString(StringIds.stringRes336);
      try {
        bitmap = BitmapFactory
            .decodeFile(PersistentStorage.imagesDirectory + "#RestoreData.png");
      } catch (Exception e) {
      }
      if (bitmap == null) {
        bitmap = BitmapFactory.decodeResource(context.getResources(),
            DrawableResIds.restoreDataIcon);
      }
      i = AppUtils.getThemeAttributeResourceId(context, AttrResIds.attrRes4);
      logoImg.setColorFilter(context.getResources().getColor(i),
          PorterDuff.Mode.SRC_ATOP);
    }
    // Builds two lines joined by CRLF: the status text, then a label string, a space and the
    // modified value.
    bt.setText(sTxt + "\r\n" + context.getResources().getString(
        StringIds.stringRes466) + " " + m.modified);

    logoImg.setImageBitmap(bitmap);
    // La primera entrada se resalta con otro color
    if (position == 0) {
      i = AppUtils.getThemeAttributeResourceId(context, AttrResIds.attrRes6);
      tt.setTextColor(context.getResources().getColor(i));
    } else {
      tt.setTextColor(AppUtils.getThemeAttributeData(context, AttrResIds.attrRes17));
    }
    return v;
  }
}
