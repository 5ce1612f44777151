/*
 * Shows each saved search history entry as one row, putting its section id into the tv_search_his
 * text view.
 */
package com.melmelin.bible.adapter;

import android.content.Context;

import com.melmelin.bible.R;
import com.melmelin.bible.bean.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends CommonAdapter<SearchHistory> {

    public SearchHistoryAdapter(Context context, List<SearchHistory> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SearchHistory searchHistory) {
        // The section id string is shown as it is, with no formatting.
        holder.setText(R.id.tv_search_his, searchHistory.getSection_id());
    }
}
