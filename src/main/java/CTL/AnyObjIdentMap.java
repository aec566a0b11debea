package CTL;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.util.HashMap;

/** A mapping from some count/name to a class or struct.
 * 
 */
public class AnyObjIdentMap {
    
    /** The name to class mapping.
     */
    private HashMap<String, Class> StrToClass = new HashMap<String, Class>();
    
    /** The class to name mapping.
     */
    private HashMap<Class, String> ClassToStr = new HashMap<Class, String>();
    
    /** Add a new mapping.
     * @param ident The index.
     * @param c The class to map to.
     */
    public void put(String ident, Class c) {
        StrToClass.put(ident, c);
        ClassToStr.put(c, ident);
    }

    /** Add a new mapping.
     * @param ident The index.
     * @param c The name of the class to map to.
     * @throws ClassNotFoundException
     */
    public void put(String ident, String c) throws ClassNotFoundException {
        put(ident, Class.forName(c));
    }
    
    /** Retrieve the index for a class.
     * @param c The class to look for.
     * @return The index or the fully qualified CNCS if no index is present.
     */
    public String get(Class c) {
        String ret = ClassToStr.get(c);
        if (ret == null) {
            ret = new ClassInfo(c).fqcncs();
        }
        return ret;
    }

    /** Retrieve the class for an index.
     * @param ident The index to look for.
     * @return The class or a class wrapping the CNCS.
     * @throws ClassNotFoundException
     */
    public Class get(String ident) throws ClassNotFoundException {
        Class ret = StrToClass.get(ident);
        if (ret == null) {
            ident = ClassInfo.cncs2java(ident);
            ret = Refl.getClass(ident);
            if (ret == null)
                ret = Class.forName(ident);
        }
        return ret;
    }
    
    /** Print the mapping table
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        for (Class<?> c : ClassToStr.keySet())
            ret.append(c.getName() + " -> " + ClassToStr.get(c));
        return ret.toString();
    }
    
}
