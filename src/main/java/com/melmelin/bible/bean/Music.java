/*
 * Plain holder for one audio entry. It has its own id, the fields cate_id, chapter_id, part_id and
 * part_id_end, and the audio and lyric-image addresses. All of them are strings, stored with no
 * checks or conversion.
 */
package com.melmelin.bible.bean;

public class Music {
    private String id;
    private String cate_id;
    private String chapter_id;
    private String part_id;
    private String part_id_end;
    private String music;//音频地址
    private String lyric;//歌词图片地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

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

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }
}
