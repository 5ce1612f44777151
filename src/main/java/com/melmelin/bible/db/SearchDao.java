/*
 * LitePal access for search history rows, where each section_id is kept at most once. One shared
 * instance is created on the first getInstance call and reused.
 */
package com.melmelin.bible.db;

import com.melmelin.bible.bean.SearchHistory;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史数据库操作
 */
public class SearchDao {
    private static SearchDao dao = null;

    public static SearchDao getInstance() {
        if (dao == null) {
            dao = new SearchDao();
        }
        return dao;
    }

    /**
     * Inserts only when no row has the same section_id. It returns false both for a duplicate and
     * when LitePal's save fails.
     */
    public boolean save(SearchHistory searchHistory) {
        boolean saved =false;
        List<SearchHistory> searchHistories = DataSupport.select("*").where("section_id=?",searchHistory.getSection_id()).find(SearchHistory.class);
        if (searchHistories.isEmpty()){
            saved =searchHistory.save();
        }
        return saved;
    }

    /**
     * Rows come back in LitePal's default order; nothing here sorts them.
     */
    public List<SearchHistory> findAll(){
        return DataSupport.findAll(SearchHistory.class);
    }

    public void deleteAll() {
        DataSupport.deleteAll(SearchHistory.class);
    }

}
