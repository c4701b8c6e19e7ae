/*
 * Shows a searchable, pinyin-sorted list of either apps or news items passed in as a JSON array
 * string through the launching intent. onCreate parses the array into model objects according to
 * the "type" extra. initViews then tags each item with a sort letter, sorts the list, binds it to
 * the matching adapter, and attaches a text watcher. On each edit, the watcher filters the sorted
 * list by the typed text and replaces the adapter contents. Tapping a row either starts the app
 * check flow or opens a web page for the news item.
 */
package com.quaviro.sled.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.JmtWebActivity;
import com.quaviro.sled.adapter.SortAppModelSearchListAdapter;
import com.quaviro.sled.adapter.SortJmtNewsModelSearchListAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.JmtNewsModel;
import com.quaviro.sled.util.keywordutil.CharacterParser;
import com.quaviro.sled.util.keywordutil.PinyinAppModelComparator;
import com.quaviro.sled.util.keywordutil.PinyinNewsModelComparator;
import com.quaviro.sled.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListSearchActivity extends JMTBaseActivity{

	/**
	 * Only one of the app or news field sets is used per instance, chosen by type.
	 */
	private ListView sortListView;

	//字符转化成拼音
 	private CharacterParser characterParser;
	private PinyinAppModelComparator pinyinAppModelComparator;
	private PinyinNewsModelComparator pinyinNewsModelComparator;

	//数据列表
	private List<AppModel> appModelDataList;
	private List<JmtNewsModel> newsModelDataList;

	//拼音排序后的数据列表
	private List<AppModel> appModelSortList;
	private List<JmtNewsModel> newsModelSortList;

	//适配器
	private SortAppModelSearchListAdapter appModelAdapter;
	private SortJmtNewsModelSearchListAdapter newsModelAdapter;

	private EditText searchKey;

	private View cancel;

	/**
	 * Either "app" or "news"; every branch in this class compares against these two values.
	 */
	private String type;

	/**
	 * Raw JSON array text from the intent; each element is loaded into an AppModel or
	 * JmtNewsModel.
	 */
	private String arrayStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = getIntent().getStringExtra("type");
		arrayStr = getIntent().getStringExtra("array");

		if(type.equals("app")){
			appModelDataList = new ArrayList<>();
			if(arrayStr != null){

				// The lists are filled before super.onCreate and setContentView, because initViews
				// reads them. If the whole array fails to parse, the list stays empty.
				JSONArray array = null;
				try {
					array = new JSONArray(arrayStr);
					appModelDataList = new ArrayList<>();
					for(int i = 0, len = array.length(); i < len; i++){
						AppModel app = new AppModel();
						try {
							// A bad element is logged and skipped, so the list keeps the elements
							// that did parse.
							app.loadFromJSONObject(array.getJSONObject(i));
							appModelDataList.add(app);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		else if(type.equals("news")){
			newsModelDataList = new ArrayList<>();
			if(arrayStr != null){

				JSONArray array = null;
				try {
					array = new JSONArray(arrayStr);
					newsModelDataList = new ArrayList<>();
					for(int i = 0, len = array.length(); i < len; i++){
						JmtNewsModel newsModel = new JmtNewsModel();
						try {
							newsModel.loadFromJSONObject(array.getJSONObject(i));
							newsModelDataList.add(newsModel);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		// The base class receives its saved state only after the data lists are built.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_search_list);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The cancel view is looked up in initViews, so it must exist before this listener is
		// attached.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowListSearchActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		cancel = findViewById(R.id.cancel);

		characterParser = CharacterParser.getInstance();
		pinyinAppModelComparator = new PinyinAppModelComparator();
		pinyinNewsModelComparator = new PinyinNewsModelComparator();

		sortListView = (ListView) findViewById(R.id.show_sort_list);
		searchKey = (ClearEditText) findViewById(R.id.search_key);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(type.equals("app")){
					// Position i indexes the adapter's current, possibly filtered, contents, so
					// the item is read from the adapter and not from the sort list.
					AppModel model = appModelAdapter.getItem(i);
					model.setActionSheetType(1);
					AppUtil.startAppAuchCheck(ShowListSearchActivity.this, null, model);
				}
				else if(type.equals("news")){
					JmtNewsModel newsModel = newsModelAdapter.getItem(i);
					Intent webIntent = new Intent(ShowListSearchActivity.this, JmtWebActivity.class);
					webIntent.putExtra("model", newsModel);
					// A JSON object holding the news title is recorded through LogManager before
					// the web page opens.
					JSONObject json = new JSONObject();
					try {
						json.put("标题", newsModel.getTitle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogManager.savePlatLog("005", json.toString(), "");
					startActivity(webIntent);
				}
			}
		});

		Intent intent = getIntent();
		// The keyword is set before the text watcher is added, so this does not run the filter.
		// The adapter gets the keyword through setKeyWord while still holding the full sorted
		// list.
		if(intent != null && intent.getStringExtra("keyword") != null) {
			String str = intent.getStringExtra("keyword");
			searchKey.setText(str);
			searchKey.setSelection(str.length());
		}

		if(type.equals("app")) {
			// 根据a-Z排序appModel数据
			appModelSortList = filledAppModelData(appModelDataList);
			Collections.sort(appModelSortList, pinyinAppModelComparator);
			appModelAdapter = new SortAppModelSearchListAdapter(this);
			// The adapter gets the current search text, which may be the preset keyword or empty.
			appModelAdapter.setKeyWord(searchKey.getText().toString());
			sortListView.setAdapter(appModelAdapter);
			appModelAdapter.replaceAll(appModelSortList);
		}
		else if(type.equals("news")) {
			// 根据a-Z排序newsModel数据
			newsModelSortList = filledNewModelData(newsModelDataList);
			Collections.sort(newsModelSortList, pinyinNewsModelComparator);
			newsModelAdapter = new SortJmtNewsModelSearchListAdapter(this);
			newsModelAdapter.setKeyWord(searchKey.getText().toString());
			sortListView.setAdapter(newsModelAdapter);
			newsModelAdapter.replaceAll(newsModelSortList);
		}

		// 根据输入框输入值的改变来过滤搜索
		searchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 这个时候不需要挑出指定数据的位置,因为过滤后newModelAdapter已经刷新
				if(type.equals("app")){
					appModelAdapter.setKeyWord(s.toString());
					filterAppModelData(s.toString());
				}
				else if(type.equals("news")){
					newsModelAdapter.setKeyWord(s.toString());
					filterNewsModelData(s.toString());
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 为appModel ListView填充数据
	 */
	private List<AppModel> filledAppModelData(List<AppModel> list) {
		// Returns a new list, but the elements are the same objects as in the input, and each one
		// has its sort letter changed in place.
		List<AppModel> mSortList = new ArrayList<AppModel>();
		for (int i = 0; i < list.size(); i++) {
			AppModel contactsItemEntity = list.get(i);
			// 汉字转换成拼音
			String sortString = characterParser
					.getSelling(list.get(i).getAppName()).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				// Only the first character of the pinyin counts. For example, a name whose pinyin
				// starts with "w" gets "W". A first character outside A to Z, such as a digit,
				// gets "#".
				contactsItemEntity.setSortLetters(sortString.toUpperCase());
			} else {
				contactsItemEntity.setSortLetters("#");
			}
			mSortList.add(contactsItemEntity);
		}
		return mSortList;

	}

	/**
	 * 为newsModel ListView填充数据
	 */
	private List<JmtNewsModel> filledNewModelData(List<JmtNewsModel> list) {
		List<JmtNewsModel> mSortList = new ArrayList<JmtNewsModel>();
		for (int i = 0; i < list.size(); i++) {
			// Same tagging as filledAppModelData, but the news title supplies the pinyin.
			JmtNewsModel contactsItemEntity = list.get(i);
			// 汉字转换成拼音
			String sortString = characterParser
					.getSelling(list.get(i).getTitle()).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contactsItemEntity.setSortLetters(sortString.toUpperCase());
			} else {
				contactsItemEntity.setSortLetters("#");
			}
			mSortList.add(contactsItemEntity);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据,并更新appModel listview
	 */
	private void filterAppModelData(String filterStr) {
		List<AppModel> filterDateList = new ArrayList<AppModel>();
		// Empty text restores the whole sorted list instead of filtering.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = appModelSortList;
		} else {
			filterDateList.clear();
			for (AppModel contactsItemEntity : appModelSortList) {
				String name = contactsItemEntity.getAppName();
				// An item matches if the typed text occurs anywhere in the name, or if the name's
				// pinyin starts with it. For example, "we" would match a name whose pinyin begins
				// "weixin". Both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
						filterStr.toString())) {
					filterDateList.add(contactsItemEntity);
				}

			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinAppModelComparator);
		appModelAdapter.replaceAll(filterDateList);
	}

	/**
	 * 根据输入框中的值来过滤数据,并更新newsModel listview
	 */
	private void filterNewsModelData(String filterStr) {
		List<JmtNewsModel> filterDateList = new ArrayList<JmtNewsModel>();
		// As in the app filter, empty input shows the full sorted news list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = newsModelSortList;
		} else {
			filterDateList.clear();
			for (JmtNewsModel contactsItemEntity : newsModelSortList) {
				String name = contactsItemEntity.getTitle();
				// News items match on the title, either by substring or by pinyin prefix.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
						filterStr.toString())) {
					filterDateList.add(contactsItemEntity);
				}

			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinNewsModelComparator);
		// The adapter's contents are replaced wholesale with the filtered and sorted list.
		newsModelAdapter.replaceAll(filterDateList);
	}
}
