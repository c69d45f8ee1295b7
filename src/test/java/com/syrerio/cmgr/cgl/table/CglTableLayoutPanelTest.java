/*
 * Checks that a stop-at-maximum handling type passed in through setTableLayoutProperties comes
 * back unchanged from getTableLayoutProperties.
 */
package com.syrerio.cmgr.cgl.table;

import static org.junit.Assert.assertEquals;

import com.syrerio.cmgr.cgl.base.CglFrame;

import org.junit.Test;

/**
 * Table layout properties read back from the panel.  Run under Xvfb.
 */
public class CglTableLayoutPanelTest {

    @Test
    public void savedStopSettingIsKept() {
        CglTableLayoutProperties saved = new CglTableLayoutProperties();
        saved.setMaxEntries(100);
        saved.setMaxHandleType(CglTableLayoutProperties.WHENMAX_STOP);
        CglTableLayoutPanel p = new CglTableLayoutPanel(new CglFrame("tableTest"));
        // A maximum entry count of 100 is also set, so the stop setting is read back together with
        // a limit.
        p.setTableLayoutProperties(saved);
        assertEquals(CglTableLayoutProperties.WHENMAX_STOP,
                p.getTableLayoutProperties().getMaxHandleType());
    }
}
