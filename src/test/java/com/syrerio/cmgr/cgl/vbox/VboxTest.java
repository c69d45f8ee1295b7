/*
 * Covers a list item's icon reset while a busy image is set, and the type-ahead buffer of a list
 * view.
 */
package com.syrerio.cmgr.cgl.vbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * List items and type-ahead in view boxes.  Run under Xvfb.
 */
public class VboxTest {

    @Test
    public void resetIconsWhileBusyKeepsTheRealImage() {
        CglImageIcon real = new CglImageIcon("real.gif");
        ListItem li = new ListItem(real, null, null, null);
        li.setBusyImage(new CglImageIcon("busy.gif"));
        // resetIcons runs while the busy image is set and before resetImage; after both calls the
        // item must still return the first icon.
        li.resetIcons();
        li.resetImage();
        assertSame(real, li.getImage());
    }

    @Test
    public void typeAheadTimesFromTheLastKey() {
        ViewBox vb = new ViewBox("vb", new CglFrame("typeTest"));
        View v = new ListView(vb);
        String keys = "abc";
        for (int i = 0; i < keys.length(); i++) {
            v.processKeyPress(new KeyEvent(vb, KeyEvent.KEY_TYPED, 0, 0,
                    KeyEvent.VK_UNDEFINED, keys.charAt(i)), null);
            // Moving lastKeyDate back after each key makes every gap two seconds, counted from the
            // key before. If the time were counted from the first key instead, the gap would reach
            // four seconds at c.
            v.lastKeyDate -= 2000;     // two seconds to the next key
        }
        assertEquals("abc", v.currentTypedStr);
    }
}
