/*
 * Adapts CardCrypto progress callbacks to the import task by packing the four ints into an Integer
 * array for reportProgress. The order is operation number, operation count, progress and total,
 * which onProgressUpdate relies on.
 */
package com.velvevel;

import com.dortevo.cards.ProgressListener;

final class ImportProgressListener implements ProgressListener {
	final DataGroupImportTask task;

	ImportProgressListener(final DataGroupImportTask task) {
		this.task = task;
	}

	@Override
	final public void update(final int currentOperationIndex, final int totalOperations, final int currentOperationProgress,
			final int currentOperationTotal) {
		task.reportProgress(new Integer[] { Integer.valueOf(currentOperationIndex), Integer.valueOf(totalOperations),
				Integer.valueOf(currentOperationProgress), Integer.valueOf(currentOperationTotal) });
	}
}
