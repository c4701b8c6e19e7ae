/*
 * Hosts the consult tab: a pull-to-refresh scroll view containing a news fragment and an
 * interaction fragment, with the selected area's name shown in the title bar. A pull, or a city
 * change, resets three shared completion flags through start() and asks both child fragments to
 * load. The static refreshComplete() stops the spinner and scrolls to the top only once all three
 * flags read true. The scroll view and refresh layout are held in static fields so these static
 * helpers can reach them, and onDestroy clears them.
 */
package com.quaviro.sled.activity.interaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTTabItemFragment;
import com.quaviro.sled.fragment.EInteractionFragment;
import com.quaviro.sled.fragment.HotSpotNewsFragment;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.view.PtrClassicRefreshLayout;
import com.quaviro.util.NetworkUtil;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class EInteractionConsultFragment extends JMTTabItemFragment  {
	private View location;
	/**
	 * Set from Location in initParam and replaced on every city change; it is also passed to the
	 * city list as its starting selection.
	 */
	private AreaModel mAreaModel;//保存区域model

	private static ScrollView scrollView;
	private View titleBarLayout;

	private static PtrClassicRefreshLayout mPtrFrame;

    private TextView area;

 private HotSpotNewsFragment consultFragment;
 private EInteractionFragment interactionFragment;

	@Override
	protected View onCreateView2(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.e_interaction_desktop_new, null);
	}
	@Override
	protected void initParam() {
		super.initParam();
	    setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
		// initViews reads this model's name, so initParam has to run before initViews or getName
		// will throw.
		mAreaModel = Location.getSelectArea();
	}
	
	@Override
	public void userChange(Intent intent) 
	{
		super.userChange(intent);
	}
	
	@Override
	public void cityChange(Intent intent) 
	{
		super.cityChange(intent);
		// The new area arrives as a serialized extra; if it is absent, the next line throws.
		mAreaModel = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
		area.setText(mAreaModel.getName());
		// The 100 ms delay defers the refresh until after this callback has returned. mPtrFrame is
		// checked again inside the Runnable because onDestroy may null the static field during the
		// delay.
		if (mPtrFrame != null) mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPtrFrame != null) {
                    mPtrFrame.autoRefresh();
                }
            }
        }, 100);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleBarLayout = findViewById(R.id.layout_parent);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		location=findViewById(R.id.location);
		area=(TextView) findViewById(R.id.area);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		mPtrFrame = (PtrClassicRefreshLayout) findViewById(R.id.index_pull_refresh_scrollview);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        consultFragment = (HotSpotNewsFragment) getFragmentManager().findFragmentById(R.id.consultFragment);
        interactionFragment = (EInteractionFragment) getFragmentManager().findFragmentById(R.id.interactionFragment);

		String name = mAreaModel.getName();

		area.setText(name);
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only clear the statics if they still point at this instance's layout, so a newer
		// instance that has replaced them keeps its references.
		if (rootView != null && mPtrFrame == findViewById(R.id.index_pull_refresh_scrollview)) {
			scrollView = null;
			mPtrFrame = null;
		}
	}

	@Override
	protected void initListeners() {
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						JmtCityListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("ISNEEDPROVINCE", true);
				bundle.putSerializable("MODEL", mAreaModel);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull is allowed only when the scroll view cannot scroll further up, so normal
				// upward scrolling is not taken over by the refresh header.
				return PtrDefaultHandler.checkContentCanBePulledDown(
						frame, scrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
                //先判断当前有没有网络，没有网络吐司提示
                if (!NetworkUtil.networkIsAvailable(getActivity())) {
                    // Ending the refresh straight away keeps the header from staying open when no
                    // load will ever finish it.
                    mPtrFrame.refreshComplete();
                    toast.setText("当前网络不可用，请检查你的网络设置。");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    loadDataConsult();
                }
			}
		});
	}

    private void loadDataConsult() {
        // Flags are cleared before either load starts, so a load that finishes early cannot close
        // the spinner by itself.
        start();
        interactionFragment.loadDataInteraction(true);
        consultFragment.loadRemoteDataForNews();
    }

    public static void refreshComplete(){
        // Locks on the class so that checking all three flags and posting the completion happens
        // as one step per caller.
        synchronized (EInteractionConsultFragment.class) {
            if (HotSpotNewsFragment.isHotFinish&&HotSpotNewsFragment.isSimpleFinish&&
                    EInteractionFragment.isFinish) {
                // View work is posted through BingoApplication.uiHandler instead of being done on
                // the calling thread.
                BingoApplication.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPtrFrame != null) {
                            mPtrFrame.refreshComplete();
                        }
                        if (scrollView != null) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                });

            }
        }
    }

    public static void start(){
        HotSpotNewsFragment.isHotFinish = false;
        HotSpotNewsFragment.isSimpleFinish = false;
        EInteractionFragment.isFinish =  false;
    }

    public static void  scrollList2Top(Context  context){
        if (scrollView !=null) {
            scrollView.scrollTo(0, 0);
            Toast.makeText(context, "滚上去", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "滚不上去", Toast.LENGTH_SHORT).show();
        }
    }

}
