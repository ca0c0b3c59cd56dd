/*
 * Forwards progress values to the ControlManager, dropping any value that is not above the last
 * one reported, so reports only rise until resetProgress.
 */
package com.lanritec.mobile.prpcclientstore.control;

public class ProgressTracker {
	private ControlManager manager;
	private double lastProgress = 0;

	ProgressTracker(ControlManager manager) {
		this.manager = manager;
	}

	// Only reports progress that is higher than the last reported value
	private void progress(int step, double d) {
		if (lastProgress < d) {
			manager.fireProgressEvent(d, step);
			lastProgress = d;
		}
	}
	
	public void progress(double d) {
		progress(-1, d);
	}

	public void resetProgress() {
		lastProgress = 0;
	}

	public void updateNumberOfItemsReceived(int totalItems, int itemsReceived) {
		// Maps received items onto 50 to 88: 50 of 100 gives 50 / (100 / 38) = 19, reported as 69.
		progress((int) (itemsReceived / (totalItems / 38f)) + 50);
	}

	public void updateNumberOfRequestChunksSent(int batchSize, int sentChunks,
			int requestBufferSize) {
		double totalChunks = Math.ceil(batchSize * 1.0 / requestBufferSize);
		// For example, batchSize 10 with buffer 5 gives 2 chunks; sentChunks 1 then gives
		// round(150 / 4 + 50) = 88, reported as 8.8.
		progress(Math.round(sentChunks * 150 / (totalChunks + sentChunks + 1d) + 50) / (double) 10);
	}

	public void updatePhase(int phase) {
		switch (phase) {
		case 1:
			progress(phase, 1);
			break;
		case 2:
			progress(phase, 5);
			break;
		case 3:
			progress(phase, 20);
			break;
		case 4:
			progress(phase, 50);
			break;
		case 5:
			progress(phase, 90);
			break;
		}
	}
}
