package com.syrerio.cmgr.common.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Static set operations over Vectors, comparing elements with equals and keeping the order of the
 * first vector; inputs are never modified.
 */
public class Set {

	public static final int UNION = 1;
    public static final int INTERSECTION = 2;

    public static void main(String args[]) {

		try {
			Vector v1 = new Vector();
			v1.addElement("Alice");
			v1.addElement("bravo");
			v1.addElement("carol");

			Vector v2 = new Vector();
			v2.addElement("Dave");
			v2.addElement("bravo");
			v2.addElement("carol");

			System.out.println("V1: " + v1.toString());
			System.out.println("V2: " + v2.toString());
			System.out.println("Union: " + Set.union(v1,v2).toString());

			System.out.println("V1: " + v1.toString());
			System.out.println("V2: " + v2.toString());
			System.out.println("Intersection: " + Set.intersection(v1,v2).toString());

			System.out.println("V1: " + v1.toString());
			System.out.println("V2: " + v2.toString());
			System.out.println("Difference: " + Set.difference(v1,v2).toString());

		} catch (Exception e) {
			System.out.println(e);
		}
	}

    /**
    Returns the union of two vectors or sets.

     @param		v1 the first vector (set).
     @param		v2 the second vector (set).
     @returns	Vector, the union of the two.
    **/
    public static Vector union(Vector v1, Vector v2) {
        // Duplicates already inside v1 are kept, and a v2 element is added only if no equal
        // element is already in the result, so a repeat within v2 is dropped.
        Vector result = new Vector();

        // Add all of v1 and those in v2 that aren't in v1

		Enumeration e1 = v1.elements();
        while (e1.hasMoreElements()) {
			result.addElement (e1.nextElement());
        }

		Enumeration e2 = v2.elements();
		while (e2.hasMoreElements()) {
			Object o = e2.nextElement();
			if (!result.contains (o))
				result.addElement (o);
		}
        return result;
    }

    /**
     * Keeps v1 order and v1 duplicates, so with v1 [a, a] and v2 [a] the result is [a, a].
     */
    public static Vector intersection(Vector v1, Vector v2) {
        Vector result = new Vector();

        Enumeration e1 = v1.elements();
        while (e1.hasMoreElements()) {
			Object o = e1.nextElement();
			if (v2.contains (o))
				result.addElement (o);
        }
        return result;
    }

	/** Difference operator.
	 * @return elements in first that are not in second.
	 */
	public static Vector difference (Vector v1, Vector v2) {
		// A null argument returns the other vector itself rather than a new one, so null minus v2
		// yields v2, which is not the set difference.
		if (v1 == null)
			return (v2);

		if (v2 == null)
			return (v1);
        // Each contains call scans v2, so the cost grows with the product of the two sizes.
        Vector result = new Vector();

		Enumeration e1 = v1.elements();
		while (e1.hasMoreElements()) {
			Object o = e1.nextElement();
			if (!v2.contains (o))
				result.addElement (o);
		}
		return (result);
	}
}
