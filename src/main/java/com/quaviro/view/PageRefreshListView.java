/*
 * Paged list view with pull-to-refresh: a full reload or a next-page request runs loadDataing on a
 * background thread, and loadDataAfter applies the result on the UI thread by inserting rows
 * before a loader row kept at the end of dataList. loadData starts over by rebuilding dataList
 * through reset, while loadDataMore is triggered by a tap on the loader in RELOAD state or by the
 * adapter binding the loader in NORMAL state. loadCount is bumped on every request so that a
 * result whose captured id no longer matches is dropped. setAdapter must run before loadData,
 * since reset notifies the adapter.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviro.adapter.BGAdapter;
import com.quaviro.exception.CustomException;
import com.quaviro.util.OObject;

import java.util.ArrayList;
import java.util.List;

public abstract class PageRefreshListView extends RefreshListView {
  protected final static int LIST_PAGE_SIZE = 10;
  protected ArrayList<Object> dataList;
  protected int pageSize;
  protected LogoLoaderView loader;
  protected OnPageRefreshListListener listener;
  /**
   * Each request captures the value after its own increment, and only the result matching the
   * latest value is applied.
   */
  protected int loadCount = 0;// 加载次数。不停地加一以标示每次加载
  protected BaseAdapter adapter;
  protected View headView;

  public static interface OnPageRefreshListListener {
    /**
     * 重置加载器加载数据
     */
    public void onLoadData();

    /**
     * (异步)加载完数据后通知
     * 
     * @param dataList
     */
    public void onLoadDataAfter(List<Object> dataList);
  }

  public PageRefreshListView(Context context) {
    super(context);
  }

  public PageRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PageRefreshListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Runs from the RefreshListView constructor, before this class's field initializers, so
   * loadCount's "= 0" is applied afterwards; the pull bar has already been added by
   * super.initialize.
   */
  @Override
  protected void initialize() {
    super.initialize();
    pageSize = LIST_PAGE_SIZE;
    listView = new ListView(getContext());
    addView(listView);
    addmarginView();
    ViewUtil.initListViewStyle(listView);
    // Every pull-to-refresh, manual or programmatic, becomes a full reload through onRefresh.
    setOnRefreshListioner2(new OnRefreshListioner2() {
      @Override
      public void onRefresh(boolean isManual) {
        PageRefreshListView.this.onRefresh(isManual);
      }
    });
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;
    listView.setAdapter(adapter);
  }

  /**
   * 重置
   */
  public void reset() {
    // Starts dataList with the loader as its only row, so first-page and later results are all
    // inserted before it.
    this.dataList = new ArrayList<Object>();
    loader = generateLoader();
    loader.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only a failed load (RELOAD) responds to a tap; taps in any other state are ignored.
        if (loader.getStatus() == LoaderView.Status.RELOAD) {
          loadDataMore();
        }
      }
    });
    this.dataList.add(loader);
    adapter.notifyDataSetChanged();
  }

  protected void onRefresh(boolean isManual) {
    loadData();
  }

  /**
   * Returns a fresh loader with its spinner hidden; loadDataMore shows it when a load starts
   * outside a pull refresh.
   */
  protected LogoLoaderView generateLoader() {
    LogoLoaderView loader = new LogoLoaderView(getContext());
    loader.loadingView.setVisibility(View.INVISIBLE);
    return loader;
  }

  /**
   * 重头加载数据
   */
  public void loadData() {
    // Both this and loadDataMore increment, so a full reload moves loadCount by two and any
    // earlier in-flight result becomes stale.
    loadCount++;
    reset();
    if (listener != null) {
      listener.onLoadData();
    }
    loadDataMore();
  }

  /**
   * 加载更多数据
   */
  public void loadDataMore() {
    loadCount++;
    loader.setStatus(LoaderView.Status.LOADING);
    // During a pull refresh the pull bar already shows progress through loading(), so the loader's
    // spinner stays hidden.
    loader.loadingView.setVisibility(state == STATE_REFRESH ? View.INVISIBLE : View.VISIBLE);
    loadDataBefore();
    // Example: a request captures 4; if loadData runs before it finishes, loadCount becomes 6 and
    // the posted result for 4 is discarded.
    final int loadId = loadCount;
    new Thread() {
      public void run() {
        // An exception from loadDataing leaves data null, which loadDataAfter turns into the
        // RELOAD state.
        List<Object> data = null;
        final OObject<Exception> exObject = new OObject<Exception>();
        final OObject<Object> extraObject = new OObject<Object>();
        try {
          data = loadDataing(extraObject);
        } catch (Exception e) {
          exObject.set(e);
          e.printStackTrace();
        }
        final List<Object> finalData = data;
        // post runs the runnable on the UI thread, where dataList and the adapter are changed.
        post(new Runnable() {
          public void run() {
            // 只处理最近一次加载的结果
            if (loadId == loadCount) {
              loadDataAfter(finalData, exObject.get(), extraObject);
            }
          }
        });
      };
    }.start();
  }

  /**
   * 在后台加载前的初始化工作
   */
  protected void loadDataBefore() {
  }

  /**
   * 在后台加载数据
   * 
   * @param extraObject
   * @throws Exception
   */
  abstract protected List<Object> loadDataing(OObject<Object> extraObject)
      throws Exception;

  /**
   * 加载数据后的更新，可复写此方法来实现自定义加载
   * 
   * @param data
   * @param e
   */
  protected void loadDataAfter(List<Object> data, Exception e,
      OObject<Object> extraObject) {
    // 先完成刷新操作
    onRefreshComplete();
    // null means failure; a CustomException supplies its own message for the loader, and any other
    // exception gets the default text.
    if (data == null) {
      String errorMessage = "加载失败，点击重新加载！";
      if (e instanceof CustomException) {
        errorMessage = e.getMessage();
      }
      loader.setStatus(LoaderView.Status.RELOAD, errorMessage);
    } else if (data.size() == 0) {
      // An empty page on a list holding only the loader means there is no data at all; otherwise
      // earlier pages exist, so the loader is set to END and removed.
      if (dataList.size() == 0
          || (dataList.size() == 1 && dataList.get(0).equals(loader))) {
        loader.setStatus(LoaderView.Status.EMPTY);
      } else {
        loader.setStatus(LoaderView.Status.END);
        dataList.remove(loader);
        adapter.notifyDataSetChanged();
      }
    } else {
      loader.logoView.setVisibility(View.GONE);
      // A short page ends paging: with pageSize 10, a page of 7 rows drops the loader and sets
      // END, while 10 rows keep it in NORMAL so binding it fetches the next page.
      if (data.size() < pageSize) {
        if (dataList.contains(loader)) {
          dataList.remove(loader);
        }
        loader.setStatus(LoaderView.Status.END);
      } else {
        loader.setStatus(LoaderView.Status.NORMAL);
      }
      // When the loader is still present, rows go at index size - 1, just before it, so it stays
      // last.
      if (!dataList.contains(loader)) {
        dataList.addAll(data);
      } else {
        dataList.addAll(dataList.size() - 1, data);
      }
      adapter.notifyDataSetChanged();
    }
    // The listener receives the raw page, including null on failure.
    if (listener != null) {
      listener.onLoadDataAfter(data);
    }
  }

  public ArrayList<Object> getDataList() {
    return dataList;
  }

  public BaseAdapter getAdapter() {
    return adapter;
  }

  /**
   * Needs reset to have run first, since loader is created there.
   */
  public LoaderView.Status getStatus() {
    return loader.getStatus();
  }

  public void setOnPageRefreshListListener(
      OnPageRefreshListListener onLoadPageListener) {
    this.listener = onLoadPageListener;
  }

  /**
   * 需要下拉刷新列表适配器继承此类
   * 
   */
  public class BaseAdapter extends BGAdapter {
    @Override
    public long getItemId(int position) {
      return 0;
    }

    /**
     * Binding the loader row in NORMAL state starts the next page; loadDataMore switches it to
     * LOADING, so binding it again does not request again. Ordinary rows get null here.
     */
    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
      View itemView = null;
      switch (getItemViewType(position)) {
        case 1:// Loader view
          if (loader.getStatus() == LoaderView.Status.NORMAL) {
            loadDataMore();
          }
          itemView = loader;
          break;
        case 2:// Head view
          itemView = headView;
          break;
        default:
          break;
      }
      return itemView;
    }

    @Override
    public int getCount() {
      return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
      return dataList.get(position);
    }

    /**
     * Must exceed the largest type returned by getItemViewType (2), because ListView recycles
     * views by type index.
     */
    @Override
    public int getViewTypeCount() {
      return 3;
    }

    /**
     * Rows are classified by identity with the loader and headView objects, not by equals.
     */
    @Override
    public int getItemViewType(int position) {
      int type = 0;
      Object object = dataList.get(position);
      if (object == headView) {
        type = 2;
      } else if (object == loader) {
        type = 1;
      } else {
        type = 0;
      }
      return type;
    }

    @Override
    protected int getPaddingLeftDip() {
      return 53;
    }
  }
}
