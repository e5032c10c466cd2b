/*
 * Shows one centred text: the date in Chinese solar form and, below it, the same day in the ICU
 * Chinese lunar calendar. A param that arrives after the view exists redraws the text.
 */
package com.lorvidor.calendar.fragment;

import android.icu.text.DateFormat;
import android.icu.util.ULocale;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The almanac page: the solar and the lunar date of its "date" param, today until one is set.
 */
public class HlFragment extends BaseFragment {
    private TextView dateView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        dateView = new TextView(getActivity());
        dateView.setGravity(Gravity.CENTER);
        dateView.setTextSize(20);
        return dateView;
    }

    @Override
    protected void initViews() {
        showDate();
    }

    @Override
    protected void onParam(String key, Object value) {
        // Params can arrive before createContentView, while dateView is still null; in that case
        // initViews shows the date later.
        if (dateView != null) {
            showDate();
        }
    }

    private void showDate() {
        // The "date" value must be a java.util.Date, or the cast throws ClassCastException.
        Date date = params.containsKey("date") ? (Date) params.get("date") : new Date();
        // Month and day have no leading zero, so month 5 prints as 5月, not 05月; EEEE adds the full
        // Chinese weekday name.
        String solar = new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(date);
        // The calendar=chinese keyword makes ICU format the day as a lunar date, and LONG gives
        // its full written form.
        String lunar = DateFormat.getDateInstance(DateFormat.LONG, new ULocale("zh_CN@calendar=chinese")).format(date);
        dateView.setText(solar + "\n农历 " + lunar);
    }
}
