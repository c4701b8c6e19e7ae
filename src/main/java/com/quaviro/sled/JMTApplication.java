/*
 * Decides when the gesture lock screen appears and which lock screen follows a login. A static
 * flag marks that the lock is due; the screen-off receiver raises it, and checkLock tests it
 * against the current activity and the signed-in user's stored pattern. hasLock is the shared
 * test: a user is signed in and a non-empty pattern is stored under that user's id.
 */
package com.quaviro.sled;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.LockVerifyActivity;
import com.quaviro.sled.activity.SetLockActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.util.SharedPrefManager;

/**
 * The app's Application below the push layer: screen helpers and the gesture lock. The lock is
 * asked for when the app starts and again after the screen went off (LockScreenBroadcastReceiver),
 * until LockVerifyActivity accepts the pattern.
 */
public class JMTApplication extends BingoApplication {

	/**
	 * Starts true, so the first checkLock after launch asks for the lock; this class never lowers
	 * it, which is left to callers of setNeedStartScreenLock.
	 */
	private static boolean needStartScreenLock = true;

	public static void setNeedStartScreenLock(boolean need) {
		needStartScreenLock = need;
	}

	/**
	 * Opens LockVerifyActivity over the current screen when the lock is asked for, the signed-in
	 * user has set one, and the screen does not opt out through its needGestureLock flag.
	 */
	public static void checkLock() {
		Activity activity = currentActivity;
		// With no current activity there is nothing to start the lock screen from, so the check is
		// dropped and the flag stays raised for the next call.
		if (!needStartScreenLock || activity == null || !hasLock(activity))
			return;
		// Screens that do not extend JMTBaseActivity cannot opt out.
		if (activity instanceof JMTBaseActivity && !((JMTBaseActivity) activity).needGestureLock)
			return;
		activity.startActivity(new Intent(activity, LockVerifyActivity.class));
	}

	/**
	 * After a login: verify the user's lock, or offer to set one when there is none.
	 */
	public static void jumpSetOrVerifyScreenLock(Activity activity) {
		activity.startActivity(lockIntent(activity));
	}

	/**
	 * As above, with the given screen under the lock screen: it shows once the lock is done.
	 */
	public static void jumpSetOrVerifyScreenLock(Activity activity, Class<?> next) {
		// startActivities stacks the intents in order, so the lock screen is on top and next lies
		// beneath it.
		activity.startActivities(new Intent[]{new Intent(activity, next), lockIntent(activity)});
	}

	private static Intent lockIntent(Activity activity) {
		return new Intent(activity, hasLock(activity) ? LockVerifyActivity.class : SetLockActivity.class);
	}

	private static boolean hasLock(Context context) {
		return AuthManager.isLogin() && !TextUtils.isEmpty(
				SharedPrefManager.getInstance(context).getLockScreenPwd(AuthManager.getUserId()));
	}

	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Same rounding as DensityUtil.dip2px: adding 0.5 before the int cast rounds to nearest.
	 */
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
