package DotClass;

import ObreLio.ClassInfo;

import java.util.LinkedList;
import java.util.ListIterator;

/** The classes and interfaces of one graph, each once, in the order they were found.
 */
public class ClassList {
    private LinkedList<ClassListEntry> list = new LinkedList<ClassListEntry>();

    /** Adds the class unless it is in the list already. */
    public void add(ClassInfo cinfo) {
        for (ClassListEntry entry : list) {
            if (entry.cinfo.equals(cinfo)) return;
        }
        list.add(new ClassListEntry(cinfo));
    }

    public ListIterator<ClassListEntry> iter() {
        return list.listIterator();
    }
}
