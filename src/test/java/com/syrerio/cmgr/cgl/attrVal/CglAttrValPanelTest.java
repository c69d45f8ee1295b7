/*
 * Checks that CglAttrValPanel.setData lays out the controls it is given. One property control for
 * a host attribute is put into a panel inside a shown frame, and that control must end up with a
 * non-zero width.
 */
package com.syrerio.cmgr.cgl.attrVal;

import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Layout of the attribute panel.  Run under Xvfb.
 */
public class CglAttrValPanelTest {

    @Test
    public void setDataLaysOutTheControls() throws Exception {
        final Vector props = new Vector();
        props.addElement(new CglPropertyControl(new AttrVal("host", "localhost")));
        // The frame is built, shown and filled on the event thread. invokeAndWait returns only
        // after the run has finished, so the width read below is the one left by setData.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CglFrame f = new CglFrame("avpTest");
                CglAttrValPanel p = new CglAttrValPanel("avp", f, true);
                f.getContentPane().setLayout(new BorderLayout());
                f.getContentPane().add(p);
                f.setSize(300, 200);
                f.setVisible(true);
                p.setData(props);
                f.dispose();
            }
        });
        assertTrue(((CglPropertyControl) props.elementAt(0)).getControl().getWidth() > 0);
    }
}
