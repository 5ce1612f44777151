/*
 * Robolectric tests of hymn playback started from a section row, 播放全部, search and a direct intent.
 * ShadowMediaPlayer's media info provider adds each data source given to the player to played and
 * reports durationMs as its length. This lets a test count plays and choose a duration before
 * playback starts. The helpers open the player the way a user would. The tests then step the main
 * looper's virtual clock to drive progress, completion and the bottom bar timer. The tests read
 * BaseApplication.musics, which the activities share, to see which hymns the player was given.
 */
package com.melmelin.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.activity.SearchActivity;
import com.melmelin.bible.activity.SectionListActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.MusicCache;
import com.melmelin.bible.db.MusicDao;
import com.melmelin.bible.util.FileUtil;
import com.melmelin.bible.util.MD5util;
import com.melmelin.bible.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Holds one entry per data source the player is given, in order, so its size counts how many
     * hymns have started.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * This length is reported for every hymn, and 125000 ms reads as 02:05. The provider reads it
     * per source, so a test changes it before playback starts.
     */
    private int durationMs = 125000;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.connect();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
        home = AppHost.home();
    }

    @After
    public void tearDown() {
        AppHost.release();
    }

    private static String text(PlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the background drawable was created from, which tells the play icon
     * apart from the stop icon.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps a row's play icon in a section list of Genesis and opens the player it starts, before anything comes back. */
    private PlayActivity playRow(int chapterRow, int row) {
        SectionListActivity sections = AppHost.sections(home, 1, chapterRow);
        ListView list = sections.findViewById(R.id.lv_sections);
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_play).performClick();
        return AppHost.player(sections);
    }

    /** Taps 播放全部 in the section list of Genesis 1 and waits until its three hymns have come. */
    private PlayActivity playAll() {
        SectionListActivity sections = AppHost.sections(home, 1, 0);
        sections.findViewById(R.id.header_ib_head_imagebutton).performClick();
        PlayActivity player = AppHost.player(sections);
        // The list of three hymns arrives asynchronously. Waiting for both the size and a title
        // also makes sure the first hymn has been shown.
        AppHost.waitUntil(() -> BaseApplication.musics.size() == 3 && !text(player, R.id.tv_title).isEmpty());
        return player;
    }

    /** Finds a hymn by its number from the home screen and opens the player from the result. */
    private PlayActivity search(String number) {
        home.findViewById(R.id.et_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(number);
        search.findViewById(R.id.tv_search).performClick();
        search.findViewById(R.id.ll_result).performClick();
        return AppHost.player(search);
    }

    @Test
    public void aSectionRowPlaysItsHymnWithTitleLyricAndProgress() {
        PlayActivity player = playRow(1, 0);
        AppHost.waitUntil(() -> !text(player, R.id.tv_title).isEmpty());
        assertEquals("创世记2:7（第104首)", text(player, R.id.tv_title));
        assertEquals(1, played.size());
        assertTrue(played.get(0).equals(DataSource.toDataSource(BaseApplication.musics.get(0).getMusic())));
        // While a hymn is playing, the button shows the stop drawable. The pause test checks that
        // it flips to the play drawable.
        assertEquals(R.drawable.stop, background(player.findViewById(R.id.ivPlay)));
        AppHost.waitUntil(() -> ((ImageView) player.findViewById(R.id.music_img)).getDrawable() != null);

        // Moving the virtual clock on by 3 s lets the progress updates run. With 125000 ms in
        // total, tv_current reads 00:03 and tv_total 02:05, which is 125 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppHost.waitUntil(() -> text(player, R.id.tv_current).equals("00:03"));
        assertEquals("02:05", text(player, R.id.tv_total));
        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        // The seek bar's range is the duration in milliseconds.
        assertEquals(125000, seekBar.getMax());
    }

    @Test
    public void aHymnTheServerDoesNotHoldEndsInTheErrorDialog() {
        BaseApplication.single = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("id", "999").putExtra("ids", "[\"999\"]");
        home.startActivity(intent);
        PlayActivity player = AppHost.player(home);
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("获取诗歌信息失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (int button : new int[]{R.id.ivNext, R.id.ivPre}) { // no hymn to move from: nothing happens
            player.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No toast appears either: with no hymn loaded, next and previous neither move nor report
        // that they are at an end.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAllGoesOnToTheNextHymnWhenOneCompletes() {
        // A 2 s hymn lets the 2.5 s of virtual time below run it to completion.
        durationMs = 2000;
        PlayActivity player = playAll();
        String first = text(player, R.id.tv_title);
        // 2500 ms goes past the 2000 ms length, so completion fires and playback moves on to a
        // second data source.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        AppHost.waitUntil(() -> !text(player, R.id.tv_title).equals(first));
        assertEquals("创世记1:3 - 5（第103首)", text(player, R.id.tv_title));
        assertEquals(2, played.size());
    }

    @Test
    public void theTappedHymnOrTheChaptersFirstPlaysWhicheverOfItsHymnsCameBefore() {
        // First case: hymn 102 is playing from search. Tapping the second row of the section list
        // then plays that row's hymn, 103, and not 102.
        search("102");
        AppHost.waitUntil(() -> played.size() == 1);
        PlayActivity tapped = playRow(0, 1);
        AppHost.waitUntil(() -> played.size() == 2 && BaseApplication.musics.size() == 3);
        assertEquals("创世记1:3 - 5（第103首)", text(tapped, R.id.tv_title));

        AppHost.stopService();
        BaseApplication.musics.clear(); // a fresh start
        // Second case: 101 plays from search. 播放全部 then starts at 102, which 上一首 shows is the
        // chapter's first hymn, and 下一首 moves on to 103.
        search("101");
        AppHost.waitUntil(() -> played.size() == 3);
        PlayActivity player = playAll();
        AppHost.waitUntil(() -> played.size() == 4);
        assertEquals("创世记1:1（第102首)", text(player, R.id.tv_title));
        player.findViewById(R.id.ivPre).performClick();
        AppHost.waitUntil(() -> "已经是创世记第1章第一首了".equals(ShadowToast.getTextOfLatestToast()));
        player.findViewById(R.id.ivNext).performClick();
        AppHost.waitUntil(() -> text(player, R.id.tv_title).equals("创世记1:3 - 5（第103首)"));
    }

    @Test
    public void playPausePreviousNextAndSeek() {
        PlayActivity player = playAll();
        View play = player.findViewById(R.id.ivPlay);
        // One tap pauses and shows the play icon, and a second tap resumes and shows the stop icon
        // again.
        play.performClick();
        AppHost.waitUntil(() -> background(play) == R.drawable.play);
        play.performClick();
        AppHost.waitUntil(() -> background(play) == R.drawable.stop);

        // At the first hymn, previous only shows a toast.
        player.findViewById(R.id.ivPre).performClick();
        AppHost.waitUntil(() -> "已经是创世记第1章第一首了".equals(ShadowToast.getTextOfLatestToast()));
        List<String> titles = new ArrayList<>();
        titles.add(text(player, R.id.tv_title));
        // Two taps on next reach the third hymn, and each one brings a title not seen before.
        for (int i = 0; i < 2; i++) {
            player.findViewById(R.id.ivNext).performClick();
            AppHost.waitUntil(() -> !titles.contains(text(player, R.id.tv_title)));
            titles.add(text(player, R.id.tv_title));
        }
        // A third tap on next is past the last hymn and only shows a toast, so exactly three
        // sources were played.
        player.findViewById(R.id.ivNext).performClick();
        AppHost.waitUntil(() -> "已经是创世记第1章最后一首了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, played.size());

        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        // The test waits for the max so that the touch below maps onto the full 125000 ms range.
        AppHost.waitUntil(() -> seekBar.getMax() == 125000);
        long t = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        // A touch down and up at half the width seeks to about the middle, 62500 ms. Padding and
        // the thumb shift the exact value, hence the loose bounds of 30000 to 95000.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, y, 0));
        int target = seekBar.getProgress();
        assertTrue(target > 30000 && target < 95000);
        // After the seek, tv_current shows the target as formatted by TimeUtil.ss2mmss.
        AppHost.waitUntil(() -> text(player, R.id.tv_current).equals(TimeUtil.ss2mmss(target)));
    }

    @Test
    public void lyricRotationBottomBarAndBack() {
        PlayActivity player = playRow(1, 0);
        // A tap before the lyric image has loaded shows the loading dialog instead of turning the
        // image.
        player.findViewById(R.id.bt_change_degree).performClick();
        assertEquals("正在加载网络图片，请稍等", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ImageView lyric = player.findViewById(R.id.music_img);
        AppHost.waitUntil(() -> lyric.getDrawable() != null);
        Drawable before = lyric.getDrawable();
        for (int turn = 1; turn <= 3; turn++) { // a quarter turn each tap
            player.findViewById(R.id.bt_change_degree).performClick();
            // Odd turns (90° and 270°) swap the width and height, and the even turn (180°) brings
            // back the first size.
            boolean quarter = turn % 2 == 1;
            assertEquals(quarter ? before.getIntrinsicHeight() : before.getIntrinsicWidth(), lyric.getDrawable().getIntrinsicWidth());
            assertEquals(quarter ? before.getIntrinsicWidth() : before.getIntrinsicHeight(), lyric.getDrawable().getIntrinsicHeight());
        }

        View bottom = player.findViewById(R.id.ll_bottom);
        // At 9 s of virtual time the bottom bar is still visible, and by 11 s it has hidden
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bottom.getVisibility());
        long t = SystemClock.uptimeMillis();
        // A tap on the lyric image brings the bar back.
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(View.VISIBLE, bottom.getVisibility());

        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlayedHymnIsCachedInBiblecacheAndPlaysFromTheFileNextTime() {
        // Playing Genesis 2:7 once makes it download and be recorded by MusicDao.
        playRow(1, 0);
        AppHost.waitUntil(() -> played.size() == 1);
        String url = BaseApplication.musics.get(0).getMusic();
        AppHost.waitUntil(() -> MusicDao.getInstance().findByUrl(url) != null);
        MusicCache cache = MusicDao.getInstance().findByUrl(url);
        // The cache file sits under biblecache in the app's root folder and is named
        // MD5util.textToMD5L32 of the URL plus .cache. It must hold all 4044 bytes.
        File file = new File(FileUtil.getAPPRootPath(home) + "biblecache", MD5util.textToMD5L32(url) + ".cache");
        assertEquals(file.getAbsolutePath(), cache.getSavepath());
        assertEquals(4044, file.length());

        // After the service is stopped, the same row plays again, and this time the player is
        // given the cached file's path instead of the URL.
        AppHost.stopService();
        playRow(1, 0);
        AppHost.waitUntil(() -> played.size() == 2);
        assertTrue(played.get(1).equals(DataSource.toDataSource(file.getAbsolutePath())));
    }
}
