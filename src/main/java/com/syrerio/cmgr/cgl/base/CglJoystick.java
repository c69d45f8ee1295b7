package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
  * This class implements a joystick. It draws a variable sized oval based on
  * direction and distance from center.
  */
public class CglJoystick extends CglPanel {
// --- <<IS-BEGIN>> INSERT USER FIELDS HERE
    private float scale;
    /**
     * Offset of the oval from the component centre, in pixels; (0,0) places it at the centre.
     */
    private Point pos;
    /**
     * Centre of the component, recomputed on every paint and used by setPos to turn mouse
     * coordinates into offsets.
     */
    private Point mid;
    protected CglScrollBar vbar;
    protected CglScrollBar hbar;
    /**
      * Contains a reference to the mouse handler if there is an accompanying
      * group of scroll bars.
      */
    protected MouseHandler mouseHandler = null;
    protected MotionHandler motionHandler = null;
    /**
      * if non-null, this thread is a joystick thread.
      */
    protected CglJoystickThread stickThread = null;
// --- <<IS-END>>

/*****  CglComponent Interface  *****/

    /**
      * Constructs a new <code>CglJoystick</code> instance with the given name
      * and parent.
      *
      * @param name the resource name for the component
      * @param parent the parent container for this component
      */
    public CglJoystick(String name, CglContainer parent) {
        super(name, parent);
// --- <<IS-BEGIN>> INSERT USER CONSTRUCTOR CODE BELOW
        scale = 0.3F;
        pos = new Point(0,0);
        mid = new Point(0,0);
        vbar = null;
        hbar = null;
// --- <<IS-END>>
    }

/*****  JComponent Methods  *****/

// --- <<IS-BEGIN>> INSERT USER METHODS BELOW
    public void paint(Graphics g) {
        g.setColor(getBackground());

        Dimension dim = getSize();
        g.fillRect(0, 0, dim.width, dim.height);

        // Halving by shift; a 101 pixel wide joystick gives mid.x of 50.
        mid.x = dim.width >> 1;
        mid.y = dim.height >> 1;
        // The oval is scale times the component size, so with scale 0.3 a 200 by 100 panel draws a
        // 60 by 30 oval.
        int w = (int)(dim.width * scale);
        int h = (int)(dim.height * scale);
        // Centres the oval and then shifts it by the stored offset; with width 200, w 60 and pos.x
        // 20, x is 90.
        int x = ((dim.width - w) >> 1) + pos.x;
        int y = ((dim.height - h) >> 1) + pos.y;

        // Clamps the oval inside the component so a drag past the edge still shows it touching the
        // border.
        if (x < 0)
          x = 0;
        else if ((x + w) > dim.width)
          x = dim.width - w;

        if (y < 0)
          y = 0;
        else if ((y + h) > dim.height)
          y = dim.height - h;

        // Draw the oval using a drop shadow
        g.setColor(Color.white);
        // White up-left and black down-right copies form the drop shadow before the foreground
        // oval is drawn on top.
        g.fillOval(x-1, y-1, w, h);
        g.setColor(Color.black);
        g.fillOval(x+1, y+1, w, h);
        Color fg = getForeground();
        g.setColor(fg);
        // Line from the centre to the oval's middle shows the direction of the effect.
        g.drawLine(mid.x, mid.y, x + (w >> 1), y + (h >> 1));
        g.fillOval(x, y, w, h);
    }

    /**
      * Used to start and stop the automatic scrolling based on the visibility
      * of the component.
      *
      * @param val <code>true</code> if the component is to be shown
      */
    public void setVisible(boolean val) {
        // Hiding stops the scroll thread and recentres the stick so it does not keep scrolling
        // while invisible.
        if (!val) {
            if (stickThread != null) {
                stickThread.halt();
                stickThread = null;
            }
            reset();
        }
        super.setVisible(val);
    }
// --- <<IS-END>>

/*****  CglJoystick Methods  *****/

    /**
      * Set the scroll bars which will be effected by this control. If either
      * of the values here is <code>null</code> the joystick no longer
      * responds to the mouse.
      *
      * @param v the vertical scroll bar
      * @param h the horizontal scroll bar
      */
    public void setScrollbars(CglScrollBar v, CglScrollBar h) {
        vbar = v;
        hbar = h;
        // Listeners are removed first so calling this twice never registers the same handler
        // twice.
        if (mouseHandler != null) {
            removeMouseListener(mouseHandler);
            removeMouseMotionListener(motionHandler);
        }
        // Both bars are required because the scroll thread dereferences hbar and vbar whenever an
        // offset is non-zero.
        if ((vbar == null) || (hbar == null)) {
            mouseHandler = null;
            motionHandler = null;
        } else {
            if (mouseHandler == null) {
                mouseHandler = new MouseHandler(this);
                motionHandler = new MotionHandler(this);
            }
            addMouseListener(mouseHandler);
            addMouseMotionListener(motionHandler);
        }
    }

    /**
      * Set the position of the effect window. The position coordinates are
      * in component coordinates and are stored relative to the center of the
      * joystick. In other words, passing the center point of the component
      * to this method will place the effect window on top of the center of
      * the joystick.
      *
      * @param p point representing the position
      */
    public void setPos(Point p) {
        setPos(p.x, p.y);
    }

    /**
      * Set the position of the effect window. The position coordinates are
      * in component coordinates and are stored relative to the center of the
      * joystick. In other words, passing the center point of the component
      * to this method will place the effect window on top of the center of
      * the joystick.
      *
      * @param x x-axis value for the position of the effect window
      * @param y y-axis value for the position of the effect window
      */
    public void setPos(int x, int y) {
        // Stored relative to mid, which is only correct after at least one paint has set it;
        // before that mid is (0,0).
        pos.x = x - mid.x;
        pos.y = y - mid.y;
        repaint();
    }

    /**
      * Reset the position of the effect window back to <code>(0,0)</code>.
      */
    public void reset() {
        pos.x = 0;
        pos.y = 0;
        repaint();
    }

    /**
      * Get the current effect on the x-axis. The value returned will be the
      * x-axis offset of the effect window from the position of
      * <code>(0,0)</code>. A negative value will be returned if the effect
      * window is left of the center of the joystick.
      */
    public int xEffect() {
        return pos.x;
    }

    /**
      * Get the current effect on the y-axis. The value returned will be the
      * y-axis offset of the effect window from the position of
      * <code>(0,0)</code>. A negative value will be returned if the effect
      * window is above the center of the joystick.
      */
    public int yEffect() {
        return pos.y;
    }

/*****  PROTECTED CLASSES  *****/

    protected static class MouseHandler extends MouseAdapter {
        private final CglJoystick joystick;
        protected MouseHandler(CglJoystick joystick) {
            this.joystick = joystick;
        }
        /**
          * Moves the effect window to the mouse position and starts the
          * scrolling thread.
          */
        public void mousePressed(MouseEvent evt) {
            // First store away the point
            joystick.setPos(evt.getX(), evt.getY());

            // Now stop the existing thread
            if (joystick.stickThread != null) {
                // Halting any old thread before starting a new one keeps at most one thread moving
                // the bars.
                joystick.stickThread.halt();
            }
            // Start a new thread to do the scrolling
            joystick.stickThread = new CglJoystickThread(joystick);
            joystick.stickThread.start();
        }
        /**
          * Stops the scrolling thread and resets the joystick.
          */
        public void mouseReleased(MouseEvent evt) {
            // Release stops scrolling and returns the offset to zero, so xEffect and yEffect read
            // 0 afterwards.
            if (joystick.stickThread != null) {
                joystick.stickThread.halt();
                joystick.stickThread = null;
            }
            // Return the joystick to the starting location
            joystick.reset();
        }
    }

    protected static class MotionHandler extends MouseMotionAdapter {
        private final CglJoystick joystick;
        protected MotionHandler(CglJoystick joystick) {
            this.joystick = joystick;
        }
        public void mouseDragged(MouseEvent evt) {
            joystick.setPos(evt.getX(), evt.getY());
        }
    }

    /**
      * Contains the thread which supports the automatic scrolling.
      */
    protected static class CglJoystickThread extends Thread {
        /**
         * Read and written only through synchronized methods so halt from the event thread is seen
         * by run.
         */
        private boolean _halted;
        private final CglJoystick joystick;
        public CglJoystickThread(CglJoystick joystick) {
            super();
            this.joystick = joystick;
            _halted = false;
        }
        public synchronized void halt() {
            _halted = true;
        }
        synchronized boolean halted() {
            return _halted;
        }
        public void run() {
            int dx, dy;
            while (!halted()) {
                boolean hbarMoved = false;
                boolean vbarMoved = false;
                int hval = 0;
                int vval = 0;
                // The offsets are read once per cycle so both bars move by values from the same
                // moment.
                synchronized(this) {
                    dx = joystick.xEffect();
                    dy = joystick.yEffect();
                    // Move the scroll bars if necessary
                    if (dx != 0) {
                        int max = joystick.hbar.getMaximum();
                        int min = joystick.hbar.getMinimum();
                        int val = joystick.hbar.getValue();
                        // Each 100 ms cycle moves the bar by the raw pixel offset; an offset of 15
                        // with value 40 and maximum 50 is clamped to 50.
                        hval = val + dx;
                        if (hval < min)
                            hval = min;
                        else if (hval > max)
                            hval = max;
                        // setValue is skipped when clamping leaves the value unchanged, avoiding
                        // needless change events at the limits.
                        if (hval != val) {
                            joystick.hbar.setValue(hval);
                            hbarMoved = true;
                        }
                    }
                    if (dy != 0) {
                        int max = joystick.vbar.getMaximum();
                        int min = joystick.vbar.getMinimum();
                        int val = joystick.vbar.getValue();
                        vval = val + dy;
                        if (vval < min)
                            vval = min;
                        else if (vval > max)
                            vval = max;
                        if (vval != val) {
                            joystick.vbar.setValue(vval);
                            vbarMoved = true;
                        }
                    }
                }

                // Now wait for the next move cycle
                try {
                    // One scroll step every 100 ms; an interrupt ends the thread as if halted.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
// --- <<IS-END>>
}
