/*
 * Lists the cards bound under one card type and lets the user pull to refresh, open a card's
 * detail page or add another card; the type's code arrives as the CODE extra. The shared list and
 * the handler are both handed to the presenter. A SUCCESS message pushes that same list into the
 * adapter and toggles the empty-state tip, while ERROR only ends the refresh animation. Loading
 * runs on every onResume and on each pull-down. Detail pages are opened through an auth redirect,
 * and a returned result code 333 with bindMoreFlag true closes this page too.
 */
package com.quaviro.sled.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.mine.SupplementInfoActivity;
import com.quaviro.sled.adapter.SimpleBaseAdapter;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.AuthRedirectIntent;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.ICardItemPresenter;
import com.quaviro.sled.presenter.impl.CardItemPresenter;
import com.quaviro.view.AppDialog;
import com.quaviro.view.AppWaitDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息列表页面
 */
public class JmtBindMoreCardActivity extends JMTBaseActivity {

	protected View backView;
	protected View noDataTip;
	protected View addView;
	/**
	 * The presenter is given this exact instance in loadDatas and success reads it back, so
	 * replacing the reference would separate what the presenter receives from what the adapter
	 * shows.
	 */
	private List<CardItemModel> list = new ArrayList<CardItemModel>();

	private PtrClassicFrameLayout mPtrFrame;

	/**
	 * 主线程消息定义
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int TOAST = 2;
	private BindMoreCardAdapter mAdapter;
	private ListView listView;
	private String code;
	private CardTypeModel cardTypeModel;
	private AppWaitDialog dialog;
	private ICardItemPresenter cardItemPresenter;

	/**
	 * Created without a looper argument, so it runs on the thread that created the activity and
	 * success and error may touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
			public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:// 成功
				success(msg);
				break;
			case ERROR:// 失败
				error(msg);
				break;
			case TOAST:// 提示
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private void success(Message msg) {
		// 获取数据加载成功
		mAdapter.replaceAll(list);
		// Called on both success and error so the pull header leaves its loading state, whether
		// the load came from a pull or from onResume.
		mPtrFrame.refreshComplete();
		// onRefreshBegin hid the tip before loading, so this is where it reappears when the
		// refreshed list is empty.
		if (list.size() > 0){
			noDataTip.setVisibility(View.GONE);
		}
		else {
			noDataTip.setVisibility(View.VISIBLE);
		}
	}

	private void error(Message msg) {
		mPtrFrame.refreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CODE selects the card type, and it is resolved here so initViews can read the card name
		// for the title.
		code = this.getIntent().getStringExtra("CODE");
		cardTypeModel = CardTypeModel.getCardTypeByCode(code);
		cardItemPresenter = new CardItemPresenter(getActivity(), handler);
		setContentView(R.layout.bindcar_list_activity);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// 颜色处理
		View titleBarLayout = this.findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		// 返回按钮
		backView = this.findViewById(bingo.touch.core.R.id.back_view);
		addView = this.findViewById(R.id.add_view);
		noDataTip = this.findViewById(R.id.no_data_tip);
		((TextView) this.findViewById(bingo.touch.core.R.id.head_bar_title_view)).setText(cardTypeModel.getCardName());
		// initPush assigns listView, which initAdapter then uses, so this order has to stay.
		initPush();
		initAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whenever the page becomes visible, including on return from the detail page.
		loadDatas();
	}

	/**
	 * 初始化adapter.
	 */
	private void initAdapter() {
		mAdapter = new BindMoreCardAdapter(this);
		listView.setAdapter(mAdapter);
	}

	private void initPush() {
		listView = (ListView) this.findViewById(R.id.pull_refresh_list);
		mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The tip stays hidden while pulling, and success decides whether it comes back.
				noDataTip.setVisibility(View.GONE);
				loadDatas();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh starts only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code and the extra are checked, not the request code, so any child
		// returning 333 with bindMoreFlag true closes this list.
		if (resultCode == 333 && data != null ) {
			boolean flag = data.getBooleanExtra("bindMoreFlag", false);
			if(flag)
				finish();
		}
	}

	private void loadDatas() {
		cardItemPresenter.getCardShowItems(list, code);
	}

	private void delete(CardItemModel obj) {
	}

	private void showDialogLoading() {
		// The wait dialog uses the delete message and can be cancelled, and it is kept in the
		// dialog field.
		dialog = new AppWaitDialog.Builder(this.getActivity()).setMsg(bingo.touch.core.R.string.delete_data_tip).setCancelable(true).create();
		dialog.show();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JmtBindMoreCardActivity.this.onBackPressed();
			}
		});
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Users of rank 2 or lower (e.g. rank 1) are asked to complete owner information
				// under business code WSXX. Higher ranks (e.g. 3) go straight to the detail page
				// in bind-more mode with no GROUP extra.
				UserModel userModel = AuthManager.getLoginInfo().getUserModel();
				if(userModel.getRank() <= 2){
					new AppDialog.Builder(JmtBindMoreCardActivity.this)
							.setMsg("为保障车主信息，请完善车主信息后更新车主号码。")
							.setOk("完善信息")
							.setClickListener(new AppDialog.OnClickListener() {
								@Override
								public void onOkClick(String msg) {
									Intent intent = new Intent(getActivity(), SupplementInfoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("businessCode", "WSXX");
									intent.putExtras(bundle);
									startActivity(intent);
								}
								@Override
								public void onCancelClick() {
								}

								@Override
								public void onDismiss() {
								}
							}).create().show();
				}else {
					Intent intent = new Intent(getActivity(), CardModelDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("bindMoreFlag", true);
					bundle.putString("CODE", code);
					intent.putExtras(bundle);
					// AuthRedirectIntent.make wraps the target intent, and onActivityResult does
					// not look at the request code 2222.
					JmtBindMoreCardActivity.this.startActivityForResult(AuthRedirectIntent.make(BingoApplication.getInstance(), intent), 2222);
				}
			}
		});
	}

	/**
	 * 车辆绑定列表item
	 */
	public class BindMoreCardAdapter extends SimpleBaseAdapter<CardItemModel> {


		private LayoutInflater inflater;
		private MyAffairActivity myAffairActivity;
		public BindMoreCardAdapter(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * There is a single layout, so every row uses the one item view type.
		 */
		public int[] getItemResource() {
			return new int[] { R.layout.bindcar_list_item_view };
		}

		/**
		 * Fills a row from views the holder has already resolved and returns the convertView it
		 * was given.
		 */
		public View getItemView(final int position, View convertView, ViewHolder holder, int viewType) {
			final CardItemModel card = getItem(position);
			TextView label = (TextView) holder.getView(R.id.label);
			final TextView view = (TextView) holder.getView(R.id.value);
			TextView delete = (TextView) holder.getView(R.id.delete);
			LinearLayout layout = (LinearLayout) holder.getView(R.id.item_view);

			// An isShowApp value of 1 shows the card's own property label, and any other value
			// falls back to the generic 证件 label.
			if (card.getIsShowApp()==1){
				label.setText(card.getPropertyLabelName());
			}else {
				label.setText("证件");
			}
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), CardModelDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("bindMoreFlag", true);
					bundle.putString("CODE", code);
					// GROUP tells the detail page which card to open, whereas the add button
					// leaves it out.
					bundle.putString("GROUP", card.getPropertyGroup());
					intent.putExtras(bundle);
					JmtBindMoreCardActivity.this.startActivityForResult(AuthRedirectIntent.make(BingoApplication.getInstance(), intent), 2222);
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// The wait dialog is shown before delete(card) runs.
					showDialogLoading();
					delete(card);

				}
			});
			return convertView;
		}
	}
}
