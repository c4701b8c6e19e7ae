/*
 * Base fragment that copies the app-wide theme colour during view setup and, when asked, listens
 * for two app broadcasts: a change of the chosen area and a change of the user's login state.
 * Subclasses must set the monitor flags before initReceivers runs, because the flags are read only
 * there. They override cityChange or userChange to react, since the base hooks do nothing.
 */
package com.quaviro.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.quaviro.fragment.BaseFragment;
import com.quaviro.sled.model.AreaModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class JMTFragment extends BaseFragment {
    public static final String TAG = "JMTFragment";
	
    protected boolean isNeedProvince = true; //如果是true 代表用户选择任意级别的地区都可观察到，false 代表不接受级别为"1"的地区
    protected boolean isOpenCityMonitor = false;//是否打开选择城市的监听广播
    protected boolean isOpenUserChangeMonitor = false;//是否开启用户状态监听广播
    protected AreaModel mAreaModel;//所选择或默认的当前地区
    protected String colorValue;

	public boolean isOpenCityMonitor() {
		return isOpenCityMonitor;
	}

	public void setOpenCityMonitor(boolean isOpenCityMonitor) {
		this.isOpenCityMonitor = isOpenCityMonitor;
	}

	public boolean isOpenUserChangeMonitor() {
		return isOpenUserChangeMonitor;
	}

	public void setOpenUserChangeMonitor(boolean isOpenUserChangeMonitor) {
		this.isOpenUserChangeMonitor = isOpenUserChangeMonitor;
	}
	
	/** 读取主题色后初始化视图 */
    @Override
    protected void initViews(){
		// The colour is read before super.initViews, so anything the base setup triggers already
		// sees it. Subclasses pass it to Color.parseColor, so it must be a valid colour string.
		colorValue = JMTApplication.colorValue;
		Log.d("#JMTFragment$initViews", "colorValue=="+colorValue);
		super.initViews();		
    }
    
    /**
     * Shared image options cache in memory and on disk and draw each image as a circle.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
	.build();

	/**
	 * 注册监听广播，这两个只是作为选择地区和用户状态监听接口，不需要做其他事情
	 * 
	 */
	@Override
	protected void initReceivers() {
		
		//切换城市
		if(isOpenCityMonitor()){
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent intent) {
					if (intent != null) {
						// The area is stored before the level check, so mAreaModel holds the
						// latest broadcast area even when cityChange is skipped. Level "1" areas
						// reach cityChange only when isNeedProvince is true, and every other level
						// always does.
						mAreaModel = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
						if (isNeedProvince&& mAreaModel.getLevel().equals("1")) {
							cityChange(intent);
						} else if (!mAreaModel.getLevel().equals("1")) {
							cityChange(intent);
						}
					}
				}
			}, new IntentFilter(CommonStatic.ACTION_CHANGE_AREA));
		}
		
		//监听用户状态
		if(isOpenUserChangeMonitor()){
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent intent) {
					userChange(intent);
				}
			}, new IntentFilter(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
		}
	}
	
	public void userChange(Intent intent){

	}

	public void cityChange(Intent intent) {

	}
	
	public boolean needGestureLock() {
		return true;
	}
}
