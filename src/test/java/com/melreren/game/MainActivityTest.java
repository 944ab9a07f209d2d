/*
 * Robolectric tests that drive MainActivity against an HTTP server, started once per class from
 * stubs/ContentServer.java on localhost:8080. Each test builds the activity, which triggers the
 * initial load. awaitCallback then waits until the runOnUiThread post reaches the main looper and
 * runs it. Helpers read the adapter as a semicolon-joined string and simulate the keyboard search
 * action. The tests cover the initial listing, a search replacing the list, a tap opening a VIEW
 * intent, and a failed search keeping the list.
 */
package com.melreren.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import java.net.Socket;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static Process server;

    @BeforeClass public static void startServer() throws Exception {
        // Runs the server source file in a separate JVM, resolving the relative path against the
        // test run's working directory; inheritIO sends its output to the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java").inheritIO().start();
        // Tries a TCP connect up to 100 times, 100 ms apart, for about 10 seconds; if none
        // succeeds the loop just ends, and the tests fail later instead of here.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 8080)) { return; } catch (Exception e) { Thread.sleep(100); }
        }
    }

    @AfterClass public static void stopServer() { server.destroy(); }

    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitCallback();
        return activity;
    }

    static void awaitCallback() throws Exception {
        // While the paused main looper has nothing queued, this sleeps in 50 ms steps for up to
        // about 5 seconds until the background callback posts, and idle() then runs what was
        // posted; without it, assertions would run before onLoaded or onError touched the views.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(MainActivity activity) {
        String titles = "";
        // For adapter items Intro and Level 1 this gives Intro;Level 1; with a trailing semicolon,
        // and an empty adapter gives an empty string.
        for (int i = 0; i < activity.titles.getCount(); i++) titles += activity.titles.getItem(i) + ";";
        return titles;
    }

    static void search(MainActivity activity, String query) throws Exception {
        activity.search.setText(query);
        // Fires the listener set in onCreate with the search action, as pressing the keyboard key
        // would.
        activity.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCallback();
    }

    @Test public void listsLoadedVideosWithoutEmptyUrls() throws Exception {
        assertEquals("Intro;Level 1;", shown(start()));
    }

    @Test public void searchReplacesListWithMatchingTutorials() throws Exception {
        MainActivity activity = start();
        search(activity, "boss");
        assertEquals("First boss;", shown(activity));
    }

    @Test public void tapViewsVideoUrl() throws Exception {
        MainActivity activity = start();
        // Position 1 is the second row, so the intent carries the second listed video's URL.
        activity.list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8080/level1.mp4", intent.getDataString());
    }

    @Test public void failureShowsErrorAndKeepsList() throws Exception {
        MainActivity activity = start();
        // Points at port 1 on localhost, where the test expects no listener, so the search fails
        // with a ConnectException; since the endpoint is read at search time, the activity need
        // not be recreated.
        activity.endpoint = "http://localhost:1/api/game-content";
        search(activity, "boss");
        assertTrue(activity.status.getText().toString().contains("ConnectException"));
        assertEquals("Intro;Level 1;", shown(activity));
    }
}
