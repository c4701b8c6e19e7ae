/*
 * Shows a news carousel that pages sideways, advances on its own and loops without end.
 * setNewsModels copies the caller's list and pads it with the last item in front and the first
 * item at the end. initUI builds the pager on the first call and refreshes it on later calls. A
 * single-thread scheduler bumps the shared currentItem and posts to a main-thread Handler, which
 * moves the pager. The page listener rewrites currentItem when a padding page is reached and, once
 * scrolling is idle, jumps without animation to the matching real page; the scheduler is shut down
 * on detach and before each new data set.
 */
package com.quaviro.sled.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JmtWebActivity;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsPageView extends FrameLayout {
    private Context context;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Set when the selected page changes, by the slide task or a swipe, and cleared after the
     * idle-state jump so that the jump happens once per change.
     */
    boolean mIsChanged = true;
    boolean isFirstLoad = true;
    private DecoratorViewPager viewPager;
    private List<View> imageViewsList;
    /**
     * Holds the padded list the adapter reads; for real items A, B, C it becomes C, A, B, C, A.
     */
    private List<NewsModel> newsModels =new ArrayList<NewsModel>();

    private  final int IMAGE_COUNT = 5;
    private  final int TIME_INTERVAL = 5;
    private boolean isAutoPlay = true;
    private View view;

    /**
     * Index into the padded newsModels list, written both by the slide task thread and by the page
     * listener on the main thread.
     */
    private int currentItem = 0;

    public HotNewsPageView(Context context) {
        this(context, null);
    }

    public HotNewsPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotNewsPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initData();
    }

    /**
     * Creates a new executor each time because a shut-down executor cannot be reused; the first
     * advance comes after one second, then one every four seconds.
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }
    private void stopPlay() {
        // Shutdown stops further runs of the periodic slide task; the field keeps the shut-down
        // executor so onAttachedToWindow can tell that playback was stopped.
        scheduledExecutorService.shutdown();
    }

    /**
     * Restarts playback only when setNewsModels has created an executor that was later shut down,
     * so a carousel that never got data does not start ticking.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    /**
     * Stops the timer before the view leaves the window so the task no longer posts page changes
     * for a detached pager.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        super.onDetachedFromWindow();
    }
    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<View>();
    }

    /**
     * Call on the thread that owns the view with a non-empty list. The old timer is stopped first
     * and the items are copied, so padding changes only the field and not the caller's list.
     * currentItem is not reset, so playback resumes from the current index.
     */
    public void setNewsModels(List<NewsModel> models){
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        newsModels.clear();
        newsModels.addAll(models);
        initUI(context,models);
        startPlay();
    }

    private void initUI(Context context,List<NewsModel> models){
        // Returns before any inflation when there are no items, which leaves the view empty.
        if(newsModels == null || newsModels.size() == 0){
            return;
        }
        if(view == null){
            // Inflated once and attached to this layout; later calls reuse the same layout.
            view = LayoutInflater.from(context).inflate(R.layout.layout_hot_new_viewpage,this,true);
        }
        imageViewsList.clear();
        // Pads both ends so that swiping left from the first real item, or right from the last,
        // shows its wrap-around neighbour; a single item X becomes X, X, X.
        newsModels.add(0,models.get(models.size()-1));
        newsModels.add(models.get(0));
        if(viewPager == null){
            // The pager, its adapter and its listener are set up only on the first call; later
            // data sets go through notifyDataSetChanged instead.
            viewPager = (DecoratorViewPager) findViewById(bingo.touch.core.R.id.viewPager);

            viewPager.setNestedpParent((ViewGroup) viewPager.getParent());
            viewPager.setFocusable(true);

            viewPager.setAdapter(new MyPagerAdapter());
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
        }else{
            viewPager.getAdapter().notifyDataSetChanged();
        }

    }


    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return newsModels.size();
        }

        /**
         * Removes the page added in instantiateItem from the container.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, so a new data set replaces all pages shown.
            return POSITION_NONE;
        }


        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is inflated anew from the padded list, so a padding page shows the same
            // content as the real page it mirrors.
            final NewsModel newObj = newsModels.get(position);
            View mView = LayoutInflater.from(context).inflate(R.layout.layout_today_news_item, null);
            TextView title = (TextView) mView.findViewById(bingo.touch.core.R.id.title);
            final TextView infoFrom = (TextView) mView.findViewById(R.id.info_from);

            title.setText(newObj.getSubject());
            // Shows the content source followed by the formatted time; when the source is empty, a
            // fixed placeholder takes its place.
            if(!TextUtils.isEmpty(newObj.getContentform())){
                infoFrom.setText("来源:"+newObj.getContentform()+"   "+DataUtil.formatTime(newObj.getTime()));
            }else{
                infoFrom.setText("来源:"+"暂无"+"   "+DataUtil.formatTime(newObj.getTime()));
            }
            ((ViewPager)container).addView(mView);
            mView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("title",newObj.getSubject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent  webIntent  = new Intent(getContext(), JmtWebActivity.class);
                    // Logs the click with code "005" and the subject, then opens the web screen
                    // with the whole model as the "model" extra.
                    LogManager.savePlatLog("005",newObj.getSubject(),"");
                    webIntent.putExtra("model",newObj);
                    getContext().startActivity(webIntent);
                }
            });
            return mView;
        }

        @Override
        public void finishUpdate(View container) {
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay =false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // State values 0, 1 and 2 are the pager's idle, dragging and settling states.
            switch (state) {
                case 0:
                    // The pager jumps to currentItem without animation only after scrolling stops;
                    // this swaps a padding page for the real page with the same content, e.g. with
                    // five padded pages, landing on page 4 jumps to page 1.
                    if (mIsChanged) {
                        mIsChanged = false;
                        viewPager.setCurrentItem(currentItem, false);
                    }
                    break;
                case 1:
                    // Sets the listener's own isAutoPlay flag, not the field of the outer view.
                    isAutoPlay =false;
                    break;
                case 2:
                    isAutoPlay =true;
                    break;

            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int pos) {
            mIsChanged = true;
            // Maps padding pages to the real pages they mirror: page 0 to the last real item at
            // size minus 2, and the last page to the first real item at index 1; real pages map to
            // themselves.
            if (pos == 0) {
                currentItem = newsModels.size() - 2;
            } else if (pos == newsModels.size() - 1) {
                currentItem = 1;
            } else {
                currentItem = pos;
            }
        }

    }
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Needs the pager to exist, and initUI creates it only for a non-empty data set.
            synchronized (viewPager) {
                mIsChanged=true;
                // Wraps around the padded page count. The page listener maps the padding pages
                // back to the real ones, so with five pages the index goes 1,2,3,4 then 2,3,4.
                currentItem = (currentItem + 1) % newsModels.size();
                // The empty message only wakes the handler; the page to show is read from
                // currentItem when the message is handled.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the view, normally the main
     * thread, where setCurrentItem must run; this move is animated, and the listener fixes up
     * padding pages afterwards.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };


}
