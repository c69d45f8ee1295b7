package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.util.CglSortInterface;

import java.util.Vector;

/**
 * CglMultiColumnSort is provide the capability of sorting objects in a vector
 * with arbitrary columns based on some user defined ordering for them
 */
public class CglMultiColumnSort
{
  /* vector containing the information to sort */
  protected Vector objects;  

  /* a delegation class to allow for any type of compare operation for questionable objects */
  protected CglSortInterface sort_if = null;

  /* data vector used for the compare operation - if not set this is ignored */
  protected Vector sortCriteria = null;
  /**
   * Passed through to ViewBoxItem.compareTo along with sortCriteria.
   */
  protected Vector filterObjs = null;
  
  /**
  * Constructor for CglMultiColumnSort
  *
  * @param objects Vector containing the objects to sort
  */
  public CglMultiColumnSort(Vector objects)
  {
    this.objects = objects;
  }  
  
  /**
  * Constructor for CglMultiColumnSort
  *
  * @param objects Vector containing the objects to sort
  * @param sortCriteria Vector containing list which is used to sort on
  * @param filterObjs Vector of filter objects used in the compare
  * @param sort_if CglSortInterface used to sort the information
  */
  public CglMultiColumnSort(Vector objects, Vector sortCriteria, Vector filterObjs, CglSortInterface sort_if)
  {
    this.objects = objects;
    this.sort_if = sort_if;
    this.sortCriteria = sortCriteria;
    this.filterObjs = filterObjs;
  }  

  /**
  * Set the ordered list used when sorting
  *
  * @param sortCriteria Vector containg the ordered list to sort on
  */
  public void setSortCriteria(Vector sortCriteria)
  {
    this.sortCriteria = sortCriteria;
  }  

  /**
  * Return the ordered list used when sorting
  *
  * @return Vector if the sort criteria has been set, else null
  */
  public Vector getSortCriteria(Vector sortCriteria)
  {
    return this.sortCriteria;
  }  

  public void setFilterObjects(Vector filterObjects) {
  	filterObjs = filterObjects;
  }
  
  public Vector getFilterObjects() {
  	return filterObjs;
  }
  
  /**
  * Sort the vector contents
  */
  public void sort()
  {
    // An empty vector gives qs(0, -1), where n is 0 and nothing happens.
    qs(0, objects.size() - 1);
  }  

  /**
  * Sort the vector contents specifying the range to sort 
  *
  * @param start int defining the index to start sorting
  * @param last int defining the last index to sort (included in sort)
  */
  public void sort(int start, int last)
  {
    qs(start, last);
  }  

  /**
  * Get the position to insert the ViewBoxItem within the current sorted vector. 
  *
  * @param item ViewBoxItem to place
  * @return int to insert the ViewBoxItem (note: sorted assumes item has been added to end of vector)
  */
  public int getSortOrder(ViewBoxItem item)
  {
    // Assumes objects[0..size) is already sorted and the new item is not yet in it.
    return getSortOrder(item, 0, objects.size());
  }

  /**
  * Get the position to insert the ViewBoxItem within the current sorted vector.
  * NOTE: Current implementation assumes the position of the item is always to be at the end of
  *   the vector (i.e. endIndex = objects.size() when called && endsIndex won't change)
  *
  * @param item ViewBoxItem to place
  * @param startIndex int defining the index to start sorting
  * @param endIndex int defining the index to stop sorting (not included in sort)
  * @return int to insert the ViewBoxItem (note: sorted assumes item has been added to end of vector)
  */
  public int getSortOrder(ViewBoxItem item, int startIndex, int endIndex)
  {


    // Returning endIndex means append. That is the answer when there are no criteria, when the
    // range is empty, or when the item is greater than the last element.
    int retVal = endIndex;
    int startVal = startIndex;

    // Without sort criteria or with an empty range the item stays at the end.
    if(sortCriteria == null || (sortCriteria.size() > 0) == false || endIndex <= startVal)
    {
        return retVal;
    }   
    
    // Take last item in the vector, compare and see if the item being added belongs there.
    ViewBoxItem compareItem = (ViewBoxItem)objects.elementAt(endIndex-1);
    int comp = item.compareTo(compareItem, sortCriteria, filterObjs);
    // Fast path for items that arrive in order, avoiding the binary search.
    if ( comp > 0 ) {  // Belongs at end of vector
        return retVal;
    }

    // Do a binary search for item
    int mid = 0;  // Pick middle point
    int low = startVal;
    int high = endIndex - 1;
    // On equality the item is inserted at the matching index, before the equal element.
    while (low <= high) {
        // Get mid index/pointer
        mid = (low + high) >> 1; // /2;

        // Get value for mid index/pointer
        compareItem = (ViewBoxItem)objects.elementAt(mid);
        comp = item.compareTo(compareItem, sortCriteria, filterObjs);

        if (comp < 0)  // If value < mid then reset high end
            high = mid - 1;   
        else if (comp > 0)  // If value > mid then reset low end
            low = mid + 1;   
        else   // Value equals mid section 
            break;
    }

    // If the search ended above mid, the item belongs after the point compared to.
    if(low > mid) {
        mid += 1; // +1 returned to be inserted after the point compared to
    }
    retVal = mid;   // Index of where to insert item in vector
    return retVal;
  }  

  /**
  * Used to compare objects in the vector with another object
  *
  * @param object1 first object to compare (assume always 'this') 
  * @param object2 second object to compare
  * @return int indicating the order of the objects in sorting
  */
  private int compare(Object object1, Object object2)
  {
    
    // A supplied sort interface overrides all built-in ordering.
    if(sort_if != null)
      return sort_if.compare(object1, object2);

    boolean o1_null = object1 == null;
    boolean o2_null = object2 == null;
    // Two nulls compare as -1. A single null that is not a ViewBoxItem throws when toString is
    // called on it.
    if(o1_null == true && o2_null == true)
      return -1;
    else if(object1 instanceof ViewBoxItem && object2 instanceof ViewBoxItem)
        {
            int retVal = ((ViewBoxItem)object1).compareTo((ViewBoxItem)object2, sortCriteria, filterObjs);
            return retVal;
        }
    else 
      return object1.toString().compareTo(object2.toString());
  }

  /**
  * Swap two objects in the vector
  *
  * @param index1 int identifying first object to swap 
  * @param index2 int identifying second object to swap
  */
  private void swap(int index1, int index2)
  {
    Object tmp = objects.elementAt(index1);
    objects.setElementAt(objects.elementAt(index2), index1);
    objects.setElementAt(tmp, index2);
  }

  
  private void sort2(int index1, int index2)
  {
    // Swaps only when the first element is strictly greater, so equal elements are not moved.
    if(compare(objects.elementAt(index1), objects.elementAt(index2)) > 0)
      swap(index1, index2);
  }
  
  /**
  * Do the swapping for performing quick sort
  *
  * @param start int identifying the index to start at
  * @param last int identifying the last index to sort (inclusive)
  */
  private void qs(int start, int last)
  {
    // Ranges of three or fewer elements are sorted directly; larger ones are partitioned around a
    // pivot.
    int n = last - start + 1;

    if(n <= 1)
      return;     // must be all sorted
    
    if(n == 2) {
      sort2(start, start + 1);
      return;
    }
    
    if(n == 3) {
      sort2(start, start + 1);
      sort2(start + 1, start + 2);
      sort2(start, start + 1);
      return;
    } 
    else {
        int pivot = getpivot(start, last);
        qs(start, pivot - 1);
        qs(pivot + 1, last);
    }
  }
  
  /**
  * Do the swapping for performing quick sort
  *
  * @param start int identifying the index to start at
  * @param last int identifying the index to stop at
  * @return int identifying the index that is the pivot point
  */
  private int getpivot(int start, int last)
  {
    // This n is never used.
    int n = (last + 1) - start;
    sort2(start, start + 1);
    sort2(start + 1, start + 2);
    // After these three comparisons, the median of the first three elements is at start and is
    // used as the pivot p.
    sort2(start + 1, start);

    Object p = objects.elementAt(start);

    int   ip = start + 1;
    int unseen = start + 2;

    // Elements already smaller than p are left in place, growing the small region without any
    // swaps.
    while(unseen < last && compare(objects.elementAt(unseen), p) < 0) {  // skip leading items smaller than pivot
      unseen++; ip++;
    }
    
    unseen++;                                //now regionA = [start, ip]
    // Elements in [start+1, ip] are smaller than p; others are left after ip.
    while ( unseen <= last ) {               // [pivot, unseen) are unknown )
      if(compare(objects.elementAt(unseen), p) < 0) {
        swap(ip + 1, unseen);                //move the small to regionA
        ip++;
      }   
      unseen++;
    }
    
    // Moves the pivot to the boundary, so everything before ip is smaller and ip is final.
    swap ( start, ip );
    return ip;
  }

}
