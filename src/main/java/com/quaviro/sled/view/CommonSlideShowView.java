/*
 * Auto-advancing image carousel: a FrameLayout that inflates a ViewPager plus a row of dots and
 * shows one page per map passed to setContent. setContent copies the list and pads it with the
 * last item in front and the first item at the end, so the pager can wrap around. A single-thread
 * scheduled executor advances currentItem off the main thread and posts to a Handler, which moves
 * the pager. The page-change listener maps the padding pages back to real pages and highlights the
 * matching dot. Playback stops on detach and restarts on reattach; a page click writes a log entry
 * and hands the item's link to BTExecuter.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用广告轮播控件，可直接在布局中作为view控件插入,包含左右切换和点切换广告
 * 使用方法如下:
 * 布局：<br/>
 * <code>&lt;CommonSlideShowView android:id="@+id/logo_slideshow" android:layout_width="fill_parent" android:layout_height="wrap_content"/&gt;</code>
 * </br>
 * java代码：</br>
 * <br/><code>
 * CommonSlideShowView slideShowView = (CommonSlideShowView)findviewById(R.id.logo_slideshow);</br>
 * news = new ArrayList<Map<String,String>>();<br/>
 * Map<String, String> fu = new HashMap<String, String>();<br/>
 * fu.put(CommonSlideShowView.PIC_URL, "图片地址");<br/>
 * fu.put(CommonSlideShowView.CODE, "资源唯一标识");<br/>
 * fu.put(CommonSlideShowView.CONTENT_URL, "跳转链接");<br/>
 * news.add(fu);<br/>
 * slideShowView.setShufflingTime(8);
 * slideShowView.setContent(news);
 * </code><br>
 */
public class CommonSlideShowView extends FrameLayout {
    /**
     * Keys each item map is read with: PIC_URL is loaded as the page image, CODE goes into the
     * click log, and CONTENT_URL becomes the AppModel URL run on click.
     */
    public static final String PIC_URL = "pic_url";
    public static final String CODE = "code";
    public static final String CONTENT_URL = "content_url";

    /**
     * Set whenever a page is selected or the task advances; the next idle scroll state consumes it
     * to make one silent jump to currentItem.
     */
    boolean mIsChanged = true;
    //上下文
    private Context context;
    //图片轮播视图
    private DecoratorViewPager viewPager;

    //图片视图缓存列表
    private List<ImageView> imageViewsList;
    //点视图列表
    private List<View> dotViewsList;
    boolean isFirstLoad = true;
    /**
     * Owned copy of the items with the padding pages added, so a list of n items holds n + 2
     * entries once initUI has run; the adapter reads only this list.
     */
    private List<Map<String, String>> news = new ArrayList<Map<String, String>>();
    private View view;
    private TextView title;

    //轮播条数
    private final int IMAGE_COUNT = 5;

    //自动轮播的时间间隔
    private int TIME_INTERVAL = 5;

    //自动轮播启用开关
    private boolean isAutoPlay = true;

    //圆点视图容器
    private LinearLayout dotLayout;

    //轮播服务
    private ScheduledExecutorService scheduledExecutorService;
    //当前轮播页   
    private int currentItem = 0;

    public CommonSlideShowView(Context context) {
        this(context, null);
    }

    public CommonSlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the lists exist before setContent is first called.
     */
    public CommonSlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData();
    }

    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First advance comes one second after start, then one every TIME_INTERVAL seconds; a
        // shut-down executor cannot be reused, so each start creates a new one.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, TIME_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * Seconds between advances; it only takes effect at the next startPlay, from setContent or a
     * reattach.
     */
    public void setShufflingTime(int time) {
        TIME_INTERVAL = time;
    }

    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when playback was started earlier and then stopped by a detach; a view
        // that never got content stays idle.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        // Drops page changes already posted by the task, so the pager is not moved after the view
        // leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
    }

    public void setContent(List<Map<String, String>> newsParam) {
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        // Playback has stopped before this point, so the task cannot advance while the list is
        // rebuilt; only this.news is padded, and the caller's list is just read.
        news.clear();
        this.news.addAll(newsParam);
        initUI(context, newsParam);
        startPlay();
    }


    /**
     * 初始化Views等UI
     */
    private void initUI(Context context, List<Map<String, String>> newsParam) {

        // Empty content returns before inflating, so no pages or dots are built and the padding
        // below never reads index -1.
        if (news == null || news.size() == 0) return;

        if (view == null) {
            // Inflated only once, and attached to this layout, so findViewById then searches this
            // view's own children.
            view = LayoutInflater.from(context).inflate(R.layout.layout_common_slideshow, this, true);
            title = (TextView) view.findViewById(bingo.touch.core.R.id.title);
            dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        }
        dotLayout.removeAllViewsInLayout();
        dotViewsList.clear();
        imageViewsList.clear();
        // One dot per real item, rebuilt on every call; a dot gets its drawable only in
        // onPageSelected.
        for (int i = 0; i < news.size(); i++) {
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(view, params);
            dotViewsList.add(view);
        }
        // 首尾各补一页，用于循环滚动
        this.news.add(0, newsParam.get(newsParam.size() - 1));
        this.news.add(newsParam.get(0));

        if (viewPager == null) {
            viewPager = (DecoratorViewPager) findViewById(bingo.touch.core.R.id.viewPager);
            viewPager.setNestedpParent((ViewGroup) viewPager.getParent());
            viewPager.setFocusable(true);
            viewPager.setAdapter(new MyPagerAdapter());
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
        } else {
            // Later calls keep the first pager and adapter and only refresh them from the rebuilt
            // list.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager destroy and recreate all pages on
            // notifyDataSetChanged, so new content replaces old pages.
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            final Map<String, String> newObj = news.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setTag(newObj.get(PIC_URL));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Shows a loading drawable until the image arrives and a fallback drawable if loading
            // fails.
            Glide.with(context).load("" + imageView.getTag())
                    .centerCrop().placeholder(com.quaviro.sdk.R.drawable.ic_loading)
                    .error(com.quaviro.sdk.R.drawable.foot_image_null).crossFade().into(imageView);
            ((ViewPager) container).addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String response = SharedPrefManager.getInstance(context).getTopicTemplate();
                    String topicId = "";
                    try {
                        // When the stored template is missing or cannot be parsed, the exception
                        // is caught and topicId stays empty; the log entry is still written.
                        topicId = ((JSONObject) new JSONObject(response == null ? "" : response).get("topic")).getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject object = new JSONObject();
                    try {
                        object.put("专题id", topicId);
                        object.put("专题名", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogManager.savePlatLog("010", object.toString(), newObj.get(CODE), topicId);

                    // The item's link is wrapped in an AppModel and run by BTExecuter on each
                    // click.
                    AppModel appModel = new AppModel();
                    appModel.setAppUrl(newObj.get(CONTENT_URL));

                    BTExecuter executer = new BTExecuter(appModel);
                    executer.execute();
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                // Case 0 is the idle state: after a change, jump without animation to the real
                // page, so a padding page is swapped for its original.
                case 0:

                    if (mIsChanged) {
                        mIsChanged = false;
                        viewPager.setCurrentItem(currentItem, false);
                    }
                    break;
                // Cases 1 and 2 are dragging and settling; they only set this listener's own flag.
                case 1:
                    isAutoPlay = false;
                    break;
                case 2:
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            mIsChanged = true;

            // Page index beyond the dot count (trailing padding) maps currentItem to 1. Page 0 maps
            // currentItem to the dot count. Example with 3 dots: page 4 gives 1, page 0 gives 3.
            if (pos > dotViewsList.size()) {
                currentItem = 1;
            } else if (pos == 0) {
                currentItem = dotViewsList.size();
            } else {
                currentItem = pos;
            }
            // Dots are zero-based while real pages start at 1, so page 2 lights dot 1.
            pos = currentItem - 1;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(com.quaviro.sdk.R.drawable.dot_abled);
                } else {
                    dotViewsList.get(i).setBackgroundResource(com.quaviro.sdk.R.drawable.dot_unabled);
                }
            }
        }

    }


    /**
     * 执行轮播图切换任务
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so it only updates currentItem and posts a message; the
            // view is changed in the handler.
            synchronized (viewPager) {
                mIsChanged = true;
                // Steps to the next page. With 3 dots: 3 becomes 4, the trailing padding page,
                // which onPageSelected maps back to 1.
                currentItem = currentItem % (dotViewsList.size() + 1) + 1;
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 在主线程切换到当前轮播页
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Animated move to the page chosen by the task; when it is a padding page,
            // onPageSelected and the idle jump bring the pager back to the real page.
            viewPager.setCurrentItem(currentItem);
        }
    };

}
