/*
 * Builds the five-tab main screen and keeps its tab bar up to date. onCreate first loads the
 * server's stored bar into tabbarParam. It then adds the five tabs, each matched by its index to
 * an entry of that bar. The tab to select is held in pendingTab and applied in onResume, whether
 * it came from the launching intent or a later one through onNewIntent. A broadcast can also
 * switch tabs at once, and holding the centre button starts and stops the voice tab's listening. A
 * background TabbarThread fetches the bar again and only stores it, so a change shows on the next
 * start.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.affairs.EHandleAffairsFragment;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.activity.home.VoiceSearchFragment;
import com.quaviro.sled.activity.interaction.EInteractionConsultFragment;
import com.quaviro.sled.activity.mine.EUserCenterFragment;
import com.quaviro.sled.datasource.TabbarThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.obdelin.model.MenuItemModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen: the tab host with home, work, the centre voice button (common), interaction
 * and me. The splash screen opens it (goMeTab opens "me"), and so do the login screens and the
 * push messages, also while it is open (singleTop: the new intent comes to this instance).
 */
public class MainActivity extends JMTTabActivity {

	/** The tab to show once the tab bar is up (the pager adapters are set in onResume). */
	private String pendingTab;

	/**
	 * Registered in onCreate for ACTION_GO_HOME_TAB. A missing or empty key falls back to the home
	 * tab.
	 */
	private BroadcastReceiver goTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sender may name the tab; home otherwise.
			String key = intent.getStringExtra("key");
			setCurrentTab(TextUtils.isEmpty(key) ? HOME_KEY : key);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab host reads tabbarParam while super.onCreate builds the bar: the bar the server
		// gave on an earlier start (tabbar/getTabbarInfo), if one was stored.
		String tabbar = SharedPrefManager.getInstance(this).getTabbar();
		// When the stored string is not valid JSON, it is only logged and tabbarParam keeps its
		// earlier value, so the bar is built without the server's entries.
		if (!TextUtils.isEmpty(tabbar)) {
			try {
				tabbarParam = new JSONObject(tabbar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
		// The last argument is the tab's position in the stored tabList. The centre voice tab is
		// at 2 and has an empty title.
		addTab("首页", R.drawable.e_home_n, R.drawable.e_home_p, HOME_KEY, EHomePageFragment.class, 0);
		addTab("办事", R.drawable.e_work_n, R.drawable.e_work_p, WORK_KEY, EHandleAffairsFragment.class, 1);
		addTab("", R.drawable.e_center_n, R.drawable.e_center_p, COMMON_KEY, VoiceSearchFragment.class, 2);
		addTab("互动", R.drawable.e_interaction_n, R.drawable.e_interaction_p, INTERACTION_KEY, EInteractionConsultFragment.class, 3);
		addTab("我的", R.drawable.e_me_n, R.drawable.e_me_p, ME_KEY, EUserCenterFragment.class, 4);
		// Only recorded here and applied in onResume: goMeTab opens the me tab, anything else
		// opens home.
		pendingTab = getIntent().getBooleanExtra("goMeTab", false) ? ME_KEY : HOME_KEY;
		registerReceiver(goTabReceiver, new IntentFilter(CommonStatic.ACTION_GO_HOME_TAB));
		// The bar for the next start.
		new TabbarThread() {
			@Override
			public void success(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// The bar is saved only when code is 1 and dataIsNull is false. Any other
					// answer, or a parse failure, leaves the stored bar unchanged, and the screen
					// being built is unaffected either way.
					if (json.getInt("code") == 1 && !json.getBoolean("dataIsNull"))
						SharedPrefManager.getInstance(MainActivity.this).saveTabbar(json.getJSONObject("data").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** A tab with its entry of the stored bar (name, pictures, place), when there is one. */
	private void addTab(String name, int nPic, int pPic, String key, Class<?> fragment, int index) {
		// With no stored bar, no tabList, or fewer than index + 1 entries, optJSONObject gives
		// null and the tab keeps the name and pictures passed in.
		JSONArray tabList = tabbarParam == null ? null : tabbarParam.optJSONArray("tabList");
		addTab(new MenuItemModel(name, nPic, pPic, key, fragment), tabList == null ? null : tabList.optJSONObject(index));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current. A new intent without goMeTab leaves any pending
		// choice as it was.
		setIntent(intent);
		if (intent.getBooleanExtra("goMeTab", false))
			pendingTab = ME_KEY;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null after it is first applied, so coming back from another screen keeps the tab the
		// user last chose.
		if (pendingTab != null) {
			setCurrentTab(pendingTab);
			pendingTab = null;
		}
	}

	/** The centre button held down: the voice tab listens until it is let go. */
	@Override
	public void onStartRecord(String src) {
		// The cast relies on the COMMON_KEY tab having been added with VoiceSearchFragment in
		// onCreate.
		super.onStartRecord(src);
		((VoiceSearchFragment) voiceMap.get(COMMON_KEY).getFragment()).startOfSpeech();
	}

	@Override
	public void onEndRecord(String src) {
		// Ends the listening that onStartRecord began on the same fragment.
		super.onEndRecord(src);
		((VoiceSearchFragment) voiceMap.get(COMMON_KEY).getFragment()).stopOfSpeech();
	}
}
