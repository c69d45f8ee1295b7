/*
 * Drives two misc components through actionPerformed, the way a menu item or button press would:
 * the browser's refresh and the In button of the column panel.
 */
package com.syrerio.cmgr.cgl.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;

import ice.iblite.Document;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Browser and column options jobs.  Run under Xvfb.
 */
public class CglMiscTest {

    @Test
    public void refreshShowsTheSamePage() throws Exception {
        File a = File.createTempFile("page", ".html");
        Files.write(a.toPath(), "<html><body>a</body></html>".getBytes());
        a.deleteOnExit();
        CglBrowser br = new CglBrowser();
        br.setData(a.getPath());
        // Text typed into the goto field without Enter must not be what refresh loads.
        br.gotoTF.setText("/tmp/typed-but-not-entered.html");
        br.actionPerformed(new ActionEvent(br.refreshMI, ActionEvent.ACTION_PERFORMED, "refresh"));
        // Refresh must reload the page given to setData, so the current location stays the temp
        // file's path.
        assertEquals(a.getPath(), ((Document) br.browser).getCurrentLocation());
        br.dispose();
    }

    @Test
    public void inWithNothingSelectedLeavesListsLive() {
        CglFrame f = new CglFrame("columnTest");
        ColumnPanel p = new ColumnPanel(f, new FieldView(new ViewBox("vb", f)));
        // In is pressed with nothing selected in either list, and afterwards neither list may be
        // left deferred.
        p.actionPerformed(new ActionEvent(p.inButton, ActionEvent.ACTION_PERFORMED, "in"));
        assertFalse(p.hiddenList.isDeferred());
        assertFalse(p.columnList.isDeferred());
        f.dispose();
    }
}
