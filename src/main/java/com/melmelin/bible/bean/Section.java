/*
 * Plain data holder for a scripture passage: its start part, end part, chapter, its own id and how
 * many verses it spans. It has getters, setters and a debug string.
 */
package com.melmelin.bible.bean;

public class Section {
    private String part_id;
    private String part_id_end;
    private String chapter_id;
    private String id;//当前节的id
    private int section_count;//这段经文共几节

    public String getPart_id() {
        return part_id;
    }

    public void setPart_id(String part_id) {
        this.part_id = part_id;
    }

    public String getPart_id_end() {
        return part_id_end;
    }

    public void setPart_id_end(String part_id_end) {
        this.part_id_end = part_id_end;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSection_count() {
        return section_count;
    }

    public void setSection_count(int section_count) {
        this.section_count = section_count;
    }

    /**
     * Prints all five fields. A null string field shows as null inside its quotes.
     */
    @Override
    public String toString() {
        return "Section{" +
                "part_id='" + part_id + '\'' +
                ", part_id_end='" + part_id_end + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", id='" + id + '\'' +
                ", section_count=" + section_count +
                '}';
    }
}
