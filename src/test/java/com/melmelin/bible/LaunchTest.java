/*
 * Robolectric tests of what HomeActivity does at launch. When the book list loads, each book shows
 * with its hymn count. When the proxy can't be reached, or the catelist reply has a status other
 * than 1, the screen ends in the 获取数据失败 dialog. A crash on a worker thread leaves one report file
 * and is passed on to the default handler. Every test runs between AppHost.connect and
 * AppHost.release. The two failure tests point the shared BaseApplication.asyncHttpClient at their
 * own proxy before they build the activity, so setProxy must come before setup.
 */
package com.melmelin.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.base.AppCrashHandler;
import com.melmelin.bible.base.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.connect();
    }

    @After
    public void tearDown() {
        AppHost.release();
    }

    @Test
    public void homeListsTheOldTestamentBooksWithTheirHymnCounts() {
        HomeActivity home = AppHost.home();
        ListView list = home.findViewById(R.id.lv_bible);
        assertEquals(4, list.getAdapter().getCount()); // the pull-to-refresh header, then three books
        String[][] expected = {{"创世记", "5首"}, {"出埃及记", "1首"}, {"利未记", "0首"}};
        for (int i = 0; i < expected.length; i++) {
            // Positions are offset by one because position 0 is the header, so i = 0 reads 创世记 at
            // adapter position 1.
            View row = list.getAdapter().getView(i + 1, null, list);
            TextView count = row.findViewById(R.id.tv_zhang);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(expected[i][1], count.getText().toString());
            // A book with no hymns, here 利未记 at 0首, is drawn in the lighter 0xFF999999, and books
            // that have hymns use 0xFF333333.
            assertEquals(i == 2 ? 0xFF999999 : 0xFF333333, count.getCurrentTextColor());
        }
    }

    @Test
    public void anUnreachableServerEndsInTheErrorDialog() throws Exception {
        // Binding port 0 lets the OS pick a free port, and closing the socket at once leaves
        // nothing listening there, so a connection through it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BaseApplication.asyncHttpClient.setProxy("127.0.0.1", closedPort);
        // With no retries and a zero timeout, the one refused attempt is reported as the failure
        // without any wait.
        BaseApplication.asyncHttpClient.setMaxRetriesAndTimeout(0, 0);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertErrorDialog();
    }

    @Test
    public void aCatelistStatusOtherThanOneEndsInTheErrorDialog() throws Exception {
        // This local server on a free port answers every path with HTTP 200 and a status of 0. Set
        // as the client's proxy, it receives whatever URL the home screen asks for.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            // The body's length is sent as the content length, so the client reads exactly these
            // bytes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        try {
            BaseApplication.asyncHttpClient.setProxy("127.0.0.1", refusing.getAddress().getPort());
            Robolectric.buildActivity(HomeActivity.class).setup();
            assertErrorDialog();
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            refusing.stop(0);
        }
    }

    private static void assertErrorDialog() {
        // The reply is handled asynchronously, so the test waits for the dialog rather than
        // checking straight after setup.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("获取数据失败", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anUncaughtExceptionIsWrittenAsACrashReportAndHandedOnToTheSystem() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e); // the system's, which ends the process
        // The recorder is installed before init. The last assertion expects the crash handler to
        // hand the exception on to it.
        AppCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash in a worker");
        });
        thread.start();
        // An uncaught-exception handler runs on the dying thread, so once join returns, both the
        // report and handedOn are written.
        thread.join();
        // Exactly one report must be in the shengjing folder of external storage.
        File[] reports = new File(Environment.getExternalStorageDirectory(), "shengjing").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        // The (?s) flag lets the final .* run across stack trace lines. The report opens with a
        // date and time, version code 35 and the device model.
        assertTrue(report, report.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nVersion code is 35\nModel is .+\n"
                + "java.lang.IllegalStateException: crash in a worker\n\tat .*"));
        assertEquals("crash in a worker", handedOn[0].getMessage());
    }
}
