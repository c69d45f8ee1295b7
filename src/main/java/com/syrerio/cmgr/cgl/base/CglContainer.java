/*
 * Declares container operations; CglConstants.updateIcons appends a button name to getParentList's
 * Vector to look up icon resources.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

public interface CglContainer
{

public Vector getParentList();
public void registerQuickHelp(Component comp);
public Component addToParent(Component comp);

}
