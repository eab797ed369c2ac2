/*
 * Runs encryption on a background thread while a progress dialog is shown. onPreExecute shows
 * dialog 512. doInBackground passes each argument pair to CardCrypto with a
 * CardEncryptProgressListener, whose updates reach onProgressUpdate through reportProgress.
 * onPostExecute closes the dialog and shows a toast for the overall result.
 */
package com.velvevel;

import android.os.AsyncTask;

import com.dortevo.cards.CardCrypto;

final class CardEncryptTask extends AsyncTask<String, Integer, Boolean> {
   final Activity_DataCardViewer viewer;


   CardEncryptTask(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   // Gives the progress listener access to publishProgress
   final void reportProgress(Integer... values) {
      this.publishProgress(values);
   }

   protected final Boolean doInBackground(String... args) {
      CardEncryptProgressListener listener = new CardEncryptProgressListener(this);
      boolean success = true;
      // arguments come in pairs, one pair per file
      for(int i = 0; i < args.length / 2; ++i) {
         // The &= lets the loop continue after a failure, so every pair is still tried and any
         // single failure makes the result false; with five arguments, two pairs run and the fifth
         // is ignored.
         success &= CardCrypto.encrypt(args[i * 2], args[i * 2 + 1], ((PersistentStorage)this.viewer.getApplicationContext()).getRootContainer().getPassword().get(), i + 1, args.length / 2, listener);
      }

      return success;
   }

   protected final void onPostExecute(Boolean success) {
      try {
         this.viewer.dismissDialog(512);
      } catch (Exception e) {
         // If dismissing by id throws, the shared static progressDialog is closed directly
         // instead.
         Activity_DataCardViewer.progressDialog.dismiss();
      }

      if(!success) {
         AppUtils.showSimpleToast(this.viewer, this.viewer.getResources().getString(StringIds.encryptFailed), false);
      } else {
         AppUtils.showInfoToast(this.viewer, this.viewer.getResources().getString(StringIds.encryptDone), false);
      }
   }

   protected final void onPreExecute() {
      this.viewer.showDialog(512);
   }

   protected final void onProgressUpdate(Integer... values) {
      // Indexes follow the listener's packing order: current, total, progress, max.
      Activity_DataCardViewer.progressDialog.setMessage(String.format(this.viewer.getResources().getText(StringIds.encryptProgress).toString(), values[0], values[1]));
      Activity_DataCardViewer.progressDialog.setProgress(values[2]);
      Activity_DataCardViewer.progressDialog.setMax(values[3]);
   }
}
