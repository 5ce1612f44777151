/*
 * One saved search entry, stored as a database row through DataSupport.
 */
package com.melmelin.bible.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索过的诗歌编号
 */
public class SearchHistory extends DataSupport {
    private String section_id;

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }
}
