/*
 * Robolectric tests of sharing the playing hymn from PlayActivity's share popup to WeChat friends
 * and timeline, QQ and Qzone. They also check how share results reported back through
 * onActivityResult are shown. BaseApplication.api is replaced by a recorder that keeps each
 * SendMessageToWX request, and QQ shares are read from the log under the Tencent tag. Each test
 * can therefore inspect exactly what would have been sent. Native graphics mode makes Bitmap
 * decoding real, so the thumbnail's size in pixels can be checked.
 */
package com.melmelin.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.activity.SectionListActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.Music;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.HymnServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Holds the WeChat requests in the order sendReq received them.
     */
    private final List<SendMessageToWX.Req> sent = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.connect();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        home = AppHost.home();
        // WeChat's app isn't here: the test takes the place of its api to see the request.
        BaseApplication.api = new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                sent.add(req);
                return true;
            }
        };
    }

    @After
    public void tearDown() {
        AppHost.release();
    }

    /** Plays Genesis 2:7 from its section row and opens the share popup once the lyric has loaded. */
    private PopupWindow openShare(PlayActivity[] player) {
        SectionListActivity sections = AppHost.sections(home, 1, 1);
        ListView list = sections.findViewById(R.id.lv_sections);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_play).performClick();
        // player works as an out parameter: the opened PlayActivity is stored in player[0] for the
        // caller.
        player[0] = AppHost.player(sections);
        player[0].findViewById(R.id.tv_share).performClick(); // before the hymn has come: nothing to share yet
        ImageView lyric = player[0].findViewById(R.id.music_img);
        AppHost.waitUntil(() -> lyric.getDrawable() != null);
        player[0].findViewById(R.id.tv_share).performClick();
        // The newest popup window the application has shown is the share popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the message of the newest log entry for the tag, which is where the QQ share is read
     * from.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void theHymnIsSharedToWeChatAndQQAndTheResultComesBack() {
        PlayActivity[] player = new PlayActivity[1];
        PopupWindow popup = openShare(player);
        assertTrue(popup.isShowing());
        String title = ((TextView) player[0].findViewById(R.id.tv_title)).getText().toString();
        Music music = BaseApplication.musics.get(0);

        // WeChat shares are sent asynchronously, hence the waits.
        popup.getContentView().findViewById(R.id.share_wx_friend).performClick();
        AppHost.waitUntil(() -> sent.size() == 1);
        popup.getContentView().findViewById(R.id.share_wx_circle).performClick();
        AppHost.waitUntil(() -> sent.size() == 2);
        // A friend share uses the session scene and a circle share uses the timeline scene. Both
        // carry the title, the music URL and a 60 by 40 thumbnail.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = sent.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals(title, req.message.title);
            assertEquals(music.getMusic(), ((WXMusicObject) req.message.mediaObject).musicUrl);
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            assertEquals(60, thumb.getWidth());
            assertEquals(40, thumb.getHeight());
        }

        popup.getContentView().findViewById(R.id.share_qq_friend).performClick();
        String qq = lastLog("Tencent");
        // The QQ share's logged parameters must include the title, the audio URL, the lyric image
        // URL, the target URL and the app name.
        assertTrue(qq, qq.startsWith("shareToQQ ") && qq.contains("title=" + title) && qq.contains("audio_url=" + music.getMusic())
                && qq.contains("imageUrl=" + music.getLyric()) && qq.contains("targetUrl=http://www.bible-app.example")
                && qq.contains("appName=经文诗歌"));
        popup.getContentView().findViewById(R.id.share_qq_circle).performClick();
        String qzone = lastLog("Tencent");
        // Qzone takes its image URLs as a list, hence the brackets.
        assertTrue(qzone, qzone.startsWith("shareToQzone ") && qzone.contains("imageUrl=[" + music.getLyric() + "]"));

        // Cancel and error results only show a toast and leave the popup open, and the error toast
        // adds error_message. A success result shows a toast and closes the popup.
        shadowOf(player[0]).callOnActivityResult(10103, Activity.RESULT_CANCELED, null);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        shadowOf(player[0]).callOnActivityResult(10103, Activity.RESULT_FIRST_USER, new Intent().putExtra("error_message", "网络错误"));
        assertEquals("分享失败网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        shadowOf(player[0]).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aLyricImageThatFailsToLoadIsNotShared() throws Exception {
        // The test's own server runs on a free port and is stopped after the lyric has loaded, so
        // fetching the share image fails.
        HymnServer own = HymnServer.start(0);
        BaseApplication.asyncHttpClient.setProxy("127.0.0.1", own.port());
        PopupWindow popup = openShare(new PlayActivity[1]);
        own.stop();
        popup.getContentView().findViewById(R.id.share_wx_friend).performClick();
        AppHost.waitUntil(() -> "加载分享图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // No WeChat request is made when the image cannot be loaded.
        assertTrue(sent.isEmpty());
    }
}
