/*
 * Holds app-wide string constants: server endpoints built from one base URL, the about page
 * address, a fixed user name and password, and the broadcast action names used for playback
 * commands and updates.
 */
package com.melmelin.bible.base;

/**
 * All members are compile-time constants, so changing BASE_URL moves both song endpoints, which
 * are concatenated from it.
 */
public class Constant {
    // 基础url
    public static final String BASE_URL = "http://songs.example:8880/";
    // 歌曲列表url
    public static final String URL_CATE_LIST = BASE_URL + "app_service/catelist";
    // 歌曲详情url
    public static final String URL_SONG_DETAIL = BASE_URL + "app_service/songdetail";
    public static final String WX_APP_ID = "";       // 微信的appID
    public static final String URL_ABOUT_US = "http://www.site.example";     // 关于我们url
    public static final String USER_NAME = "appuser";     // 用户名
    public static final String PASSWORD = "YOUR_PASSWORD";    // 密码

    /**
     * 广播定义
     */
    public static final String ACTION_ADD_MUSIC_TO_SERVICE = "ACTION_ADD_MUSIC_TO_SERVICE";
    /**
     * Each action string equals its constant's name. Senders and receivers pair up only when both
     * use the same constant.
     */
    public static final String ACTION_PLAY_MUSIC = "ACTION_PLAY_MUSIC";
    public static final String ACTION_PRE_MUSIC = "ACTION_PRE_MUSIC";
    public static final String ACTION_NEXT_MUSIC = "ACTION_NEXT_MUSIC";
    public static final String ACTION_SEND_ERROR = "ACTION_SEND_ERROR";
    public static final String ACTION_UPDATE_PLAY_BUTTON = "ACTION_UPDATE_PLAY_BUTTON";    // 更新播放开始暂停按钮
    public static final String ACTION_UPDATE_MUSIC_INFO = "ACTION_UPDATE_MUSIC_INFO";  // 更新播放音乐的UI界面
    public static final String ACTION_REQUEST_UPDATE = "ACTION_REQUEST_UPDATE";    // 请求更新
    public static final String ACTION_UPDATE_PROGRESS = "ACTION_UPDATE_PROGRESS";      // 更新播放进度
    public static final String ACTION_SEEKBAR_CONTROL = "ACTION_SEEKBAR_CONTROL";  // 滑块控制
}
