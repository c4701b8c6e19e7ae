/*
 * Shows up to four of the user's favourite apps in a grid with circular icons, and opens the full
 * favourites list when the header is tapped. initViews finds the views, creates the favourites
 * presenter with this fragment's handler and then calls getMyFavouriteData. A success message
 * carries an ArrayList of AppModel under data. The handler stores that list, toggles the empty tip
 * and rebuilds the grid through fetchMyAppView, whose adapter reads the stored list on every call.
 * Tapping a grid item hands that app to AppUtil.startAppAuchCheck.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.MyFavouriteActivity;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.authentication.AuthRedirectIntent;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.presenter.impl.MyFavoriteAppPresenter;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MoreFavouriteFragment extends JMTFragment {
    private View moreFavourite;
    private TextView favouriteTip;
    private GridView myApp;
    private List<AppModel> appModelList = new ArrayList<AppModel>();
    /**
     * Built once in the constructor. Icons are cached in memory and on disk, and the default user
     * photo stands in while loading, on failure and for an empty URI. Bitmaps are drawn as
     * circles.
     */
    public DisplayImageOptions options;

    private MyFavoriteAppPresenter myFavoriteAppPresenter;

    /**
     * Codes compared with msg.what; any other code goes to the default Handler handling.
     */
    private static final int MOREAFFAIR_ERROR = 0;
    private static final int GETAFFAIR_SUCCESS = 2;

    public MoreFavouriteFragment() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_user_photo)
                .showImageOnLoading(R.drawable.default_user_photo)
                .showImageForEmptyUri(R.drawable.default_user_photo)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.quaviro.ewtplat.R.layout.fragment_morefavourite, container, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        moreFavourite = rootView.findViewById(com.quaviro.ewtplat.R.id.moreFavourite);
        favouriteTip = (TextView) rootView.findViewById(com.quaviro.ewtplat.R.id.favouriteTip);
        myApp = (GridView) rootView.findViewById(com.quaviro.ewtplat.R.id.myApp);

        myFavoriteAppPresenter = new MyFavoriteAppPresenter(activity, handler);
        getMyFavouriteData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        moreFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看全部,跳转到我的收藏列表界面
                Intent intent = new Intent(getActivity(), MyFavouriteActivity.class);
                startActivity(AuthRedirectIntent.make(getActivity(), intent));
            }
        });
    }

    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for every message, whatever its code, before the
            // switch runs.
            BingoApplication.getInstance().dismissProgressDialog();
            switch (msg.what) {
                case MOREAFFAIR_ERROR:{
                    Bundle berror = msg.getData();
                    break;
                }
                case GETAFFAIR_SUCCESS:
                    Bundle bsuccess = msg.getData();
                    // Replaces the list the adapter reads. The cast throws ClassCastException if
                    // data holds another type, and a missing entry gives null, so size() then
                    // throws NullPointerException.
                    appModelList = (ArrayList<AppModel>)bsuccess.getSerializable("data");
                    if(appModelList.size() > 0){
                        favouriteTip.setVisibility(View.GONE);
                    }else {
                        favouriteTip.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set on each success, so the grid redraws from the freshly
                    // stored list.
                    fetchMyAppView();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public void getMyFavouriteData() {
    }

    /**
     * 我的收藏
     */
    private void fetchMyAppView() {
        myApp.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Caps the grid at four cells: 7 apps give 4, 3 apps give 3 and an empty list
                // gives 0.
                int count = appModelList.size() > 4?4:(appModelList.size()==0?0:appModelList.size());
                return count;
            }

            @Override
            public Object getItem(int position) {
                return appModelList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = null;
                if(appModelList.size() != 0){
                    final AppModel app = appModelList.get(position);
                    // A fresh item view is inflated for every position; convertView is never
                    // reused.
                    item = getActivity().getLayoutInflater().inflate(com.quaviro.ewtplat.R.layout.view_myapp, null);
                    TextView name = (TextView) item.findViewById(com.quaviro.ewtplat.R.id.title_item);
                    ImageView logo = (ImageView) item.findViewById(bingo.touch.core.R.id.logo);
                    ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(app.getSmallIcon()), logo, options);
                    String textContent = app.getAppName();
                    // Names longer than six characters get a line break after the sixth, so a
                    // seven-character name becomes six characters, a newline and one character.
                    if(textContent.length() > 6){
                        name.setText(insertStringInParticularPosition(textContent, "\n", 6));
                    }else {
                        name.setText(textContent);
                    }
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The model's action sheet type is set to 2 before the model is passed
                            // to AppUtil.startAppAuchCheck with a null second argument.
                            app.setActionSheetType(2);
                            AppUtil.startAppAuchCheck(activity, null, app);
                        }
                    });
                }
                return item;
            }
        });
    }
    /**
     * 指定位置上插入字符串
     */
    public String insertStringInParticularPosition(String src,String dec,int position) {
        // StringBuffer.insert puts dec before the character at position, so ("ABCDEFGH", newline,
        // 6) gives ABCDEF, a newline, then GH. A position beyond src's length throws
        // StringIndexOutOfBoundsException.
        StringBuffer stringBuffer = new StringBuffer(src);

        return stringBuffer.insert(position, dec).toString();
    }
}
