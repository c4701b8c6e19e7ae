/*
 * Builds a screen with a page area on top and a bottom tab bar, and keeps the two in step.
 * Subclasses call addTab to add a menu item and register its fragment under a tab key. On the
 * first resume the adapter is built from the menu items in child order, so page i always belongs
 * to menu child i. Tapping an unchecked item checks it and moves the pager. Tapping the checked
 * item again sends a CLICK_ACTION broadcast instead. A static instance lets other code switch tabs
 * or set badges, and two back presses within two seconds leave the app.
 */
package com.quaviro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.Theme.BGTheme;
import com.quaviro.activity.TabActivity.TabMenu.MenuItemView;
import com.quaviro.fragment.BaseFragment;
import com.quaviro.fragment.TabItemFragment;
import com.quaviro.reflect.Reflector;
import com.quaviro.sdk.R;
import com.quaviro.util.GraphicsHelper;
import com.quaviro.util.Method;
import com.quaviro.util.UnitConverter;
import com.quaviro.view.ViewUtil;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends BaseActivity {

    /**
     * Set to the most recently created activity in onCreate; every *Static method forwards to it
     * and does nothing while it is null.
     */
    public static TabActivity instance;
    /**
     * Broadcast action sent when the already-checked tab is clicked again, with the item's tab key
     * in the "tabKey" extra.
     */
    public static final String CLICK_ACTION = AppGlobal.packageName
            + ".intent.action.maintab.click";
    protected static final int TAB_CONTENT_ID = 1;
    public FrameLayout rootView;
    protected ViewPager viewPager;
    protected TabFragmentPagerAdapter adapter;
    protected TabMenu tabMenu;
    /**
     * Maps a tab key to its fragment; filled by addTab and handed by reference to the adapter,
     * which reads pages from it.
     */
    protected Map<String, Fragment> fragmentMap = new HashMap<>();
    /**
     * Armed by the first back press in exit and cleared by a background thread after 2000 ms.
     */
    protected boolean isFirstExitClicked = false;

    private JSONObject tabbarParam = null;
    /**
     * Per-item configuration looked up by the item's key; it is only read when tabbarParam is
     * non-null.
     */
    private Map<String,JSONObject> tabbarItemParam = null;

    /**
     * Must be called before any addTab, because the MenuItemView constructor reads both fields
     * while it builds the item.
     */
    protected void setTabbarInfo(JSONObject tabbarParam ,Map<String,JSONObject> tabbarItemParam){
        this.tabbarParam = tabbarParam;
        this.tabbarItemParam = tabbarItemParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // createView assigns viewPager and tabMenu here, so every later lifecycle method and
        // addTab depends on this call.
        setContentView(createView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is built only once; its keys are copied from the menu children at that
        // moment, so tabs added after the first resume get no page.
        if (viewPager.getAdapter() == null) {
            setViewPagerAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.remove(this);
        super.onDestroy();
    }

    /**
     * Builds a root FrameLayout holding a vertical stack: the pager takes all leftover height
     * (weight 1), then a divider, then the tab menu at its natural height.
     */
    protected View createView() {
        rootView = new FrameLayout(this);
        rootView.setFitsSystemWindows(true);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xffffff);
        rootView.addView(linearLayout, -1, -1);
        // Swiping is disabled; pages change only through the tab menu.
        viewPager = new ViewPager(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        // FragmentPagerAdapter names its fragments by the container id, so the pager needs a fixed
        // id before an adapter is attached.
        viewPager.setId(android.R.id.tabcontent);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        linearLayout.addView(viewPager, llp);

        View splitView = new View(this);
        splitView.setBackgroundColor(0xffe9e8ec);

        // The divider height is 2 raw pixels, not density-independent units.
        linearLayout.addView(splitView, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, 2));

        tabMenu = new TabMenu(this);
        linearLayout.addView(tabMenu, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));



        return rootView;
    }

    protected void initListeners() {
        super.initListeners();
        // Fades between the normal and pressed look of neighbouring tab items while the pager
        // moves, and syncs the checked tab when a page is selected.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            // Starts at -1 so the first callback always looks up the neighbour views.
            int lastPosition = -1;
            MenuItemView currItemView, nextItemView, prevItemView;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // Neighbour views are looked up again only when the base position changes, not on
                // every scroll frame.
                if (lastPosition != position) {
                    lastPosition = position;
                    currItemView = nextItemView = prevItemView = null;
                    currItemView = (MenuItemView) tabMenu.getChildAt(position);
                    if (position > 0) {
                        prevItemView = (MenuItemView) tabMenu
                                .getChildAt(position - 1);
                    }
                    if (position + 1 < tabMenu.getChildCount()) {
                        nextItemView = (MenuItemView) tabMenu
                                .getChildAt(position + 1);
                    }
                }

                // Example: moving from page 1 to page 2 at offset 0.3 gives item 1 alpha 0.7 and
                // item 2 alpha 0.3. ViewPager reports offsets from 0 up to but not including 1, so
                // the else branch only sees 0. There the current item is shown fully pressed and
                // the previous one fully normal.
                if (positionOffset > 0) {
                    currItemView.setColorAlpha(1 - positionOffset);
                    if (nextItemView != null) {
                        nextItemView.setColorAlpha(positionOffset);
                    }
                } else {
                    float f = Math.abs(positionOffset);
                    currItemView.setColorAlpha(1 - f);
                    if (prevItemView != null) {
                        prevItemView.setColorAlpha(f);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page index equals menu child index, so the key found here marks the item to
                // check. The pager is already on that page, so the setCurrentTabByKey call reached
                // through onChecked changes nothing.
                String key = adapter.keys.get(position);
                setCurrentTab(key);
                Fragment f = adapter.fragmentMap.get(key);
                if (f instanceof BaseFragment) {
                    BaseFragment baseF = (BaseFragment) f;
                    // Only fragments already attached get FragmentResume; a page that has not been
                    // created yet has no views to refresh.
                    if (baseF.isAdded()) {
                        baseF.FragmentResume();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keys are gathered in child order, including items from the click-listener addTab, whose key
     * is null; those pages get the blank Fragment from getItem.
     */
    protected void setViewPagerAdapter() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < tabMenu.getChildCount(); i++) {
            MenuItemView itemView = (MenuItemView) tabMenu.getChildAt(i);
            keys.add(itemView.tabKey);
        }

        // The field is assigned here as well; setCurrentTabByKey and the page listener both read
        // it.
        viewPager.setAdapter(adapter = new TabFragmentPagerAdapter(keys, fragmentMap));
    }


    public static void setCurrentTabStatic(Class<?> activityClass) {
        if (instance != null) {
            instance.setCurrentTab(activityClass);
        }
    }

    /**
     * Class-based tabs use the fragment class name as their key, so passing that class selects its
     * tab.
     */
    public void setCurrentTab(Class<?> activityClass) {
        setCurrentTab(activityClass.getName());
    }

    public static void setCurrentTabStatic(String tabKey) {
        if (instance != null) {
            instance.setCurrentTab(tabKey);
        }
    }

    /**
     * An unchecked matching item is clicked as if tapped, which unchecks the others and moves the
     * pager; an already-checked match sends no broadcast. Items that do not match are set to the
     * normal look. A null or unknown key sets every item to normal but does not change its checked
     * flag.
     */
    public void setCurrentTab(String tabKey) {
        for (MenuItemView itemView : tabMenu.items) {
            if (tabKey != null && tabKey.equals(itemView.tabKey)) {
                if (!itemView.isChecked) {
                    itemView.clickHandle();
                }
                itemView.setColorAlpha(1);
            } else {
                itemView.setColorAlpha(0);
            }
        }
    }

    /**
     * Returns the first item with that key, or null; tabKey must not be null because equals is
     * called on it.
     */
    protected TabMenu.MenuItemView getMenuItemView(String tabKey) {
        MenuItemView finded = null;
        for (MenuItemView itemView : tabMenu.items) {
            if (tabKey.equals(itemView.tabKey)) {
                finded = itemView;
                break;
            }
        }
        return finded;
    }

    public static void setCurrentTabByKeyStatic(String tabKey) {
        if (instance != null) {
            instance.setCurrentTabByKey(tabKey);
        }
    }

    /**
     * Moves only the pager, without animation; the menu's checked state follows through
     * onPageSelected. Before the first resume, adapter is null and the call is ignored.
     */
    protected void setCurrentTabByKey(String tabKey) {
        if (adapter != null) {
            adapter.setCurrent(tabKey, false);
        }
    }

    /**
     * The last matching item wins. Only the checked flags and alpha change: the pager does not
     * move and onChecked is not called. An unknown key leaves everything as it is.
     */
    public void resetCheckState(String tabKey) {
        MenuItemView find = null;

        for (MenuItemView menuItemView : tabMenu.items) {
            if (tabKey.equals(menuItemView.tabKey)) {
                find = menuItemView;
            }
        }
        if (find != null) {
            for (MenuItemView menuItemView : tabMenu.items) {
                menuItemView.setChecked(menuItemView == find);
            }
        }
    }

    /**
     * Hook for subclasses; it receives the new item's index (the number of items added so far) and
     * its text.
     */
    protected int menuBarBgResId(int index, String text) {
        return 0;
    }

    protected float menuItemFontSize() {
        return 5f;
    }

    /**
     * The tab key is the fragment class name. The class needs an accessible no-argument
     * constructor or newInstance throws one of the declared exceptions. If the class is not a
     * BaseFragment, the cast fails.
     */
    protected void addTab(int iconNId, int iconPId, String text,
                          Class<?> fragmentClass, final String key)
            throws IllegalAccessException, InstantiationException {
        final String tabKey = fragmentClass.getName();
        BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
        addTab(iconNId, iconPId, text, tabKey, fragment, key);
    }

    /**
     * The item's onChecked moves the pager to tabKey. A repeated tabKey replaces the earlier
     * fragment in fragmentMap, while both menu items remain. key selects this item's entry in
     * tabbarItemParam.
     */
    protected void addTab(int iconNId,
                          int iconPId,
                          String text,
                          final String tabKey,
                          BaseFragment fragment,
                          final String key)
            throws IllegalAccessException, InstantiationException {
        MenuItemView menuItemView = tabMenu.addMenuItem(key, iconNId, iconPId, text,
                tabKey,
                new Method.Action1<MenuItemView>() {
                    @Override
                    public void invoke(MenuItemView menuItemView) {
                        setCurrentTabByKey(tabKey);
                    }
                });

        // A child count of 1 means this is the first item, so it starts checked and the bar shows
        // a selection before any tap.
        if (tabMenu.getChildCount() == 1) {
            menuItemView.setChecked(true);
        }
        fragment.setTitle(text);
        fragment.setMode(BaseFragment.Mode.TAB);
        fragmentMap.put(tabKey, fragment);
    }

    /**
     * Adds an action-only item with a null tab key and no onChecked. The given listener replaces
     * the item's own click handler, so tapping it never checks it. It still takes a page slot in
     * setViewPagerAdapter.
     */
    protected void addTab(String key, int iconNId, int iconPId, String text,
                          OnClickListener onClickListener) {
        MenuItemView menuItemView = tabMenu.addMenuItem(key, iconNId, iconPId, text,
                null,
                null);
        menuItemView.setOnClickListener(onClickListener);
    }


    public static void setMenuNotifyStatic(int index, String message) {
        if (instance != null) {
            instance.setMenuNotify(index, message);
        }
    }

    /**
     * index is the child position; a value out of range makes getChildAt return null and the next
     * call throws.
     */
    public void setMenuNotify(int index, String message) {
        MenuItemView menuItemView = (MenuItemView) tabMenu.getChildAt(
                index);
        menuItemView.setMenuNotify(message);
    }

    public static void setMenuNotifyStatic(Class<?> clz, String message) {
        if (instance != null) {
            instance.setMenuNotify(clz, message);
        }
    }

    public void setMenuNotify(Class<?> clz, String message) {
        setMenuNotify(clz.getName(), message);
    }

    public static void setMenuNotifyStatic(String tabKey, String message) {
        if (instance != null) {
            instance.setMenuNotify(tabKey, message);
        }
    }

    /**
     * Only the first item with the key is updated; a null tabKey throws.
     */
    public void setMenuNotify(String tabKey, String message) {
        for (TabMenu.MenuItemView menuItemView : tabMenu.items) {
            if (tabKey.equals(menuItemView.tabKey)) {
                menuItemView.setMenuNotify(message);
                break;
            }
        }
    }

    public static String getMenuNotifyStatic(Class<?> activityClass) {
        return (instance == null ? null : instance.getMenuNotify(activityClass));
    }

    /**
     * Returns the stored text of the first item whose key is the class name, or null when no item
     * matches.
     */
    public String getMenuNotify(Class<?> activityClass) {
        String notifyText = null;
        for (MenuItemView menuItemView : tabMenu.items) {
            if (activityClass.getName().equals(menuItemView.tabKey)) {
                notifyText = menuItemView.notifyText;
                break;
            }
        }
        return notifyText;
    }

    @Override
    protected boolean onBackPressedIntercept() {
        if (!super.onBackPressedIntercept()) {
            exit();
        }
        return true;
    }

    /**
     * The first call shows a toast and arms the flag; a call within the next 2000 ms calls
     * backHome; after that the thread clears the flag and the cycle starts over.
     */
    public void exit() {
        if (!isFirstExitClicked) {
            isFirstExitClicked = true;
            Toast.makeText(getActivity(), "\u518d\u70b9\u51fb\u4e00\u6b21\u5c06\u9000\u51fa\u7ca4\u8b66\u6c11\u901a", Toast.LENGTH_SHORT).show();
            // A second back press within two seconds exits.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isFirstExitClicked = false;
                }
            }.start();
        } else {
            BingoApplication.getInstance().backHome();
        }
    }

    /**
     * Maps page positions to keys and looks the fragments up in the shared map; the page count is
     * the number of keys.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        protected List<String> keys;
        protected Map<String, Fragment> fragmentMap;

        public TabFragmentPagerAdapter(List<String> keys, Map<String,
                Fragment> fragmentMap) {
            super(getSupportFragmentManager());
            this.keys = keys;
            this.fragmentMap = fragmentMap;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = fragmentMap.get(keys.get(position));
            // A key with no registered fragment, such as the null key of an action-only item, gets
            // an empty Fragment so the pager always has a page to show.
            return f != null ? f : new Fragment();
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        /**
         * An unknown key (index -1) or the page already showing is ignored, so no extra
         * onPageSelected is fired.
         */
        public void setCurrent(String tabKey, boolean smoothScroll) {
            int index = keys.indexOf(tabKey);
            if (index != -1 && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, smoothScroll);
            }
        }

        public String getCurrentKey() {
            // Returns null when the current page belongs to an action-only item.
            return keys.get(viewPager.getCurrentItem());
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * A RadioGroup used only as a horizontal row; its own check tracking works only for
     * RadioButton children, so MenuItemView keeps the checked state itself.
     */
    public class TabMenu extends RadioGroup {

        /**
         * Items in the order they were added, matching the child views; clear empties both
         * together.
         */
        protected List<TabMenu.MenuItemView> items = new ArrayList<>();

        public TabMenu(Context context) {
            super(context);
            initialize();
        }

        protected void initialize() {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0xffffffff);
        }

        /**
         * Checks the item at the given index and unchecks the rest; an index out of range, such as
         * -1, unchecks every item.
         */
        protected void setChecked(int tab) {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                MenuItemView item = items.get(i);
                item.setChecked(tab == i);
            }
        }

        public void clear() {
            items.clear();
            removeAllViews();
        }

        /**
         * Width MATCH_PARENT with weight 1 on every item makes all items equal in width across the
         * bar.
         */
        public TabMenu.MenuItemView addMenuItem(String key, int iconResId1,
                                                int iconResId2, String text, final String tabKey,
                                                final Method.Action1<MenuItemView> onCheckedListener) {
            // The anonymous subclass supplies onChecked; with a null listener, checking only
            // changes the look.
            MenuItemView menuItemView = new MenuItemView(
                    menuBarBgResId(items.size(), text), iconResId1, iconResId2,
                    text, tabKey, key) {

                @Override
                protected void onChecked() {
                    if (onCheckedListener != null) {
                        onCheckedListener.invoke(this);
                    }
                }
            };
            LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(menuItemView, lp);
            this.items.add(menuItemView);
            return menuItemView;
        }

        /**
         * Stacks a normal layer (n views) and a pressed layer (p views) in the same spots and
         * blends them with setColorAlpha. The 50dp CheckedTextView behind them sets the item's
         * height and follows its checked state.
         */
        public abstract class MenuItemView extends RelativeLayout {

            protected static final int DOT_VIEW_ID = 88;
            protected static final int TEXT_COLOR = 0xff999999;
            protected boolean isChecked;
            protected Drawable nDrawable;
            protected Drawable pDrawable;
            protected String key;
            protected String tabKey;
            protected TextView nTextView;
            protected ImageView nIconView;
            protected TextView pTextView;
            protected ImageView pIconView;
            protected CheckedTextView bgView;
            protected TextView notifyTextView;
            /**
             * The last text passed to setMenuNotify, including null or empty.
             */
            protected String notifyText;
            protected ImageView dotView;
            /**
             * This item's configuration entry; it stays null unless tabbarParam is set and holds
             * this key.
             */
            private JSONObject item = null;

            public MenuItemView(int bgResId, int iconResIdN, int iconResIdP,
                                String textP, String tabKey, String key) {
                super(TabActivity.this);
                this.key = key;
                this.tabKey = tabKey;
                String text = textP;
                // When configuration is present, its "name" replaces textP; a missing "name" logs
                // the JSONException and keeps textP.
                if(tabbarParam!=null){
                    item = tabbarItemParam.get(key);
                    try {
                        if (item != null) {
                            text = item.getString("name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Must run before the views below are built, since they read nDrawable and
                // pDrawable.
                initIcon(iconResIdN,iconResIdP);

                bgView = new CheckedTextView(getContext());
                // The background view has a fixed 50dp height, which sets the item's height; the
                // icon and text column is centred over it.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, (int)UnitConverter
                        .applyDimension(getContext(), TypedValue
                        .COMPLEX_UNIT_DIP, 50));
                addView(bgView, lp);


                LinearLayout linearLayout = new LinearLayout(TabActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams rlp0 = new RelativeLayout
                        .LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp0.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout
                        .TRUE);
                addView(linearLayout, rlp0);

                FrameLayout iconLayout = new FrameLayout(getContext());
                LinearLayout.LayoutParams llp = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.addView(iconLayout, llp);

                nIconView = new ImageView(getContext());
                LinearLayout.LayoutParams llp2 = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The normal and pressed icons share one FrameLayout, so they overlap exactly; the
                // two texts below do the same.
                iconLayout.addView(nIconView, llp2);
                nIconView.setImageDrawable(nDrawable);


                pIconView = new ImageView(getContext());
                LinearLayout.LayoutParams llp3 = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                iconLayout.addView(pIconView, llp3);
                pIconView.setImageDrawable(pDrawable);

                FrameLayout textLayout = new FrameLayout(getContext());
                LinearLayout.LayoutParams llp4 = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.addView(textLayout, llp4);


                nTextView = new TextView(getContext());
                nTextView.setText(text);
                nTextView.setTextColor(TEXT_COLOR);
                nTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        11f);
                LinearLayout.LayoutParams llp5 = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayout.addView(nTextView, llp5);

                pTextView = new TextView(getContext());
                pTextView.setText(text);
                // The pressed text uses the theme colour, while the normal text uses the grey
                // TEXT_COLOR.
                pTextView.setTextColor(BGTheme.COMMON_BG);
                pTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        11f);
                LinearLayout.LayoutParams llp6 = new LinearLayout
                        .LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayout.addView(pTextView, llp6);

                // Every item starts with the normal look; setChecked(true) later turns on the
                // pressed layer only when the state actually changes.
                setColorAlpha(0f);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickHandle();
                    }
                });
            }

            /**
             * Clicking a checked item broadcasts CLICK_ACTION with its tab key. Otherwise every
             * other MenuItemView in the menu is unchecked first, then this one is checked and
             * onChecked runs, which moves the pager for fragment tabs.
             */
            protected void clickHandle() {
                if (isChecked) {
                    Intent intent = new Intent(CLICK_ACTION);
                    intent.putExtra("tabKey", tabKey);
                    sendBroadcast(intent);
                } else {
                    for (MenuItemView itemView : ViewUtil.findViewsByType(
                            TabMenu.this, MenuItemView.class)) {
                        if (!this.equals(itemView)) {
                            itemView.setChecked(false);
                        }
                    }
                    this.setChecked(true);
                    onChecked();
                }
            }

            /**
             * Resource drawables are loaded first. With configuration present, they are replaced
             * by files in imagesDir named from the "backPicture" and "clickBackPicture" URLs. If a
             * lookup throws, that drawable and any after it keep the resource version.
             * createFromPath returns null for a file it cannot decode.
             */
            protected void initIcon(int iconResIdN, int iconResIdP){
                nDrawable = getResources().getDrawable(iconResIdN);
                pDrawable = getResources().getDrawable(iconResIdP);
                if(tabbarParam!=null){
                    try{
                        nDrawable = Drawable.createFromPath(getPicPath("backPicture"));
                        pDrawable =  Drawable.createFromPath(getPicPath("clickBackPicture"));
					    loadPic(nDrawable, pDrawable);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    loadPic(nDrawable, pDrawable);
                }
            }

            /**
             * Builds the file name with Universal Image Loader's MD5 name generator applied to the
             * configured URL, then appends it to imagesDir; item must be non-null.
             */
            private String getPicPath(String key) throws JSONException {
                String fileName = new Md5FileNameGenerator().generate(item.getString(key));
                return AppGlobal.imagesDir+fileName;
            }

            protected void loadPic(Drawable nDrawable, Drawable pDrawable){
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{-android.R.attr
                        .state_checked}, nDrawable);
                stateListDrawable.addState(new int[]{android.R.attr
                        .state_checked}, pDrawable);
            }

            /**
             * Tints the pressed bitmap with the theme colour and sets its density to
             * noncompatDensityDpi, read by reflection. If the reflection fails, it falls back to
             * densityDpi. Only the field is replaced; pIconView keeps the drawable it was given in
             * the constructor.
             */
            public void drawableColor(){
                Bitmap bm = GraphicsHelper.drawableToBitmap(pDrawable);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(BGTheme
                        .drawColorForBitmap(bm, BGTheme.COMMON_BG));
                DisplayMetrics displayMetrics = UnitConverter
                        .getDisplayMetrics(getContext());
                int displayDensityDpi = displayMetrics.densityDpi;
                try {
                    displayDensityDpi = (int)Reflector.get(displayMetrics,
                            "noncompatDensityDpi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bitmapDrawable.setTargetDensity(displayDensityDpi);
                pDrawable = bitmapDrawable;
            }

            /**
             * Does nothing when the state is unchanged, so it does not reset the alpha a page
             * scroll has set; a real change snaps the look fully to pressed or normal.
             */
            protected void setChecked(boolean isChecked) {
                if (this.isChecked != isChecked) {
                    this.isChecked = isChecked;
                    bgView.setChecked(this.isChecked);
                    if(isChecked){
                        setColorAlpha(1);
                    }else{
                        setColorAlpha(0);
                    }

                }
            }

            protected abstract void onChecked();

            /**
             * alpha is the weight of the pressed layer; values outside 0 to 1 are ignored.
             * Example: 0.25 gives the pressed icon and text 0.25 and the normal ones 0.75.
             */
            public void setColorAlpha(float alpha) {
                if (alpha < 0 || alpha > 1) {
                    return;
                }

                ViewHelper.setAlpha(pIconView, alpha);
                ViewHelper.setAlpha(pTextView, alpha);
                ViewHelper.setAlpha(nIconView, 1 - alpha);
                ViewHelper.setAlpha(nTextView, 1 - alpha);
            }

            /**
             * Both badges are hidden first. Null or empty text leaves them hidden, "." shows a
             * dot, and any other text shows a text badge. Each badge view is created once on first
             * use and reused after that.
             */
            protected void setMenuNotify(String text) {
                this.notifyText = text;

                if (notifyTextView != null) {
                    notifyTextView.setVisibility(INVISIBLE);
                }

                if (dotView != null) {
                    dotView.setVisibility(INVISIBLE);
                }

                if (TextUtils.isEmpty(text)) {
                    return;
                }

                View attachView = null;
                // The dot sits to the right of an invisible 0x0 anchor at the top centre, so it
                // hangs just right of the icon's centre line.
                if (text.equals(".")) {
                    if (dotView == null) {
                        View view = new View(getContext());
                        view.setId(DOT_VIEW_ID);
                        LayoutParams vlp = new LayoutParams(0, 0);
                        vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                                RelativeLayout.TRUE);
                        vlp.addRule(RelativeLayout.CENTER_HORIZONTAL,
                                RelativeLayout.TRUE);
                        addView(view, vlp);

                        dotView = new ImageView(getContext());
                        dotView.setImageResource(R.drawable
                                .tab_notify_bg2);
                        LayoutParams rlp = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        rlp.addRule(RelativeLayout.RIGHT_OF, view.getId());
                        rlp.topMargin = (int) UnitConverter.applyDimension(
                                TabActivity.this, TypedValue
                                        .COMPLEX_UNIT_DIP, 5);
                        rlp.leftMargin = (int) UnitConverter.applyDimension(
                                TabActivity.this, TypedValue
                                        .COMPLEX_UNIT_DIP, 4);
                        addView(dotView, rlp);
                    }
                    attachView = dotView;
                    dotView.setVisibility(VISIBLE);
                } else {
                    // The text badge uses the same top-centre anchor as the dot, with different
                    // margins, and shows the given text in white on the badge background.
                    if (notifyTextView == null) {
                        View view = new View(getContext());
                        view.setId(DOT_VIEW_ID);
                        LayoutParams vlp = new LayoutParams(0, 0);
                        vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                                RelativeLayout.TRUE);
                        vlp.addRule(RelativeLayout.CENTER_HORIZONTAL,
                                RelativeLayout.TRUE);
                        addView(view, vlp);

                        notifyTextView = new TextView(getContext());
                        notifyTextView.setGravity(Gravity.CENTER);
                        notifyTextView.setTextColor(0xffffffff);
                        notifyTextView.setBackgroundResource(R.drawable
                                .tab_notify_bg);
                        notifyTextView.setTextSize(TypedValue
                                .COMPLEX_UNIT_DIP, 10f);
                        RelativeLayout.LayoutParams rlp
                                = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp.addRule(RelativeLayout.RIGHT_OF, view.getId());
                        rlp.topMargin =
                                (int) UnitConverter.applyDimension(TabActivity.this, TypedValue
                                        .COMPLEX_UNIT_DIP, 3);
                        rlp.leftMargin = (int) UnitConverter.applyDimension(
                                TabActivity.this, TypedValue
                                        .COMPLEX_UNIT_DIP, 6);
                        addView(notifyTextView, rlp);
                    }
                    attachView = notifyTextView;
                    notifyTextView.setText(text);
                    notifyTextView.setVisibility(VISIBLE);
                }

                initBezierBadgeAttach(attachView);
            }

            protected void initBezierBadgeAttach(View attachView) {
                // Looks up this item's fragment by tab key in the activity's fragmentMap and
                // checks whether it is a TabItemFragment that reports it can clear the menu badge.
                Fragment f = fragmentMap.get(tabKey);
                if (f instanceof TabItemFragment) {
                    TabItemFragment itemFragment = (TabItemFragment) f;
                    if (!itemFragment.canClearMenuNotify()) {
                    }
                }
            }
        }
    }
}
