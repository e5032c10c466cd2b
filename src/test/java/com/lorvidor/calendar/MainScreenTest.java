/*
 * Checks the main activity: which page its frame shows first and what it starts, how a goHl intent
 * switches it to the almanac page, the two-step exit on back, and the toast when connectivity is
 * lost. Each test starts the main screen through startMain from AppTest and acts on it through the
 * activity controller, intents, key events or broadcasts. It then reads the outcome from
 * Robolectric shadows and from the static fields that the ad and analytics SDK classes keep, such
 * as GDTAdSdk.started and MobclickAgent.reports.
 */
package com.lorvidor.calendar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.fragment.HlFragment;
import com.lorvidor.calendar.fragment.ThirdFragment;
import com.lorvidor.calendar.ui.UpdateDialog;
import com.lorvidor.calendar.util.NetworkReceiver;
import com.lorvidor.storelib.page.MainAppFrame;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void opensOnTheWeatherPageAndStartsItsServices() {
        // The report list is static and keeps entries from earlier tests, so it is emptied here;
        // otherwise the page reports checked below could have come from another test.
        MobclickAgent.reports.clear();
        ActivityController<NewMainActivity> controller = startMain();
        NewMainActivity main = controller.get();
        MainAppFrame frame = main.findViewById(R.id.M0);
        assertTrue(frame.getCurPage() instanceof ThirdFragment && frame.getCurPage().isVisible());
        // Reads the request the shadow recorded, so the check holds whether or not the
        // notification permission was granted.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        assertTrue(GDTAdSdk.started);
        boolean registered = false;
        // The loop ORs in whether any registered receiver is a NetworkReceiver, so neither the
        // order nor the number of other receivers matters.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof NetworkReceiver;
        }
        assertTrue(registered);
        // The pageEnd report is only looked for after pausing, since the page is expected to
        // report its end when the activity leaves the foreground.
        controller.pause();
        assertTrue(MobclickAgent.reports.contains("pageStart calendar_home"));
        assertTrue(MobclickAgent.reports.contains("pageEnd calendar_home"));
    }

    @Test
    public void goHlShowsTheAlmanacOnTheGivenDate() {
        ActivityController<NewMainActivity> controller = startMain();
        MainAppFrame frame = controller.get().findViewById(R.id.M0);
        // newIntent is delivered to the running activity rather than starting a new one; the
        // looper is idled so that any work posted to the main thread runs before the page is
        // checked.
        controller.newIntent(new Intent().putExtra("goHl", true));
        ShadowLooper.idleMainLooper();
        assertTrue(frame.getCurPage() instanceof HlFragment && frame.getCurPage().isVisible());
        // The almanac page's root view is taken to be a TextView; with no date given, its text
        // begins with today's date, as the SimpleDateFormat check below confirms.
        String today = ((TextView) frame.getCurPage().getView()).getText().toString();

        // The date goes in as a Bundle under data, with year, month and day keys; month 2 is
        // expected back as 2月, so it counts from one, not from zero as java.util.Calendar does.
        Bundle date = new Bundle();
        date.putInt("year", 2024);
        date.putInt("month", 2);
        date.putInt("day", 10);
        controller.newIntent(new Intent().putExtra("goHl", true).putExtra("data", date));
        ShadowLooper.idleMainLooper();
        String shown = ((TextView) frame.getCurPage().getView()).getText().toString();
        assertTrue(today.startsWith(new java.text.SimpleDateFormat("yyyy年M月d日").format(new java.util.Date())));
        // The message argument prints the shown text on failure; the expected form is the solar
        // date and weekday, a line break, then 农历 and the lunar date, which for this day falls in
        // 正月.
        assertTrue(shown, shown.startsWith("2024年2月10日 星期六\n农历 ") && shown.contains("正月"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        NewMainActivity main = startMain().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown must return true for back, meaning the key is consumed and the activity does
        // not finish at once; an UpdateDialog asks instead.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // 取消 must close the dialog and leave the activity running, so the second back press below
        // opens a fresh dialog.
        clickText(dialog.getWindow().getDecorView(), "取消");
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The 退出 click is expected to make the app exit, which assertExits checks; isFinishing
        // then shows the activity was finished as well.
        assertExits(() -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void lostNetworkIsToasted() {
        NewMainActivity main = startMain().get();
        // Clearing the active network info makes the connectivity manager report no network; the
        // broadcast that follows is what the registered NetworkReceiver answers with the toast.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("您的网络不给力哦！", ShadowToast.getTextOfLatestToast());
    }
}
