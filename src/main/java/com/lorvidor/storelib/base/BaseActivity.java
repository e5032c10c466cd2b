/*
 * Fixes the order of activity setup inside onCreate: content view first, then views, listeners and
 * data.
 */
package com.lorvidor.storelib.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity
{
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void bindListeners()
    {
    }

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so initViews can find the layout's views.
        setContentView(getLayoutId());
        initViews();
        bindListeners();
        initData();
    }
}
