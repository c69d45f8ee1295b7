/*
 * Bounds a layout reads from an item: centre, outside and whole.
 */
package com.syrerio.cmgr.cgl.vbox;

import java.awt.Rectangle;

public interface OrbitItem
{
    public Rectangle centerBounds();
    public Rectangle outsideBounds();
    public Rectangle getBounds();
}
