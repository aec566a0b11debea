/*
 * Wraps a tree of Sibling nodes rooted at a node built from the given data, and hands lookups by
 * data to the root's search. Equality compares string forms. Serialization covers only the root,
 * and read decodes it with the TypeTree passed to setTypes.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import ObreLio.TemplHack;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Tree<T> implements Writable, TemplHack {
    
    private Sibling root;
    private TypeTree type = null;
    
    /**
     * Keeps only the first type argument; a null array leaves type unchanged.
     */
    public void setTypes(TypeTree[] types) {
        if (types!=null) type = types[0];
    }
    public Tree(Object data) throws CTLException, ClassNotFoundException {
        root = new Sibling(data);
    }
    public Sibling root() {
        return root;
    }
    public Sibling sibl(Object data) throws CTLException {
        return root.search(data);
    }
    public String toString() {
        return root.toString();
    }
    public boolean equals(Object obj) {
        if (!(obj instanceof Tree)) return false;
        return toString().equals(obj.toString());
    }
    public void read(SerialIn in) throws IOException, ClassNotFoundException,
    InstantiationException, IllegalAccessException,
    InvocationTargetException {
        root = (Sibling)in.serialRead(type);
    }
    public void write(SerialOut out) throws IOException, IllegalAccessException,
    InvocationTargetException, CTLException {
        out.serialWrite(root);
    }
}
