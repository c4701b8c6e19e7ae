/*
 * Rotates news pictures in a ViewPager with one dot per item. setNewsModels copies the items, pads
 * the list with the last item in front and the first at the end, rebuilds the dots and starts a
 * timer; for n items the pager has n + 2 pages and pages 1 to n are the real ones. The timer
 * thread advances currentItem and posts to a handler that turns the page on the UI thread, while
 * the page listener maps padded pages back to their real twins and marks the matching dot.
 * Attaching and detaching restart and stop the timer.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.Intent;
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
import com.quaviro.sled.activity.JmtWebActivity;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.NewsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点新闻轮播
 */
public class SlideShowView extends FrameLayout{

	//使用universalimageloader插件读取网络图片，需要工程导入universalimageloader包
    private DecoratorViewPager viewPager;
    private List<ImageView> imageViewsList;
    private List<View> dotViewsList;
    private View view;
    private ScheduledExecutorService scheduledExecutorService;
    private TextView title;
    private LinearLayout dotLayout;
    /**
     * Set on every selection or timer tick and cleared once the pager is idle, so the title update
     * and instant jump run once per page change.
     */
    boolean mIsChanged = true;
    boolean isFirstLoad = true;
    /**
     * 轮播图图片数量
     */
    private final int IMAGE_COUNT = 5;

    private final int TIME_INTERVAL = 5;

    private Context context;

    private boolean isAutoPlay = true;
    
    private List<NewsModel> newsModels = new ArrayList<>();
    
    /**
     * Pager position of the shown item; after onPageSelected it lies in 1..n.
     */
    private int currentItem = 0;

    /**
     * Created on the thread that builds the view, so setCurrentItem runs there rather than on the
     * timer thread.
     */
    private Handler handler = new Handler(){  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            viewPager.setCurrentItem(currentItem);
        }  
    };  

    public SlideShowView(Context context) {
        this(context,null);
    }
    public SlideShowView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
    }

    /**
     * A new single-thread executor on each call: first tick after 1 second, then every 4 seconds.
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    private void stopPlay(){
    	scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a timer that a detach shut down; the first start comes from setNewsModels.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown())
            startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduledExecutorService != null)
            stopPlay();
        super.onDetachedFromWindow();
    }
    
    private void initData() {
        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
    }

    /**
     * The previous timer is shut down before the list is replaced, so its ticks stop before the
     * new timer starts.
     */
    public void setNewsModels(List<NewsModel> newsModels)
    {
        if(scheduledExecutorService != null)
            stopPlay();
        this.newsModels.clear();
        this.newsModels.addAll(newsModels);
        initUI(context,newsModels);
        startPlay();
    }
    
    private void initUI(Context context,List<NewsModel> newsModels) {
        // An empty list returns before anything is inflated or padded.
        if(this.newsModels == null || this.newsModels.size()==0) return;
        // The layout, title and dot container are looked up once; later calls only rebuild the
        // dots and pages.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
            title = (TextView) view.findViewById(bingo.touch.core.R.id.title);

            dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        }
        dotLayout.removeAllViewsInLayout();
        dotViewsList.clear();
        imageViewsList.clear();
        // One dot per real item, counted before padding; the margins are raw pixels.
        for(int i=0;i<this.newsModels.size();i++){
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        // pad both ends so the pager can wrap around
        this.newsModels.add(0,newsModels.get(newsModels.size()-1));
        this.newsModels.add(newsModels.get(0));

        // The adapter and listener are attached once; later lists reuse them and only refresh the
        // page count.
        if(viewPager == null) {
            viewPager = (DecoratorViewPager) findViewById(bingo.touch.core.R.id.viewPager);
            viewPager.setNestedpParent((ViewGroup) viewPager.getParent());
            viewPager.setFocusable(true);
            viewPager.setAdapter(new MyPagerAdapter());
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
        }
        else
            viewPager.getAdapter().notifyDataSetChanged();
    }
    private class MyPagerAdapter  extends PagerAdapter{

        @Override
        public int getCount() {
            // Counts the padded list, so n items give n + 2 pages.
            return newsModels.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            final NewsModel newObj = newsModels.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setTag(newObj.getThumb());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(imageView.getTag()+"", imageView);
            ((ViewPager)container).addView(imageView);
            // A tap writes a log entry with code "005" carrying the subject and opens
            // JmtWebActivity with this page's item.
            imageView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    JSONObject data=new JSONObject();
                    try {
                        data.put("title", newObj.getSubject());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    Intent i = new Intent(getContext(), JmtWebActivity.class);
                    LogManager.savePlatLog("005", newObj.getSubject(), "");
                    i.putExtra("model", newObj);
                    getContext().startActivity(i);
                }
            });
            return imageView;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
    
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		boolean isAutoPlay = false;
        @Override
        public void onPageScrollStateChanged(int arg0) {

            // ViewPager scroll states: 1 is dragging, 2 settling, 0 idle.
            switch (arg0) {
                case 1:
                    isAutoPlay = false;
                    break;
                case 2:
                    isAutoPlay = true;
                    break;
                case 0:
                    // Once scrolling stops after a selection, the title follows currentItem and
                    // the pager jumps there without animation, moving from a padded page to its
                    // real twin.
                    if (mIsChanged) {
                        mIsChanged = false;
                        title.setText(newsModels.get(currentItem).getSubject());
                        viewPager.setCurrentItem(currentItem, false);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            mIsChanged = true;
            // Maps padded positions. With n = 3, selecting 4 gives 1 and selecting 0 gives 3.
            if (pos > dotViewsList.size()) {
                pos = 1;
                currentItem = pos;
            }else if(pos == 0){
                currentItem = dotViewsList.size();
            }else{
                currentItem = pos;
            }
            // Dot i lights when it equals currentItem - 1; e.g. currentItem 1 lights dot 0.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == currentItem - 1) {
                    dotViewsList.get(i).setBackgroundResource(com.quaviro.sdk.R.drawable.dot_abled);
                } else {
                    dotViewsList.get(i).setBackgroundResource(com.quaviro.sdk.R.drawable.dot_unabled);
                }
            }
        }
    }
    private class SlideShowTask implements Runnable{
        @Override
        public void run() {
            synchronized (viewPager) {
                mIsChanged = true;
                // Steps modulo the dot count; with n = 3, currentItem 1 goes to 2 and 2 goes to 0,
                // the padded copy of the last item, which onPageSelected turns into 3.
                currentItem = (currentItem+1)%dotViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }
    
}
