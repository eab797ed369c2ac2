/*
 * Clears the favorite flag on the current card, refreshes the menu and favorite buttons, saves the
 * vault and flags the group viewer; it does nothing when there is no current card.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.os.Build;

import com.dortevo.cards.ElementGroup;

final class DisableCardFlagListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   DisableCardFlagListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ElementGroup card = ((PersistentStorage)this.viewer.getApplicationContext()).getCurrentData();
      if(card != null) {
         card.favorite = false;
         // invalidateOptionsMenu exists only from API level 11, so older devices skip this step.
         if(Build.VERSION.SDK_INT >= 11) {
            this.viewer.invalidateOptionsMenu();
         }

         this.viewer.updateFavoriteButtons();
         ((PersistentStorage)this.viewer.getApplicationContext()).saveVault(this.viewer);
         Activity_DataGroupViewer.refreshOnResume = true;
      }

   }
}
