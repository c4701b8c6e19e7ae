/*
 * Lets code hold an activity by this type to forward activity results to it.
 */
package com.share;

import android.content.Intent;

public interface IShareActivity {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
