/*
 * Checks what the main screen does with the remote config it fetches: storing its values in
 * AppConfig, offering, downloading and installing a new version, and fetching, keeping or deleting
 * the holiday file. check serves a config that always names version 2 plus the extra fields given,
 * starts a fresh main activity and waits for the update dialog, which signals that this config was
 * handled. Files under the app's storage are written and read directly through FileUtils, and
 * tests serve the same paths again with new bodies, so the order of serve calls within a test
 * matters.
 */
package com.lorvidor.calendar;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.ad.CategoryProvider;
import com.lorvidor.calendar.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTest {
    private static final String CONFIG = "static/wifi/com.lorvidor.calendar.json";
    private static final String HOLIDAYS = "[{\"name\": \"元旦\", \"date\": \"2027-01-01\", \"isOffDay\": true}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The holiday file the app keeps; tests write and read it directly to see what each config
     * step kept or dropped.
     */
    private final File holidayFile = FileUtils.getFile(app, "data/lawHolidayData.json");

    /** Serves the config with a new version, so the check ends with the update dialog. */
    private AlertDialog check(String config) throws Exception {
        // The caller's fields are spliced in before the closing brace, so they must be JSON
        // members without outer braces; version 2 is what makes the update dialog appear.
        serve(CONFIG, "{\"version\": 2, \"versionName\": \"2.0\", \"content\": \"修复问题\", \"isforce\": 0, "
                + "\"url\": \"https://update.example/static/update/calendar.apk\", "
                + "\"holidayUrl\": \"https://holiday.example/static/holidays.json\", " + config + "}");
        // Resetting first means the dialog found below belongs to this start and not to an earlier
        // one.
        ShadowDialog.reset();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private String read(File file) {
        // Giving null for a missing file lets the checks tell a deleted file from an empty one.
        return file.exists() ? FileUtils.readText(file) : null;
    }

    @Test
    public void remoteConfigIsParsedAndFailuresAreIgnored() throws Exception {
        startMain();
        ShadowLooper.idleMainLooper();
        // With nothing served the built-in holiday year stays in place and no dialog appears.
        assertEquals(2026, AppConfig.getHolidayYear());
        assertNull(ShadowDialog.getLatestDialog());

        // The body lacks its closing brace, so parsing must fail; the half second of sleep lets
        // the fetch finish before the looper is idled, and still no dialog may appear.
        serve(CONFIG, "{\"holidayYear\": 2031");
        Robolectric.buildActivity(NewMainActivity.class).setup();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // A well-formed config then sets the holiday year, the holiday flag, the GDT id and the
        // news categories, each category a pair of feed URL and name.
        check("\"holidayYear\": 2031, \"hasNewHoliday\": false, \"gdtAppId\": \"remote\", "
                + "\"categories\": [[\"https://feed.example/a\", \"要闻\"]]");
        assertEquals(2031, AppConfig.getHolidayYear());
        assertFalse(AppConfig.hasNewHoliday());
        assertEquals("remote", AppConfig.getGdtAppId());
        // CategoryProvider gives the categories back as a list of two-element lists, in the served
        // order.
        assertEquals(Arrays.asList(Arrays.asList("https://feed.example/a", "要闻")), new CategoryProvider().getCategories());
    }

    @Test
    public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
        startMain();
        // With isforce 1 the dialog offers only 更新: the negative button is gone, so the update
        // cannot be declined.
        AlertDialog forced = check("\"isforce\": 1");
        assertEquals("更新", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // The APK must be served before 更新 is pressed below, since pressing it downloads the file.
        serve("static/update/calendar.apk", "APK");
        AlertDialog dialog = check("\"isforce\": 0");
        assertEquals("发现新版本2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Pressing 更新 downloads into update/calendar.apk and then starts the installer, so waiting
        // for a started activity also waits for the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = FileUtils.getFile(app, "update/calendar.apk");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("APK", read(apk));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets the file as a content URI from the app's FileProvider, with the
        // package-archive MIME type.
        assertEquals("content://com.lorvidor.calendar.fileprovider/update/calendar.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void holidayDataIsDroppedAfterAnAppUpgrade() throws Exception {
        // A stored versionCode of 0 lies below the running app's, so this start counts as the
        // first after an upgrade.
        app.getSharedPreferences("config", 0).edit().putInt("versionCode", 0).commit();
        write(holidayFile, HOLIDAYS);
        File cached = new File(app.getCacheDir(), "page.html");
        File download = FileUtils.getFile(app, "update/calendar.apk");
        write(download, "APK");
        startMain();
        // The cached page is written only after the first main screen has started, so its removal
        // comes from the start inside check.
        write(cached, "cached");
        check("\"hasNewHoliday\": true");
        // Old holiday data, the cached page and the downloaded APK must all be gone.
        assertFalse(holidayFile.exists() || cached.exists() || download.exists());
    }

    @Test
    public void holidayDataIsFetchedKeptAndDropped() throws Exception {
        startMain();
        serve("static/holidays.json", HOLIDAYS);
        write(holidayFile, "old");
        // hasNewHoliday false drops the stored holiday file even though a valid list is being
        // served.
        check("\"hasNewHoliday\": false");
        assertFalse(holidayFile.exists());

        // Clearing the updated flag lets wasUpdated show that the next fetch really wrote the
        // file.
        AppConfig.setHolidayUpdated(false);
        check("\"hasNewHoliday\": true");
        waitFor(() -> HOLIDAYS.equals(read(holidayFile)) && AppConfig.wasUpdated());

        // An empty served list does not replace a stored valid list: after 300 ms of sleep the
        // file still holds the earlier holidays.
        serve("static/holidays.json", "[]");
        check("\"hasNewHoliday\": true");
        Thread.sleep(300);
        assertEquals(HOLIDAYS, read(holidayFile));

        // When the stored file is not a JSON list, even the empty served list replaces it.
        write(holidayFile, "{\"not\": \"a list\"}");
        check("\"hasNewHoliday\": true");
        waitFor(() -> "[]".equals(read(holidayFile)));

        serve("static/holidays.json", HOLIDAYS);
        // A changed holidayYear fetches again although the stored file is a valid list, so the
        // served holidays replace the empty one.
        check("\"hasNewHoliday\": true, \"holidayYear\": 2027");
        waitFor(() -> HOLIDAYS.equals(read(holidayFile)));
    }
}
