package com.syrerio.cmgr.common.dce;

/**
 * This class gets declared and run as a timer object for the TicketTimer class.
 *<br>
 *This is only for the ticket timer.  If you want another timing widget, do not use it--copy
 * it and modify away.
 *<dt><b>Events posted:</b>
 *<dd>none
 *</dl>
 *
 */
class TimerThread
    extends Thread
{
    /**
     *The ticketTimer at which to decrement the counter.
     */

    TicketTimer ticketTimer = null;
    boolean _halted = false;

    /**
     * Create a new timer thread.  Since this is a totally internal class, the TicketTimer must
     * be defined.
     */
    public TimerThread(TicketTimer t)
    {
        ticketTimer = t;
        // Runs below normal priority (5) so the countdown does not compete with the UI.
        setPriority(4);
    }

    /**
     * "Nicely" ask the thread to finish().
     */
    public synchronized void halt()
    {
        _halted = true;
    }

    /**
     * Verify the thread's internal halt flag.
     *@return true if the thread is halted
     */
    public synchronized boolean halted()
    {
        return _halted;
    }


    /**
     *Go into the run method and keep updating the counter once a second until halted.
     */
    public void run()
    {
        // halt() only sets the flag, so the loop ends within about a second of the call; an
        // interrupt only cuts a sleep short.
        while (!halted()) {
            try {
                Thread.sleep(1000);

                // The flag is checked again after sleeping, so a timer halted during the sleep is
                // not decremented one more time.
                if (!halted()) {
					ticketTimer.decrementTimer();
				}
            } catch (InterruptedException e) {
            }
        }
    }
}
