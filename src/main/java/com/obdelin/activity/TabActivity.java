/*
 * Builds a tabbed screen entirely in code: a content ViewPager of fragments and a second pager for
 * the COMMON_KEY entry, stacked above a bottom tab bar whose class, height and margins come from
 * tabbarParam's template. addTab sends each MenuItemModel into fragmentMap or voiceMap and adds a
 * matching menu item, and onResume attaches the pager adapters over those maps once. Tab clicks
 * reach onFragmentChecked, which shows one pager and hides the other; swipes call setCurrentTab
 * and cross-fade neighbouring tab items. Record callbacks from ENormalMenuItemView items swap the
 * centre button image.
 */
package com.obdelin.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.fragment.BaseFragment;
import com.quaviro.sdk.R;
import com.quaviro.util.UnitConverter;
import com.obdelin.model.MenuItemModel;
import com.obdelin.view.adapter.TabFragmentPagerAdapter;
import com.obdelin.view.adapter.VoiceAdapter;
import com.obdelin.view.adapter.VoicePagerAdapter;
import com.obdelin.view.itemview.CommonMenuItemView;
import com.obdelin.view.itemview.ENormalMenuItemView;
import com.obdelin.view.tabview.CommonTabMenu;
import com.obdelin.view.tabview.NormalTabMenu;
import com.obdelin.view.tabview.TableTabMenu;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tab activity
 * 
 * 
 */
public class TabActivity extends BaseActivity implements ITab,
		VoiceAdapter.OnRecordListener {
	/**
	 * tab item key for fragment
	 */
	public static final String HOME_KEY = "home";
	/**
	 * Keys shared by MenuItemModel, the tab menu items and both pager adapters; COMMON_KEY alone
	 * is routed to voiceMap and the voice pager, every other key to fragmentMap.
	 */
	public static final String WORK_KEY = "work";
	public static final String INTERACTION_KEY = "interaction";
	public static final String BUSINESS_KEY = "business";
	public static final String ME_KEY = "me";
	public static final String COMMON_KEY = "common";

	/**
	 * root view
	 */
	public FrameLayout rootView;


	/**
	 * Created once in createView; every key lookup (setCurrentTab, setMenuNotify, findItemView)
	 * walks its items list.
	 */
	private CommonTabMenu tabMenu;

	/**
	 * Built in onResume over fragmentMap; the page listener uses it to turn a pager position into
	 * a key and back to a fragment.
	 */
	protected TabFragmentPagerAdapter adapter;
	protected VoicePagerAdapter voiceAdapter;

	/**
	 * Present the current Fragment
	 */
	public String currentKey;

	/**
	 *  Present the prev  Fragment
	 */
	public String preKey;

	
	/**
	 * Insertion order is kept; onPageScrolled maps a pager position to a tab menu item through its
	 * key.
	 */
	protected Map<String, MenuItemModel> fragmentMap = new LinkedHashMap<String, MenuItemModel>();

	/**
	 * voice map
	 */
	protected Map<String, MenuItemModel> voiceMap = new LinkedHashMap<String, MenuItemModel>();

	/**
	 * view pager
	 */
	private ViewPager viewPager;
	
	

	/**
	 * voice recorder
	 */
	private ViewPager voicePager;
	/**
	 * Drawn centred at the bottom over the tab bar; its image reflects recording state through the
	 * OnRecordListener callbacks.
	 */
	private ImageView centerVoice;
	
	/**
	 * 模板
	 */
	int template = 0;
	/**
	 * Number of entries in tabbarParam's tabList, passed to the tab menu constructors; an even
	 * count forces template 1.
	 */
	int btnNum = 0;
	/**
	 * 自定义tabbar属性
	 */
	public JSONObject tabbarParam = null;

	/**
	 * The layout is read from tabbarParam inside createView, so tabbarParam has to be assigned
	 * before this runs; changes made later do not rebuild the tab bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(createView());
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Adapters are attached only on the first resume, when getAdapter is still null; later
		// resumes keep the existing adapters, and tab clicks before this point would find no
		// adapter to cast.
		if(viewPager.getAdapter()==null){
			setViewPagerAdapter();
		}
		
		if(voicePager.getAdapter()==null){
			setVoicePagerAdapter();
		}
		
		// Runs on every resume, registering this activity again as record listener on each
		// ENormalMenuItemView item; other item types get no listener.
		if(tabMenu.getCount()!=0)
		{
			for(CommonMenuItemView view : tabMenu.items)
			{
				if(view instanceof ENormalMenuItemView)
				{
					initEvents((ENormalMenuItemView)view);
				}
			}
		}
	}
	private void setVoicePagerAdapter(){
		// Also stores the new adapter in voiceAdapter so the field and the pager's adapter stay
		// the same object.
		voicePager.setAdapter(voiceAdapter = new VoicePagerAdapter(getSupportFragmentManager(), voiceMap));
	}
	private void setViewPagerAdapter(){
		viewPager.setAdapter(adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentMap));
	}
	
	
	/**
	 * create view
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private View createView() {
		/**
		 * 获取tabbar模板
		 */
		if(tabbarParam != null){
			try {
				template = tabbarParam.getInt("template");
				/**
				 * 底部tabbar按钮数量
				 */
				btnNum = tabbarParam.getJSONArray("tabList").length();
				// An even tab count overrides the JSON template: four tabs with template 3 still
				// yield template 1. If "template" is missing the exception skips the tabList read,
				// leaving template 0 and btnNum 0.
				if(btnNum % 2 == 0){
					template = 1;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// root layout
		rootView = new FrameLayout(BingoApplication.getInstance());

		if (android.os.Build.VERSION.SDK_INT >= 14)
			rootView.setFitsSystemWindows(true);
		rootView.setBackgroundColor(0xF0EFF4);

		LinearLayout.LayoutParams llpmw = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// tab RelativeLayout
		RelativeLayout container = new RelativeLayout(
				BingoApplication.getInstance());
		RelativeLayout.LayoutParams rlmw = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.addView(container, rlmw);

		LinearLayout ll = new LinearLayout(BingoApplication.getInstance());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		
		container.addView(ll, llp);

		LinearLayout.LayoutParams llpmm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// tab viewPager
		viewPager = new ViewPager(BingoApplication.getInstance());
		viewPager.setId(R.id.view_pager_id);

		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		llpmm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		// The bottom margin reserves room for the tab bar under the content pager: template 1
		// gives 55dp, 2 and 3 give 40dp, 4 gives 50dp, and 0 or any other value gives 45dp.
		switch (template) {
		case 1:
			llpmm.setMargins(0, 0, 0, (int)UnitConverter.applyDimension(BingoApplication.getInstance(),
					TypedValue.COMPLEX_UNIT_DIP, 55));
			break;
		case 2:
			llpmm.setMargins(0, 0, 0, (int)UnitConverter.applyDimension(BingoApplication.getInstance(),
					TypedValue.COMPLEX_UNIT_DIP, 40));
			break;
		case 3:
			llpmm.setMargins(0, 0, 0, (int)UnitConverter.applyDimension(BingoApplication.getInstance(),
					TypedValue.COMPLEX_UNIT_DIP, 40));
			break;
		case 4:
			llpmm.setMargins(0, 0, 0, (int)UnitConverter.applyDimension(BingoApplication.getInstance(),
					TypedValue.COMPLEX_UNIT_DIP, 50));
			break;
		default:
			llpmm.setMargins(0, 0, 0, (int)UnitConverter.applyDimension(BingoApplication.getInstance(),
					TypedValue.COMPLEX_UNIT_DIP, 45));
			break;
		}
		
		ll.addView(viewPager, llpmm);


		// tab voice
		voicePager = new ViewPager(BingoApplication.getInstance());
		voicePager.setId(R.id.view_pager_id_voice);
	

		LinearLayout.LayoutParams voicellpmm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The voice pager keeps a fixed 45dp bottom margin whatever the template, and starts
		// hidden until the COMMON_KEY tab is checked.
		voicellpmm.setMargins(
				0,
				0,
				0,
				(int) UnitConverter.applyDimension(
						BingoApplication.getInstance(),
						TypedValue.COMPLEX_UNIT_DIP, 45));
		ll.addView(voicePager, voicellpmm);
		voicePager.setVisibility(View.GONE);

		// tabbar
		RelativeLayout tabbarContainerParent = new RelativeLayout(BingoApplication.getInstance());

		// The outer tab bar holder is pinned to the bottom of the container at a fixed 45dp
		// height.
		RelativeLayout.LayoutParams rlmw1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) UnitConverter.applyDimension(
						BingoApplication.getInstance(),
						TypedValue.COMPLEX_UNIT_DIP, 45));
		rlmw1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		container.addView(tabbarContainerParent, rlmw1);

		// center voice
		centerVoice = new ImageView(getActivity());
		centerVoice.setScaleType(ImageView.ScaleType.FIT_CENTER);
		centerVoice.setImageResource(R.drawable.e_center_n);

		RelativeLayout.LayoutParams rlmw2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlmw2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rlmw2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Added after the tab bar holder so RelativeLayout draws the centre button on top of it.
		container.addView(centerVoice, rlmw2);
		
		/**
		 * tabbar 容器
		 */
		RelativeLayout tabbarContainer = new RelativeLayout(BingoApplication.getInstance());
		RelativeLayout.LayoutParams bb = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		/**
		 * 添加容器
		 */
		tabbarContainerParent.addView(tabbarContainer, bb);

		if(tabbarParam != null){
			
			// Templates 0 and 1 share NormalTabMenu; 2 to 4 put a transparent TableTabMenu over a
			// white strip of 40, 50 or 60dp, with the menu itself 70, 80 or 80dp tall.
			switch (template) {
			case 0:
			case 1:
				// tab normal
				tabMenu = new NormalTabMenu(this,template,btnNum) {
					@Override
					public void onFragmentChecked(String key) {
						super.onFragmentChecked(key);
						/**
						 * slide voice
						 */
						if (key.equals(COMMON_KEY)) {
							voicePager.setVisibility(View.VISIBLE);
							viewPager.setVisibility(View.GONE);
							VoicePagerAdapter adapter = (VoicePagerAdapter) voicePager
									.getAdapter();
							adapter.setCurrent(voicePager, key);

						} else {
							voicePager.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) viewPager
									.getAdapter();
							adapter.setCurrent(viewPager, key);
						}
					}
				};
				tabbarContainer.addView(tabMenu,llpmw);
				break;
			case 2:
				
				LinearLayout table = new LinearLayout(
						BingoApplication.getInstance());
				table.setBackgroundColor(0xFFFFFFFF);
				RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) UnitConverter.applyDimension(
								BingoApplication.getInstance(),
								TypedValue.COMPLEX_UNIT_DIP, 40));
				rlp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tabbarContainer.addView(table, rlp4);
				// tab table
				tabMenu = new TableTabMenu(this,template,btnNum) {
					@Override
					public void onFragmentChecked(String key) {
						super.onFragmentChecked(key);
						/**
						 * slide voice
						 */
						if (key.equals(COMMON_KEY)) {
							voicePager.setVisibility(View.VISIBLE);
							viewPager.setVisibility(View.GONE);
							VoicePagerAdapter adapter = (VoicePagerAdapter) voicePager
									.getAdapter();
							adapter.setCurrent(voicePager, key);

						} else {
							voicePager.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) viewPager
									.getAdapter();
							adapter.setCurrent(viewPager, key);
						}
					}
				};
				
				RelativeLayout.LayoutParams tabMenuRlp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) UnitConverter.applyDimension(
								BingoApplication.getInstance(),
								TypedValue.COMPLEX_UNIT_DIP, 70));
				tabMenuRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				
				tabMenu.setBackgroundColor(0x00000000);

				tabbarContainer.addView(tabMenu, tabMenuRlp);
				break;
			case 3:
				LinearLayout table2 = new LinearLayout(
						BingoApplication.getInstance());
				table2.setBackgroundColor(0xFFFFFFFF);
				RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) UnitConverter.applyDimension(
								BingoApplication.getInstance(),
								TypedValue.COMPLEX_UNIT_DIP, 50));
				rlp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tabbarContainer.addView(table2, rlp5);
				// tab table
				tabMenu = new TableTabMenu(this,template,btnNum) {
					@Override
					public void onFragmentChecked(String key) {
						super.onFragmentChecked(key);
						/**
						 * slide voice
						 */
						if (key.equals(COMMON_KEY)) {
							voicePager.setVisibility(View.VISIBLE);
							viewPager.setVisibility(View.GONE);
							VoicePagerAdapter adapter = (VoicePagerAdapter) voicePager
									.getAdapter();
							adapter.setCurrent(voicePager, key);

						} else {
							voicePager.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) viewPager
									.getAdapter();
							adapter.setCurrent(viewPager, key);
						}
					}
				};
				RelativeLayout.LayoutParams tabMenuRlp2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) UnitConverter.applyDimension(
								BingoApplication.getInstance(),
								TypedValue.COMPLEX_UNIT_DIP, 80));
				tabMenuRlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				
				tabMenu.setBackgroundColor(0x00000000);

				tabbarContainer.addView(tabMenu, tabMenuRlp2);
				break;
			case 4:
				LinearLayout table3 = new LinearLayout(
						BingoApplication.getInstance());
				table3.setBackgroundColor(0xFFFFFFFF);
				RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) UnitConverter.applyDimension(
								BingoApplication.getInstance(),
								TypedValue.COMPLEX_UNIT_DIP, 60));
				rlp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tabbarContainer.addView(table3, rlp6);
				// tab table
				tabMenu = new TableTabMenu(this,template,btnNum) {
					@Override
					public void onFragmentChecked(String key) {
						super.onFragmentChecked(key);
						/**
						 * slide voice
						 */
						if (key.equals(COMMON_KEY)) {
							voicePager.setVisibility(View.VISIBLE);
							viewPager.setVisibility(View.GONE);
							VoicePagerAdapter adapter = (VoicePagerAdapter) voicePager
									.getAdapter();
							adapter.setCurrent(voicePager, key);

						} else {
							voicePager.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) viewPager
									.getAdapter();
							adapter.setCurrent(viewPager, key);
						}
					}
				};
				RelativeLayout.LayoutParams tabMenuRlp3 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) UnitConverter.applyDimension(
								BingoApplication.getInstance(),
								TypedValue.COMPLEX_UNIT_DIP, 80));
				tabMenuRlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				
				tabMenu.setBackgroundColor(0x00000000);

				tabbarContainer.addView(tabMenu, tabMenuRlp3);
				break;

			}
		}else{
			// Without tabbarParam a plain NormalTabMenu is used, and only this variant resets the
			// centre button to its normal image when a non-common tab is chosen.
			tabMenu = new NormalTabMenu(this) {
				@Override
				public void onFragmentChecked(String key) {
					super.onFragmentChecked(key);
					/**
					 * slide voice
					 */
					if (key.equals(COMMON_KEY)) {
						voicePager.setVisibility(View.VISIBLE);
						viewPager.setVisibility(View.GONE);
						VoicePagerAdapter adapter = (VoicePagerAdapter) voicePager
								.getAdapter();
						adapter.setCurrent(voicePager, key);

					} else {
						centerVoice.setImageResource(R.drawable.e_center_n);
						voicePager.setVisibility(View.GONE);
						viewPager.setVisibility(View.VISIBLE);
						TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) viewPager
								.getAdapter();
						adapter.setCurrent(viewPager, key);
					}
				}
			};
			tabbarContainer.addView(tabMenu,llpmw);
		}

		return rootView;
	}

	@Override
	public void setMenuNotify(final String key, final String val) {

		// Only the first item whose key matches gets the notice; an unknown key changes nothing.
		for (CommonMenuItemView normalMenuItemView : tabMenu.items) {
			if (key.equals(normalMenuItemView.key)) {
				normalMenuItemView.setMenuNotify(val);
				break;
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		/**
		 * on page change listener
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// lastPosition caches the page whose neighbour item views were last looked up, so the
			// lookups run once per page rather than on every scroll callback.
			int lastPosition = -1;
			CommonMenuItemView currItemView, nextItemView, prevItemView;
			@Override
			public void onPageSelected(int position) {
				// Position maps to a key through the adapter, the tab bar is synced, then the
				// fragment's onResume is called by hand if it is attached, so an already-added
				// fragment can refresh on becoming visible.
				String key = adapter.getCurrentKey(position);
				setCurrentTab(key);
				Fragment fragment = adapter.menuItemModelMap
						.get(key).getFragment();
				if (fragment instanceof BaseFragment) {
					BaseFragment baseFragment = (BaseFragment) fragment;
					if (baseFragment.isAdded()) {
						baseFragment.onResume();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Neighbours are null at the ends: page 0 has no previous view and the last page
				// has no next view.
				if (lastPosition != position) {
					lastPosition = position;
					currItemView = nextItemView = prevItemView = null;
					currItemView = findItemView(adapter.getCurrentKey(position));
					if (position > 0)
						prevItemView = findItemView(adapter.getCurrentKey(position - 1));
					if (position + 1 < adapter.getCount())
						nextItemView = findItemView(adapter.getCurrentKey(position + 1));

				}
				// Cross-fade example: swiping from page 1 toward 2 at offset 0.3 sets page 1's
				// item to alpha 0.7 and page 2's item to 0.3. ViewPager reports offsets in [0,1),
				// so the else branch sees 0 at rest and sets current to 1, previous to 0.
				// currItemView is not null-checked, so each pager key needs a tab item.
				if (positionOffset > 0) {
					currItemView.setColorAlpha(1 - positionOffset);
					if (nextItemView != null)
						nextItemView.setColorAlpha(positionOffset);
				} else {
					float positionAbsOffset = Math.abs(positionOffset);
					currItemView.setColorAlpha(1 - positionAbsOffset);
					if (prevItemView != null)
						prevItemView.setColorAlpha(positionAbsOffset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * tab item click handle<BR>
	 * set current tab to view
	 * 
	 * @param key
	 */
	@Override
	public void setCurrentTab(String key) {
		// The matching item is clicked only if not already checked, so reselecting the current tab
		// does not repeat its click handling; every other item is faded to alpha 0.
		for (CommonMenuItemView itemView : tabMenu.items) {
			if (key.equals(itemView.key)) {
				if (!itemView.isChecked)
					itemView.clickHandle();
				itemView.setColorAlpha(1.0f);
			} else {
				itemView.setColorAlpha(0.0f);
			}
		}
	}

	@Override
	public void addTab(MenuItemModel item) {

		addTab(item, null);
	}

	@Override
	public void addTab(final MenuItemModel item, final JSONObject param) {
		// A repeated key replaces the map value while keeping its first insertion position, yet a
		// further menu item is still added below.
		if(!item.getKey().equals(COMMON_KEY))
		{
			fragmentMap.put(item.getKey(), item);
		}else
		{
			voiceMap.put(item.getKey(), item);
		}
		
		try {
			// Reflection exceptions declared by the private overload are printed and swallowed,
			// leaving the map entry in place even if the menu item was not added.
			addTab(item.getnPic(),item.getpPic(), item.getName(), item.getFragment(), item.getKey(), param);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * add tab
	 * 
	 * @param iconNId
	 * @param iconPId
	 * @param text
	 * @param fragment
	 * @param key
	 * @param item
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private void addTab(int iconNId,int iconPId, String text, BaseFragment fragment,String key, JSONObject item)
			throws IllegalAccessException, InstantiationException {

		// The menu item gets the model's name and the raw param; the param's "name", when present,
		// overrides only the fragment title. If "name" is missing the model's name is kept.
		tabMenu.addMenuItem(key, iconNId,iconPId, text, item);
		if (item != null) {
			try {
				text = item.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		fragment.setTitle(text);
	}

	private CommonMenuItemView findItemView(String key)
	{
		for (CommonMenuItemView itemView : tabMenu.items)
		{
			if (key.equals(itemView.key))
			{
				return itemView;
			}
		}
		// Returns null when no tab item carries the key.
		return null;
	}

	private void initEvents(ENormalMenuItemView itemView)
	{
		// Lets the item report recording start, end and quick clicks back to this activity.
		itemView.setRecordListener(this);
	}

	@Override
	public void onStartRecord(String src) {
		// Long-press image while recording; both ending a record and a quick click switch to the
		// pressed image.
		centerVoice.setImageResource(R.drawable.e_center_long_press);
	}

	@Override
	public void onEndRecord(String src) {
		centerVoice.setImageResource(R.drawable.e_center_p);
	}

	@Override
	public void onQuickClick() {
		centerVoice.setImageResource(R.drawable.e_center_p);
	}
}
