package CTL;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/** Registry of the objects a peer can address by id.
 * Ids are positive: 0 and below mean a constructor or static call.
 */
public class ObjectMap {
    private final Map<Integer, Object> objs = new HashMap<Integer, Object>();
    private int counter = 0;

    public ObjectMap() {}

    /** Creates an object and registers it.
     * @return the id of the new object.
     */
    public long createObj(Constructor c, Object[] args)
            throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return regObj(c.newInstance(args));
    }

    /** Registers an object under a new id.
     * @return the id.
     */
    public synchronized int regObj(Object o) {
        do counter++; while (objs.containsKey(counter));
        objs.put(counter, o);
        return counter;
    }

    /** Registers an object under the given id.
     */
    public synchronized void regObj(Object o, int id) {
        objs.put(id, o);
    }

    /** @return the object with that id, or null.
     */
    public synchronized Object getObj(int id) {
        return objs.get(id);
    }

    public synchronized int getCounter() {
        return counter;
    }

    public synchronized void dump() {
        for (Map.Entry<Integer, Object> e : objs.entrySet())
            System.out.println(e.getKey() + ": " + e.getValue());
    }
}
