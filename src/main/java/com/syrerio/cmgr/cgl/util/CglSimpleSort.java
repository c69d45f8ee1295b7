package com.syrerio.cmgr.cgl.util;

import java.util.Date;
import java.util.Vector;

/*
 * This class provides a generic quicksort for a Vector or an object array.
 */
public class CglSimpleSort {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;

	protected int order = -1;
	protected Vector data;
	protected Object[] arrayData;
	protected CglSortInterface sort_if = null;
	private int VECTOR = 0;
	private int ARRAY = 1;
	private int sortObjectType = VECTOR;

	/**
	 * A caller-supplied comparator takes full precedence. Otherwise nulls sort first, strings
	 * compare trimmed, numbers compare as doubles and dates compare chronologically; any other mix
	 * compares by toString(). Two nulls give -1, not 0.
	 */
	private int compare(Object arg1,Object arg2) {
		int value = 1;

		if (sort_if != null) return sort_if.compare(arg1, arg2);

		if (arg1 == null && arg2 == null) return -1;
		if (arg1 == null && arg2 != null) return -1;
		if (arg1 != null && arg2 == null) return 1;

		if (arg1 instanceof String && arg2 instanceof String) {
			return (((String)arg1).trim().compareTo(((String)arg2).trim()));
		}
		if (arg1 instanceof Number && arg2 instanceof Number) {
			if (((Number)arg1).doubleValue() > ((Number)arg2).doubleValue()) {
				value = 1;
			} else if (((Number)arg1).doubleValue() < ((Number)arg2).doubleValue()) {
				value = -1;
			} else {
				value = 0;
			}

			return value;
		}
		if (arg1 instanceof java.util.Date && arg2 instanceof java.util.Date) {
			if (((java.util.Date)arg1).equals((java.util.Date)arg2)) {
				value = 0;
			} else if (((java.util.Date)arg1).before((java.util.Date)arg2)) {
				value = -1;
			} else {
				value = 1;
			}
			return value;
		}

		return (arg1.toString().compareTo(arg2.toString()));
	}

	private void swap(int i,int j) {
		if (sortObjectType == VECTOR) {
			Object tmp = data.elementAt(i);
			data.setElementAt(data.elementAt(j),i);
			data.setElementAt(tmp,j);
		} else {
			Object tmp = arrayData[i];
			arrayData[i] = arrayData[j];
			arrayData[j] = tmp;
		}
	}

	/**
	 * Puts elements i and j into the configured order, swapping only when they are strictly out of
	 * order.
	 */
	private void sort2(int i,int j) {
		if (sortObjectType == VECTOR) {
			if (order == ASCENDING) {
				if (compare(data.elementAt(i),data.elementAt(j)) > 0) {
					swap(i,j);
				}
			} else {
				if (compare(data.elementAt(i),data.elementAt(j)) < 0) {
					swap(i,j);
				}
			}
		} else {
			if (order == ASCENDING) {
				if (compare(arrayData[i],arrayData[j]) > 0) {
					swap(i,j);
				}
			} else {
				if (compare(arrayData[i],arrayData[j]) < 0) {
					swap(i,j);
				}
			}
		}
	}

	private void qs(int i,int j) {
		int n = j-i+1,p;

		// Ranges of two or three elements are sorted directly; larger ones are partitioned around
		// a pivot and then both sides are sorted recursively.
		if (n <= 1) return;
		if (n == 2) {
			sort2(i,i+1);
			return;
		}
		if (n == 3) {
			sort2(i,i+1);
			sort2(i+1,i+2);
			sort2(i,i+1);
			return;
		}
		p = getpivot(i,j);

		qs(i,p-1);
		qs(p+1,j);
	}

	private int getpivot(int i,int j) {
		Object p;
		int ip,unseen,n = j+1-i;

		unseen = i+1;
		// These three compare-swaps put the first, middle and last elements in order, and the
		// median is then swapped into position i, where it becomes the pivot. A list that is
		// already sorted keeps both sides sorted, so each side again splits at its middle. An
		// equal median is not swapped, so elements of equal keys keep their order.
		sort2(i,i+(j-i)/2);
		sort2(i+(j-i)/2,j);
		sort2(i,i+(j-i)/2);
		sort2(i+(j-i)/2,i);

		if (sortObjectType == VECTOR) {
			p = data.elementAt(i);
		} else {
			p = arrayData[i];
		}
		ip = i;

		if (sortObjectType == VECTOR) {
			if (order == ASCENDING) {
				// Skips the leading run of elements that already belong before the pivot, without
				// swapping; the scan stops short of j. The element it stops at, or the one at j
				// (the last of the three), does not sort before the pivot and is passed over.
				while (unseen < j && compare(data.elementAt(unseen),p) < 0) {
					unseen++;
					ip++;
				}
			} else {
				while (unseen < j && compare(data.elementAt(unseen),p) > 0) {
					unseen++;
					ip++;
				}
			}
		} else {
			if (order == ASCENDING) {
				while (unseen < j && compare(arrayData[unseen],p) < 0) {
					unseen++;
					ip++;
				}
			} else {
				while (unseen < j && compare(arrayData[unseen],p) > 0) {
					unseen++;
					ip++;
				}
			}
		}

		unseen++;
		while (unseen <=j) {
			if (sortObjectType == VECTOR) {
				if (order == ASCENDING) {
					if (compare(data.elementAt(unseen),p) < 0) {
						swap(ip+1,unseen);
						ip++;
					}
				} else {
					if (compare(data.elementAt(unseen),p) > 0) {
						swap(ip+1,unseen);
						ip++;
					}
				}
			} else {
				if (order == ASCENDING) {
					if (compare(arrayData[unseen],p) < 0) {
						swap(ip+1,unseen);
						ip++;
					}
				} else {
					if (compare(arrayData[unseen],p) > 0) {
						swap(ip+1,unseen);
						ip++;
					}
				}
			}
			unseen++;
		}
		// Moves the pivot between the two partitions. Every element at or before ip then sorts
		// before it, and the returned index is its final place.
		swap(i,ip);

		return ip;
	}

	/**
	 * Constructor. Create a sort object that will sort the Vector provided
	 * in ascending or descending order.
	 */
	public CglSimpleSort(Vector data,int order,CglSortInterface sort_if) {
		this.data = data;
		this.sort_if = sort_if;
		this.order = order;
		// Any order other than ASCENDING or DESCENDING falls back to ascending.
		if (order < 0 || order > 1) this.order = ASCENDING;
		sortObjectType = VECTOR;
	}

	public CglSimpleSort(Object [] data,int order,CglSortInterface sort_if) {
		this.arrayData = data;
		this.sort_if = sort_if;
		this.order = order;
		if (order < 0 || order > 1) this.order = ASCENDING;
		sortObjectType = ARRAY;
	}

	/**
	 * Sort the data based on the constructor passed parameters.
	 */
	public void sort() {
		if ( sortObjectType == VECTOR ) {
			qs(0,data.size() - 1);
		} else {
			qs(0, arrayData.length - 1);
		}
	}

	/**
	 * Sort a portion of the list.
	 */
	public void sort(int start,int last) {
		// start and last are inclusive indices.
		qs(start,last);

		return;
	}

	/**
	 * This method will determine where element passed in should be placed in the list.
	 * It will find the first occurrence of a list element that is > than the element.
	 * That is the position the element should be placed in.
	 *
	 */
	public int getSortOrder(Object element) {
		int start = 0;
		int retVal = -1;
		int middle = 0;
		Object o = null;
		int size = 0;

		if ( sortObjectType == VECTOR ) {
			size = data.size();
		} else {
			size = arrayData.length;
		}

		// Binary search over data assumed to be sorted in the configured order already. Equal
		// elements move the search right, so the result lands after any run of equal values. An
		// empty list returns 0.
		int end = size - 1;
		while (start <= end) {
			middle = (start + end)/2;

			if (sortObjectType == VECTOR) {
				o = data.elementAt(middle);
			} else {
				o = arrayData[middle];
			}

			retVal = compare(o,element);
			if (order == ASCENDING) {
				if (retVal > 0) {
					end = middle - 1;
				} else {
					start = middle + 1;
				}
			} else {
				if (retVal < 0) {
					end = middle - 1;
				} else {
					start = middle + 1;
				}
			}
		}
		// Adjusts for a search that ended with start past the last probe, so the result is the
		// insertion point rather than the last probed index.
		if (start > middle) middle++;

		return middle;
	}
}
