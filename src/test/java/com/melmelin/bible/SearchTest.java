/*
 * Robolectric tests of SearchActivity opened from the home screen's search box. They cover
 * searching by hymn number with the button or the keyboard's send action, and the result panel
 * that opens PlayActivity. They also cover the saved search history and its popup, and a search
 * result that replaces a hymn already playing. history() reads SearchDao, so each test can check
 * what was saved and in what order. Every test runs between AppHost.connect and AppHost.release.
 */
package com.melmelin.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.activity.SearchActivity;
import com.melmelin.bible.activity.SectionListActivity;
import com.melmelin.bible.bean.SearchHistory;
import com.melmelin.bible.db.SearchDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.connect();
        home = AppHost.home();
    }

    @After
    public void tearDown() {
        AppHost.release();
    }

    /**
     * Clicking the home search box only records the started intent. The test therefore builds
     * SearchActivity itself from that intent.
     */
    private SearchActivity openSearch() {
        home.findViewById(R.id.et_search).performClick();
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(SearchActivity search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /**
     * Sends a real touch down and up instead of performClick, so the view's touch handling runs.
     * It then idles the main looper so any work the touch posted, such as starting an activity,
     * has run.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the section ids of all saved searches, in the order SearchDao.findAll gives them.
     */
    private static List<String> history() {
        List<String> ids = new ArrayList<>();
        for (SearchHistory h : SearchDao.getInstance().findAll()) {
            ids.add(h.getSection_id());
        }
        return ids;
    }

    @Test
    public void searchByNumberShowsTheResultSavesItOnceAndOpensThePlayer() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.et_search);
        View panel = search.findViewById(R.id.ll_result);

        // An empty box only shows a toast and saves nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入诗歌编号", ShadowToast.getTextOfLatestToast());
        assertTrue(history().isEmpty());

        // An unknown number shows the no-result text with an empty section id, and tapping the
        // panel starts nothing. The search is still saved, as the later history check shows.
        box.setText("999");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("没有满足条件的搜索结果", text(search, R.id.tv_bible_name));
        assertEquals("", text(search, R.id.tv_section_id));
        tap(panel);
        assertNull(shadowOf(search).getNextStartedActivity());

        // The surrounding spaces are ignored. Searching twice saves 401 only once, so the history
        // ends as 999, then 401.
        box.setText(" 401 ");
        search.findViewById(R.id.tv_search).performClick();
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("卷名：马太福音", text(search, R.id.tv_bible_name));
        assertEquals("章节：5", text(search, R.id.tv_chapter_id));
        assertEquals("诗歌编号：401", text(search, R.id.tv_section_id));
        assertEquals(List.of("999", "401"), history());

        // Once a result is shown, tapping the panel starts PlayActivity.
        tap(panel);
        assertEquals(PlayActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        search.findViewById(R.id.iv_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theKeyboardsSendActionSearchesToo() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.et_search);
        // The box is set up with the send action, which onEditorAction below fires just as the
        // keyboard would.
        assertEquals(EditorInfo.IME_ACTION_SEND, box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        box.setText("105");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("卷名：创世记", text(search, R.id.tv_bible_name));
        assertEquals("章节：12", text(search, R.id.tv_chapter_id));
        assertEquals(List.of("105"), history());
        tap(search.findViewById(R.id.ll_result));
        assertEquals(PlayActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryPopupFillsTheBoxAndClearsOnConfirm() {
        SearchActivity first = openSearch();
        first.findViewById(R.id.et_search).performClick();
        // With no history yet, clicking the box opens no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        for (String id : new String[]{"101", "402"}) {
            ((EditText) first.findViewById(R.id.et_search)).setText(id);
            first.findViewById(R.id.tv_search).performClick();
        }
        // Finishing and reopening shows that the popup's rows come from the saved history, not
        // from the first activity.
        first.finish();

        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.et_search);
        box.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_search_his);
        // Row 1 is 402, the second of the two searches.
        assertEquals("402", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_search_his)).getText().toString());
        // Choosing a row fills the box with its id and closes the popup.
        list.performItemClick(null, 1, 0);
        assertEquals("402", box.getText().toString());
        assertFalse(popup.isShowing());

        box.performClick();
        popup.getContentView().findViewById(R.id.bt_clear_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(search.getString(R.string.clear_search_history), shadowOf(dialog).getMessage().toString());
        // Cancelling the dialog keeps the history and leaves the popup open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("101", "402"), history());
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.bt_clear_search).performClick();
        // Confirming the dialog empties the history and closes the popup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history().isEmpty());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aFoundResultReplacesTheHymnPlayingFromASectionRow() {
        // Every source is reported as 125000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        SectionListActivity sections = AppHost.sections(home, 1, 1);
        ListView list = sections.findViewById(R.id.lv_sections);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_play).performClick();
        PlayActivity playing = AppHost.player(sections);
        AppHost.waitUntil(() -> ((TextView) playing.findViewById(R.id.tv_title)).getText().toString().equals("创世记2:7（第104首)"));

        // A search made while 104 is playing opens a player that shows 401's title.
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("401");
        search.findViewById(R.id.tv_search).performClick();
        tap(search.findViewById(R.id.ll_result));
        PlayActivity player = AppHost.player(search);
        AppHost.waitUntil(() -> ((TextView) player.findViewById(R.id.tv_title)).getText().toString().equals("马太福音5:3 - 10（第401首)"));
    }
}
