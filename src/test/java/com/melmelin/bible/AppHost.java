package com.melmelin.bible;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.melmelin.bible.activity.HomeActivity;
import com.melmelin.bible.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.HymnServer;

/**
 * The host's part in the tests and the start: the server stand-in, the app's client pointed at it,
 * and waiting on the main looper for what comes back.
 */
public final class AppHost {
    private static HymnServer server;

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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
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
        waitUntil(() -> list.getAdapter().getCount() > 1);
        return home;
    }

    /** The image loader is a process-wide singleton: let the next application set it up anew. */
    public static void release() {
        ImageLoader.getInstance().destroy();
    }
}
