/*
 * Hosts the home screen: a frame of named pages that it passes lifecycle calls to, plus the
 * startup work. During initViews it asks for the notification permission, initializes the SDK and
 * config state, starts UpdateCheckTask and registers a connectivity receiver that onDestroy
 * unregisters. UpdateCheckTask fetches a per-package JSON config in the background and hands it to
 * ConfigParser. Back on the UI thread it decides whether the cached legal-holiday file should be
 * deleted, revalidated or fetched again. It then offers an update dialog when the remote version
 * code is above the installed one. onNewIntent lets other screens jump to the page named "hl" with
 * a chosen date.
 */
package com.lorvidor.calendar.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import sdk.SdkManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.LawHolidayData;
import com.lorvidor.calendar.ui.UpdateDialog;
import com.lorvidor.calendar.util.CacheCleaner;
import com.lorvidor.calendar.util.ConfigParser;
import com.lorvidor.calendar.util.DownloadTask;
import com.lorvidor.calendar.util.FileUtils;
import com.lorvidor.calendar.util.HolidayFetchTask;
import com.lorvidor.calendar.util.HttpUtil;
import com.lorvidor.calendar.util.NetworkReceiver;
import com.lorvidor.calendar.util.VersionInfo;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import config.AppConfig;

import report.PageReporter;

import stats.StatsTracker;

public class NewMainActivity extends com.lorvidor.storelib.base.BaseActivity
{
    /**
     * Page container looked up in initViews; it is null before that, which is why onPause,
     * onResume and onDestroy check it before passing calls on.
     */
    private MainAppFrame mainFrame;

    /**
     * Registered in initViews and unregistered in onDestroy only when it is non-null.
     */
    private NetworkReceiver networkReceiver;	// 网络状态变化的广播接收器

    @Override
    protected int getLayoutId()
    {
        return R.layout.j;
    }

    @Override
    protected void initData() {
        PageReporter.report(mainFrame, "calendar_home");
    }

    @Override
    protected void initViews()
    {
        // 推送统计App启动事件
        PushAgent.getInstance(this).onAppStart();
        String[] permissions = new String[]{ Manifest.permission.POST_NOTIFICATIONS };
        // 100001 is only the request code passed back to the permission-result callback; this
        // class does not override that callback, so granting or denying changes nothing here.
        requestPermissions(permissions, 100001);
        mainFrame= findViewById(R.id.M0);
        SdkManager.getInstance().init();
        AppConfig.init();
        // Started after AppConfig.init, whose stored holiday year and version values the task's
        // onPostExecute compares against the fetched config.
        new UpdateCheckTask(this).execute();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        // Listens only for connectivity changes; RECEIVER_NOT_EXPORTED means only broadcasts from
        // the system or this app reach the receiver.
        registerReceiver(networkReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    /**
     * Public entry point for showing a page by name; onNewIntent also uses it for the "hl" jump.
     */
    public void switchPage(String page)
    {
        mainFrame.showPage(page);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mainFrame can still be null if the activity is destroyed before initViews assigned it.
        if(mainFrame!=null)
            mainFrame.destroy();
        // The null guard matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first BACK event is handled, and key repeats from holding the button fall
        // through to the default. Returning true consumes the press, so BACK never closes the
        // screen directly; it only opens the dialog.
        if(keyCode== KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
        {
            // Used here as an exit confirmation: its confirm listener removes the task, notifies
            // analytics and ends the process.
            final UpdateDialog dialog=new UpdateDialog(this);
            dialog.show();
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    finishAndRemoveTask();
                    MobclickAgent.onKillProcess(NewMainActivity.this);
                    // System.exit ends the process at once, so later lifecycle callbacks such as
                    // onDestroy are not guaranteed to run.
                    System.exit(0);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only intents carrying a true "goHl" extra switch pages; any other new intent is ignored.
        if(intent.getBooleanExtra("goHl",false))
        {
            switchPage("hl");
            MainAppPage page=mainFrame.getCurPage();
            Bundle bundle=intent.getBundleExtra("data");
            if(bundle==null)
                return;
            int year=bundle.getInt("year");
            int month=bundle.getInt("month");
            int day=bundle.getInt("day");
            // Starts from the current moment, so the hour, minute and second keep the current time
            // and only the date part is replaced.
            Calendar cal=Calendar.getInstance();
            // Bundle months are 1-based and Calendar months are 0-based, hence month-1; for
            // example, month 3 becomes index 2 (March). Missing keys read as 0, and Calendar's
            // lenient mode rolls them back: month 0 gives December of the year before, and day 0
            // gives the last day of the previous month.
            cal.set(year,month-1,day);
            // The page is read right after switchPage, so it should be the "hl" page; if the frame
            // has no current page, the date is dropped.
            if(page==null)
                return;
            page.setParam("date",cal.getTime());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mainFrame!=null)
            mainFrame.pause();
        MobclickAgent.onPause(this);
        StatsTracker.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mainFrame!=null)
            mainFrame.resume();
        MobclickAgent.onResume(this);
        StatsTracker.onResume();
    }

    // 删除本地holiday.json
    private boolean deleteHolidayData(Context context){
        // Clears the updated flag before deleting, so later checks do not treat a missing file as
        // current. The return value is true when the file existed before the delete call and false
        // when there was nothing to remove.
        File f= FileUtils.getFile(context, "data/lawHolidayData.json");
        if(!f.exists()) {
            // 不存在，则返回false
            return false;
        }else{
            // 存在则删除文件
            System.out.println("delete holiday.json！");
            // 设置未更新法定节假日数据
            AppConfig.setHolidayUpdated(false);
            // 删除文件
            f.delete();
            return true;
        }
    }

    // 版本检查
    class UpdateCheckTask extends AsyncTask<Void,Void, String>
    {
        /**
         * A weak reference lets a closed activity be collected while the request is running; both
         * callbacks return early once it is gone.
         */
        private WeakReference<NewMainActivity> activityRef;

        UpdateCheckTask(NewMainActivity activity)
        {
            activityRef=new WeakReference<NewMainActivity>(activity);
        }

        @Override
        protected String doInBackground(Void[] voids)
        {
            if(activityRef.get()==null)
                return null;
            // Blocking HTTP request on the worker thread. The URL is keyed by package name, so
            // each package fetches its own config; a null result skips all work in onPostExecute.
            return HttpUtil.get("https://static.calendar-app.example/static/wifi/" + activityRef.get().getPackageName() + ".json");
        }

        @Override
        protected void onPostExecute(String s)
        {
            if(activityRef.get()==null)
                return;
            final NewMainActivity activity = activityRef.get();

            if (s != null)
            {
                try
                {
                    // Read before ConfigParser.parse, which can change the stored holiday year.
                    // For example, an old year N and a fetched year N+1 trigger deletion of the
                    // cached holiday file below.
                    final int oldYear = AppConfig.getHolidayYear();
                    JSONObject json = new JSONObject(s);
                    ConfigParser.parse(json);

                    final VersionInfo versionInfo = new VersionInfo();
                    // The opt getters fall back to an empty string or 0 for missing keys. A config
                    // without version data therefore gives version 0, and the dialog check below
                    // returns early for any non-negative installed version code.
                    versionInfo.url = json.optString("url");
                    versionInfo.content = json.optString("content");
                    versionInfo.version = json.optInt("version");
                    versionInfo.versionName = json.optString("versionName");
                    versionInfo.isForce = json.optInt("isforce");
                    versionInfo.size = json.optLong("size");

                    if (oldYear < AppConfig.getHolidayYear())
                    {// 年份变化，删除holiday.json
                        System.out.println("year delete！");
                        deleteHolidayData(activity);
                    }

                    // Stays 1 if the package lookup throws.
                    int curVersion = 1;
                    try
                    {
                        PackageManager pm = activity.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
                        curVersion = pi.versionCode;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    System.out.println(versionInfo);

                    // The three branches are exclusive. An upgraded install, or a config reporting
                    // no new holidays, drops the cached file; otherwise the cached file is checked
                    // and fetched again if needed.
                    if(AppConfig.getSavedVersionCode()<curVersion)
                    {// app版本已更新，删除节假日数据
                        System.out.println("version delete！");
                        if (deleteHolidayData(activity))
                        {
                            // Caches are cleared only when a file was actually deleted, so a run
                            // with no cached file does no cleanup.
                            CacheCleaner.clear(activity, true);
                        }
                    }
                    else if(AppConfig.hasNewHoliday()==false)
                    {// 没有新的法定节假日数据，删除本地文件
                        System.out.println("not hasnew delete！");
                        if(deleteHolidayData(activity))
                            CacheCleaner.clear(activity, true);
                    }
                    else
                    {
                        // Starts true, so a false wasUpdated flag or a missing, unreadable or
                        // unparsable file all lead to a fetch.
                        boolean needsHolidayFetch = true;
                        if(AppConfig.wasUpdated())
                        {// wasUpdate为true时验证本地holiday.json
                            File f = FileUtils.getFile(activity, "data/lawHolidayData.json");
                            if(f.exists()){
                                // 存在，则验证数据
                                String data = FileUtils.readText(f);
                                if (data != null)
                                {
                                    try {
                                        Gson gson = new Gson();
                                        // The parsed list is discarded; parsing only proves the
                                        // file holds JSON of the expected list shape. Any
                                        // exception leaves needsHolidayFetch true.
                                        gson.fromJson(data, new TypeToken<List<LawHolidayData>>(){}.getType());
                                        needsHolidayFetch = false;
                                    }
                                    catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                        // 本地文件不存在或数据无效时重新获取
                        if (needsHolidayFetch) {
                            System.out.println("not exists！");
                            // Gets its URL from the config just parsed and uses the activity as
                            // context.
                            HolidayFetchTask task = new HolidayFetchTask(AppConfig.getHolidayUrl(), activity);
                            task.execute();
                        }
                    }
                    // 没有新版本
                    if (curVersion >= versionInfo.version)
                    {
                        // The holiday handling above runs in every case; only the update dialog is
                        // skipped when the installed version is at least the remote one.
                        return;
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(NewMainActivity.this);
                    builder.setTitle("发现新版本"+versionInfo.versionName);
                    builder.setMessage(versionInfo.content);
                    // Not cancelable, so BACK and outside taps do not dismiss the dialog; the user
                    // has to press a button.
                    builder.setCancelable(false);

                    // 下载动作
                    builder.setPositiveButton("更新", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            // A package downloaded earlier at this fixed path is reused when it is
                            // a readable archive whose version code reaches the remote one;
                            // otherwise a new download starts.
                            File updateFile = FileUtils.getFile(activity, "update/calendar.apk");
                            String updateFilePath = updateFile.getAbsolutePath();
                            if (updateFile.exists())
                            {
                                PackageManager pm = getPackageManager();
                                PackageInfo archiveFileInfo = pm.getPackageArchiveInfo(
                                        updateFilePath, PackageManager.GET_ACTIVITIES
                                );
                                // getPackageArchiveInfo returns null for a file the package
                                // manager cannot parse, such as a partial download, so that case
                                // downloads again.
                                if (archiveFileInfo == null)
                                {
                                    // 下载文件
                                    new DownloadTask(NewMainActivity.this, versionInfo).execute();
                                    dialog.dismiss();
                                    return;
                                }
                                ApplicationInfo appInfo = archiveFileInfo.applicationInfo;
                                appInfo.sourceDir = updateFilePath;
                                appInfo.publicSourceDir = updateFilePath;
                                // For example, a cached archive at version 12 against remote
                                // version 12 is installed directly, while cached version 11
                                // against remote 12 is downloaded again.
                                if (archiveFileInfo.versionCode >= versionInfo.version)
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The file is shared through a FileProvider whose authority is
                                    // the package name plus ".fileprovider"; the read-URI grant
                                    // lets the installer open it, and the authority must match the
                                    // provider this app declares.
                                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", updateFile);
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    activity.startActivity(intent);
                                }
                                else
                                {
                                    // 下载文件
                                    new DownloadTask(NewMainActivity.this, versionInfo).execute();
                                }
                            }
                            else
                            {
                                // 下载文件
                                new DownloadTask(NewMainActivity.this, versionInfo).execute();
                            }
                            dialog.dismiss();
                        }
                    });

                    // An isforce value of 0 adds a cancel button. Any other value leaves only the
                    // update button and sets a cancel listener that finishes and exits.
                    if (versionInfo.isForce == 0)
                    {
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    }
                    else
                    {
                        builder.setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                        System.exit(0);
                                    }
                                }
                        );
                    }

                    builder.create().show();
                }catch(Exception e){
                    // JSON and dialog failures are only logged; any steps already taken before the
                    // failure stay in effect.
                    e.printStackTrace();
                }
            }
        }

    }

}
