/*
 * Asks the registered modules in turn for a page by name.
 */
package framework;

import com.lorvidor.storelib.page.MainAppPage;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleRegistry {
    /**
     * Keyed by class and kept in registration order: a second instance of the same class replaces
     * the first but keeps its place, and earlier modules win when names clash.
     */
    private static final Map<Class<?>, Module> modules = new LinkedHashMap<Class<?>, Module>();

    public static void register(Module module) {
        modules.put(module.getClass(), module);
    }

    /**
     * A new page from the first module that has one by this name, or null.
     */
    public static MainAppPage createPage(String name) {
        for (Module module : modules.values()) {
            MainAppPage page = module.createPage(name);
            if (page != null) {
                return page;
            }
        }
        return null;
    }
}
