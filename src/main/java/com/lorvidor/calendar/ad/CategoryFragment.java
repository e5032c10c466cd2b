/*
 * Shows one category's page in a WebView with JavaScript enabled. The caller sets the category
 * before the view is made, and refresh reloads the same URL later.
 */
package com.lorvidor.calendar.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Shows one category's feed, a web page at the category's URL (element 0).
 */
public class CategoryFragment extends Fragment {
    /**
     * Element 0 is the URL that gets loaded, so setCategory must run before onCreateView.
     */
    private List<String> category;
    private WebView webView;

    public void setCategory(List<String> category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(category.get(0));
        return webView;
    }

    /**
     * Loads the feed again; does nothing while the page has no view.
     */
    public void refresh() {
        if (webView != null) {
            webView.loadUrl(category.get(0));
        }
    }
}
