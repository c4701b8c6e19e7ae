/*
 * Shows a full-width, focusable popup with a white background that lets the current user add one
 * app to their favourites, remove it, or close the host activity. The constructor inflates the
 * layout first. initView then picks which buttons are visible from the login state, the flag
 * string and whether a local favourite record exists for the app. collect and uncollect each post
 * a form request on a background thread. Only when the server answers with code "0" do they update
 * the local models, then broadcast ACTION_REFRESH_MY_FAVOURITE_DATA and toast the server's message
 * on the UI thread.
 */
package bingo.touch.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.MyFavouriteAppModel;
import com.quaviro.sled.model.MyFavouriteModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPopupWindowView extends PopupWindow
{
	private View collect, exit, uncollect;
	private View winLayout;
	private ListView popupList;
	/**
	 * Kept as an Activity rather than a plain Context because the exit button calls finish() on
	 * it; it also serves as the context for broadcasts and toasts.
	 */
	private final Activity context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	public View refreshContent;
	private String[] titles = new String[] { "收藏", "取消收藏", "刷新" };
	private final int COLLECT = 1;
	private final int UNCOLLECT = 2;
	private final int REFRESH = 3;
	private Integer[] flags = new Integer[] { COLLECT, UNCOLLECT, REFRESH };
	private String appId;
	private String userId;
	private MyFavouriteModel model;
	/**
	 * Chooses the button set: "MKT" looks up local favourite state, "FAV" always offers removal,
	 * and any other value (including null) hides both buttons.
	 */
	private final String flag;

	/**
	 * initPopupList must run before initView, because initView looks up its buttons inside
	 * winLayout, which initPopupList inflates.
	 */
	public MyPopupWindowView(Activity context, String appId, String userId, String flag)
	{
		super(context);
		this.context = context;
		this.appId = appId;
		this.userId = userId;
		this.flag = flag;
		initPopupList();
		initView();
	}

	private void initPopupList()
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		winLayout = inflater.inflate(R.layout.popupwin_layout, null);
		setContentView(winLayout);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The width comes from the default display so the popup spans the whole screen width,
		// while the height wraps the inflated content.
		int w = wm.getDefaultDisplay().getWidth();
		setWidth(w);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		setBackgroundDrawable(dw);
	}

	private void collect()
	{
		// This local model shadows the field; it is saved locally only after the server reports
		// success, so a failed request leaves no local record.
		final MyFavouriteModel model = new MyFavouriteModel();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String id = UUID.randomUUID().toString();
		String createdAt = f.format(new Date());
		model.setUserId(userId);
		model.setAppId(appId);
		JSONObject json = new JSONObject();
		try
		{
			json.put("userId", userId);
			json.put("appId", appId);
			json.put("remark", "");

			// The request runs off the UI thread. The JSON built above is captured by the thread
			// and serialised there as the single "myFavoriteApp" form field.
			new Thread()
			{
				@Override
				public void run()
				{
					List<FormItem> Params = new ArrayList<FormItem>();
					Params.add(new StringFormItem("myFavoriteApp", json.toString()));
					String url = "userInfo/saveMyFavoriteApp";
					try
					{
						String d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, Params, null);
						JSONObject obj = new JSONObject(d);
						final String message = obj.getString("message");
						// Any code other than "0" is ignored without a toast, and exceptions are
						// only printed, so the user sees nothing in those cases.
						if (obj.getString("code").equals("0"))
						{
							model.save();
							// The UI work is posted through BaseActivity.currentActivity, not
							// through the popup's own context, so it runs on whichever activity is
							// current when the reply arrives.
							BaseActivity.currentActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									context.sendBroadcast(new Intent(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA));
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void uncollect()
	{
		JSONObject json = new JSONObject();
		new Thread()
		{
			@Override
			public void run()
			{
				List<FormItem> Params = new ArrayList<FormItem>();
				// Unlike collect, this request sends appId and userId as two separate form fields,
				// not as a JSON document.
				Params.add(new StringFormItem("appId", appId));
				Params.add(new StringFormItem("userId", userId));
				String url = "userInfo/deleteMyFavoriteApp";
				try
				{
					String d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, Params, null);
					JSONObject json = new JSONObject(d);
					final String message = json.getString("message");
					if (json.getString("code").equals("0"))
					{
						// Both local stores are cleared by appId alone, so entries for this app
						// are removed whatever user they were saved under.
						MyFavouriteModel.delete(appId);
						MyFavouriteAppModel.deleteMyFavouriteAppModel(appId);
						BaseActivity.currentActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								context.sendBroadcast(new Intent(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA));
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private void initView()
	{
		initAlert();
		collect = winLayout.findViewById(R.id.collect);
		exit = winLayout.findViewById(R.id.exit);
		uncollect = winLayout.findViewById(R.id.uncollect);
		refreshContent = winLayout.findViewById(R.id.refresh);
		// A logged-out user sees neither favourite button; only exit stays active.
		if (AuthManager.isLogin())
		{
			if (flag != null && flag.equals("MKT"))
			{
				model = MyFavouriteModel.getMyFavouriteId(appId, userId);
				MyFavouriteAppModel appModel = MyFavouriteAppModel.getMyFavouriteAppModel(appId);
				// The collect/uncollect choice rests on this lookup by appId alone. For example,
				// if any local favourite exists for the app, collect is hidden and only uncollect
				// is wired.
				MyFavouriteModel myFavouriteModel = MyFavouriteModel.getMyFavouriteId(appId);
				if (myFavouriteModel == null)
				{
					uncollect.setVisibility(View.GONE);
					collect.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							collect();
							// The popup is dismissed straight away; the outcome arrives later as a
							// toast and a broadcast from the background thread.
							MyPopupWindowView.this.dismiss();
						}
					});
				} else {
					collect.setVisibility(View.GONE);
					uncollect.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							uncollect();
							MyPopupWindowView.this.dismiss();
						}
					});
				}

			} else if (flag != null && flag.equals("FAV")){
				collect.setVisibility(View.GONE);
				uncollect.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						uncollect();
						MyPopupWindowView.this.dismiss();
					}
				});
			}else{
				collect.setVisibility(View.GONE);
				uncollect.setVisibility(View.GONE);
			}
		} else {
			uncollect.setVisibility(View.GONE);
			collect.setVisibility(View.GONE);
		}
		// The exit handler is wired on every branch, including the logged-out one.
		initListener();
	}

	private void initAlert()
	{
	}

	private void initListener()
	{
		exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Exit finishes the whole host activity, not just the popup.
				context.finish();
			}
		});
	}
}
