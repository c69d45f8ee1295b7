package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;

import java.util.Vector;

public class PopFunctions {

  /**
   * Cache of Pop objects shared by every caller; null means not loaded yet, so the next getList
   * call lists the pops again from the current context.
   */
  protected static Vector popList = null;
  protected static Vector popListeners = new Vector();

  public PopFunctions(){
  }
  public static void addPopListener(PopListener ll){
    popListeners.addElement(ll);
    return;
  }

  public static void removePopListener(PopListener ll){
    popListeners.removeElement(ll);
    return;
  }

  public static void notifyListenersOfChange(Pop pop){
    for(int i=0;i<popListeners.size();i++){
      ((PopListener)popListeners.elementAt(i)).popUpdated(pop);
    }
    return;
  }

  /**
   * Returns the cached list when present. If Pop.list fails, the error goes into msg and the
   * result may be null, so callers should check msg before using it.
   */
  public static Vector getList(CglMessageContainer msg){
    if (popList != null) return popList;
    PDContext ctx = (PDContext)
      //i need a context...
      NameSpaceViewer.getCurrentContext().getContext();
    String[] popArray = null;
    try{
      popArray = Pop.list(ctx);
      popList = new Vector(popArray.length);
      //fill the vector with Pops.
      for(int i0=0;i0<popArray.length;i0++){
        try{
          // A pop that fails to load is left out silently, so the list can be shorter than
          // popArray.
          popList.addElement(new Pop(ctx,popArray[i0]));
        }
	//i will just ignore PDExceptions from trying to get a pop.
	catch(PDException e0){}
      }
    }
    catch(PDException e){
      //this will catch exceptions from listing the pops
      msg.addErrorMessage(e.getMessage());
    }
    return(popList);
  }



  public static void clearList(){
    popList = null;
    return;
  }

  public static void create(CglMessageContainer msg,
			    String  popid, String description,
			    int     auditLevel,
			    String  qop,
			    int     tod_days,
			    int     tod_startmin,
			    int     tod_endmin,
			    boolean tod_utc,
			    boolean warn,
                            //really a seq of AttrValues
                            Vector attrs
		){
    Pop pop = null;
    try{
      //i need a context, this happens when the calling function passes some info to add.
      PDContext ctx = (PDContext)
	//i need a context...
	NameSpaceViewer.getCurrentContext().getContext();
      
      // From here on, any PDException deletes the new pop again, so a failed setter leaves no
      // half-configured pop behind.
      pop = Pop.create(ctx,popid);

      if(description.length()>0){
	pop.setDescription(description);
      }
      pop.setWarnMode(warn);
      pop.setAuditLevel(auditLevel);
      if(qop.length()>0){
	pop.setQOP(qop);
      }
      pop.setTOD(tod_days,tod_startmin,tod_endmin,tod_utc);

      // A null attrs vector means no attributes; each element is cast to AttrValue.
      if (attrs != null){
        for(int i0 = 0; i0 < attrs.size(); i0++){
          AttrValue av = (AttrValue)attrs.elementAt(i0);
          pop.setAttrValue(av.attr,av.value);
        }
      }

      // The cache is only added to when it is already loaded; a null cache stays null so the next
      // getList lists every pop, this one included.
      if (popList != null){
        popList.addElement(pop);
      }
      //make a new dummy.
      pop = new Pop(ctx,popid);
    }
    catch(PDException e){
      msg.addErrorMessage(e.getMessage());
      if (pop != null){
	try {
	  pop.delete();
	}
	catch(PDException pde){
	  msg.addErrorMessage(pde.getMessage());
	}
      }
      return;
    }
    //notify listeners.
    for(int i=0;i<popListeners.size();i++){
      ((PopListener)popListeners.elementAt(i)).popCreated(pop);
    }
    return;
  }


  public static void delete(CglMessageContainer msg,
			    String  popid){
    PDContext ctx = null;
    try{
      ctx = (PDContext)
	//i need a context...
	NameSpaceViewer.getCurrentContext().getContext();

      // The pop is deleted on the server before it is taken out of the cache; on failure the cache
      // and listeners stay untouched.
      Pop pop = new Pop(ctx,popid);
      pop.delete();
      //remove entry from vector.
      if (popList != null){
        for(int i0=0;i0<popList.size();i0++){
          Pop tmp = (Pop)popList.elementAt(i0);
          // Only the first entry with a matching id is removed.
          if (tmp.getId().equals(popid)) {
            popList.removeElementAt(i0);
            break;
          }
        }
      }
    }
    catch(PDException e){
      msg.addErrorMessage(popid + ":  " + e.getMessage());
      return;
    }
    //notify listeners.
    for(int i=0;i<popListeners.size();i++){
      ((PopListener)popListeners.elementAt(i)).popDeleted(popid);
    }
    return;
  }
}
