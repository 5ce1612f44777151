/*
 * Background player that keeps an ordered queue of songs and plays them with one MediaPlayer. Song
 * ids arrive in the start intent or an ACTION_ADD_MUSIC_TO_SERVICE broadcast, and each id is
 * appended to requested. Details come from the application-wide song list or from an HTTP service.
 * Whenever details arrive, list is rebuilt in request order, and playback starts if that song was
 * requested first. Other broadcasts handle play/pause, next, previous, seeking and info refresh.
 * The service answers with broadcasts for song info, play-button state, errors and once-a-second
 * progress. Streamed songs are also downloaded and recorded through MusicDao, so later plays use
 * the local file.
 */
package com.melmelin.bible.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.Music;
import com.melmelin.bible.bean.MusicCache;
import com.melmelin.bible.db.MusicDao;
import com.melmelin.bible.util.FileUtil;
import com.melmelin.bible.util.JSONUtil;
import com.melmelin.bible.util.MD5util;
import com.melmelin.bible.util.NetUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PlayService extends Service {
    private Intent playButtonIntent;
    /**
     * Cleared in onDestroy to end the progress thread, which checks it once per second.
     */
    private boolean isLoop = true;
    private MusicControlReceiver controlReceiver = null;
    /**
     * Index into list of the loaded song. next and pre move it, and playMusic clamps it to the
     * last index.
     */
    private int position = 0;
    /**
     * In single mode this is set from the start intent before anything plays, so that id gets
     * requested first. After that it tracks the song playMusic loaded.
     */
    private String currentId;
    /**
     * Only songs whose details are known, in requested order. It can be shorter than requested,
     * and indices shift as late replies fill gaps.
     */
    private List<Music> list;
    private List<String> requested; //按请求的顺序排列的诗歌id
    private Music currentMusic;
    MediaPlayer mp = null;
    private boolean isPlaying = false;
    /**
     * True only after the last playMusic both prepared and started; startOrStop will not resume
     * otherwise.
     */
    private boolean isSetDataSourceSuccess = false;

    /**
     * No binder is returned, so clients cannot bind; all control goes through the broadcasts
     * registered in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start discards the previous queue. A start without an "ids" extra, including a
        // null intent, leaves the queue empty.
        list = new ArrayList<>();
        requested = new ArrayList<>();
        String strIds = null;
        String id = null;
        JSONArray arr = null;
        if (intent != null && intent.hasExtra("ids")) {
            strIds = intent.getStringExtra("ids");

            if (BaseApplication.single) {
                currentId = intent.getStringExtra("id");
            }

            arr = JSON.parseArray(strIds);
            if (!arr.isEmpty()) {
                // The chosen id is requested first, so it becomes requested.get(0), the only id
                // whose arrival starts playback. Removing it from arr keeps the next loop from
                // requesting it twice. Example: ids [3,1,2] with currentId 1 give requested
                // [1,3,2].
                for (int i = 0; i < arr.size(); i++) {
                    id = arr.getString(i);
                    if (id.equals(currentId)) {
                        position = 0;
                        getMusicData(id);
                        arr.remove(id);
                    }
                }
                for (int i = 0; i < arr.size(); i++) {
                    id = arr.getString(i);
                    getMusicData(id);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();

        // Outside single mode a finished song advances the queue; in single mode the player stops
        // after one song.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!BaseApplication.single)
                    next();
            }
        });

        // One intent reused by updatePlayButton, which overwrites its "isPlaying" extra before
        // each send.
        playButtonIntent = new Intent();
        playButtonIntent.setAction("ACTION_UPDATE_PLAY_BUTTON");

        controlReceiver = new MusicControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEXT_MUSIC");
        filter.addAction("ACTION_PLAY_MUSIC");
        filter.addAction("ACTION_PRE_MUSIC");
        filter.addAction("ACTION_SEEKBAR_CONTROL");
        filter.addAction("ACTION_ADD_MUSIC_TO_SERVICE");
        filter.addAction("ACTION_REQUEST_UPDATE");
        registerReceiver(controlReceiver, filter);

        //开一个线程不断发送进度广播
        new Thread() {
            @Override
            public void run() {
                // Sends only while the player is really playing. A paused or unprepared player
                // sends nothing. Both values are in milliseconds.
                while (isLoop) {
                    if (mp.isPlaying()) {
                        Intent progressIntent = new Intent();
                        progressIntent.setAction("ACTION_UPDATE_PROGRESS");
                        int current = mp.getCurrentPosition();  //返回当前播放的位置
                        int total = mp.getDuration();   //返回资源的时长
                        progressIntent.putExtra("current", current);
                        progressIntent.putExtra("total", total);
                        sendBroadcast(progressIntent);
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        // The progress thread exits at its next check, up to a second later.
        isLoop = false;
        unregisterReceiver(controlReceiver);
        mp.reset();
        super.onDestroy();
    }

    /**
     * Linear search of the application-wide song list by id. It returns null when the details have
     * not been fetched yet. Fetched songs are added to that list, so repeat requests skip the
     * network.
     */
    private Music getLocalMusicData(String id) {
        Music music = null;
        for (Music m : BaseApplication.musics) {
            if (id.equals(m.getId())) {
                music = m;
                break;
            }
        }
        return music;
    }

    //list按请求的顺序放入已取得的诗歌，不论哪首先取得
    private void fillList() {
        list.clear();
        for (String id : requested) {
            Music m = getLocalMusicData(id);
            if (m != null)
                list.add(m);
        }
    }

    /**
     * The id is appended before the lookup, which fixes queue order at call time whatever order
     * the replies come back in. A duplicate id is appended again and will appear twice in list.
     */
    public void getMusicData(final String id) {
        requested.add(id);
        Music localCache = getLocalMusicData(id);
        if (localCache != null) {
            fillList();
            if (id.equals(requested.get(0)))
                playMusic();
        } else {
            RequestParams params = NetUtil.getCommonParams();
            params.put("id", id);
            // A reply counts only when its status is 1; its data object is then mapped onto Music.
            BaseApplication.asyncHttpClient.get("http://shige.example:8880/app_service/songdetail", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String s = new String(bytes, "utf-8");
                        JSONObject obj = JSON.parseObject(s);
                        if (1 == obj.getIntValue("status")) {
                            JSONObject data = obj.getJSONObject("data");
                            Music music = JSON.toJavaObject(data, Music.class);
                            // The song must be added to the shared list before fillList, because
                            // fillList resolves ids only through that list.
                            BaseApplication.musics.add(music);
                            fillList();
                            if (id.equals(requested.get(0)))
                                playMusic();
                        } else {
                            // The id stays in requested but never enters list. If it was the first
                            // requested id, nothing starts playing on its own.
                            sendDataErrMsg("获取诗歌信息失败");
                        }
                    } catch (Exception e) {
                        sendDataErrMsg("诗歌信息异常");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    sendDataErrMsg("获取诗歌信息失败");
                }
            });

        }
    }

    /**
     * Receivers read the text from the "msg" extra.
     */
    private void sendDataErrMsg(String msg) {
        Intent it = new Intent("ACTION_SEND_ERROR");
        it.putExtra("msg", msg);
        sendBroadcast(it);
    }

    /**
     * Loads list[position] and starts it. prepare() is synchronous, so the call returns only once
     * the source is ready or has failed.
     */
    private void playMusic() {
        //保证不能越界
        if (position > (list.size() - 1))
            position = list.size() - 1;

        currentMusic = list.get(position);
        currentId = currentMusic.getId();
        // Returns the player to idle, which setDataSource needs before a new source can be set.
        mp.reset();

        //发送要更新的诗歌对象信息
        Intent intent = new Intent();
        intent.setAction("ACTION_UPDATE_MUSIC_INFO");
        intent.putExtra("music", JSON.toJSON(currentMusic).toString());
        sendBroadcast(intent);

        try {
            // A cached copy is used only if its file still exists. Otherwise the URL is streamed
            // and a download is queued, which writes a cache row on success.
            MusicCache cache = MusicDao.getInstance().findByUrl(currentMusic.getMusic());
            if (cache != null) {
                if (FileUtil.hasFile(cache.getSavepath())) {
                    mp.setDataSource(cache.getSavepath());
                } else {
                    mp.setDataSource(currentMusic.getMusic());
                    Message msg = Message.obtain();
                    msg.obj = currentMusic.getMusic();
                    // 99 is the only value handleMessage acts on. The URL is passed to cacheMusic
                    // when the handler's looper delivers the message.
                    msg.what = 99;
                    handler.sendMessage(msg);
                }
            } else {
                mp.setDataSource(currentMusic.getMusic());
                Message msg = Message.obtain();
                msg.obj = currentMusic.getMusic();
                msg.what = 99;
                handler.sendMessage(msg);
            }
            mp.prepare();
            mp.start();
            // Set only after start succeeds, so a failure below leaves it false.
            isSetDataSourceSuccess = true;
            isPlaying = true;
            updatePlayButton();
        } catch (Exception e) {
            // Any failure shows a toast and skips ahead with next(). At the last song, next() only
            // shows its own toast, so the skipping stops there.
            isSetDataSourceSuccess = false;
            e.printStackTrace();

            String title = "";
            if (!TextUtils.isEmpty(currentMusic.getPart_id_end())) {
                title = " - " + currentMusic.getPart_id_end();
            }

            String cateName = JSONUtil.getCateName(BaseApplication.datas, currentMusic.getCate_id());
            if (cateName == null) cateName = "诗歌";

            // Example: with no category name, chapter 3, part 16, end part 18 and id 5, the text
            // reads 诗歌3:16 - 18（第5首)播放失败.
            String text = cateName + currentMusic.getChapter_id() + ":" + currentMusic.getPart_id() + title+"（第"+currentMusic.getId()+"首)播放失败";

            Toast.makeText(PlayService.this, text, Toast.LENGTH_LONG).show();
            next();
        }

    }

    private void updatePlayButton() {
        playButtonIntent.putExtra("isPlaying", isPlaying);
        sendBroadcast(playButtonIntent);
    }


    /**
     * Handles the six actions registered in onCreate, on the main thread as with other dynamically
     * registered receivers.
     */
    class MusicControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_PLAY_MUSIC".equals(action)) { //播放、暂停
                startOrStop();
            } else if ("ACTION_NEXT_MUSIC".equals(action)) { //下一首
                if (currentMusic != null && !list.isEmpty()) //还没有取得诗歌时不切换
                    next();
            } else if ("ACTION_PRE_MUSIC".equals(action)) {  //上一首
                if (currentMusic != null && !list.isEmpty())
                    pre();
            } else if ("ACTION_SEEKBAR_CONTROL".equals(action)) {    //从指定位置播放
                // Seeks to "progress" in milliseconds and always resumes, even if playback was
                // paused before, so isPlaying is forced true.
                mp.pause();
                mp.seekTo(intent.getIntExtra("progress", 0));
                mp.start();
                isPlaying = true;
                updatePlayButton();//更新播放按钮
            } else if ("ACTION_ADD_MUSIC_TO_SERVICE".equals(action)) {
                JSONArray arr = JSON.parseArray(intent.getStringExtra("ids"));

                if (BaseApplication.single) {
                    String idWantToPlay = intent.getStringExtra("id");
                    if (!arr.isEmpty()) {//如果选播列表非空
                        if (!idWantToPlay.equals(currentId)) {//id跟上次播放的id不一样时，播放最新选择的歌曲

                            // Clearing both lists and position makes the wanted id
                            // requested.get(0), the one that starts playback. Re-selecting the
                            // current song skips all of this and keeps it playing.
                            list.clear();
                            requested.clear();
                            position = 0;
                            // Stops the old song at once instead of letting it play until the new
                            // details arrive.
                            mp.stop();
                            getMusicData(idWantToPlay);
                            arr.remove(idWantToPlay);

                            for (int i = 0; i < arr.size(); i++) {
                                String id = arr.getString(i);
                                getMusicData(id);
                            }
                        }
                    }
                } else if (!arr.isEmpty()) {//空列表（菜单的播放页面）不改变正在播放的列表
                    // Outside single mode the given order is kept as is, and the first id plays
                    // once it is fetched.
                    list.clear();
                    requested.clear();
                    position = 0;
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    for (int i = 0; i < arr.size(); i++) {
                        String id = arr.getString(i);
                        getMusicData(id);
                    }
                }
            } else if ("ACTION_REQUEST_UPDATE".equals(action)) { //请求更新数据
                if (!list.isEmpty()) {
                    // The incoming intent is reused as the reply. Only its action changes, so any
                    // extras it carried go out along with "music".
                    intent.setAction("ACTION_UPDATE_MUSIC_INFO");
                    Music m = list.get(position);
                    intent.putExtra("music", JSON.toJSON(m).toString());
                    sendBroadcast(intent);
                    updatePlayButton();
                }
            }
        }
    }

    /**
     * At the last index it only shows a toast naming the category and chapter; the queue does not
     * wrap around. It is called on completion outside single mode, from the receiver, and after a
     * failed load.
     */
    private void next() {
        if (position == (list.size() - 1)) {
            String cateName = JSONUtil.getCateName(BaseApplication.datas, currentMusic.getCate_id());
            String text ="已经是"+cateName+"第"+currentMusic.getChapter_id()+"章最后一首了";
            Toast.makeText(PlayService.this, text, Toast.LENGTH_LONG).show();
        } else {
            position++;
            playMusic();
        }
    }

    /**
     * Mirrors next: at index 0 it shows a toast and does nothing else.
     */
    private void pre() {
        if (position == 0) {
            String cateName = JSONUtil.getCateName(BaseApplication.datas, currentMusic.getCate_id());
            String text ="已经是"+cateName+"第"+currentMusic.getChapter_id()+"章第一首了";
            Toast.makeText(PlayService.this, text, Toast.LENGTH_LONG).show();
        } else {
            position--;
            playMusic();
        }
    }

    /**
     * Toggles by the player's real state, not the isPlaying flag. Resuming is allowed only after a
     * successful load.
     */
    public void startOrStop() {
        if (mp.isPlaying()) {
            mp.pause();
            isPlaying = false;
            updatePlayButton();
        } else {
            if (isSetDataSourceSuccess) {
                mp.start();
                isPlaying = true;
                updatePlayButton();
            }
        }
    }

    /**
     * Downloads to the biblecache folder under the app root path. The file is named by
     * MD5util.textToMD5L32 of the URL plus ".cache".
     */
    private void cacheMusic(final String url) {
        final String path = FileUtil.getAPPRootPath(this) + "biblecache" + File.separator;
        final String name = MD5util.textToMD5L32(url) + ".cache";
        BaseApplication.asyncHttpClient.get(url, new FileAsyncHttpResponseHandler(new File(path + name)) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                // The row is written only after the download finishes. Each successful download
                // saves a new row, and findByUrl takes the first.
                MusicCache cache = new MusicCache();
                cache.setUrl(url);
                cache.setSavepath(path + name);
                MusicDao.getInstance().save(cache);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the service; it receives the what-99
     * messages that carry a URL to download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    String url = (String) msg.obj;
                    cacheMusic(url);
                    break;
            }
        }
    };
}
