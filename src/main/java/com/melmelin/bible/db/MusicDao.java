/*
 * Data access for downloaded-song cache rows stored through LitePal: save a row, find one by its
 * source URL, or delete by id or all at once. One shared instance is created on the first
 * getInstance call and reused after that.
 */
package com.melmelin.bible.db;

import com.melmelin.bible.bean.MusicCache;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 缓存文件数据库操作
 */
public class MusicDao {
    private static MusicDao dao = null;

    public static MusicDao getInstance() {
        if (dao == null) {
            dao = new MusicDao();
        }
        return dao;
    }

    public void save(MusicCache music) {
        music.save();
    }

    /**
     * Returns the first row whose url matches, or null when none does. save never checks for an
     * existing URL, so several rows may share one.
     */
    public MusicCache findByUrl(String url) {
        MusicCache m = null;
        List<MusicCache> list = DataSupport.select("*").where("url=?",url).find(MusicCache.class);
        if(!list.isEmpty()) {

            m = list.get(0);
        }
        return m;
    }

    public void deleteById(int id) {
        DataSupport.delete(MusicCache.class, id);
    }

    public void deleteAll() {
        DataSupport.deleteAll(MusicCache.class);
    }

}
