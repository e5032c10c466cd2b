/*
 * Acts as a fragment host. showPage looks a page up by name in its cache and asks ModuleRegistry
 * to create it on a miss. It then hides the current fragment and shows or adds the new one in this
 * frame's id. The callback given to setCallBack reaches every cached page and any page shown
 * later.
 */
package com.lorvidor.storelib.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import framework.ModuleRegistry;

/**
 * Shows the pages that ModuleRegistry makes, one at a time. A frame whose XML tag names a page
 * shows that page first. Pause and resume report the frame's analytics page name.
 */
public class MainAppFrame extends FrameLayout
{
    /**
     * Keeps one page per name, so showing a name again reuses the same fragment instead of making
     * a new one.
     */
    private final Map<String, MainAppPage> pages = new HashMap<String, MainAppPage>();
    private MainAppPage curPage;
    private MainAppPage.CallBack callBack;
    private String pageName;

    public MainAppFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The host context must be a FragmentActivity, because the page named by the tag is shown
        // from inside the constructor.
        if (getTag() != null)
        {
            showPage(getTag().toString());
        }
    }

    public void showPage(String name)
    {
        MainAppPage page = pages.get(name);
        if (page == null)
        {
            page = ModuleRegistry.createPage(name);
            // An unknown name leaves the current page showing and caches nothing.
            if (page == null)
            {
                return;
            }
            pages.put(name, page);
        }
        if (page == curPage)
        {
            return;
        }
        page.callBack = callBack;
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (curPage != null)
        {
            transaction.hide(curPage);
        }
        if (page.isAdded())
        {
            transaction.show(page);
        }
        else
        {
            // The name becomes the fragment tag and the frame's id is the container, so the frame
            // needs an id.
            transaction.add(getId(), page, name);
        }
        // commitAllowingStateLoss still works after the activity has saved its state, where commit
        // would throw.
        transaction.commitAllowingStateLoss();
        curPage = page;
    }

    public MainAppPage getCurPage()
    {
        return curPage;
    }

    public void setCallBack(MainAppPage.CallBack callBack)
    {
        this.callBack = callBack;
        for (MainAppPage page : pages.values())
        {
            page.callBack = callBack;
        }
    }

    public void setPageName(String pageName)
    {
        this.pageName = pageName;
    }

    public void pause()
    {
        if (pageName != null)
        {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public void resume()
    {
        if (pageName != null)
        {
            MobclickAgent.onPageStart(pageName);
        }
    }

    public void destroy()
    {
        // Later showPage calls create fresh pages through ModuleRegistry.
        pages.clear();
        curPage = null;
    }
}
