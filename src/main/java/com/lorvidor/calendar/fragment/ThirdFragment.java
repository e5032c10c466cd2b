/*
 * Shows a swipeable weather page for each saved city above a tabbed pager of category pages, plus
 * a location-off panel and dialogs for feedback and for agreement and privacy text read from
 * assets. initViews wires every view and listener and ends with setupPagers. Each resume inside
 * NewMainActivity calls loadCities, which reads the cities from CityDao, restores the selected
 * page through updateCities, and sends the user to the permission screen (request 0) or city
 * search when the list is empty. onActivityResult handles request 0 by storing "ok2" on a non-OK
 * result and opening city search, setting citySearchOpened so the next loadCities skips its
 * redirect.
 */
package com.lorvidor.calendar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.ManagerCityActivity;
import com.lorvidor.calendar.QueryCityActivity;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.ad.CategoryFragment;
import com.lorvidor.calendar.ad.CategoryProvider;
import com.lorvidor.calendar.ad.AdConfig;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.db.CityDao;
import com.lorvidor.calendar.ui.XCircleIndicator;
import com.lorvidor.calendar.util.Permissions;
import com.lorvidor.calendar.util.WeatherPagerAdapter;
import com.lorvidor.calendar.util.LocationUtil;
import com.lorvidor.calendar.util.NetworkUtil;
import com.lorvidor.calendar.util.CityParser;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ThirdFragment extends BaseFragment {

    /**
     * viewPager holds one weather page per saved city; categoryPager holds one CategoryFragment
     * per category list from CategoryProvider.
     */
    private ViewPager viewPager, categoryPager;
    private TabLayout tabLayout;
    private LinearLayout locationDeniedLayout;
    private LinearLayout locationGrantedLayout;
    private WeatherPagerAdapter weatherAdapter;
    /**
     * Mirrors the list given to weatherAdapter and is null until the first load; onPageSelected
     * and updateCities index into it by pager position.
     */
    private List<City> cities;
    private XCircleIndicator circleIndicator;
    private TextView locationRetryView;
    // Set when onActivityResult opens city search, so that the resume which follows opens neither
    // it nor the permission screen a second time.
    private boolean citySearchOpened;
    TextView titleView, agreementView, feedbackView;
    LinearLayout cityManagerLayout;
    private ViewPagerIndicatorAdapter indicatorAdapter;
    /**
     * Replaced with a new CityDao on every queryCities call.
     */
    protected CityDao cityDao;
    /**
     * The cast holds because the adapter only creates CategoryFragment pages; before the pager
     * reports a primary page this returns the first category page.
     */
    private CategoryFragment currentCategoryFragment() {
        return (CategoryFragment) indicatorAdapter.getPrimaryFragment();
    }


    /**
     * Reads the stream line by line and appends "\n" after each line, so "\r\n" endings become
     * "\n" and non-empty output always ends in a newline: "a\r\nb" gives "a\nb\n". On an
     * IOException the trace is printed and the text read so far is returned. The stream is not
     * closed here; readAssetText closes it.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        try {
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * The category pager uses the child fragment manager, so its pages are nested in this
     * fragment, and the tabs take their labels from getPageTitle.
     */
    private void setupPagers() {
        indicatorAdapter = new ViewPagerIndicatorAdapter(getChildFragmentManager(), new CategoryProvider().getCategories());
        categoryPager.setAdapter(indicatorAdapter);
        tabLayout.setupWithViewPager(categoryPager);
        tabLayout.setTabsFromPagerAdapter(indicatorAdapter);
        // Location is checked only once here. The retry listener is attached only when location
        // was off at setup time.
        if (LocationUtil.isLocationEnabled(activity)) {
            locationDeniedLayout.setVisibility(View.GONE);
            locationGrantedLayout.setVisibility(View.VISIBLE);
        } else {
            locationDeniedLayout.setVisibility(View.VISIBLE);
            locationGrantedLayout.setVisibility(View.GONE);
            // Each tap checks again. When location is now on, the panel switches and the category
            // page currently shown is asked to refresh.
            locationRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocationUtil.isLocationEnabled(activity)) {
                        locationDeniedLayout.setVisibility(View.GONE);
                        locationGrantedLayout.setVisibility(View.VISIBLE);
                        currentCategoryFragment().refresh();
                    } else {
                        locationDeniedLayout.setVisibility(View.VISIBLE);
                        locationGrantedLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the asset cannot be opened. The try-with-resources closes the stream on
     * both paths.
     */
    public static String readAssetText(Context context, String fileName) {
        String text = null;
        try (InputStream is = context.getAssets().open(fileName)) {
            text = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
    /**
     * Reloads the saved cities and, when none are saved and city search is not already open, sends
     * the user on to pick one. Once "ok2" is set, the permission screen is skipped and city search
     * opens directly.
     */
    public void loadCities() {
        List<City> newCities = queryCities();
        // Prints the loaded list to standard error.
        System.err.println(newCities.toString());
        // the old list must still be in place so the current city can be found again
        updateCities(newCities);
        // Assigned again here because updateCities stores the list only when the host is
        // NewMainActivity.
        cities = newCities;
        // citySearchOpened is true only right after onActivityResult has opened city search, so
        // that resume skips both redirects.
        if (cities.isEmpty() && !citySearchOpened) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("showalert", getActivity().MODE_PRIVATE);
            // "ok2" becomes true only after the permission screen returned a non-OK result, so
            // from then on an empty list goes straight to city search with a toast.
            if (sharedPreferences.getBoolean("ok2", false) == true) {
                Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), QueryCityActivity.class);
                startActivity(intent);
            } else {
                // The Permissions screen receives the permission array under "APP_PERMISSIONS";
                // request code 0 is the one onActivityResult handles.
                Intent intent = new Intent(getActivity(), Permissions.class);
                Bundle value = new Bundle();
                value.putStringArray("APP_PERMISSIONS", Permissions.PERMISSIONS);
                intent.putExtras(value);
                startActivityForResult(intent, 0);
            }
        }
        // Reset on every call, so the flag suppresses exactly one redirect.
        citySearchOpened = false;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Chooses which page to show after a reload. With no previous list the index is 0. If the list
     * grew, it is the last page. Otherwise the previously shown city is looked up by name and the
     * index falls back to 0 if it is gone. Example: old [A,B,C] showing B; new [C,B] gives 1, new
     * [A,C] gives 0, new [A,B,C,D] gives 3.
     */
    public void updateCities(List<City> cities) {
        if (activity instanceof NewMainActivity) {
            int index = viewPager.getCurrentItem();
            if (this.cities == null || this.cities.size() == 0) {
                index = 0;
            } else {
                // Relies on the pager's current item being a valid index into the old list, which
                // holds because the pager was filled from that list.
                String originCityName = this.cities.get(index).getName();
                if (this.cities.size() < cities.size()) {
                    index = cities.size() - 1;
                } else {
                    boolean found = false;
                    for (int i = 0; i < cities.size(); i++) {
                        if (originCityName.equals(cities.get(i).getName())) {
                            index = i;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        index = 0;
                    }
                }
            }
            this.cities = cities;
            weatherAdapter.setCities(this.cities);
            // The adapter's position is set before the pager moves, and the title below is read
            // back from that adapter position.
            weatherAdapter.setCurrentPosition(index);
            viewPager.setCurrentItem(index);
            // Keeps every city page alive. With one or no cities the value is below 1, which
            // ViewPager replaces with its default of 1.
            viewPager.setOffscreenPageLimit(weatherAdapter.getCount() - 1);
            // The dots are rebuilt for the new count and index and shown only when there is more
            // than one city.
            circleIndicator.initIndicator(weatherAdapter.getCount(), index);
            if (this.cities.size() > 1) {
                circleIndicator.setVisibility(View.VISIBLE);
            } else {
                circleIndicator.setVisibility(View.GONE);
            }
            if (this.cities.isEmpty()) {
                // "--" is the title when no city is saved.
                setTitleText("--");
            } else {
                setTitleText(this.cities.get(weatherAdapter.getCurrentPosition()).getName());
            }
        }
    }
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .init();

    }

    @Override
    protected void initViews() {
        viewPager = findView(R.id.home_view_pager);
        tabLayout = findView(R.id.tabs_cur_v);
        categoryPager = findView(R.id.cur_vp);
        locationDeniedLayout = findView(R.id.location_denied);
        locationGrantedLayout = findView(R.id.location_granted);
        locationRetryView = findView(R.id.location_retry_tv);
        titleView = findView(R.id.title_view);
        cityManagerLayout = findView(R.id.city_manager_layout);
        agreementView = findView(R.id.tv_agreement);
        feedbackView = findView(R.id.tv_feedback);
        // The feedback entry is shown unless AdConfig reports it hidden.
        if (!AdConfig.isFeedbackHidden()) {
            feedbackView.setVisibility(View.VISIBLE);
        } else {
            feedbackView.setVisibility(View.GONE);
        }
        agreementView.setVisibility(View.VISIBLE);
        // The feedback dialog's button only shows a thank-you toast and closes the dialog. Nothing
        // entered is sent by this code.
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    LayoutInflater  inflater = LayoutInflater.from(getActivity());
                    View   layout =inflater.inflate(R.layout.view_feekback, null,
                            false);//R.layout.view_feekback  该控件对应的布局

                    final Dialog popup = new Dialog(getActivity());  // 创建新的Dialog
                    TextView wjdiaocha = layout.findViewById(R.id.wjdiaocha);  //获取其中的按钮
                    wjdiaocha.setOnClickListener(new View.OnClickListener(){    //设置按钮监听
                        @Override
                        public void onClick(View v){             //此处写按钮的单击事件
                            Toast.makeText(getActivity(),"感谢您提出宝贵的意见",Toast.LENGTH_SHORT).show();
                            popup.dismiss();                     //使窗口消失
                        }
                    });
                    Window window = popup.getWindow();
                    popup.setContentView(layout);        //让dialog设置layout的布局
                    popup.setCancelable(true);
                    window.setGravity(Gravity.CENTER);
                    popup.show();  //显示dialog 窗口
            }
        });
        // Opens a chooser dialog. Each choice closes it and shows either xy.txt (agreement) or
        // ys.txt (privacy) from assets in an AlertDialog built on the shared dialog layout.
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    LayoutInflater    inflater = LayoutInflater.from(getActivity());
                    View   layout =inflater.inflate(R.layout.view_state, null,
                            false);//R.layout.view_state  该控件对应的布局

                    final Dialog popup = new Dialog(getActivity());  // 创建新的Dialog
                    TextView wjdiaochaxy = layout.findViewById(R.id.wjdiaochaxy);  //获取其中的按钮
                    TextView wjdiaochays = layout.findViewById(R.id.wjdiaochays);  //获取其中的按钮
                    wjdiaochaxy.setOnClickListener(new View.OnClickListener(){    //设置按钮监听
                        @Override
                        public void onClick(View v){             //此处写按钮的单击事件
                            popup.dismiss();                     //使窗口消失
                            // If the asset cannot be read this is null, and TextView shows empty
                            // text for a null value.
                            String xy = ThirdFragment.readAssetText(getActivity(),"xy.txt");
                            View    layoutxy =LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
                            AlertDialog dialogxy = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setView(layoutxy).show();
                            TextView title = layoutxy.findViewById(R.id.dialog_title);
                            TextView msg = layoutxy.findViewById(R.id.dialog_content);
                            title.setText("(蜜柚日历)用户协议");
                            msg.setText(xy);
                            dialogxy.setCancelable(true);
                            TextView notice = layoutxy.findViewById(R.id.notice_button);
                            TextView notice_ok = layoutxy.findViewById(R.id.notice_button_ok);
                            // The second button is hidden, so only notice_ok, relabelled, closes
                            // the dialog; both listeners dismiss it.
                            notice.setVisibility(View.GONE);
                            notice_ok.setText("好的");
                            notice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogxy.dismiss();
                                }
                            });
                            notice_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogxy.dismiss();
                                }
                            });
                        }
                    });
                    wjdiaochays.setOnClickListener(new View.OnClickListener(){    //设置按钮监听
                        @Override
                        public void onClick(View v){             //此处写按钮的单击事件
                            popup.dismiss();                     //使窗口消失
                            String ys = ThirdFragment.readAssetText(getActivity(),"ys.txt");
                            View    layoutys =LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
                            final AlertDialog dialogys = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setView(layoutys).show();
                            TextView title = layoutys.findViewById(R.id.dialog_title);
                            TextView msg = layoutys.findViewById(R.id.dialog_content);
                            title.setText("(蜜柚日历)隐私政策");
                            msg.setText(ys);
                            dialogys.setCancelable(true);
                            TextView notice = layoutys.findViewById(R.id.notice_button);
                            TextView notice_ok = layoutys.findViewById(R.id.notice_button_ok);
                            // Same layout handling as the agreement dialog: only the relabelled ok
                            // button is visible.
                            notice.setVisibility(View.GONE);
                            notice_ok.setText("好的");
                            notice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogys.dismiss();
                                }
                            });
                            notice_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogys.dismiss();
                                }
                            });
                        }
                    });
                    Window window = popup.getWindow();
                    popup.setContentView(layout);        //让dialog设置layout的布局
                    popup.setCancelable(true);
                    window.setGravity(Gravity.CENTER);
                    popup.show();  //显示dialog 窗口
            }
        });
        circleIndicator = findView(R.id.indicator);
        // This adapter uses the activity's fragment manager, unlike the category adapter, which
        // uses the child manager.
        weatherAdapter = new WeatherPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(weatherAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the title and dots in step with swipes; the position indexes cities, which
                // updateCities filled before any pages existed.
                setTitleText(cities.get(position).getName());
                circleIndicator.setCurrentPage(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
       // Starts the dots at page 0 with whatever count the adapter has before cities load;
       // updateCities initialises them again with the real count.
       circleIndicator.initIndicator(weatherAdapter.getCount(), 0);
        circleIndicator.setCurrentPage(0);
        cityManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("1213124","1");
                // A network type of 0 is treated as offline: only a toast is shown and city
                // management does not open.
                if(NetworkUtil.getNetworkType(getActivity()) == 0) {
                    Toast.makeText(getActivity(),"您的网络不给力哦！",Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("1213124","2");
                    Intent intent = new Intent(getActivity(), ManagerCityActivity.class);
                    startActivity(intent);
                }
            }
        });
        setupPagers();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_weather_fragment, parent, false);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
        if (activity instanceof NewMainActivity) {

            loadCities();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 from loadCities is handled. City search opens whatever the result was.
        if (requestCode== 0){
            // Any non-OK result, including backing out, stores "ok2" so later empty loads skip the
            // permission screen.
            if (resultCode != Activity.RESULT_OK){
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("showalert", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ok2", true);
                // commit writes synchronously, so the flag is stored before city search starts.
                editor.commit();
                Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent(getActivity(), QueryCityActivity.class);
            // Set before the activity starts. onActivityResult runs before onResume, so the
            // loadCities in that resume sees the flag and does not redirect again.
            citySearchOpened = true;
            startActivity(intent);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Page end and start are paired under the same name in onPause and onResume.
        MobclickAgent.onPageEnd("ThirdFragment");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThirdFragment");
    }
    protected List<City> queryCities() {
        // Every call opens a fresh CityDao. The cursor is queried with the sort string "orderIndex
        // ASC" and turned into City objects by CityParser.
        cityDao = new CityDao(getActivity());
        Cursor cursor = cityDao.query(null, null, null, "orderIndex ASC");
        return CityParser.parseCities(cursor);
    }
    /**
     * Creates one CategoryFragment per category list up front; the page list never changes
     * afterwards. Each category list must have at least two entries, because its title is read
     * from element 1.
     */
    public class ViewPagerIndicatorAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private Fragment primaryFragment;
        private List<List<String>> titles;

        public ViewPagerIndicatorAdapter(FragmentManager fm, List<List<String>> titles) {
            super(fm);
            this.titles = titles;
            for (List<String> category : titles) {
                CategoryFragment fragment = new CategoryFragment();
                fragment.setCategory(category);
                fragments.add(fragment);
            }
        }

        /**
         * Falls back to page 0 until setPrimaryItem has run. With no categories getItem(0) throws
         * IndexOutOfBoundsException.
         */
        Fragment getPrimaryFragment() {
            if (primaryFragment == null) {
                primaryFragment = getItem(0);
            }
            return primaryFragment;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position).get(1);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager treats as current, which the location retry refreshes.
            primaryFragment = (Fragment) object;
        }
    }

}
