/*
 * Adds two things to ELoginActivity: it rewrites the launch intent before the parent reads it, and
 * it fills the account field once from a static value.
 */
package com.quaviro.sled.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaviro.ewtplat.R;

/** The login screen (ELoginActivity) under the name its callers use. */
public class JmtLoginActivity extends ELoginActivity {
  /** The account to fill in, set by the screens that changed it (new mobile, new password). */
  public static String KEY_ACCOUNT;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A caller that asks not to go to the main screen after the login overrides ISGOHOME.
    if (getIntent().getBooleanExtra("not_go_main", false)) {
      // Set before super.onCreate, so the changed extra is already in the intent when the parent
      // starts.
      getIntent().putExtra("ISGOHOME", false);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initViews() {
    super.initViews();
    if (!TextUtils.isEmpty(KEY_ACCOUNT)) {
      ((EditText) findViewById(R.id.account)).setText(KEY_ACCOUNT);
      // Cleared after use, so only the next opening of the screen is filled.
      KEY_ACCOUNT = null;
    }
  }
}
