package com.melmelin.bible;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.activity.SectionListActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.service.PlayService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.HymnServer;

/**
 * The host's part in the tests and the start: the server stand-in, the app's client pointed at it,
 * and waiting on the main looper for what comes back.
 */
public final class AppHost {
    /**
     * Shared by every test in the JVM; started on the first connect and reused after that.
     */
    private static HymnServer server;
    private static final List<ServiceController<PlayService>> services = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the server stand-in once and points the created application's client at it. */
    public static HymnServer connect() throws IOException {
        if (server == null) {
            server = HymnServer.start(0);
        }
        BaseApplication.asyncHttpClient.setProxy("127.0.0.1", server.port());
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock time, because the looper is idled by hand while real threads do the network
        // work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies are posted to the main looper, which Robolectric only runs when it is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives the network threads time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** HomeActivity as the app starts it, once the book list has come. */
    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.lv_bible);
        // More than one row, because row 0 is the pull-to-refresh header.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        return home;
    }

    /** The section list of a book's chapter, opened by tapping them on the home screen. */
    public static SectionListActivity sections(HomeActivity home, int bookRow, int chapterRow) {
        ListView books = home.findViewById(R.id.lv_bible);
        // bookRow counts the refresh header as row 0; chapterRow starts at 0 because the chapter
        // list has no header.
        books.performItemClick(null, bookRow, 0);
        ListView chapters = home.findViewById(R.id.lv_chapters);
        chapters.performItemClick(null, chapterRow, 0);
        // Robolectric starts nothing by itself, so the recorded intent is replayed into a new
        // activity.
        return Robolectric.buildActivity(SectionListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Builds the player that an activity started, and runs the service that the player started. */
    public static PlayActivity player(android.app.Activity from) {
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services. This creates and starts PlayService and lists
        // it as running, so CommUtil.isServiceWork finds it.
        if (started != null) {
            services.add(Robolectric.buildService(PlayService.class, started).create().startCommand(0, 1));
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, PlayService.class);
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        }
        return player;
    }

    /** Stops the running service as the system would. */
    public static void stopService() {
        for (ServiceController<PlayService> service : services) {
            service.destroy();
        }
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        // With an empty list, isServiceWork reports no service.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(new ArrayList<>());
    }

    /** Ends what a test left running; the image loader is a process-wide singleton, set up anew by the next application. */
    public static void release() {
        stopService();
        ImageLoader.getInstance().destroy();
        Thread.setDefaultUncaughtExceptionHandler(null); // each application's crash handler is set anew
    }
}
