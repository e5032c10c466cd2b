/*
 * Before each test it starts a fresh file server, and after the test it tears it down. Subclasses
 * get helpers that drive Robolectric activities, wait on the main looper, read and click view
 * text, and catch process exits. startMain goes from the launcher gate through the ad splash to
 * the main screen, as a user start would.
 */
package com.lorvidor.calendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.db.CityDao;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StaticServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a stubs/server on 127.0.0.1 serving a folder that each test fills, with
 * calendar.server pointed at it, and the app's own start from the launcher to the main screen.
 */
public abstract class AppTest {
    /**
     * A new temporary directory for each test, so files served by one test are never seen by the
     * next.
     */
    protected File served;
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        served = Files.createTempDirectory("served").toFile();
        // Port 0 lets the system pick a free port, which is then read back for the property.
        server = StaticServer.start(served, 0);
        System.setProperty("calendar.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps a later test from reaching a server that has already
        // stopped.
        System.clearProperty("calendar.server");
    }

    /** Writes a file that the server serves at the given path. */
    protected void serve(String path, String text) throws IOException {
        File file = new File(served, path);
        // Creates missing folders, so nested paths such as static/weather/杭州 can be served.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Saves a city as the city screens do. */
    public static void saveCity(String name, String postID, int orderIndex) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("postID", postID);
        values.put("orderIndex", orderIndex);
        CityDao cityDao = new CityDao(RuntimeEnvironment.getApplication());
        cityDao.insert(values);
        cityDao.close();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make up the ten seconds; each round first runs pending main-looper
        // tasks so that posted UI updates land.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle and check, so a condition still false after the limit fails the test.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's record, so the same intent
        // is not returned twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The failure message is the intent itself, or null when nothing was started.
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The app's start on an agreed run: launcher, ad splash until its ad closes, main screen. */
    public static ActivityController<NewMainActivity> startMain() {
        Activity gate = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing started means the welcome dialog is waiting; tapping agree lets the gate go on
        // to the ad splash.
        if (shadowOf(gate).peekNextStartedActivity() == null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_welcome_agree).performClick();
        }
        Activity splash = follow(gate, com.lorvidor.calendar.activity.SplashActivity.class).get();
        // Five seconds covers the splash's 1000 ms ad load and 3000 ms show, so both delayed ad
        // steps have run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Forgets the welcome dialog, so later getLatestDialog calls see only dialogs the test
        // itself opened.
        ShadowDialog.reset();
        return follow(splash, NewMainActivity.class);
    }

    /** The texts that the view shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only visible TextViews with non-empty text count, and EditText and Button are TextViews
        // too; children are read depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the action and checks that it ends the process with System.exit(0). */
    public static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns any System.exit into a SecurityException that carries
        // its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take, so an action
            // that returns normally fails the test; a non-zero status fails at the check below.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring the previous manager in finally means the exit block ends with this check.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Clicks every TextView whose text matches exactly, anywhere in the tree, not only the first.
     */
    public static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
