/*
 * Holds one cached audio: its network address and the local file path. Extending DataSupport lets
 * each instance be saved as a database row.
 */
package com.melmelin.bible.bean;

import org.litepal.crud.DataSupport;

/**
 * 已缓存的诗歌音频：网络地址和本地文件
 */
public class MusicCache extends DataSupport {
    private String url;
    private String savepath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavepath() {
        return savepath;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }
}
