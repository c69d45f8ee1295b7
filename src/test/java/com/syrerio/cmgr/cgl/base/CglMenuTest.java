/*
 * Builds menu items from one shared CglAction and checks that the item each add call returns is
 * the same component that ends up in the menu or popup.
 */
package com.syrerio.cmgr.cgl.base;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.junit.Test;

/**
 * Menu items made from actions.  Run under Xvfb.
 */
public class CglMenuTest {

    /**
     * Minimal parent for the menus: it has no parent list and no quick help, and addToParent
     * returns the component unchanged.
     */
    static final CglContainer root = new CglContainer() {
        public Vector getParentList() { return new Vector(); }
        public void registerQuickHelp(Component comp) { }
        public Component addToParent(Component comp) { return comp; }
    };

    /**
     * Action whose listener does nothing; the tests only look at where its menu item is placed.
     */
    static final CglAction action = new CglAction("openAction", root, new ActionListener() {
        public void actionPerformed(ActionEvent e) { }
    });

    @Test
    public void menuReturnsTheItemItShows() {
        CglMenu menu = new CglMenu("fileMenu", root);
        CglMenuItem mi = menu.addToParent(action);
        assertSame(mi, menu.getItem(0));
    }

    @Test
    public void popupMenuAddsTheActionItem() {
        CglPopupMenu popup = new CglPopupMenu("popup", root);
        CglMenuItem mi = popup.add(action);
        assertSame(mi, popup.getComponent(0));
    }
}
