/*
 * Drives the app's start-up once against a local HTTP server that serves the sample folder, then
 * prints every text of the main window to be read by hand; nothing is asserted. The server's port
 * goes into the calendar.server system property before any activity starts. A city is saved first,
 * so the main screen has weather to ask for, and printing begins only once some text contains 晴.
 */
package com.lorvidor.calendar;

import com.lorvidor.calendar.activity.NewMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StaticServer;

/**
 * Starts the app under Robolectric against stubs/server/sample: the launcher, 同意, the ad splash,
 * then prints what the main screen shows. Beijing stands saved from an earlier run.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        HttpServer server = StaticServer.start(new File("stubs/server/sample"), 0);
        System.setProperty("calendar.server", "http://127.0.0.1:" + server.getAddress().getPort());
        AppTest.saveCity("北京", "101010100", 0);

        NewMainActivity main = AppTest.startMain().get();
        AppTest.waitFor(() -> AppTest.texts(main.getWindow().getDecorView()).toString().contains("晴"));
        for (String text : AppTest.texts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
