/*
 * Shared ProgressListener singleton (INSTANCE) whose onProgress discards every progress update.
 */
package com.quaviro.empty.listener;

import com.quaviro.util.ProgressListener;

public class EmptyProgressListener extends ProgressListener {
	public static final EmptyProgressListener INSTANCE=new EmptyProgressListener();
	@Override
	public void onProgress(long progress, long max) {

	}

}
