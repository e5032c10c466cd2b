/*
 * Keeps the host activity from onAttach and the view from createContentView, so subclasses can
 * look up children with findView once the view exists. Visibility is signalled by two paths:
 * onViewCreated on the first display, and onHiddenChanged when the page is shown again after being
 * hidden. Resume callbacks are posted to the view's queue and dropped if the page was paused or
 * hidden before they run.
 */
package com.lorvidor.calendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.storelib.page.MainAppPage;

/**
 * A page of the main screen. Its view comes from createContentView; initViews and
 * initImmersionBar run once the view is made. onFragmentVisible runs when the page comes into
 * view, onFragmentResumed after each resume while it is shown.
 */
public abstract class BaseFragment extends MainAppPage {
    /**
     * Set in onAttach; the cast requires the host to be a FragmentActivity.
     */
    protected FragmentActivity activity;
    private View contentView;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void initViews();

    public void initImmersionBar() {
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentResumed() {
    }

    /**
     * Works only after onCreateView; until then contentView is null.
     */
    protected <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createContentView(inflater, container);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initImmersionBar();
        // Firing here covers the first display, which gets no onHiddenChanged call.
        onFragmentVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown counts; hiding calls nothing.
        if (!hidden) {
            onFragmentVisible();
        }
    }

    /**
     * onFragmentResumed runs once the fragment manager has finished resuming, so that the page
     * may change fragments (its pagers do) in it.
     */
    @Override
    public void onResume() {
        super.onResume();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted task because the page may have been paused or
                // hidden between posting and running.
                if (isResumed() && !isHidden()) {
                    onFragmentResumed();
                }
            }
        });
    }
}
