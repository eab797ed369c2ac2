/*
 * Forwards each progress callback from CardCrypto to the owning CardDecryptTask, packing the four
 * ints into one array in argument order.
 */
package com.velvevel;

import com.dortevo.cards.ProgressListener;

final class CardDecryptProgressListener implements ProgressListener {
   final CardDecryptTask task;

   CardDecryptProgressListener(CardDecryptTask task) {
      this.task = task;
   }

   @Override
   public final void update(int current, int total, int progress, int max) {
      this.task.reportProgress(new Integer[]{current, total, progress, max});
   }
}
