/*
 * Checks the weather page that the main frame shows first: how saved cities fill its pager, the
 * location-permission path when no city is saved, the news tabs that wait for location, the
 * feedback and agreement dialogs, and the network check before the city manager opens. page
 * reaches the frame's current page view and title reads that page's city title; both are looked up
 * again whenever the page may have changed. Cities are written with saveCity from AppTest and
 * removed through CityDao, and the page is expected to pick up such changes on pause and resume.
 */
package com.lorvidor.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.db.CityDao;
import com.lorvidor.calendar.ui.XCircleIndicator;
import com.lorvidor.calendar.util.JsonAssetReader;
import com.lorvidor.calendar.util.Permissions;
import com.lorvidor.storelib.page.MainAppFrame;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherHomeTest extends AppTest {
    private static final String ASK = "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!";

    private static View page(ActivityController<NewMainActivity> controller) {
        return ((MainAppFrame) controller.get().findViewById(R.id.M0)).getCurPage().getView();
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.title_view)).getText().toString();
    }

    @Test
    public void savedCitiesFillThePagerWithTheirWeather() throws Exception {
        // Weather is served per city name under static/weather; the page shows it as the city, a
        // line break, then the type and low ~ high.
        serve("static/weather/北京", "{\"date\": \"12月16日\", \"type\": \"晴\", \"high\": \"3℃\", \"low\": \"-6℃\"}");
        // Judging by the checks, the last argument orders the cities: 北京 at 0 becomes the first
        // page and the title although it is saved second.
        saveCity("上海", "101020100", 1);
        saveCity("北京", "101010100", 0);
        ActivityController<NewMainActivity> controller = startMain();
        View page = page(controller);
        ViewPager pager = page.findViewById(R.id.home_view_pager);
        XCircleIndicator indicator = page.findViewById(R.id.indicator);
        assertEquals("北京", title(page));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        waitFor(() -> texts(pager).contains("北京\n晴  -6℃ ~ 3℃"));

        // Changing the pager's page updates both the title and the indicator at once, without
        // idling the looper.
        pager.setCurrentItem(1);
        assertEquals("上海", title(page));
        assertEquals(1, indicator.getCurrentPage());

        pager.setCurrentItem(0);
        // A city saved while the screen runs shows up only after pause and resume; at position 2
        // it becomes the third page, and the pager moves to it.
        saveCity("广州", "101280101", 2);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("广州", title(page));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, indicator.getCurrentPage());

        CityDao cityDao = new CityDao(page.getContext());
        // Deleting 上海 at position 1 shifts 广州 down to item 1 while the title stays 广州, so the
        // pager follows the city and not the index.
        cityDao.delete("101020100");
        cityDao.close();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("广州", title(page));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void withoutCitiesAskForLocationThenSearch() {
        ActivityController<NewMainActivity> controller = startMain();
        Activity main = controller.get();
        // With no city saved, start-up opens the Permissions activity; its intent is kept to be
        // answered below and reused to build that activity.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Permissions.class.getName(), ask.getComponent().getClassName());
        // Clearing the queue leaves only what follows the answer to be checked.
        shadowOf(main).clearNextStartedActivities();
        controller.pause();
        // The result is delivered while paused, as on return from another activity, and handled
        // once the activity resumes.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        // A refusal stores ok2 in the showalert preferences, shows the ASK toast and opens the
        // city search exactly once.
        assertTrue(main.getSharedPreferences("showalert", 0).getBoolean("ok2", false));
        assertEquals(QueryCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowToast.reset();
        // A second main screen, with ok2 now stored, toasts and starts the city search as its
        // first activity, read here from the application's shadow.
        Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        assertEquals(QueryCityActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Permissions permissions = Robolectric.buildActivity(Permissions.class, ask).setup().get();
        // The first permission asked for is fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        // Every entry of Permissions.PERMISSIONS must be granted for RESULT_OK; a single denial
        // gives RESULT_CANCELED.
        permissions.onRequestPermissionsResult(1, Permissions.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permissions).getResultCode());
        permissions = Robolectric.buildActivity(Permissions.class, ask).setup().get();
        permissions.onRequestPermissionsResult(1, Permissions.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
    }

    @Test
    public void categoryTabsWaitForLocation() {
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Location is switched off before start so the tabs open in the denied state.
        shadowOf(location).setLocationEnabled(false);
        View page = page(startMain());
        TabLayout tabs = page.findViewById(R.id.tabs_cur_v);
        // Both tabs exist regardless of location; only their content waits for it.
        assertEquals(2, tabs.getTabCount());
        assertEquals("资讯", tabs.getTabAt(0).getText().toString());
        assertEquals("生活", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.location_denied).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.location_granted).getVisibility());

        // Retrying while location is still off changes nothing; once it is on, the same click
        // swaps the denied view for the granted one.
        page.findViewById(R.id.location_retry_tv).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.location_denied).getVisibility());
        shadowOf(location).setLocationEnabled(true);
        page.findViewById(R.id.location_retry_tv).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.location_denied).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.location_granted).getVisibility());
        // The clock is advanced 100 ms before the feed WebView, the pager's first child, is
        // expected to have loaded its page.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        WebView feed = (WebView) ((ViewPager) page.findViewById(R.id.cur_vp)).getChildAt(0);
        assertEquals("https://static.calendar-app.example/feed/news.html", shadowOf(feed).getLastLoadedUrl());
    }

    @Test
    public void feedbackAndAgreementDialogs() throws Exception {
        View page = page(startMain());
        page.findViewById(R.id.tv_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // wjdiaocha in the feedback dialog thanks the user with a toast and closes the dialog.
        feedback.findViewById(R.id.wjdiaocha).performClick();
        assertEquals("感谢您提出宝贵的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());

        page.findViewById(R.id.tv_agreement).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // wjdiaochaxy closes the chooser and opens the agreement dialog, whose text must equal the
        // whole xy.txt asset as read by JsonAssetReader.
        chooser.findViewById(R.id.wjdiaochaxy).performClick();
        assertFalse(chooser.isShowing());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("(蜜柚日历)用户协议", ((TextView) agreement.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(JsonAssetReader.read(page.getContext(), "xy.txt"), ((TextView) agreement.findViewById(R.id.dialog_content)).getText().toString());
        agreement.findViewById(R.id.notice_button_ok).performClick();
        assertFalse(agreement.isShowing());

        // A config with hideFeedback true hides the feedback entry on a main screen started after
        // it is served.
        serve("static/wifi/com.lorvidor.calendar.json", "{\"hideFeedback\": true}");
        View hidden = page(startMain());
        assertEquals(View.GONE, hidden.findViewById(R.id.tv_feedback).getVisibility());
    }

    @Test
    public void cityManagerNeedsTheNetwork() {
        ActivityController<NewMainActivity> controller = startMain();
        NewMainActivity main = controller.get();
        // Each call takes one entry off the queue of activities started during start-up, so the
        // null check below only sees what the click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline check.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the click must toast and start nothing; once the network is
        // restored it opens the city manager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page(controller).findViewById(R.id.city_manager_layout).performClick();
        assertEquals("您的网络不给力哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        page(controller).findViewById(R.id.city_manager_layout).performClick();
        assertEquals(ManagerCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
