/*
 * Drives the home screen's side menu through Robolectric and checks what each entry does: sliding
 * the content aside, opening the player, clearing caches, opening the site, prompting for a share,
 * and exiting. Each test connects AppHost, takes its home activity from AppHost.home(), and
 * releases AppHost afterwards. Tests that need a hymn playing start one from a section list's
 * header button before they use the menu.
 */
package com.melmelin.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.activity.SectionListActivity;
import com.melmelin.bible.service.PlayService;
import com.melmelin.bible.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.connect();
        // MediaInfo(125000, 0) gives every data source a 125000 ms duration and a 0 ms preparation
        // delay, so the shadow player can prepare whatever source the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        home = AppHost.home();
    }

    @After
    public void tearDown() {
        AppHost.release();
    }

    private void openMenu() {
        home.findViewById(R.id.iv_menu).performClick();
    }

    private static String title(PlayActivity player) {
        return ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theMenuSlidesTheContentAsideLeavingAThirdAndClosesOnATapThere() {
        View content = (View) home.findViewById(R.id.search).getParent(); // activity_home's root
        View menu = (View) home.findViewById(R.id.bt_paly_page).getParent(); // leftmenu's root
        int width = content.getWidth();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        openMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With the menu open, the content moves right by two thirds of its width and leaves a
        // third showing. For example, a width of 480 gives 480 - 480/3 = 320, and integer division
        // keeps it comparable with the truncated translation.
        assertEquals(width - width / 3, (int) content.getTranslationX());

        View host = (View) content.getParent();
        long t = SystemClock.uptimeMillis();
        // width - width/6 falls in the middle of the third that is still showing: for a width of
        // 480 that is 400, between 320 and 480. A tap there must close the menu.
        float x = width - width / 6f;
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
        assertEquals(0, (int) content.getTranslationX());
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void playPageOpensWhatPlaysOrSaysNothingPlays() {
        openMenu();
        home.findViewById(R.id.bt_paly_page).performClick();
        // Before anything has played, the play-page entry shows this alert instead of opening a
        // player.
        assertEquals("当前没有诗歌播放", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        SectionListActivity sections = AppHost.sections(home, 1, 0);
        sections.findViewById(R.id.header_ib_head_imagebutton).performClick();
        PlayActivity playing = AppHost.player(sections);
        // The title fills in asynchronously, so the test waits for it before taking the hymn's
        // name.
        AppHost.waitUntil(() -> !title(playing).isEmpty());
        String hymn = title(playing);

        home.findViewById(R.id.bt_paly_page).performClick();
        PlayActivity player = AppHost.player(home);
        AppHost.waitUntil(() -> hymn.equals(title(player)));
        // Opening the play page from the menu shows the hymn already playing, and it leaves the
        // first player's title as it was.
        assertEquals(hymn, title(playing));
        View play = player.findViewById(R.id.ivPlay);
        // While a hymn plays, the play button shows the stop drawable. Clicking it pauses
        // playback, and a player opened after that shows the play drawable.
        assertEquals(R.drawable.stop, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        home.findViewById(R.id.bt_paly_page).performClick();
        PlayActivity paused = AppHost.player(home);
        AppHost.waitUntil(() -> hymn.equals(title(paused)));
        assertEquals(R.drawable.play, shadowOf(paused.findViewById(R.id.ivPlay).getBackground()).getCreatedFromResId());
        // Next on the first player has to move it on to a different hymn.
        player.findViewById(R.id.ivNext).performClick();
        AppHost.waitUntil(() -> !hymn.equals(title(player)));
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndBiblecache() throws Exception {
        // The cache file goes in the biblecache directory under the app root path, and bytes2File
        // takes that directory and the file name separately.
        File cached = new File(FileUtil.getAPPRootPath(home) + "biblecache", "hymn.cache");
        FileUtil.bytes2File(cached.getParent(), cached.getName(), new byte[]{1, 2, 3});
        // One image goes into the image loader's disk cache so that its removal can be checked
        // afterwards.
        ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1/lyric.png", new ByteArrayInputStream(new byte[]{4}), null);
        assertTrue(ImageLoader.getInstance().getDiskCache().get("http://127.0.0.1/lyric.png").exists());
        openMenu();
        home.findViewById(R.id.bt_clear_cache).performClick();
        // The biblecache directory has to survive the clear and only be emptied, because list() on
        // a directory that does not exist returns null.
        assertEquals(0, cached.getParentFile().list().length);
        assertFalse(ImageLoader.getInstance().getDiskCache().get("http://127.0.0.1/lyric.png").exists());
    }

    @Test
    public void aboutUsOpensTheSiteAndShareAsksWhatToShare() {
        openMenu();
        home.findViewById(R.id.bt_about_us).performClick();
        // About us has to start a VIEW intent for the site's address.
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("http://www.bible-app.example"), browse.getData());
        home.findViewById(R.id.bt_share).performClick();
        assertEquals("你要分享什么", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitStopsTheServiceFinishesTheActivitiesAndEndsTheProcess() {
        // Section (1, 1) is started here so that there is playback for the exit to stop.
        SectionListActivity sections = AppHost.sections(home, 1, 1);
        sections.findViewById(R.id.header_ib_head_imagebutton).performClick();
        AppHost.player(sections);
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // System.exit would end the test JVM, so this security manager turns the exit into a
        // SecurityException and records the status first. Its empty checkPermission allows every
        // other check, so the rest of the test runs unaffected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            openMenu();
            home.findViewById(R.id.bt_exit_app).performClick();
            // This is reached only if the click returns without calling System.exit.
            fail("the process should have ended");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            // The previous security manager is put back whether the exit happened or not.
            System.setSecurityManager(before);
        }
        // The service stop is recorded even though the exit was cut short, so the app must stop
        // the service before it calls System.exit.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PlayService.class.getName(), stopped.getComponent().getClassName());
        // Tasks still queued on the main looper run first, so that finish calls posted there are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(sections.isFinishing());
    }
}
