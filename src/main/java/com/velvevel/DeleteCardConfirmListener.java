/*
 * Deletes the current card after confirmation. It removes the stored files that the card's kind 9
 * fields name, takes the card out of the current navigation group, clears the current card, saves
 * the vault, flags the group viewer and closes this viewer.
 */
package com.velvevel;

import android.content.DialogInterface;

import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;
import com.dortevo.cards.Item;

import java.io.File;
import java.util.ArrayList;

final class DeleteCardConfirmListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   DeleteCardConfirmListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onClick(DialogInterface dialog, int which) {
      DataGroup group = ((PersistentStorage)this.viewer.getApplicationContext()).currentNavigationGroup();
      // Nothing happens unless both a navigation group and a current card are present.
      if(group != null) {
         ElementGroup card = ((PersistentStorage)this.viewer.getApplicationContext()).getCurrentData();
         if(card != null) {
            for(Item field : (ArrayList<Item>)card.children) {
               switch(field.kind) {
               case 9:
                  // fields of this kind reference a stored file that goes with the card
                  new File(PersistentStorage.filesDirectory + field.getSecond()).delete();
                  break;
               default:
                  break;
               }
            }

            // Clearing, saving, flagging and finishing happen only when the card was actually
            // found in, and removed from, the group's items.
            if(group.items.remove(card)) {
               ((PersistentStorage)this.viewer.getApplicationContext()).setCurrentData(null);
               ((PersistentStorage)this.viewer.getApplicationContext()).saveVault(this.viewer);
               Activity_DataGroupViewer.refreshOnResume = true;
               this.viewer.finish();
            }

         }
      }
   }
}
