/*
 * Asks the presenter to load card types into a list this activity owns, then draws one row per
 * type when the presenter reports back through the handler. Message 1 means the list is ready and
 * anything else means failure. showCards rebuilds all rows from that list each time, so reloads
 * after bind changes replace rows rather than append them. Whether a type counts as bound comes
 * from CardItemModel's count of cards with the type's code.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.presenter.ICardTypePresenter;
import com.quaviro.sled.presenter.impl.CardTypePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Card wallet: the card types (CardTypePresenter: card/getCardList, or card/getCardDataList with
 * the user's bound cards), each marked bound or not. ALREADY_BING_CARD true shows only the bound
 * ones. A row opens the type's card list when the type allows several cards and one is bound,
 * else the card's detail (bind or change). Reloads when a card is bound or unbound.
 */
public class CardInfoActivity extends JMTBaseActivity {
	private ViewGroup cardInfoLayout;
	private View noDataTip;
	/**
	 * Passed to the presenter on every load and read back in showCards once message 1 arrives.
	 */
	private final List<CardTypeModel> cardTypes = new ArrayList<CardTypeModel>();
	private ICardTypePresenter presenter;
	private boolean onlyBound;

	/**
	 * Created with the activity on the UI thread, so its messages run there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showCards();
			} else {
				// Any what other than 1 is a failure; nothing is redrawn, so rows from an earlier
				// load stay.
				toast.setText("卡包加载失败");
				toast.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onlyBound = getIntent().getBooleanExtra(CommonStatic.ALREADY_BING_CARD, false);
		presenter = new CardTypePresenter(this, handler);
		setContentView(R.layout.card_info_activity);
		// Each bind-state broadcast reloads through the same presenter call as startup, so the
		// list follows bindings made in other screens.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				presenter.getCardTypes(cardTypes);
			}
		}, new IntentFilter(CommonStatic.ACTION_CARD_BIND_STATE_CHANGE));
		presenter.getCardTypes(cardTypes);
	}

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.head_bar_title_view)).setText(R.string.jmtUserCenter_cardInfo);
		cardInfoLayout = (ViewGroup) findViewById(R.id.card_info_layout);
		noDataTip = findViewById(R.id.no_data_tip);
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void showCards() {
		cardInfoLayout.removeAllViews();
		for (final CardTypeModel type : cardTypes) {
			// Captured once per row when drawn, so the click below uses the state from the last
			// load.
			final boolean bound = CardItemModel.getCardCountByCode(type.getCardCode()) > 0;
			// With onlyBound, unbound types get no row, so the no-data tip can show even though
			// types were loaded.
			if (onlyBound && !bound) continue;
			View row = getLayoutInflater().inflate(R.layout.card_info_type_layout, cardInfoLayout, false);
			((TextView) row.findViewById(R.id.name_view)).setText(type.getCardName());
			((TextView) row.findViewById(R.id.status)).setText(bound ? "已绑定" : "未绑定");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// E.g. a bound type with getIsUnique 0 opens JmtBindMoreCardActivity; an
					// unbound type, or one with any other getIsUnique value, opens
					// CardModelDetailActivity, and both receive the type code as "CODE".
					Class<?> screen = bound && type.getIsUnique() == 0 ? JmtBindMoreCardActivity.class : CardModelDetailActivity.class;
					startActivity(new Intent(CardInfoActivity.this, screen).putExtra("CODE", type.getCardCode()));
				}
			});
			cardInfoLayout.addView(row);
		}
		// Counted after the loop, so the tip reflects filtering by onlyBound as well as an empty
		// list.
		noDataTip.setVisibility(cardInfoLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
