/*
 * Shows a pull-to-refresh list of books fetched from a server, split into two groups under the
 * keys "1" and "2" of the response. It lets the user switch groups, open a book's chapter list,
 * then open a chapter's sections in SectionListActivity. getDataFromServer fills oldBible and
 * newBible, copies the group on screen into datas (the list the book adapter draws) and mirrors
 * both groups into BaseApplication.datas. Tapping a book builds the chapters list and the maps
 * lookup from that book's chapters, and tapping a chapter reads its sections back out of maps.
 * Only one of lvBible and lvChapters is visible at a time.
 */
package com.melmelin.bible.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melmelin.bible.R;
import com.melmelin.bible.adapter.BibleAdapter;
import com.melmelin.bible.adapter.ChapterAdapter;
import com.melmelin.bible.base.BaseActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.Bible;
import com.melmelin.bible.bean.Section;
import com.melmelin.bible.util.DialogUtil;
import com.melmelin.bible.util.JSONUtil;
import com.melmelin.bible.util.NetUtil;
import com.melmelin.bible.util.PrefsUtil;
import com.melmelin.bible.util.TimeUtil;
import com.melmelin.bible.view.MySlidingMenu;
import com.melmelin.bible.view.menuListview.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

public class HomeActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private RadioButton rbNew;
	private RadioButton rbOld;
	private RadioButton rbJuan;
	private RadioButton rbZhang;
	private View viewOld;
	private View viewNew;
	private View viewJuan;
	private View viewZhang;
	/**
	 * Both group lists are refilled in place on every successful load, so any reference held to
	 * them, such as shown during a refresh, sees the new contents.
	 */
	private List<Bible> oldBible = new ArrayList<>();
	private List<Bible> newBible = new ArrayList<>();
	/**
	 * Backs the book adapter and holds a copy of one group's items, not the group list itself, so
	 * radioClick and the refresh callback clear and refill it.
	 */
	private List<Bible> datas;
	/**
	 * Rows for the chapter list, one per chapter key of the last tapped book, each with "name",
	 * "id" and "count" fields.
	 */
	private List<JSONObject> chapters;
	private BibleAdapter adapter;
	private SwipeMenuListView lvBible;
	private ListView lvChapters;
	private ChapterAdapter chaptersAdapter;
	private EditText etSearch;
	private ImageView ivMenu;
	private LinearLayout llSearch;
	/**
	 * Chapter key to its sections for the last tapped book; a chapter row's "id" is the lookup
	 * key, so both must be built from the same book.
	 */
	private LinkedHashMap<String , List<Section>> maps;
	private InputMethodManager imm; //隐藏软键盘
	private MySlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setView();
		setData();
		setListener();
	}
	/**
	 * The adapters are bound to the list objects created here, which are later mutated in place;
	 * assigning new lists to datas or chapters would leave the adapters drawing the old ones.
	 */
	private void setData() {
		datas = new ArrayList<>();
		chapters = new ArrayList<>();
		maps = new LinkedHashMap<>();
		adapter = new BibleAdapter(HomeActivity.this, datas, R.layout.item_bible);
		lvBible.setAdapter(adapter);
		getDataFromServer();
		chaptersAdapter = new ChapterAdapter(HomeActivity.this, chapters, R.layout.item_bible);
		lvChapters.setAdapter(chaptersAdapter);
	}

	public void getDataFromServer() {
		BaseApplication.asyncHttpClient.get("http://hymns.example:8880/app_service/catelist", NetUtil.getCommonParams(), new AsyncHttpResponseHandler() {

			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String s = new String(bytes, "utf-8");
					JSONObject obj = JSON.parseObject(s);
					if (obj.getIntValue("status") == 1) {
						JSONObject data = obj.getJSONObject("data");
						// Picks the group to keep showing by content equality, before the lists
						// are refilled. On the first load datas, oldBible and newBible are all
						// empty, so equals is true and the first group is shown; if datas holds
						// the second group's items, the comparison fails and newBible is kept.
						List<Bible> shown = datas.equals(oldBible) ? oldBible : newBible; //刷新后仍显示选中的新约或旧约
						JSONArray oldArr = data.getJSONArray("1");
						oldBible.clear();
						oldBible.addAll(JSONUtil.parseArr(oldArr));
						JSONArray newArr = data.getJSONArray("2");
						newBible.clear();
						newBible.addAll(JSONUtil.parseArr(newArr));
						// Refilled from the chosen group after it was reloaded, so the screen
						// shows fresh data for the same group.
						datas.clear();
						datas.addAll(shown);
						adapter.notifyDataSetChanged();
						BaseApplication.datas.clear();
						BaseApplication.datas.addAll(oldBible);
						BaseApplication.datas.addAll(newBible);
					}else {
						DialogUtil.getInstance(HomeActivity.this).showConfirmDialog("提示","获取数据失败");
					}
				} catch (Exception e) {
					// A parse error or a missing "data" object ends here with the same message as
					// a status other than 1.
					DialogUtil.getInstance(HomeActivity.this).showConfirmDialog("提示","获取数据失败");
					e.printStackTrace();
				}
				// Runs after success, bad status and exceptions alike, so the refresh header
				// always stops.
				onLoad();
			}

			@Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				DialogUtil.getInstance(HomeActivity.this).showConfirmDialog("提示","获取数据失败");
				onLoad();
			}
		});
	}

	private void setListener() {
		lvBible.setXListViewListener(this);
		lvBible.setOnItemClickListener(this);
		llSearch.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		lvChapters.setOnItemClickListener(this);
	}
	private void setView() {
		ivMenu = (ImageView) findViewById(R.id.iv_menu);
		lvBible = (SwipeMenuListView) findViewById(R.id.lv_bible);
		lvBible.setPullLoadEnable(false);//禁止上拉加载
		lvChapters = (ListView) findViewById(R.id.lv_chapters);
		rbNew = (RadioButton) findViewById(R.id.rb_new_bible);
		rbOld = (RadioButton) findViewById(R.id.rb_old_bible);
		rbJuan = (RadioButton) findViewById(R.id.rb_juan);
		rbZhang = (RadioButton) findViewById(R.id.rb_zhang);
		viewOld = findViewById(R.id.view_old);
		viewNew = findViewById(R.id.view_new);
		viewJuan = findViewById(R.id.view_juan);
		viewZhang = findViewById(R.id.view_zhang);
		llSearch = (LinearLayout) findViewById(R.id.search);
		etSearch = (EditText) findViewById(R.id.et_search);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		// TYPE_NULL keeps the soft keyboard from opening on this field; a click on it goes to
		// onClick, which opens SearchActivity instead of allowing typing here.
		etSearch.setInputType(InputType.TYPE_NULL);	//隐藏输入键盘，但可获取焦点
		etSearch.setOnClickListener(this);
		menu = new MySlidingMenu(this);
		lvBible.setRefreshTime(PrefsUtil.getInstance(this).getPrefsStrValue("refresh_time", "刚刚"));

	}
	private void onLoad() {
		lvBible.resetHeaderHeight();
		lvBible.stopRefresh();
		// The label is set from the stored value before the current time is saved, so after each
		// load the header shows the time of the previous refresh, and the next load shows this
		// one.
		lvBible.setRefreshTime(PrefsUtil.getInstance(this).getPrefsStrValue("refresh_time", "刚刚"));
		PrefsUtil.getInstance(this).setPrefsStrValue("refresh_time", TimeUtil.format(new Date()));
	}

	@Override
	public void onRefresh() {
		getDataFromServer();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(parent.getId() == R.id.lv_bible){
			// Position is shifted down by one to index datas, so tapping row 1 opens datas[0].
			Bible bible = datas.get(position-1);
			if(!bible.getChapters().isEmpty()){
				lvBible.setVisibility(View.GONE);
				lvChapters.setVisibility(View.VISIBLE);
				LinkedHashMap<String, List<Section>> chap = bible.getChapters();
				maps.clear();
				maps.putAll(chap);
				Set<String> keySet = chap.keySet();
				List<JSONObject> temp = new ArrayList<JSONObject>();
				for (String key : keySet) {
					JSONObject obj = new JSONObject();
					obj.put("name", bible.getCate_name());
					obj.put("id", key);
					obj.put("count", chap.get(key).size());
					temp.add(obj);
				}
				chapters.clear();
				chapters.addAll(temp);
				// Keys are compared as integers, so "2" sorts before "10" where a string sort
				// would not; a key that is not a number makes parseInt throw
				// NumberFormatException.
				Collections.sort(chapters,new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						return Integer.parseInt(lhs.getString("id")) - Integer.parseInt(rhs.getString("id"));
					}
				});
				chaptersAdapter.notifyDataSetChanged();
				// Marks the zhang tab selected and the juan tab not, in the same colors radioClick
				// uses, because this list switch is not made through the radio buttons.
				rbZhang.setTextColor(Color.parseColor("#ff945415"));
				rbJuan.setTextColor(Color.parseColor("#ff999999"));
				viewZhang.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));
				viewJuan.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));
				setLvVisible(false);
			}else {
				DialogUtil.getInstance(this).showConfirmDialog("提示","此卷暂无章节");
			}
		}else if(parent.getId() == R.id.lv_chapters){
			// maps is only filled by tapping a book that has chapters, so it stays empty until
			// then.
			if(!maps.isEmpty()){
				JSONObject obj = chapters.get(position);
				// Looks up by the row's "id", taken from the same key set that filled maps; the
				// sections go to SectionListActivity as a JSON string extra.
				List<Section> sections = maps.get(obj.getString("id"));

				Intent it = new Intent(this , SectionListActivity.class);
				it.putExtra("sections", JSON.toJSON(sections).toString());
				startActivity(it);
			}else{
				DialogUtil.getInstance(this).showConfirmDialog("提示","此章节暂无诗歌");
			}

		}
	}
	private void setLvVisible(boolean flag){
		if(flag){
			lvBible.setVisibility(View.VISIBLE);
			lvChapters.setVisibility(View.GONE);
		}else{
			lvBible.setVisibility(View.GONE);
			lvChapters.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Selecting either group replaces datas with that group's items and returns to the book list
	 * with the juan tab marked. Juan and zhang only flip which list is visible without touching
	 * the data, so zhang shows whatever chapters were built last, possibly none.
	 */
	public void radioClick(View v){
		switch (v.getId()) {
		case R.id.rb_new_bible:
			datas.clear();
			datas.addAll(newBible);
			adapter.notifyDataSetChanged();

			rbOld.setTextColor(Color.parseColor("#ff323232"));
			rbNew.setTextColor(Color.parseColor("#ff945415"));
			viewOld.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));
			viewNew.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));

			rbJuan.setTextColor(Color.parseColor("#ff945415"));
			rbZhang.setTextColor(Color.parseColor("#ff999999"));
			viewJuan.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));
			viewZhang.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));
			setLvVisible(true);
			break;
		case R.id.rb_old_bible:
			datas.clear();
			datas.addAll(oldBible);
			adapter.notifyDataSetChanged();

			rbOld.setTextColor(Color.parseColor("#ff945415"));
			rbNew.setTextColor(Color.parseColor("#ff323232"));
			viewOld.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));
			viewNew.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));

			rbJuan.setTextColor(Color.parseColor("#ff945415"));
			rbZhang.setTextColor(Color.parseColor("#ff999999"));
			viewJuan.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));
			viewZhang.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));
			setLvVisible(true);
			break;
		case R.id.rb_juan:
			rbJuan.setTextColor(Color.parseColor("#ff945415"));
			rbZhang.setTextColor(Color.parseColor("#ff999999"));
			viewJuan.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));
			viewZhang.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));
			setLvVisible(true);
			break;
		case R.id.rb_zhang:
			rbZhang.setTextColor(Color.parseColor("#ff945415"));
			rbJuan.setTextColor(Color.parseColor("#ff999999"));
			viewZhang.setBackground(getResources().getDrawable(R.drawable.radio_bt_checked_drawable));
			viewJuan.setBackground(getResources().getDrawable(R.drawable.radio_bt_not_checked_drawable));
			setLvVisible(false);
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			menu.showMenu();
			break;
		// Both the search row and the keyboard-less field lead to the same screen.
		case R.id.search:
		case R.id.et_search:
			Intent it = new Intent(HomeActivity.this,SearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
