/*
 * Popup window listing the saved search history, full display width. The history is read from
 * SearchDao once, when the window is built. The same list backs both the adapter and the item
 * click handler. A tap on an entry passes that entry's section id to the registered listener. The
 * clear button asks for confirmation, then deletes all history and dismisses the window.
 */
package com.melmelin.bible.window;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmelin.bible.R;
import com.melmelin.bible.adapter.SearchHistoryAdapter;
import com.melmelin.bible.bean.SearchHistory;
import com.melmelin.bible.db.SearchDao;
import com.melmelin.bible.util.DeviceUtil;
import com.melmelin.bible.util.DialogUtil;

import java.util.List;

/**
 * 搜索历史列表view
 *
 */
public class SearchHistoryWindow extends PopupWindow{
	/**
	 * Set through setOnSearchHistoryClickListener; while it is null, item taps are ignored.
	 */
	private OnSearchHistoryClickListener listener;
	
	public SearchHistoryWindow(final Context context) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.search_history_window, null);
		ListView lv = (ListView) v.findViewById(R.id.lv_search_his);
		// Loaded once and never reloaded; after a clear the window is dismissed rather than
		// refreshed, so the stale list is not shown again.
		final List<SearchHistory> datas = SearchDao.getInstance().findAll();
		lv.setAdapter(new SearchHistoryAdapter(context, datas, R.layout.item_search_his));
		
		v.findViewById(R.id.bt_clear_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance(context).showConfirmOrCancel(R.string.clear_search_history, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button deletes; any other choice leaves the history
						// and the window untouched.
						if(which == DialogInterface.BUTTON_POSITIVE) {
							SearchDao.getInstance().deleteAll();
							SearchHistoryWindow.this.dismiss();
						}
					}
				});
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes datas directly, which holds because the adapter was built from
				// this same list.
				SearchHistory searchHistory = datas.get(position);
				if(listener != null) {
					listener.onHistoryClick(searchHistory.getSection_id());
				}
			}
		});
		
		setWidth(DeviceUtil.getDisplayWidth(context));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup can dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setContentView(v);
		setOutsideTouchable(true);
	}
	
	public void setOnSearchHistoryClickListener(OnSearchHistoryClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnSearchHistoryClickListener {
		public void onHistoryClick(String sectionId);
	}
}
