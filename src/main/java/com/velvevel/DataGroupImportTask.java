/*
 * Runs a batch of CardCrypto.encrypt calls off the UI thread while the viewer shows a progress
 * dialog, then reports overall success as a toast. onPreExecute shows dialog 512 and
 * doInBackground works through the arguments in pairs, using the root container's password.
 * ImportProgressListener sends each progress callback through reportProgress to onProgressUpdate,
 * which writes to the viewer's static progressDialog. onPostExecute closes that dialog and picks
 * the toast text.
 */
package com.velvevel;

import android.os.AsyncTask;

import com.dortevo.cards.CardCrypto;

final class DataGroupImportTask extends AsyncTask {
	final Activity_DataGroupViewer viewer;

	DataGroupImportTask(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	// Lets the progress listener publish updates from the worker thread
	final void reportProgress(final Integer[] values) {
		publishProgress(values);
	}

	@Override
	final protected Object doInBackground(final Object[] params) {
		// Params come in pairs: entries 2i and 2i+1 feed one CardCrypto.encrypt call, and an odd trailing
		// entry is skipped, so 5 entries give 2 operations.
		final String[] args = (String[]) params;
		final ImportProgressListener progressListener = new ImportProgressListener(this);
		// Starts true and is ANDed with each result, so one failed call makes the whole run report
		// failure, yet later pairs still run; with fewer than two arguments no call is made and
		// the result stays true.
		boolean success = true;
		for (int i = 0; i < (args.length / 2); i++) {
			// The third-from-last argument is a 1-based operation number, paired with the
			// operation count: with 4 entries the calls get 1 of 2, then 2 of 2.
			success &= CardCrypto.encrypt(args[i * 2], args[(i * 2) + 1], ((PersistentStorage) viewer.getApplicationContext()).getRootContainer().getPassword().get(), i + 1,
					(args.length / 2), progressListener);
		}
		return success;
	}

	@Override
	final protected void onPostExecute(final Object result) {
		final Boolean success = (Boolean) result;
		try {
			// If closing through the managed dialog ID throws, the static progressDialog is
			// dismissed directly so the dialog never stays on screen.
			viewer.dismissDialog(512);
		} catch (final Exception e) {
			Activity_DataGroupViewer.progressDialog.dismiss();
		}
		if (!success.booleanValue()) {
			AppUtils.showSimpleToast(viewer, viewer.getResources().getString(StringIds.importFailed), false);
		} else {
			AppUtils.showSimpleToast(viewer, viewer.getResources().getString(StringIds.importSucceeded), false);
		}
	}

	@Override
	final protected void onPreExecute() {
		viewer.showDialog(512);
	}

	@Override
	final protected void onProgressUpdate(final Object[] values) {
		final Integer[] intValues = (Integer[]) values;
		// Values arrive in ImportProgressListener's order: operation number and count fill the
		// message format, and progress and total drive the bar.
		Activity_DataGroupViewer.progressDialog.setMessage(String.format(viewer.getResources().getText(StringIds.importProgressFormat).toString(), intValues[0], intValues[1]));
		Activity_DataGroupViewer.progressDialog.setProgress(intValues[2]);
		Activity_DataGroupViewer.progressDialog.setMax(intValues[3]);
	}
}
