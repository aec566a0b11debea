package CTL;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedList;

/** Base class of CTL tools: finds the classes of a package on the class path.
 */
public class ToolBase {

    /** @return the names of the (top-level) classes in a package.
     */
    public static LinkedList<String> findClasses(String pkg) {
        LinkedList<String> ret = new LinkedList<String>();
        String path = pkg.replace('.', '/');
        try {
            Enumeration<URL> urls = ToolBase.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                String[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).list();
                if (files != null)
                    for (String name : files) addClass(ret, pkg, name);
            }
        } catch (IOException e) {
            if (Env.log != null) Env.log.msg(Logger.ERR, "Could not list package " + pkg + ": " + e);
        }
        return ret;
    }

    private static void addClass(LinkedList<String> list, String pkg, String file) {
        if (file.endsWith(".class") && file.indexOf('$') < 0) {
            String name = pkg + "." + file.substring(0, file.length() - 6);
            if (!list.contains(name)) list.add(name);
        }
    }

    /** Loads the named classes; those that cannot be loaded are skipped.
     */
    public static LinkedList<Class> loadClasses(LinkedList<String> names) {
        LinkedList<Class> ret = new LinkedList<Class>();
        for (String name : names) {
            try {
                ret.add(Class.forName(name));
            } catch (Throwable e) {
                if (Env.log != null) Env.log.msg(Logger.WARN, "Could not load " + name + ".");
            }
        }
        return ret;
    }

    /** @return the names of the CI classes the generator wrote.
     */
    public LinkedList<String> findCIs() {
        LinkedList<String> ret = new LinkedList<String>();
        for (String name : findClasses("galroVan"))
            if (name.endsWith("CI")) ret.add(name);
        return ret;
    }
}
