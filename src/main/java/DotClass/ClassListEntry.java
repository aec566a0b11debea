package DotClass;

import ObreLio.ClassInfo;

import java.util.ListIterator;

/** One class or interface of a ClassList, linked to the entries of its
 * superclass and interfaces by resolve().
 */
public class ClassListEntry {
    ClassInfo cinfo;
    private ClassListEntry sclass = null;
    private ClassListEntry[] ifaces = new ClassListEntry[0];

    ClassListEntry(ClassInfo cinfo) {
        this.cinfo = cinfo;
    }

    /** Looks up the superclass and the interfaces in list. */
    public void resolve(ClassList list) {
        Class[] klassen = cinfo.interfaces();
        ifaces = new ClassListEntry[klassen.length];
        ListIterator<ClassListEntry> iter = list.iter();
        while (iter.hasNext()) {
            ClassListEntry entry = iter.next();
            if (entry.cinfo._class() == cinfo.sclass()) sclass = entry;
            for (int i = 0; i < klassen.length; i++) {
                if (entry.cinfo._class() == klassen[i]) ifaces[i] = entry;
            }
        }
    }

    public boolean isIFace() {
        return cinfo._class().isInterface();
    }

    /** @return the entry of the superclass, null for java.lang.Object and interfaces. */
    public ClassListEntry sclass() {
        return sclass;
    }

    /** @return the node name in the graph: the quoted full class name. */
    public String dot_name() {
        return "\"" + cinfo.fqcn() + "\"";
    }

    public int numIFaces() {
        return ifaces.length;
    }

    /** @return the node name of interface i. */
    public String printIFace(int i) {
        return ifaces[i].dot_name();
    }
}
