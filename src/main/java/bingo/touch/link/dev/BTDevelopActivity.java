/*
 * A developer screen that launches an app from a typed or scanned address in debug mode and keeps
 * a history of the addresses used. Tapping or focusing the address field enters edit mode, which
 * shows the mask and the keyboard. Back, the mask hiding or losing focus leaves edit mode. go()
 * upserts the address with the current time, runs it through BTExecuter and reloads the history.
 * The history is paged from SQLite into a list of address strings that ends with a single
 * LoaderView. Drawing that loader triggers loadMore, which fetches the next page on a background
 * thread.
 */
package bingo.touch.link.dev;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bingo.touch.link.R;

import com.quaviro.activity.BaseActivity;
import com.quaviro.db.BaseSQLiteOpenHelper;
import com.quaviro.db.SqlitePager;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.InitSystembar;
import com.melvirex.util.InputMethodManager;
import com.quaviro.view.LoaderView;
import com.quaviro.view.LoaderView.Status;
import com.quaviro.view.MaskView;
import com.quaviro.view.SlideView;
import com.quaviro.view.ViewUtil;
import com.google.zxing.BTScanCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BTDevelopActivity extends JMTBaseActivity {
	/**
	 * mode makes startEdit and cancelEdit idempotent, since each acts only when the mode actually
	 * changes.
	 */
	protected final static int NORMAL_MODE = 0, EDIT_MODE = 1;
	protected int mode = NORMAL_MODE;
	protected EditText addressView;
	protected View scanView, startView, backView, emptyView;
	protected SlideView optionView;
	protected ListView listView;
	protected RelativeLayout maskLayout;
	protected MaskView maskView;
	protected SqlitePager sqlitePager;
	protected BaseAdapter adapter;
	protected List<Object> dataList;
	protected LoaderView loader;
	protected SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared helper's database is opened here and closed in onDestroy; history queries,
		// inserts and deletes all go through this handle.
		db = BTDevSQLiteOpenHelper.getInstance().getWritableDatabase();
		setContentView(R.layout.btdevelop_activity);
		InitSystembar.initSystemBar(this.getActivity());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back first leaves editing instead of closing the screen.
		if (mode == EDIT_MODE)
			cancelEdit();
		else
			super.onBackPressed();
	}

	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		backView = findViewById(R.id.back_view);
		addressView = (EditText) findViewById(R.id.address_view);
		optionView = (SlideView) findViewById(R.id.option_view);
		scanView = findViewById(R.id.scan_view);
		startView = findViewById(R.id.start_view);
		listView = (ListView) findViewById(R.id.list_view);
		emptyView = findViewById(R.id.empty_view);
		maskLayout = (RelativeLayout) findViewById(R.id.mask_layout);
		maskView = new MaskView(this, maskLayout);
		optionView.setCanDrag(false);
		ViewUtil.initListViewStyle(listView);
		maskView.setCanCancel(true);

		listView.setAdapter(adapter = new BaseAdapter() {

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				Object obj = dataList.get(position);
				// The loader is recognised by identity, so the one LoaderView instance returned by
				// getLoader is the only type-0 row.
				return obj == getLoader() ? 0 : 1;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}

			@Override
			public int getCount() {
				return dataList == null ? 0 : dataList.size();
			}

			@Override
			public View getView(final int position, final View convertView,
					ViewGroup parent) {
				View view = null;
				switch (getItemViewType(position)) {
				case 0:
					// Drawing the loader row is what drives paging. loadMore starts a fetch only
					// while the loader status is NORMAL, so repeated redraws do not start
					// duplicate loads.
					loadMore();
					view = getLoader();
					break;
				case 1:
					final String address = (String) dataList.get(position);
					View contentView = convertView;
					if (contentView == null)
						contentView = getLayoutInflater().inflate(
								R.layout.btdevelop_history_list_item, null);
					TextView li_addressView = (TextView) contentView
							.findViewById(R.id.address_view);
					View delView = contentView.findViewById(R.id.del_view);

					li_addressView.setText(address);
					// Listeners are set again on every bind, so a recycled row always acts on its
					// current address.
					contentView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addressView.setText(address);
							go();
						}
					});
					delView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// After a delete, paging restarts from the first page instead of
							// removing the single row.
							db.delete("history", "address=?",
									new String[] { address });
							loadHistory();
						}
					});
					view = contentView;
					break;
				}
				return view;
			}
		});
		loadHistory();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startEdit();
			}
		});
		addressView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
							startEdit();
						else
							cancelEdit();
					}
				});
		maskView.setOnMaskListener(new MaskView.MaskListener() {

			@Override
			public void onShow() {
			}

			@Override
			public void onHide() {
				cancelEdit();
			}
		});
		startView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go();
			}
		});
		scanView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BTScanCaptureActivity.class);
				startActivityForResult(intent, new BaseActivity.ActivityResultAction() {

					@Override
					public void run(Integer requestCode, Integer resultCode,
							Intent data) {
						// Results other than RESULT_OK are ignored. An empty scan result shows a
						// toast; otherwise the scanned text is put into the field for editing.
						if (resultCode == Activity.RESULT_OK) {
							Bundle bundle = data.getExtras();
							String code = bundle.getString("result");
							if (TextUtils.isEmpty(code)) {
								Toast.makeText(getActivity(), "抱歉,什么都没扫描到!",
										Toast.LENGTH_LONG).show();
							} else {
								addressView.setText(code);
								startEdit();
							}
						}
					}
				});
			}
		});
	}

	protected void go() {
		String address = addressView.getText().toString();
		// Upsert by address: an existing row only gets a new lastUsedDate, while a new address is
		// inserted, so it moves to the top of the history.
		boolean isExists = BaseSQLiteOpenHelper.count(db, "history",
				"address=?", new String[] { address }) > 0;
		ContentValues cv = new ContentValues();
		cv.put("lastUsedDate", System.currentTimeMillis());
		if (isExists)
			db.update("history", cv, "address=?", new String[] { address });
		else {
			cv.put("address", address);
			db.insert("history", null, cv);
		}
		AppModel appModel = new AppModel();
		appModel.setFrameworkType(3);
		appModel.setAppUrl(address);
		BTExecuter executer = new BTExecuter(appModel);
		executer.setIsDebug(true);
		executer.execute();
		loadHistory();
	}

	protected void startEdit() {
		if (mode != EDIT_MODE) {
			mode = EDIT_MODE;
			optionView.setCurrentItem(1);
			maskView.show();
			addressView.requestFocus();
			InputMethodManager.showSoftInput(addressView, 0);
			CharSequence text = addressView.getText();
			// Puts the cursor at the end of the current text.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	protected void cancelEdit() {
		if (mode == EDIT_MODE) {
			mode = NORMAL_MODE;
			optionView.setCurrentItem(0);
			maskView.hide();
			addressView.clearFocus();
			InputMethodManager.hideSoftInputFromWindow();
		}
	}

	protected LoaderView getLoader() {
		if (loader == null)
			loader = new LoaderView(this);
		return loader;
	}

	protected void loadHistory() {
		emptyView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		getLoader().setStatus(Status.NORMAL);
		// A fresh list and a fresh pager. Because the loader is the only item, the next layout
		// pass draws it and so loads the first page.
		dataList = new ArrayList<Object>();
		sqlitePager = new SqlitePager(db,
				"select * from history order by lastUsedDate desc");
		dataList.add(getLoader());
		adapter.notifyDataSetChanged();
	}

	protected void loadMore() {
		if (loader.getStatus() == Status.NORMAL) {
			getLoader().setStatus(Status.LOADING);
			final SqlitePager originalPager = sqlitePager;
			new Thread() {

				@Override
				public void run() {
					List<HashMap<String, Object>> dbData = originalPager.load();
					final List<String> data = new ArrayList<String>();
					for (HashMap<String, Object> map : dbData) {
						String address = (String) map.get("address");
						data.add(address);
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (originalPager == sqlitePager) {
								Status newStatus = Status.NORMAL;
								// Worked cases: an empty first page gives EMPTY and shows the
								// empty view. With a page size of, say, 20, a page of 7 rows gives
								// COMPLETE. A full page keeps NORMAL, so the loader stays and asks
								// for more.
								if (dataList.size() == 1 && data.size() == 0) {
									newStatus = Status.EMPTY;
									emptyView.setVisibility(View.VISIBLE);
									listView.setVisibility(View.INVISIBLE);
								} else if (data.size() < sqlitePager
										.getPageSize())
									newStatus = Status.COMPLETE;

								getLoader().setStatus(newStatus);

								// When the very first page is also the last, the loader row is
								// removed so no spinner remains under a short list.
								if (dataList.size() == 1
										&& getLoader().getStatus() == LoaderView.Status.COMPLETE)
									dataList.remove(getLoader());
								// The new rows go just before the loader when it is still present,
								// keeping it last; otherwise they are simply appended.
								if (dataList.contains(getLoader()))
									dataList.addAll(dataList.size() - 1, data);
								else
									dataList.addAll(data);
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			}.start();
		}
	}
}
