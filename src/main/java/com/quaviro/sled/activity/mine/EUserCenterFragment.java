/*
 * Builds the user centre tab. It has a coloured title bar, badges for unread messages, bound
 * cards, unread affairs and saved favourites, and entry rows that open the related screens. Counts
 * are first shown from local caches in initViews. Background threads and two presenters then
 * refresh them, and their Handlers write the results back into the badge views on the main thread.
 * One broadcast receiver keeps the badges current and replays a cached login on request; it is
 * registered in initReceivers and removed in onDestroy. userChange reloads or blanks the counts
 * when the signed-in user changes.
 */
package com.quaviro.sled.activity.mine;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.PushApplication;
import com.quaviro.sled.activity.CardInfoActivity;
import com.quaviro.sled.activity.JMTTabItemFragment;
import com.quaviro.sled.activity.JmtShareActivity;
import com.quaviro.sled.activity.MyAffairActivity;
import com.quaviro.sled.activity.MyFavouriteActivity;
import com.quaviro.sled.activity.NewMessageCenterActivity;
import com.quaviro.sled.activity.setting.JmtSettingActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.AuthRedirectIntent;
import com.quaviro.sled.dao.ContentOperateApi;
import com.quaviro.sled.fragment.EUserManagerFragment;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.MyAffairCountModel;
import com.quaviro.sled.model.MyFavouriteModel;
import com.quaviro.sled.presenter.IMyAffairPresenter;
import com.quaviro.sled.presenter.impl.MyAffairPresenter;
import com.quaviro.sled.presenter.impl.MyFavoriteAppPresenter;
import com.quaviro.sled.thread.CardThread;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.thread.ThirdLoginThread;
import com.quaviro.sled.util.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EUserCenterFragment extends JMTTabItemFragment {
    private TextView unReadMsgCount;//未读消息
    private TextView cardCount;//卡包
    /**
     * Clickable rows wired in initListeners; each one opens one screen.
     */
    private View notice,moreCard,moreAffair,moreFavourite,jmtSetting,jmtShare,mineStepHistory;//消息，更多卡包，更多事务，更多收藏，设置，我的分享，我的足迹
    private TextView affairsCount,favoriteCount;
    private EUserManagerFragment userManagerFragment;
    private View titleBarLayout;
    private TextView myFavouriteLabel;

    /**
     * Passed by reference to the presenter in getMyFavouriteData, and favoriteHandler reads its
     * size for the badge. The receiver may replace it with a new list taken from the cache, and
     * later loads then pass that new list.
     */
    private List<MyFavouriteModel> dataFavoriteList = new ArrayList<MyFavouriteModel>();//我的最常用列表(这里最常用作为“我的收藏”)
    private List<CardTypeModel> cardList = new ArrayList<>();
    
    /**
     * Created in onCreateView2 with handler and favoriteHandler respectively, so their results
     * come back as Messages to this fragment.
     */
    private IMyAffairPresenter iMoreAffairPresenter;
    private MyFavoriteAppPresenter myFavoriteAppPresenter;

    /**
     * Message codes: the first two are matched in handler, while GETAFFAIR_SUCCESS is matched only
     * in favoriteHandler.
     */
    private static final int MOREAFFAIR_ERROR = 0;
    private static final int MOREAFFAIR_SUCCESS = 1;
    private static final int GETAFFAIR_SUCCESS = 2;



    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.e_user_center_layout, null);
    	// initViews and userChange reach these presenters only through refleshAffairCount and
    	// getMyFavouriteData; favoriteHandler also calls getMyFavouriteData.
    	iMoreAffairPresenter = new MyAffairPresenter(activity, handler);
        myFavoriteAppPresenter = new MyFavoriteAppPresenter(activity,favoriteHandler);
        setOpenUserChangeMonitor(true);
    	return rootView;
    }
    
    @Override
    protected void initReceivers(){
    	super.initReceivers();
    	// One filter covers every action branched on in msgUnreadChangedReceiver.
    	// ACTION_LOGIN_SUCCESS and ACTION_LOGIN_OUT are added as well but match no branch there.
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonStatic.ACTION_READED_ONE_MSG);
        intentFilter.addAction(CommonStatic.ACTION_RECEIVE_ONE_MSG);
        intentFilter.addAction(CommonStatic.ACTION_READED_MSG);
        intentFilter.addAction(CommonStatic.ACTION_LOGIN_SUCCESS);
        intentFilter.addAction(CommonStatic.ACTION_LOGIN_OUT);
        intentFilter.addAction(CommonStatic.ACTION_REFRESH_LOGIN);
        intentFilter.addAction(CommonStatic.ACTION_REFRESH_ACCOUNT_LOGIN);
        intentFilter.addAction(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA);
        intentFilter.addAction(CommonStatic.ACTION_REFRESH_MY_FAVOURITE);
        intentFilter.addAction(CommonStatic.ACTION_REFRESH_AFFAIR);
        intentFilter.addAction(CommonStatic.ACTION_CARD_BIND_STATE_CHANGE);
        registerReceiver(msgUnreadChangedReceiver, intentFilter);
    }

    @Override
    public void userChange(Intent intent) {
        super.userChange(intent);
        // Logged in, it refetches cards, forces a favourites reload and asks for the affair count.
        // Logged out, it blanks the three badges and removes the affair badge background. The
        // unread message badge is updated in both cases.
        if(AuthManager.isLogin()) {
        	countUserCard();
        	getMyFavouriteData(true);
            refleshAffairCount();
        }else{
        	cardCount.setText("");
        	favoriteCount.setText("");
        	affairsCount.setText("");
        	affairsCount.setBackgroundDrawable(null);
        }
        setUnreadCount();
    }

    @Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		// userManagerFragment is assigned only in initViews, so this call depends on initViews
		// having run first.
		userManagerFragment.onUserManagerFragmentResume();
	}

    /**
     * Reads the unread count from ContentOperateApi and shows the badge background only when the
     * count is positive. For example, 3 gives a badged "3" and 0 gives a plain "0". The null check
     * skips the update if initViews has not bound the view yet.
     */
    public void setUnreadCount() {
        if(unReadMsgCount != null) {
            int count = ContentOperateApi.getUnreadMessageCount();
            if (count > 0) {
            	unReadMsgCount.setBackgroundDrawable(getActivity().getResources().getDrawable(bingo.touch.core.R.drawable.tab_notify_bg));
            } else {
            	unReadMsgCount.setBackgroundDrawable(null);
            }
            unReadMsgCount.setText("" + count);
        }
    }
    
    @TargetApi(21)
	@Override
    protected void initViews() {
        super.initViews();
        titleBarLayout = findViewById(R.id.layout_parent);
        // colorValue comes from the superclass and must be a string Color.parseColor accepts, such
        // as "#RRGGBB". The same colour tints the title bar and the six row icons below.
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        notice = findViewById(R.id.mine_notice);
        moreCard = findViewById(R.id.more_card);
        moreAffair = findViewById(R.id.more_affair);
        moreFavourite = findViewById(R.id.moreFavourite);
        jmtSetting = findViewById(R.id.jmtSetting);
        jmtShare = findViewById(R.id.jmtShare);
        mineStepHistory = findViewById(R.id.mine_step_history);
        // The nested user panel is looked up by R.id.userManagerFragment through
        // getFragmentManager; onFragmentResume forwards resume to it.
        userManagerFragment = (EUserManagerFragment)getFragmentManager().findFragmentById(R.id.userManagerFragment);
        myFavouriteLabel = (TextView) findViewById(R.id.myFavouriteLabel);
        unReadMsgCount = (TextView) findViewById(R.id.unReadMsgCount);
        cardCount = (TextView) findViewById(R.id.cardCount);
        affairsCount = (TextView) findViewById(R.id.mine_affairs);
        favoriteCount = (TextView) findViewById(R.id.mine_favorite);

        ImageView messageIcon = (ImageView) findViewById(R.id.message_icon);
        messageIcon.setColorFilter(Color.parseColor(colorValue));

        ImageView cardIcon = (ImageView) findViewById(R.id.card_icon);
        cardIcon.setColorFilter(Color.parseColor(colorValue));
        ImageView affairIcon = (ImageView) findViewById(R.id.affair_icon);
        affairIcon.setColorFilter(Color.parseColor(colorValue));
        ImageView favouriteIcon = (ImageView) findViewById(R.id.favourite_icon);
        favouriteIcon.setColorFilter(Color.parseColor(colorValue));
        ImageView stepIcon = (ImageView) findViewById(R.id.step_icon);
        stepIcon.setColorFilter(Color.parseColor(colorValue));
        ImageView settingIcon = (ImageView) findViewById(R.id.setting_icon);
        settingIcon.setColorFilter(Color.parseColor(colorValue));

        if(AuthManager.isLogin()) {//判断是否是已经登录视为，如果是进行相关模块的数据加载
        	// The cached bound-card count is shown at once, and countUserCard replaces it after
        	// its background fetch. Favourites load here with isRefresh false, while userChange
        	// passes true.
        	int bindCardCount = CardItemModel.getBindCardCount();
        	cardCount.setText(String.valueOf(bindCardCount));
        	countUserCard();//用户获取卡包内拥有的卡总数
            setUnreadCount();
            getMyFavouriteData(false);//绑定最常用数据
            initAffaireCount();
            refleshAffairCount();
        }
    }

    //获取卡总数
    private void countUserCard(){
    	// In the success callback, the count is re-read with CardItemModel.getBindCardCount()
    	// after super.success instead of counting data. The text update is posted with
    	// runOnUiThread because success may run on the worker thread.
    	new CardThread(){
    		@Override
    		public void success(List<CardTypeModel> data) {
    			super.success(data);
    			runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int count = CardItemModel.getBindCardCount();
	                	cardCount.setText(String.valueOf(count));
					}
				});
    		}
    	}.start();
    }
    
    @Override
    protected void initListeners() {
        super.initListeners();
        // The card, affair, favourite and footprint screens are wrapped with
        // AuthRedirectIntent.make before starting; the message centre, settings and share screens
        // start directly.
        notice.setOnClickListener(new View.OnClickListener() {//进入消息中心
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewMessageCenterActivity.class);
                startActivity(intent);
            }
        });
        moreCard.setOnClickListener(new View.OnClickListener() {//更多卡包
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BingoApplication.getInstance(), CardInfoActivity.class);
                intent.putExtra("ALREADY_BING_CARD",false);
                startActivity(AuthRedirectIntent.make(BingoApplication.getInstance(), intent));
            }
        });
        moreAffair.setOnClickListener(new View.OnClickListener() {//更多事务
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), MyAffairActivity.class);
                intent.putExtra("status","0");
                startActivity(AuthRedirectIntent.make(getActivity(), intent));
            }
        });
        moreFavourite.setOnClickListener(new View.OnClickListener() {// 点击更多，进入“我的收藏”界面
            @Override
            public void onClick(View v) {
                startActivity(AuthRedirectIntent.make(getActivity(), new Intent(getActivity(),MyFavouriteActivity.class)));
            }
        });
        jmtSetting.setOnClickListener(new View.OnClickListener() { //进入“设置”
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), JmtSettingActivity.class));
			}
		});
        mineStepHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AuthRedirectIntent.make(getActivity(),new Intent(getActivity(), MineStepHistoryActivity.class)));
            }
        });
        jmtShare.setOnClickListener(new View.OnClickListener() { //进入“我的分享”
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), JmtShareActivity.class));
			}
		});
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initReceivers.
        if(msgUnreadChangedReceiver != null) {
            unregisterReceiver(msgUnreadChangedReceiver);
        }
    }

    
    /**
     * Only asks the presenter for the count. The badge changes later, when handler gets
     * MOREAFFAIR_SUCCESS and calls initAffaireCount.
     */
    public void refleshAffairCount(){
    	iMoreAffairPresenter.getMyAffairCount();
    }
    
    /**
     * Branches on the action string of each registered broadcast. Each branch either updates one
     * badge from local data or starts a login thread.
     */
    protected BroadcastReceiver msgUnreadChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(CommonStatic.ACTION_REFRESH_LOGIN)) {//用缓存的第三方登录信息重新登录
                String response = SharedPrefManager.getInstance(PushApplication.getInstance().getApplicationContext()).getCheckThirdPartyResponse();
                // The cached response must hold a boolean dataIsNull and, when that is false, a
                // data object with the five string fields read below. A missing key or malformed
                // JSON ends in the JSONException catch, and no login is started.
                try {
					JSONObject jsonObject = new JSONObject(response);
					if(!jsonObject.getBoolean("dataIsNull")){
						JSONObject obj = jsonObject.getJSONObject("data");
						String specialSecret = obj.getString("specialSecret");
						String userId = obj.getString("userId");
						String thirdpartyId = obj.getString("thirdpartyId");
						String clientSecret = obj.getString("clientSecret");
						String clientId = obj.getString("clientId");
						
						new ThirdLoginThread(userId, specialSecret, thirdpartyId,clientSecret,clientId){
				        	@Override
				        	public void success(Boolean data) {
				        		super.success(data);
				        		// Once the third-party login thread reports success,
				        		// ACTION_MONITOR_USER_LOGIN_STATUS is broadcast through the
				        		// application context.
				        		BingoApplication.getInstance().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
				        	}
				        	
				        	@Override
				        	public void error(Exception error) {
				        		super.error(error);
				        	}

						}.start();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            }else if(action.equals(CommonStatic.ACTION_REFRESH_ACCOUNT_LOGIN)){
                String password =  SharedPrefManager.getInstance(PushApplication.getInstance().getApplicationContext()).getLoginPassWord();
                // Logs in again with the current login id and the stored password; if no password
                // is stored, nothing happens.
                if(password != null) {
                    new LoginThread(AuthManager.getLoginInfo().getLoginId(), password) {
                    }.start();
                }
            }else if(action.equals(CommonStatic.ACTION_RECEIVE_ONE_MSG) || action.equals(CommonStatic.ACTION_READED_ONE_MSG) || action.equals(CommonStatic.ACTION_READED_MSG)){
                setUnreadCount();
            }else if(action.equals(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA) || action.equals(CommonStatic.ACTION_REFRESH_MY_FAVOURITE)){//更新我的收藏，在我的收藏发生更改时
                // The count comes from the local cache under
                // MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID, not from a network call. The old list is
                // cleared before the field points at the new one. An empty result blanks the
                // badge: 4 items show "4", while 0 items show nothing.
                List<MyFavouriteModel> newCacheList = MyFavouriteModel.getTopCategoryList(MyFavouriteActivity.MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
                dataFavoriteList.clear();
                dataFavoriteList = newCacheList;
                if(dataFavoriteList.size() > 0){
                	favoriteCount.setText(""+dataFavoriteList.size());
                }else{
                	favoriteCount.setText("");
                }

            }else if(action.equals(CommonStatic.ACTION_REFRESH_AFFAIR)){
                // Re-reads the cached unread affair count instead of asking the presenter again.
                initAffaireCount();
            }else if(action.equals(CommonStatic.ACTION_CARD_BIND_STATE_CHANGE)){
            	int bindCardCount = CardItemModel.getBindCardCount();
            	cardCount.setText(String.valueOf(bindCardCount));
            }
        }
    };

    /**
     * Built as a field initializer with the no-argument Handler constructor, so it uses the
     * creating thread's Looper and updates views from there. An error message is ignored, which
     * leaves the previous badge in place.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MOREAFFAIR_ERROR:
                    break;
                case MOREAFFAIR_SUCCESS:
                	initAffaireCount();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private void initAffaireCount(){
    	// Reads the cached unread affair count, and an exception is printed and treated like a
    	// missing model. A count of 7 shows a badged "7", while 0 or no model clears both the text
    	// and the background.
    	MyAffairCountModel model = null;
        try {
            model = MyAffairCountModel.getMyUnReadAffairCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(model != null) {
        	Log.i("eee", ""+model.getUnReadAffairCount());
            if (model.getUnReadAffairCount() != 0) {
                affairsCount.setBackgroundDrawable(getActivity().getResources().getDrawable(bingo.touch.core.R.drawable.tab_notify_bg));
                affairsCount.setText(""+model.getUnReadAffairCount());
            } else {
            	affairsCount.setBackgroundDrawable(null);
            	affairsCount.setText("");
            }

        }else{
        	affairsCount.setBackgroundDrawable(null);
        	affairsCount.setText("");
        }
    }

    /**
     * Dismisses the application progress dialog on every message before dispatching.
     * GETAFFAIR_SUCCESS and 3 both show the current size of dataFavoriteList, writing "0" when it
     * is empty where the receiver writes a blank. Message 3 then also requests a forced reload
     * through getMyFavouriteData(true).
     */
    Handler favoriteHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            BingoApplication.getInstance().dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    Bundle data =  msg.getData();
                    break;
                case GETAFFAIR_SUCCESS:
                    if(dataFavoriteList.size() > 0){//当有数据加载的时候再显示数量
                    	favoriteCount.setText(""+dataFavoriteList.size());
                     }else{
                    	favoriteCount.setText("0");
                     }
                    break;
                case 3:
                    if(dataFavoriteList.size() > 0){//当有数据加载的时候再显示数量
                    	favoriteCount.setText(""+dataFavoriteList.size());
                    }else{
                    	favoriteCount.setText("0");
                    }
                    getMyFavouriteData(true);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    //加载我的收藏数据
    public void getMyFavouriteData(boolean isRefresh) {
        // The presenter fills the list object passed here, under the favourites cache parent id.
        // isRefresh is false only for the first load from initViews.
        myFavoriteAppPresenter.getMyAppRemote(dataFavoriteList, isRefresh ,MyFavouriteActivity.MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
    }
    
}
