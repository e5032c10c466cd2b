/*
 * Checks the city screens through their view trees: searching by name, the weather trend screen
 * that saves or removes a city, and the saved-city manager. Cities are written straight to the
 * database with saveCity and read back with saved. The manager is handed the result a trend would
 * return.
 */
package com.lorvidor.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.calendar.activity.RecentWeatherTrendActivity;
import com.lorvidor.calendar.db.CityDao;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.util.CityParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import events.RefreshEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityScreensTest extends AppTest {

    /**
     * Counts RefreshEvents while it is registered on the default EventBus.
     */
    public static class Refreshes {
        int count;

        @Subscribe
        public void onRefresh(RefreshEvent event) {
            count++;
        }
    }

    private static ViewGroup content(Activity activity) {
        // The first child of android.R.id.content is the root of the activity's layout; the
        // helpers below index into it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> listed(Activity activity) {
        // The list is the root's second child, and its adapter yields city names as strings.
        ListView list = (ListView) content(activity).getChildAt(1);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Taps the city at the position and checks that its trend opened for result. */
    private static Intent tap(Activity activity, int position, String postID, String name) {
        shadowOf((ListView) content(activity).getChildAt(1)).performItemClick(position);
        ShadowActivity.IntentForResult trend = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecentWeatherTrendActivity.class.getName(), trend.intent.getComponent().getClassName());
        assertEquals(postID, trend.intent.getStringExtra("postID"));
        assertEquals(name, trend.intent.getStringExtra("name"));
        // Both the search and the manager are expected to pass pageType 1.
        assertEquals(1, trend.intent.getIntExtra("pageType", 0));
        return trend.intent;
    }

    private static List<City> saved() {
        CityDao cityDao = new CityDao(RuntimeEnvironment.getApplication());
        // A null selection reads every row, ordered by orderIndex as the screens list them.
        List<City> cities = CityParser.parseCities(cityDao.query(null, null, null, "orderIndex ASC"));
        cityDao.close();
        return cities;
    }

    @Test
    public void searchFiltersCitiesByName() {
        Activity search = Robolectric.buildActivity(QueryCityActivity.class).setup().get();
        EditText query = (EditText) content(search).getChildAt(0);
        // Both names contain 京, so both are listed, in the order shown.
        query.setText("京");
        assertEquals("[北京, 南京]", listed(search).toString());
        // Position 1 is 南京, whose postID is 101190101.
        tap(search, 1, "101190101", "南京");
        query.setText("");
        // An empty query lists nothing rather than every city.
        assertEquals(0, listed(search).size());
    }

    @Test
    public void trendShowsTheDaysAndAddsOrRemovesTheCity() throws Exception {
        // Today's fields plus one forecast entry give the two rows awaited below.
        serve("static/weather/杭州", "{\"date\": \"12月16日\", \"type\": \"晴\", \"high\": \"12℃\", \"low\": \"3℃\", \"forecast\": ["
                + "{\"date\": \"12月17日\", \"type\": \"小雨\", \"high\": \"10℃\", \"low\": \"5℃\"}]}");
        startMain();
        saveCity("上海", "101020100", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentWeatherTrendActivity.class)
                .putExtra("postID", "101210101").putExtra("name", "杭州").putExtra("pageType", 1);
        Activity trend = Robolectric.buildActivity(RecentWeatherTrendActivity.class, intent).setup().get();
        assertEquals("杭州 15天趋势报告", ((TextView) trend.findViewById(R.id.G1)).getText().toString());
        ViewGroup days = trend.findViewById(R.id.N1);
        // The rows fill in from a background load, so the test waits on the looper instead of
        // reading at once.
        waitFor(() -> days.getChildCount() == 2);
        // Each row reads date, type and low ~ high, with two spaces between the parts.
        assertEquals("[12月16日  晴  3℃ ~ 12℃, 12月17日  小雨  5℃ ~ 10℃]", texts(days).toString());
        // k0, which hands the city back for removal, stays hidden while 杭州 is not saved.
        assertEquals(View.GONE, trend.findViewById(R.id.k0).getVisibility());

        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // Clicking c saves 杭州 after 上海, posts exactly one RefreshEvent and then hides c.
        trend.findViewById(R.id.c).performClick();
        EventBus.getDefault().unregister(refreshes);
        assertEquals(1, refreshes.count);
        assertEquals("[上海(101020100), 杭州(101210101)]", saved().toString());
        assertEquals(View.GONE, trend.findViewById(R.id.c).getVisibility());
        // performClick works on a hidden view; k0 finishes the trend with result code 1 and the
        // city's id under the key postId.
        trend.findViewById(R.id.k0).performClick();
        assertEquals(1, shadowOf(trend).getResultCode());
        assertEquals("101210101", shadowOf(trend).getResultIntent().getStringExtra("postId"));
        assertTrue(trend.isFinishing());

        // A second trend for 杭州 now finds it saved and shows k0.
        Activity saved = Robolectric.buildActivity(RecentWeatherTrendActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.k0).getVisibility());
        intent.putExtra("name", "成都");
        Activity unknown = Robolectric.buildActivity(RecentWeatherTrendActivity.class, intent).setup().get();
        // Nothing is served for 成都, so after the short wait its days list is still empty.
        Thread.sleep(300);
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.N1)).getChildCount());
    }

    @Test
    public void managerListsRemovesAndAddsCities() {
        // orderIndex decides the listing rather than insertion order: 北京 with 0 comes before 上海
        // with 1.
        saveCity("上海", "101020100", 1);
        saveCity("北京", "101010100", 0);
        Activity manager = Robolectric.buildActivity(ManagerCityActivity.class).setup().get();
        assertEquals("[北京, 上海]", listed(manager).toString());
        Intent trend = tap(manager, 0, "101010100", "北京");
        // Feeding back result code 1 with postId 101010100 removes 北京 from both the list and the
        // database.
        shadowOf(manager).receiveResult(trend, 1, new Intent().putExtra("postId", "101010100"));
        assertEquals("[上海]", listed(manager).toString());
        assertEquals("[上海(101020100)]", saved().toString());

        // The root's first child opens the city search.
        content(manager).getChildAt(0).performClick();
        assertEquals(QueryCityActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }
}
