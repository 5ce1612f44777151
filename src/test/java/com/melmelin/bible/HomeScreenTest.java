/*
 * Checks the home screen against the local test server. It covers the testament tabs, the juan and
 * zhang tabs, opening a book and a chapter, pull-to-refresh and the search entry points. Each test
 * starts the app again through AppHost and releases it afterwards.
 */
package com.melmelin.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.activity.SearchActivity;
import com.melmelin.bible.activity.SectionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HomeActivity home;
    private ListView books;
    private ListView chapters;

    @Before
    public void setUp() throws Exception {
        // connect starts the server only the first time, so all tests share it, while home builds
        // a new activity each time.
        AppHost.connect();
        home = AppHost.home();
        books = home.findViewById(R.id.lv_bible);
        chapters = home.findViewById(R.id.lv_chapters);
    }

    @After
    public void tearDown() {
        AppHost.release();
    }

    /**
     * Joins the name and count text of each row from position first onward, so rows(books, 1)
     * skips the pull header row.
     */
    private static String rows(ListView list, int first) {
        String[] rows = new String[list.getAdapter().getCount() - first];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i + first, null, list);
            rows[i] = ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_zhang)).getText();
        }
        return String.join(", ", rows);
    }

    /**
     * Gives the resource id the view's background was made from, which tells the checked underline
     * apart from the unchecked one.
     */
    private int underline(int viewId) {
        return shadowOf(home.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    private int textColor(int viewId) {
        return ((TextView) home.findViewById(viewId)).getCurrentTextColor();
    }

    /**
     * A book is opened first, so the tab switch is seen to bring back the book list and select the
     * juan tab.
     */
    @Test
    public void testamentTabsSwitchTheBooksAndResetToTheBookList() {
        books.performItemClick(null, 1, 0);
        home.findViewById(R.id.rb_new_bible).performClick();
        assertEquals("马太福音 2首, 约翰福音 1首, 罗马书 0首", rows(books, 1));
        assertEquals(View.VISIBLE, books.getVisibility());
        assertEquals(View.GONE, chapters.getVisibility());
        // The clicked testament tab and the juan tab are expected to take the same text color and
        // checked underline, and the other testament tab the other ones.
        assertEquals(0xff945415, textColor(R.id.rb_new_bible));
        assertEquals(0xff323232, textColor(R.id.rb_old_bible));
        assertEquals(R.drawable.radio_bt_checked_drawable, underline(R.id.view_new));
        assertEquals(R.drawable.radio_bt_not_checked_drawable, underline(R.id.view_old));
        assertEquals(0xff945415, textColor(R.id.rb_juan));
        assertEquals(R.drawable.radio_bt_checked_drawable, underline(R.id.view_juan));

        home.findViewById(R.id.rb_old_bible).performClick();
        assertEquals("创世记 5首, 出埃及记 1首, 利未记 0首", rows(books, 1));
        assertEquals(0xff945415, textColor(R.id.rb_old_bible));
        assertEquals(R.drawable.radio_bt_checked_drawable, underline(R.id.view_old));
        assertEquals(R.drawable.radio_bt_not_checked_drawable, underline(R.id.view_new));
    }

    @Test
    public void aBookShowsItsChaptersInOrderAndTheJuanZhangTabsSwitchLists() {
        books.performItemClick(null, 1, 0);
        assertEquals(View.GONE, books.getVisibility());
        assertEquals(View.VISIBLE, chapters.getVisibility());
        // Chapters come in number order, 1, 2, 12, not string order, which would put 12 before 2.
        assertEquals("第1章（创世记） 3首, 第2章（创世记） 1首, 第12章（创世记） 1首", rows(chapters, 0));
        assertEquals(0xff945415, textColor(R.id.rb_zhang));
        assertEquals(R.drawable.radio_bt_checked_drawable, underline(R.id.view_zhang));

        home.findViewById(R.id.rb_juan).performClick();
        assertEquals(View.VISIBLE, books.getVisibility());
        assertEquals(View.GONE, chapters.getVisibility());
        home.findViewById(R.id.rb_zhang).performClick();
        assertEquals(View.VISIBLE, chapters.getVisibility());
    }

    @Test
    public void aBookWithoutChaptersSaysSo() {
        // Row 3 is the third book, which has 0 items, so a dialog shows instead of a chapter list.
        books.performItemClick(null, 3, 0);
        assertEquals("此卷暂无章节", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, books.getVisibility());
    }

    /**
     * Sends a down, four moves of a quarter of the distance each, then an up, all at one time
     * stamp.
     */
    private void drag(float distance) {
        long t = SystemClock.uptimeMillis();
        books.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (float y = 50 + distance / 4; y <= 50 + distance; y += distance / 4) {
            books.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        books.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50 + distance, 0));
    }

    @Test
    public void pullingPastTheHeaderHeightReloadsAndShowsTheLastRefreshTime() {
        TextView time = home.findViewById(R.id.xlistview_header_time);
        View header = (View) home.findViewById(R.id.xlistview_header_content).getParent();
        int headerHeight = home.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        assertEquals("刚刚", time.getText().toString());

        // Four moves of h/4 grow the header by only h/1.8, which is below h, so no refresh starts
        // and the header closes.
        drag(headerHeight); // the list moves the header by less than the finger: not past its height
        AppHost.waitUntil(() -> header.getLayoutParams().height == 0);
        assertEquals("刚刚", time.getText().toString());

        home.findViewById(R.id.rb_new_bible).performClick();
        // A pull of 3h grows the header by about 1.67h, which passes h, so a refresh starts and
        // the header holds at h until the reload ends.
        drag(headerHeight * 3);
        assertEquals(headerHeight, header.getLayoutParams().height);
        // The time text changes only once the reload has finished, and the header then closes to
        // 0.
        AppHost.waitUntil(() -> !time.getText().toString().equals("刚刚"));
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(0, header.getLayoutParams().height);
        assertEquals("马太福音 2首, 约翰福音 1首, 罗马书 0首", rows(books, 1)); // the tab that was open
    }

    @Test
    public void aChapterOpensItsSectionsSortedWithTheTitleBar() {
        SectionListActivity sections = AppHost.sections(home, 1, 0);
        ListView list = sections.findViewById(R.id.lv_sections);
        // Items are ordered by their start number, 1, 3, 26, even though their counts are not in
        // that order.
        String[] expected = {"1 第102首", "3 - 5 第103首", "26 - 28 第101首"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_zhang)).getText().toString());
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_jie)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_count)).getText());
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());
        }
        assertEquals("经文诗歌", ((TextView) sections.findViewById(R.id.header_htv_subtitle)).getText().toString());
        assertEquals("播放全部", ((Button) sections.findViewById(R.id.header_ib_head_imagebutton)).getText().toString());
        Button back = sections.findViewById(R.id.header_ib_imagebutton);
        assertEquals(sections.getString(R.string.back), back.getText().toString());
        back.performClick();
        // The back button ends the section screen.
        assertTrue(sections.isFinishing());
    }

    @Test
    public void theSearchBoxAndItsBarOpenSearchOnBothScreens() {
        SectionListActivity sections = AppHost.sections(home, 1, 0);
        // Each screen is tried with the search box and with its bar, and each click must start
        // SearchActivity.
        for (android.app.Activity screen : new android.app.Activity[]{home, sections}) {
            for (int id : new int[]{R.id.et_search, R.id.search}) {
                screen.findViewById(id).performClick();
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }
}
