/*
 * Toggles a TextView between a line limit and unlimited lines. Each getInstance call makes a new,
 * independent toggler, and initStretch must be called once to apply the limit and hook up the
 * arrow's click listener.
 */
package com.quaviro.sled.util;

import android.view.View;
import android.widget.TextView;

/**
 * Folds a long text to a few lines; a tap on the arrow view unfolds it, another tap folds it again.
 */
public class StretchUtil {
	private final TextView content;
	private final TextView arrow;
	private final int lines;
	/**
	 * False while folded; each arrow tap flips it.
	 */
	private boolean stretched;

	private StretchUtil(TextView content, TextView arrow, int lines) {
		this.content = content;
		this.arrow = arrow;
		this.lines = lines;
	}

	public static StretchUtil getInstance(TextView content, TextView arrow, int lines) {
		return new StretchUtil(content, arrow, lines);
	}

	public void initStretch() {
		content.setMaxLines(lines);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stretched = !stretched;
				// Integer.MAX_VALUE lifts the limit, so the whole text shows.
				content.setMaxLines(stretched ? Integer.MAX_VALUE : lines);
			}
		});
	}
}
