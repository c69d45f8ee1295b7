/*
 * Wraps a pop's PDPopData as a childless item labelled with the data's name.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.pdlib.admin.Pop;

public class PopItem extends PDItem {

  public PopItem(PDPopData data) {
    super(data, data.getName());

    //pops have no children.
    this.setChildrenAllowed(false);
  }

  public void setInfo(Pop pop){
    // The cast holds because the constructor stored PDPopData.
    PDPopData data = (PDPopData)this.getData();
    data.setPop(pop);
  }


}
