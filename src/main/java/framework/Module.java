/*
 * Lets several page sets plug into ModuleRegistry behind one lookup.
 */
package framework;

import com.lorvidor.storelib.page.MainAppPage;

/**
 * A set of pages. createPage returns null for a name that is not one of its pages.
 */
public interface Module {
    MainAppPage createPage(String name);
}
