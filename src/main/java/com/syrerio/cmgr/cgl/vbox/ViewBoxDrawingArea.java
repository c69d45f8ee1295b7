/*
 * Panel that paints a ready-made image at its top-left corner and passes component, mouse,
 * mouse-motion and key events to the owning ViewBox. During drag-and-drop autoscroll it reports a
 * 5-pixel band on each edge and passes the pointer position to ViewBox.autoscroll. setDrawnImage
 * stores the image together with its width and height, and paintComponent draws it at that stored
 * size.
 */
package com.syrerio.cmgr.cgl.vbox;

import com.syrerio.cmgr.cgl.base.CglPanel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;

  public class ViewBoxDrawingArea extends CglPanel implements Autoscroll {


/******************************************************************************/
// PUBLIC
/******************************************************************************/

//----- Autoscroll interface -----///////////////////////////////////////////////

    public Insets getAutoscrollInsets() {
      return new Insets(5,5,5,5);
    }


    public void autoscroll(Point p) {
      vbox.autoscroll(p);
    }


//----- ViewBoxDrawingArea interface -----///////////////////////////////////////

    public void resetDefaults() {
    }


//----- CglPanel implementations -----///////////////////////////////////////////

    public boolean isFocusTraversable() {
      return true;
    }


    /**
     * Draws nothing until an image has been set; the panel has no other painting of its own.
     */
    public synchronized void paintComponent(Graphics g) {
      if (image != null)
        g.drawImage(image, 0, 0, imageWidth, imageHeight, null);
    }

/******************************************************************************/
// PRIVATE
/******************************************************************************/
    private Image image = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private ViewBox vbox = null;


//----- Constructors -----//////////////////////////////////////////////////////

    public ViewBoxDrawingArea(ViewBox viewBox) {
      super("drawingArea", viewBox);
      vbox = viewBox;

      // No layout manager is set, so any child components keep the positions they are given.
      this.setLayout(null);

      quickHelpStr = viewBox.getQuickHelp();
      setBackground(viewBox.getIconBackground());

      // The ViewBox itself receives resize, mouse, motion and key events from this panel.
      this.addComponentListener(viewBox);
      this.addMouseListener(viewBox);
      this.addMouseMotionListener(viewBox);
      this.addKeyListener(viewBox);
    }

    public void setDrawnImage(Image image) {
      this.image = image;
      if (image != null) {
        // Passing a null observer means the size is read once; an AWT Image returns -1 while its
        // size is not yet known.
        imageWidth = image.getWidth(null);
        imageHeight = image.getHeight(null);
      } else {
        imageHeight = imageWidth = 0;
      }
    }


  }
