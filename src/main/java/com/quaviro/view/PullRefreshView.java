/*
 * Header bar for RefreshListView's pull-to-refresh, inflated from refresh_top_item with an arrow,
 * a progress bar, a hint and a last-update time. RefreshListView switches it between down, up,
 * loading and complete as the bar moves and as refreshing starts and ends.
 */
package com.quaviro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;

import java.util.Date;

public class PullRefreshView extends FrameLayout {
  protected static final String REFRESH_DOWN_TEXT = "下拉可准备执行刷新";
  protected static final String REFRESH_RELEASE_TEXT = "释放后执行刷新";
  protected ImageView refreshIndicatorView;
  protected ProgressBar bar;
  protected TextView downTextView;
  protected TextView timeTextView;
  
  public PullRefreshView(Context context) {
    super(context);
    // Inflated with the application instance's context rather than the view's context, attaching
    // the layout's views directly to this frame.
    LayoutInflater.from(BingoApplication.getInstance()).inflate(R.layout.refresh_top_item,  this);
    refreshIndicatorView = ((ImageView) findViewById(R.id.indicator));
    bar = (ProgressBar) findViewById(R.id.progress);
    this.downTextView = ((TextView) findViewById(R.id.refresh_hint));
    this.timeTextView = ((TextView) findViewById(R.id.refresh_time));
    refreshTimeBySystem();
  }
  
  /**
   *  由下往上
   */
  public void up() {
    timeTextView.setVisibility(View.VISIBLE);
    refreshIndicatorView.setVisibility(View.VISIBLE);
    bar.setVisibility(View.GONE);
    downTextView.setText(REFRESH_RELEASE_TEXT);
    refreshIndicatorView.setImageResource(R.drawable.refresh_arrow_up);
  }
  
  /**
   * 由上往下
   */
  public void down() {
    timeTextView.setVisibility(View.VISIBLE);
    refreshIndicatorView.setVisibility(View.VISIBLE);
    bar.setVisibility(View.GONE);
    downTextView.setText(REFRESH_DOWN_TEXT);
    refreshIndicatorView.setImageResource(R.drawable.refresh_arrow_down);
  }
  
  /**
   * 进入加载状态
   */
  public void loading() {
    refreshIndicatorView.setVisibility(View.GONE);
    downTextView.setText("加载中...");
    bar.setVisibility(View.VISIBLE);
  }
  
  /**
   * 完成加载
   */
  public void complete() {
    refreshIndicatorView.setVisibility(View.VISIBLE);
    timeTextView.setVisibility(View.VISIBLE);
    refreshTimeBySystem();
    bar.setVisibility(View.GONE);
  }
  
  /**
   * 更新时间
   */
  protected void refreshTimeBySystem() {
      String timeText = "更新于:" + AppGlobal.sdf1.format(new Date());
      timeTextView.setText(timeText);
  }
}
