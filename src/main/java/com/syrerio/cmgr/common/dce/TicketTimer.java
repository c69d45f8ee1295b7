package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglOrientation;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.manObj.dce.DceStatusConstants;
import com.syrerio.cmgr.manObj.dce.DceType;

import java.awt.Component;
import java.awt.Insets;
import java.io.IOException;
import java.util.Date;

/**
 * The TicketTimer class presents the current state of the DCE Ticket information.
 *<p>
 *It is a read-only field that shows the time left on a user's ticket, or a label
 *for an expired, unauthenticated, uncertified or machine ticket.  Once started with a
 *login context, it counts down once a second and marks the ticket as expired when
 *no time is left.
 *<p>
 *<dt>
 *<b>Events posted:</b>
 *<dd>
 *none
 *</dl>
 *
 */
public  class TicketTimer
    extends DcePanel
{

    LoginContext currContext = null;
    TimerThread timerThread = null;

    Date expDate = null;
    int days = 0;
    int hours = 0;
    int minutes = 0;
    int seconds = 0;
    int fieldWidth = 12;		// Initial size
    boolean expired = false;
    boolean unauthenticated = false;
    boolean notCertified = false;
    boolean machineTicket = false;
    boolean counting = false;
    boolean deferred = false;	// Won't actually draw the timer

    String valStr = "";
    String expiredStr = "expiredStr";
    String unauthStr = "unAuthStr";
    String notCertStr = "notCertStr";
    String machineStr = "machineStr";
    CglTextField valTF = null;
    CglContainer parent = null;

    static {
        try {
            // The class literal is cached in a static field and resolved by name on first use,
            // then the resource file is read; an IOException is ignored, so later lookups fall
            // back to their default strings.
            ResourceFile.readFile(TicketTimer.ticketTimerClass == null ? (ticketTimerClass = classForName("com.syrerio.cmgr.common.dce.TicketTimer")) : TicketTimer.ticketTimerClass);
        }
        catch (IOException e) {
        }
    }

    /**
     *Creates a new instance of TicketTimer with a parent container.  This does NOT start the countdown.  To 
     *start the countdown, call startTimer() with a valid login context.
     *
     *@param p - non-null parent manager or container
     */
    public TicketTimer(CglContainer p)
    {
        super("TicketTimer", p);

        parent = p;
        init();
        // No countdown thread exists until sync() finds a counting ticket.
        timerThread = null;
    }


    private void init()
    {

        // Lay out the timer label and the value in a row
        CglRowLayout l = new CglRowLayout(CglOrientation.LEFT, CglOrientation.CENTER, 0);
		// The tail of the parent chain is passed, not the timer itself.
		l.setPackingMode (CglRowLayout.EQUALIZE_IN_DRAWING_DIRECTION);

        setInsets(new Insets(0,0,0,0));

        CglLabel ticketLabel;

        setLayout(l);

        expiredStr = ResourceFile.getString(ancestors, "expiredStr", "expiredStr");
        unauthStr = ResourceFile.getString(ancestors, "unauthStr", "unauthStr");
        notCertStr = ResourceFile.getString(ancestors, "notCertStr", "notCertStr");
        machineStr = ResourceFile.getString(ancestors, "machineStr", "machineStr");

        // The value field is sized to the longest state label, but never narrower than 12 columns,
        // so switching between labels and a countdown does not have to grow it past that.
        int len = 12;

        if (expiredStr.length() > len) {
			len = expiredStr.length();
		}
        if (unauthStr.length() > len) {
			len = unauthStr.length();
		}
        if (notCertStr.length() > len) {
			len = notCertStr.length();
		}
        if (machineStr.length() > len) {
			len = machineStr.length();
		}

        ticketLabel = new CglLabel("ticketLabel", this);
        this.addToParent(ticketLabel);

        // One extra column is added as slack beyond the longest label.
        valTF = new CglTextField("valTF", parent, valStr, (len + 1));
        valTF.setEditable(false);
        this.addToParent(valTF);

    }

    /**
     *Sets the timer to the uncertified state.
     */
    public synchronized void setUncertified()
    {
        unauthenticated = false;
        notCertified = true;
        expired = false;
        machineTicket = false;
        stopTimer();
        setFieldWidth(notCertStr.length());
        draw();
    }

    /**
     *Sets the timer to the unauthenticated state.
     */
    public synchronized void setUnauthenticated()
    {
        unauthenticated = true;
        notCertified = false;
        expired = false;
        machineTicket = false;
        stopTimer();
        setFieldWidth(unauthStr.length());
        draw();
    }

    /**
     *Sets the timer to the expired state.  This will popup a notice
     * if the timer is showing.
     */
    public synchronized void setExpired()
    {
        days = hours = minutes = seconds = 0;
        expired = true;
        unauthenticated = false;
        notCertified = false;
        machineTicket = false;
        setFieldWidth(expiredStr.length());
        draw();

        // The warning only appears when the field is on screen, so an expiry noticed while hidden
        // stays silent.
        if (this.isShowing()) {
            String str = ResourceFile.getString(ancestors, "ticketExpiredMsg");
            CglMessageDialog.getWarningDialog(this, str);
        }

        // The thread is stopped after the dialog; when called from decrementTimer this runs on the
        // timer thread itself, which then exits on its next halted() check.
        stopTimer();
    }


    /**
     *Sets the timer to the machine state.
     */
    public synchronized void setMachineTicket()
    {
        machineTicket = true;
        expired = false;
        unauthenticated = false;
        notCertified = false;
        stopTimer();
        setFieldWidth(machineStr.length());
        draw();
    }

	/**
	 * Checks the current ticket state of the login context and updates the
	 * timer from the ticket expiration time.
	 *
	 */
    public synchronized void sync()
    {
        // All four state flags are cleared first, so a branch below that sets none of them leaves
        // the timer in the counting state.
        CglMessageContainer mC = new CglMessageContainer();
        unauthenticated = false;
        notCertified = false;
        expired = false;
        machineTicket = false;

        if (currContext != null && currContext.getContext() != null) {
            if (currContext.getData() != null) {
                boolean isCertified = true;
                int dceType = DceType.GetDceType();

                // UNKNOWN_DCE and DASCOM_NT are treated as uncertified and skip the expiration check.
                if (dceType == DceStatusConstants.UNKNOWN_DCE) {
					isCertified = false;
				}
                if (dceType == DceStatusConstants.DASCOM_NT) {
					isCertified = false;
				}

                long ticket_duration = 0;
                SecLogin login = (SecLogin) currContext.getData();

                if (login != null && isCertified) {
                    // check expiration
                    try {
                        ticket_duration = login.checkExpiration();
                        int exp = login.getExpiration();
                        // The expiration is in seconds and is widened to long before multiplying,
                        // so the millisecond value does not overflow an int.
                        expDate = new Date((long) exp * 1000);

                        // This status makes setExpired() set the expired flag, which keeps the
                        // countdown below from starting.
                        if (login.getStatus() == 382312679L) {
							setExpired();
						}
                    } catch (DceException dce) {
                        showError("secLoginErr", dce);
                    }

                    // A name containing both "hosts" and "self" is taken as a machine ticket,
                    // which shows a label instead of a countdown.
                    String name = login.getPasswd().name();

                    int hostsIndex = name.indexOf("hosts");
                    int index = name.indexOf("self");

                    // If it's machine ticket, do not set ticket time
                    if (hostsIndex >= 0 && index >= 0) {
						setMachineTicket();
					} else {
                        // If it's not unauthenticated/uncertified/expired, then
                        // start counting down the time left
                        if (unauthenticated == false && notCertified == false
								&& expired == false && machineTicket == false) {
                            counting = true;

                            // Splits the duration in seconds into units; for example 90061 seconds
                            // gives 1 day, 1 hour, 1 minute and 1 second.
                            int d = (int) ticket_duration / 60 / 60 / 24;
                            int h = (int) ticket_duration / 60 / 60 % 24;
                            int m = (int) ticket_duration / 60 % 60;
                            int s = (int) ticket_duration % 60;
                            setTimer(d, h, m, s);

                            // start timer thread
                            if (timerThread == null) {
                                timerThread = new TimerThread(this);
                                timerThread.start();
                            }
                        }
                    }
                } else if (login != null && !isCertified) {
                    setUncertified();
                } else {
                    setUnauthenticated();
                }
            } else {
                setUnauthenticated();
            }
        } else {
            setUnauthenticated();
        }
    }


    /**
     * Get the current context.
     *@return the LoginContext being used
     */
    public LoginContext getCurrentContext()
    {
        return currContext;
    }

    /**
     * Adjust the timer field width and recompute size and preferred sizes for the layout.
     *@param w  new field width
     */
    private void setFieldWidth(int w)
    {
        // The layout is revalidated only when the width actually changes, since validating the
        // parent on every tick would be costly.
        if (w != fieldWidth) {
            fieldWidth = w;
            valTF.setColumns(fieldWidth);
            valTF.invalidate();
            ((Component) parent).validate();
        }
    }

	/**
	 * Starts the timer for the given login context.
	 *<p>
	 *The countdown is done using the thread that this field owns.
	 *
	 *@param ctx is the login context that will help determine how to manipulate the timer.
	 */
    public void startTimer(LoginContext ctx)
    {
        // counting is set before sync(), but sync() decides whether the countdown really starts.
        counting = true;
        currContext = ctx;
        sync();
    }

	/**
	 * Shut off the thread timer that is managing updates.
	 */
    public void stopTimer()
    {
        counting = false;

        if (timerThread != null) {
            timerThread.halt();
            timerThread = null;
        }
    }

	/**
	 * Switches the timer from one login context to another and syncs the timer
	 *if the context has changed.
	 *
	 *@param ctx login context.
	 */
    public void setContext(LoginContext ctx)
    {
        setContext(ctx, false);
    }

	/**
	 * Switches the timer from one login context to another and syncs the timer
	 *if the context has changed.  If forceSync is set, it will sync the timer even
	 *if the context is the same.
	 *
	 *@param ctx
	 *@param forceSync
	 * - force sync with the new context even if this already points to it.  Use to force expired label.
	 */
    public void setContext(LoginContext ctx, boolean forceSync)
    {
        // Passing the same context does nothing unless forceSync is set, for example to force the
        // expired label onto the screen.
        if (forceSync || ctx != currContext) {
            currContext = ctx;

            sync();
        }
    }


	/**
	 * Sets the time left shown by the ticket timer.  If all units are zero the
	 *timer is marked as expired.
	 *
	 *@param d
	 * The days
	 *@param h
	 * The hours
	 *@param m
	 * The minutes
	 *@param s
	 * The seconds
	 */
    public synchronized void setTimer(int d, int h, int m, int s)
    {
        days = d;
        hours = h;
        minutes = m;
        seconds = s;
        expired = false;
        unauthenticated = false;
        notCertified = false;
        machineTicket = false;

        // The width also chooses the format in makeValueString: above 8 adds days, above 5 adds
        // hours.
        int fw = 5;  // mm:ss

        if (days != 0) {
			fw = 14;	// ddd:hh:mm:ss
		} else if (hours != 0) {
			// Both hours and minutes use the hh:mm:ss width, so the display does not change format
			// when the hours reach zero.
			fw = 8;		// hh:mm:ss
		} else if (minutes != 0) {
			fw = 8;		// hh:mm:ss
		} else if (seconds != 0) {
			fw = 5;		// mm:ss
		} else {
            // All units being zero marks the timer as expired, but unlike setExpired() it neither
            // pops up a notice nor stops the thread.
            expired = true;
			fw = expiredStr.length();
		}

        setFieldWidth(fw);

        if (!deferred) {
			draw();
		}
    }

	/**
	 * Compare one ticket timer to another
	 *@return negative number/zero/positive number for less/equal/greater
	 */
    public int compare(TicketTimer other)
    {
        // Units are compared from largest to smallest, so this relies on every unit being already
        // normalised, with hours below 24 and minutes and seconds below 60.
        if (days < other.days) {
			return -1;
		}
        if (days > other.days) {
			return 1;
		}
        if (hours < other.hours) {
			return -1;
		}
        if (hours > other.hours) {
			return 1;
		}
        if (minutes < other.minutes) {
			return -1;
		}
        if (minutes > other.minutes) {
			return 1;
		}
        if (seconds < other.seconds) {
			return -1;
		}
        if (seconds > other.seconds) {
			return 1;
		}
        return 0;
    }

	/**
	 * Return this ticket timer after setting its value to equal that of another.
	 *@return this ticket timer
	 */
    public synchronized TicketTimer setEqual(TicketTimer other)
    {
        this.setTimer(other.days, other.hours, other.minutes, other.seconds);
        return this;
    }

	/**
	 * The timer thread calls this every second to recompute the time left
	 */
    synchronized void decrementTimer()
    {
        // Don't update expired labels or non-counting timers
        if (expired || notCertified || unauthenticated
				|| machineTicket || !counting) {
			return;
		}

        // Recompute the time left from the expiration date
        if (expDate != null) {
			// The time left is recomputed from the wall clock instead of subtracting one, so a
			// late or skipped tick does not cause drift.
			int exp = (int) ((expDate.getTime() - System.currentTimeMillis()) / 1000);

            // If no time is left,
            // mark expired and return
            if (exp <= 0) {
                setExpired();
                return;
            }
			days = exp / 60 / 60 / 24;
			hours = exp / 60 / 60 % 24;
			minutes = exp / 60 % 60;
			seconds = exp % 60;

			if (!deferred) {
				draw();
			}
			return;
		}
    }

    void makeValueString()
    {
        valStr = "";

        if (expired) {
			valStr = expiredStr;
		} else if (unauthenticated) {
			valStr = unauthStr;
		} else if (notCertified) {
			valStr = notCertStr;
		} else if (machineTicket) {
			valStr = machineStr;
		} else {
            // Days are padded to three digits, for example 5 days at width 14 shows
            // "005:hh:mm:ss"; 1000 or more days would widen the text past the field.
            if (fieldWidth > 8) {
                if (days < 10) {
					valStr = "00";
				} else if (days < 100) {
					valStr = "0";
				}
				valStr += Integer.toString(days);
				valStr += ":";
            }
			if (fieldWidth > 5) {
				if (hours < 10) {
					valStr += "0";
				}
				valStr += Integer.toString(hours);
				valStr += ":";
			}
            if (minutes < 10) {
				valStr += "0";
			}
			valStr += Integer.toString(minutes);
			valStr += ":";
            if (seconds < 10) {
				valStr += "0";
			}
			valStr += Integer.toString(seconds);
		}
    }

    /**
     *Redraw the ticket timer because the clock has changed.
     */
    public synchronized void draw()
    {
        makeValueString();
        // The text is changed under the AWT tree lock, because this is called from the timer
        // thread as well as the event thread.
        synchronized (this.getTreeLock()) {
            valTF.setText(valStr);
        }
    }


    private void dbg(String s)
    {
        System.out.println(s);
    }

    // ------------------------------------------------------------------------
    // Class Attributes
    static Class ticketTimerClass;

    // ------------------------------------------------------------------------
    // Support for Class

    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
