package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.util.CglThread;

import java.util.Date;
import java.util.Vector;

/**
 *  Keeps the list of status items we want to check status for.
 *  <p>
 *  This thread starts a status check for each item in the
 *  status manager when its next check date is reached.
 **/
public class StatusScheduler extends CglThread
{
    private DceStatusMgr  statusMgr = null;
    private boolean      abort      = false;
    private Vector       hostList   = new Vector( 20, 10 );

    public StatusScheduler( DceStatusMgr statusMgr )
    {
        super( statusMgr, "StatusScheduler" );
        this.statusMgr = statusMgr;
    }

    /**
     *  Do the work here.
     **/
    public void work()
    {

       // Sleep time is recomputed every pass; zero makes wait() block until startItem() notifies,
       // which is what happens when the list is empty.
       long sleeptime = 0L;

        while( abort == false )
        {
            synchronized( this )
            {
                sleeptime = 0;
                Date now = new Date();

                if( hostList.size() > 0 )
                {
                    StatusItem item = (StatusItem)hostList.elementAt( 0 );
                    Date       nextCheck = item.getNextCheckDate();

                    // A null next check date means "check as soon as possible", so it is treated
                    // as due.
                    if( nextCheck == null || nextCheck.after( now ) == false )
                    {

                        // Reschedule the item and check it only if there is no
                        // thread already running for this item.
                        rescheduleItem( item ); 

                        if( item.getCurrentThread() == null )
                        {
                            item.setCheckDate( new Date() );

                            try
                            {
                                // The thread is started while this monitor is held; any exception
                                // from creating or starting it is swallowed, and the item stays
                                // rescheduled.
                                StatusThread st = new StatusThread( statusMgr,
                                                                    item,
                                                                    true ); // do this in the background
                                st.start();
                            }
                            catch( Exception exc )
                            {
                                // do nothing on exception
                            }
                        }
                    }
                }

                // The head of the list is read again because rescheduleItem() may have moved a
                // different item to the front.
                if( hostList.size() > 0 )
                {
                    StatusItem item = (StatusItem)hostList.elementAt( 0 );
                    Date       nextCheck = item.getNextCheckDate();

                    if( nextCheck == null )
                    {
                        sleeptime = 250;  // come back soon we might be able to check
                    }
                    else
                    {
                        // Example: next check 10:00:05.000, now 10:00:04.900 gives 100 ms, raised
                        // to the 250 ms floor; an overdue date gives a negative value, also raised
                        // to 250.
                        sleeptime = nextCheck.getTime() - now.getTime();

                        if( sleeptime < 250 )    // Do not sleep twice that fast ... CPU thrash city
                        {
                            sleeptime = 250;
                        }
                    }
                }

                try
                {
                    // wait() releases the monitor, so startItem, stopItem and rescheduleItem can
                    // run while the scheduler sleeps, and notify() ends the sleep early.
                    this.wait( sleeptime );
                }
                catch( InterruptedException ie )
                {
                }
            }
        }

    }

    /**
     *  Place a host on this list and set its next check date.
     *   <p>
     *   If fromScratch is true it is checked as soon as possible; otherwise an
     *   overdue check date is moved to the same point within the coming minute.
     **/
    public synchronized void startItem( StatusItem item, boolean fromScratch )
    {
        // An item already in the list is left untouched, including its next check date.
        if( hostList.contains( item ) == false )
        {
            if( fromScratch == true )
            {
                item.setNextCheckDate( null );    // mark it so it will be checked ASAP
            }
            else
            {
                Date nextCheck = item.getNextCheckDate();

                if( nextCheck != null )
                {
                    // If this date is before now you have to schedule it right away!
                    //
                    Date now  = new Date();

                    if( nextCheck.before( now ) == true )
                    {
                        // See how soon are we supposed to check again.
                        long seconds = nextCheck.getTime() % ( 1000 * 60 );  // milliseconds into the current minute
                        long nowSeconds  = now.getTime()  % ( 1000 * 60 );   // milliseconds into the current minute
                        long newTime = ( now.getTime() / ( 1000 * 60 ) ) * ( 1000 * 60 ) + seconds;

                        // Once this minute's matching point has passed, the next minute's is used,
                        // so the new date is never in the past.
                        if( nowSeconds > seconds )
                        {
                            newTime += ( 1000 * 60 );
                        }

                        item.setNextCheckDate( new Date( newTime ) );  // we have to synchronize with the minute roll over
                    }
                }
            }

            Date nextCheck = item.getNextCheckDate();

            if( insertItemInList( item ) == true )
            {
                // Only a new head of the list can shorten the scheduler's current wait, so it is
                // woken only then.
                this.notify();
            }
        }
    }

    /**
     *  Remove an Item from the list so it no longer gets checked.
     **/
    public synchronized void stopItem( StatusItem item )
    {
        hostList.removeElement( item );
    }

    /**
     *  Reschedule a host one check interval from now.
     *
     *  We just pull it off the list and add it again.  This may be inefficient but
     *  it is easy to code since it will handle priorities between hosts properly.
     **/
    public synchronized void rescheduleItem( StatusItem item )
    {
        // Items removed by stopItem() are not put back onto the list.
        if( hostList.contains( item ) == false )
        {
            return;
        }

        long interval = item.getCheckInterval();
        // The interval counts from now, not from the previous due date, so late checks do not pile
        // up.
        Date nextCheck   = new  Date( ( new Date() ).getTime() + interval );
        item.setNextCheckDate( nextCheck );

        hostList.removeElement( item );
        insertItemInList( item );
    }

    public synchronized void abort()
    { 
      abort = true;
      this.notify();
    }

    // Inserts the item sorted by next check date.
    // return true if the item is first in the list after the insert.
    private boolean insertItemInList( StatusItem item )
    {
        Date nextCheck = item.getNextCheckDate();

        boolean insertedItem = false;

        for( int i = 0; i < hostList.size(); i++ )
        {
            StatusItem thisItem      = (StatusItem)hostList.elementAt( i );
            Date       thisItemCheck = thisItem.getNextCheckDate();

            // A null nextCheck goes before the first dated item; a dated item never goes ahead of
            // a null one.
            if( thisItemCheck != null && ( nextCheck == null || nextCheck.before( thisItemCheck ) == true ) )
            {
                hostList.insertElementAt( item, i );
                insertedItem = true;
                break;
            }
        }

        if( insertedItem == false )
        {
            hostList.addElement( item );
        }

        return item == hostList.elementAt( 0 );  // return true if this is the first item (so we can notify the thread)
    }


}
