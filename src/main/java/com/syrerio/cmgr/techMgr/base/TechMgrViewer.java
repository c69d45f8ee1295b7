/*
 * Contract for a viewer plugged into TechMgr. A viewer exposes an outline and a contents ViewBox
 * and adds its entries to the shared tool bar and to each named menu. It updates the enabled state
 * of those entries and is told when it becomes active, inactive or closed. setTechMgr hands it the
 * owning TechMgr.
 */
package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.vbox.ViewBox;

import java.util.Vector;

public
interface TechMgrViewer
{

    public void
    activate();

    public void
    deactivate();

    public ViewBox
    getOutlineBox();   // the outline view box

    public ViewBox
    getContentsVBox();   // the contents view box

    public Vector
    getSelectedObjectNames();   // returns a vector of selected instance names from contents view.

    /**
     * Each add method receives a tool bar or menu owned by the caller and adds this viewer's
     * entries to it.
     */
    public void
    addToolBarItems( CglToolBar toolBar );  

    public void
    addEditToolBarItems( CglToolBar toolBar );  

    public void
    addRightToolBarItems( CglToolBar toolBar );  

    public void
    createControls();

    public void
    enableMenuAndToolBarItems(); 

    public void
    addFileMenuItems( CglMenu menu ); 

    public void
    addEditMenuItems( CglMenu menu ); 

    public void
    addViewMenuItems( CglMenu menu ); 

    public void
    addObjectMenuItems( CglMenu menu ); 

    public void
    addToolsMenuItems( CglMenu menu ); 

    public void
    addOptionsMenuItems( CglMenu menu );

    public void
    addDisplayOptionsMenuItems( CglMenu menu );

    public void
    handleClose();  

    public void
    setTechMgr( TechMgr techMgr );

}
