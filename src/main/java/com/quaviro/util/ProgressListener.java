/*
 * Base for transfer callbacks: progress sums chunk sizes into current and hands the running total
 * to the subclass's onProgress, while the success, failure, completion and cancel hooks are
 * optional.
 */
package com.quaviro.util;

/**
 * Progress of a transfer. Writers and readers report each chunk with progress(count, total);
 * onProgress gets the running sum. The other callbacks do nothing unless overridden.
 */
public abstract class ProgressListener {
    /**
     * Never reset, so a listener reused for a second transfer continues from the first one's sum.
     */
    protected long current;

    /**
     * @param count bytes of this one chunk (a negative count, as at the end of a stream, adds nothing)
     * @param total size of the whole transfer
     */
    public void progress(long count, long total) {
        if (count > 0)
            current += count;
        onProgress(current, total);
    }

    public abstract void onProgress(long progress, long total);

    public void onSuccess() {
    }

    public void onFail() {
    }

    public void onComplete() {
    }

    public void onCancel() {
    }
}
