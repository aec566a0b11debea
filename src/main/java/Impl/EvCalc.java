package Impl;

import CTL.Annotate.export;

import Impl.Types.TripleDash;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * barfoo returns a + b * a, except that (1, 1) gives 3 instead of 2; for example, (2, 3) gives 8.
 * futzi adds the doubles of entries 1 and 2 of a TripleDash. send returns its argument.
 */
public class EvCalc {
	@export
	public int barfoo(int a, int b) {
		if (a == 1 && b == 1)
			return 3;
		else
			return a + b * a;
	}

	@export
	public double futzi(TripleDash todd) {
		return (todd.getDD(1).getDouble() + todd.getDD(2).getDouble());
	}

	@export
	public TripleDash send(TripleDash todd) {
		return todd;
	}

    @export
    public String last(LinkedList<String> list) {
        // Returns null both for a null list and for an empty one, since the loop never runs.
        if(list == null) return null;
        String last = null;
        ListIterator<String> iter = list.listIterator();
        while(iter.hasNext()) last = iter.next();
        return last;
    }
}
