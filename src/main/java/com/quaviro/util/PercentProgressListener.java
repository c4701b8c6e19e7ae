/*
 * Turns byte progress into whole percentages and forwards each changed value once to
 * onPercentProgress.
 */
package com.quaviro.util;

/**
 * Reports progress as a whole percentage (0..100), once for each new value.
 */
public abstract class PercentProgressListener extends ProgressListener {
    /**
     * Starts at -1 so that 0% is reported too.
     */
    protected int lastPercent = -1;

    @Override
    public void onProgress(long progress, long total) {
        if (total <= 0)
            return;
        // e.g. 512 of 2048 gives 25; progress past total is capped at 100.
        int percent = (int) Math.min(100, progress * 100 / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            onPercentProgress(percent);
        }
    }

    public abstract void onPercentProgress(int percent);
}
