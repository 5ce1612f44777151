/*
 * Runs the app in Robolectric against the local test server, prints each book row's name and count
 * text from the home screen, and saves a picture of the window. Native graphics mode makes drawing
 * give real pixels for the PNG.
 */
package com.melmelin.bible;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelin.bible.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.HymnServer;

/**
 * The start: runs the app in Robolectric as its host against the server stand-in, prints the
 * home screen's book list and saves a screenshot. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HymnServer server = AppHost.connect();
        System.out.println("Server stand-in on port " + server.port());
        HomeActivity home = AppHost.home();
        ListView list = home.findViewById(R.id.lv_bible);
        ListAdapter adapter = list.getAdapter();
        // Starts at 1 because row 0 is the list's header view.
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.tv_name)).getText() + "    "
                    + ((TextView) row.findViewById(R.id.tv_zhang)).getText());
        }
        View decor = home.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its width and height are real sizes for
        // the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        // Stopping the server and releasing the app's leftovers keeps later tests in the same
        // process from seeing them.
        server.stop();
        AppHost.release();
    }
}
