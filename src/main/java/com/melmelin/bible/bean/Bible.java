/*
 * Holds one book: its id, a type string and a name, plus the chapter map that keeps each chapter's
 * list of Section items.
 */
package com.melmelin.bible.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class Bible {
    private String id;
    private String type;//1 旧约，2 新约
    private String cate_name;
    /**
     * A LinkedHashMap keeps chapters in the order they were put in, so a loop over them shows them
     * in that order.
     */
    private LinkedHashMap<String, List<Section>> chapters;//章节号 -> 该章的诗歌

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public LinkedHashMap<String, List<Section>> getChapters() {
        return chapters;
    }

    public void setChapters(LinkedHashMap<String, List<Section>> chapters) {
        this.chapters = chapters;
    }
}
