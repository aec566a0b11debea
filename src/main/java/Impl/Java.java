/*
 * Exported generic methods that each return their HashMap, HashSet, LinkedList, Stack or Vector
 * argument unchanged. A round trip through them shows whether each collection type survives being
 * sent and returned.
 */
package Impl;

import CTL.Annotate.export;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Vector;

public class Java {
    @export
    public <K,V> HashMap<K,V> hashmap(HashMap<K,V> map) {
        return map;
    }

    @export
    public <E> HashSet<E> hashset(HashSet<E> set) {
        return set;
    }

    @export
    public <E> LinkedList<E> linkedlist(LinkedList<E> list) {
        return list;
    }

    @export
    public <E> Stack<E> stack(Stack<E> stack) {
        return stack;
    }

    @export
    public <E> Vector<E> vector(Vector<E> vector) {
        return vector;
    }
}
