/*
 * Turns one DCE audit header plus an optional vector of event details into an audit message that
 * people can read. The event-number switch sets the inherited message type, and the lowest outcome
 * bit sets the status. When a registry handle is given, the server, cell, client and group UUIDs
 * are resolved to names; if resolving fails, only the UUID string is kept. The audit time is
 * converted to a Date and also passed to setFirstTime. Getters return the fields, with copies of
 * the vectors, and toString renders everything as labelled lines, showing a name where one exists
 * and otherwise the UUID.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.jdce.audit.DceAudHdr;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.jdce.time.TimeActual;
import com.syrerio.cmgr.jdce.util.StringByRef;
import com.syrerio.cmgr.manObj.audit.AuditMsg;
import com.syrerio.cmgr.manObj.base.MessageType;
import com.syrerio.cmgr.manObj.base.StatusType;

import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * String representation of a DCE audit record.
 * The strings can be null, so null checks must be performed on each string.
 */
public class AuditRecordStringRep extends AuditMsg {
    /**
     * Stays -1 when no header is given; toString prints "unknown" for any negative value.
     */
    private int eventNumber = -1;
    private int outcome = 0;
    /**
     * toString reads 1 as name-based and 0 as pac-based authorization; -1 and any other value
     * print "unknown".
     */
    private int authStatus = -1;
    private String serverUuid = null;
    private String serverName = null;
    private String cellUuid = null;
    private String cellName = null;
    private String clientUuid = null;
    private String clientName = null;
    /**
     * groupUuids and groupNames run in parallel: each recorded group adds one UUID and exactly one
     * name or null, so index i in both lists refers to the same group, which toString relies on.
     */
    private Vector groupUuids = new Vector();
    private Vector groupNames = new Vector();
    private String addr = null;
    private Date timeStamp = null;

    /**
     * Null unless the constructor received a non-null event vector.
     */
    private Vector eventInfo = null;

    /**
     * Leaves all record fields at their defaults; a failed host-name lookup is ignored and
     * hostName keeps its inherited value.
     */
    public AuditRecordStringRep() {
        super();
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception ex2) {
        }
        this.moduleName = "DCE";
        this.categoryName = "DCE";
    }

    public AuditRecordStringRep(SecRgy lrgy,
                                DceAudHdr hdr,
                                Vector event) throws DceException {
        super();
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception ex2) {
        }
        this.moduleName = "DCE";
        this.categoryName = "DCE";
        // With a null header, the record keeps its defaults (event -1, outcome 0, all names null),
        // and type and status are not set here.
        if (hdr == null) {return;}

        eventNumber = hdr.getEvent();

        //set default info for the audit message
        objName = "Number: " + eventNumber;

        //classify the message type by audit event number
        switch (eventNumber) {

        case 257:
        case 258:
        case 259:
        case 260:
        case 297: {
            type = MessageType.AUTHENTICATE;
            break;
        }

        case 261:
        case 272:
        case 274:
        case 275:
        case 280:
        case 284:
        case 285:
        case 286:
        case 288:
        case 290:
        case 298:
        case 301:
        case 302:
        case 303:
        case 304:
        case 308:
        case 309:
        case 523:
        case 524:
        case 525:
        case 526:
        case 527:
        case 528:
        case 769:
        case 770:
        case 777:
        case 778: {
            type = MessageType.TEST;
            break;
        }

        case 262:
        case 271:
        case 273:
        case 278:
        case 279:
        case 281:
        case 282:
        case 283:
        case 287:
        case 289:
        case 291:
        case 299:
        case 307:
        case 516:
        case 517:
        case 521:
        case 522:
        case 773:
        case 774:
        case 775: {
            type = MessageType.MODIFY;
            break;
        }

        case 263:
        case 264:
        case 265:
        case 266:
        case 267:
        case 268:
        case 310:
        case 312:
        case 313: {
            type = MessageType.ACCESS;
            break;
        }

        case 269:
        case 276:
        case 305:
        case 771: {
            type = MessageType.ADD;
            break;
        }

        case 270:
        case 277:
        case 300:
        case 306:
        case 768:
        case 772: {
            type = MessageType.DELETE;
            break;
        }

        case 292:
        case 293:
        case 294:
        case 295:
        case 296:
        case 512:
        case 513:
        case 514:
        case 515:
        case 518:
        case 519:
        case 520:
        case 529:
        case 530:
        case 776: {
            type = MessageType.CONTROL;
            break;
        }

        //unknown
        default: {
            type = MessageType.UNKNOWN;
            break;
        }

        }

        // Only bit 1 of the outcome gives status PASSED; any other outcome, including 0, gives
        // status FAILED.
        outcome = hdr.getOutcome();
        if ((outcome & 1) != 0) {
            status = StatusType.PASSED;
        } else {
            status = StatusType.FAILED;
        }

        // A nil server UUID leaves both serverUuid and serverName null; a failed name lookup
        // leaves only serverName null, so toString falls back to the UUID.
        authStatus = hdr.getAuthzSt();
        Uuid uuid = hdr.getServer();
        if (!uuid.isUuidNil()) {
            serverUuid = uuid.toUuidString();
            if (lrgy != null) {
                try {
                    RgyPrincipal princ = new RgyPrincipal(lrgy, uuid);
                    serverName = princ.getName();
                }
                catch (Exception ex) {
                }
            }
        }

        // Only the last client identity is used, e.g. with 3 ids index 2 is read; with zero ids,
        // client, cell and group fields all stay empty.
        short numIds = hdr.getNumClientIds();

        if (numIds > 0) {
            short index = (short)(numIds - 1);
            uuid = hdr.getClient(index);
            if (!uuid.isUuidNil()) {
                Uuid cuuid = hdr.getCell(index);

                // The cell and client UUID strings are set whenever the client UUID is not nil,
                // even without a registry.
                cellUuid = cuuid.toUuidString();
                clientUuid = uuid.toUuidString();
                if (lrgy != null) {
                    try {
                        StringByRef strrefcell = new StringByRef();
                        StringByRef strrefname = new StringByRef();
                        hdr.getCellAndClientName(
                            lrgy,
                            cuuid,
                            uuid,
                            strrefcell,
                            strrefname);
                        cellName = strrefcell.getValue();
                        clientName = strrefname.getValue();
                        // userName gets the resolved client name or, if resolution throws, the
                        // client UUID string; with no registry it is left unchanged.
                        userName = clientName;
                    }
                    catch (Exception ex) {
                        userName = clientUuid;
                    }
                }
            }

            Vector groups = hdr.getGroups(index);
            // noReobjs stays true only when there are groups to record; a null or empty list, or a
            // list holding a single nil UUID, means none.
            boolean noReobjs = true;
            if (groups != null && groups.size() == 1) {
                uuid = (Uuid)groups.elementAt(0);
                if (uuid.isUuidNil()) {
                    noReobjs = false;
                }
            }
            else if (groups == null || groups.size() == 0) {
                noReobjs = false;
            }
            if (noReobjs) {
                for (int index2 = 0;
                     index2 < groups.size();
                     index2++) {
                    // Nil UUIDs inside a longer list are skipped and add nothing to either vector.
                    uuid = (Uuid)groups.elementAt(index2);
                    if (!uuid.isUuidNil()) {
                        groupUuids.addElement(uuid.toUuidString());
                        if (lrgy != null) {
                            try {
                                RgyGroup rg = new RgyGroup(lrgy, uuid);
                                groupNames.addElement(rg.getName());
                            }
                            catch (Exception ex3) {
                            }
                        }
                        // If the lookup threw or there was no registry, a null name is added so
                        // the two vectors stay the same length.
                        if (groupUuids.size() != groupNames.size()) {
                            groupNames.addElement(null);
                        }
                    }
                }
            }
        }

        addr = hdr.getAddr();
        try {
            TimeAbsolute ta = hdr.getTime();
            TimeActual ta2 = ta.toTimeActual();
            // Milliseconds = seconds * 1000 + nanoseconds / 1,000,000; e.g. 10 s and 500,000,000
            // ns give 10500. If conversion fails, timeStamp stays null and setFirstTime is not
            // called.
            long longt = ta2.seconds() * 1000;
            longt += (ta2.nanoSeconds()) / (1000 * 1000);
            timeStamp = new Date(longt);
            setFirstTime(longt);

        }
        catch (Exception ex) {
        }

        if (event != null) {
            // The shallow clone keeps later changes to the caller's vector out of this record,
            // although the element objects are shared.
            eventInfo = (Vector)event.clone();
            for (int i2 = 0;
                 i2 < eventInfo.size();
                 i2++) {
                objName = objName + ", Info " + i2 + ": " +
                    eventInfo.elementAt(i2);
            }
        }
    }

    public final int getEventNumber()  {return eventNumber;}
    public final int getOutcome()      {return outcome;}
    public final int getAuthStatus()   {return authStatus;}
    public final String getServerUuid(){return serverUuid;}
    public final String getServerName(){return serverName;}
    public final String getCellUuid()  {return cellUuid;}
    public final String getCellName()  {return cellName;}
    public final String getClientUuid(){return clientUuid;}
    public final String getClientName(){return clientName;}

    /**
     * Shallow copies, so callers cannot add or remove entries in the internal lists.
     */
    public final Vector getGroupUuids(){return (Vector)groupUuids.clone();}
    public final Vector getGroupNames(){return (Vector)groupNames.clone();}

    public final String getAddr()      {return addr;}
    public final Date getTimeStamp()   {return timeStamp;}
    /**
     * Returns null when no event info was given.
     */
    public final Vector getEventInfo() {return eventInfo == null ? null : (Vector)eventInfo.clone();}

    /**
     * For the server, cell and client, the name is preferred, then the UUID, then a "Name: NULL"
     * line when neither is known.
     */
    public String toString() {

        StringBuffer retVal = new StringBuffer();
        String unknownStr = "unknown";

        retVal.append("Event: ");
        if (eventNumber >= 0) {
            retVal.append(eventNumber);
        } else {
            retVal.append(unknownStr);
        }

        if (serverName == null) {
            if (serverUuid != null) {
                retVal.append("\nServer UUID: ");
                retVal.append(serverUuid);
            } else {
                retVal.append("\nServer Name: NULL");
            }
        } else {
            retVal.append("\nServer Name: ").append(serverName);
        }

        if (cellName == null) {
            if (cellUuid != null) {
                retVal.append("\nCell UUID: ");
                retVal.append(cellUuid);
            } else {
                retVal.append("\nCell Name: NULL");
            }
        } else {
            retVal.append("\nCell Name: ").append(cellName);
        }

        if (clientName == null) {
            if (clientUuid != null) {
                retVal.append("\nClient UUID: ");
                retVal.append(clientUuid);
            } else {
                retVal.append("\nClient Name: NULL");
            }
        } else {
            retVal.append("\nClient Name: ").append(clientName);
        }



        retVal.append("\nNumber of Groups: ").append(groupUuids.size());
        // Each group prints its name if known, else its UUID, else "unknown"; the index is the
        // same in both vectors.
        for (int i = 0; i < groupUuids.size(); i++) {
            if (groupNames.elementAt(i) == null) {
                if(groupUuids.elementAt(i) != null){
                    retVal.append("\nGroup UUID ").append(i).append(": ");
                    retVal.append(groupUuids.elementAt(i).toString());
                } else {
                    retVal.append("\nGroup Name ").append(i).append(": unknown");
                }
            } else {
                retVal.append("\nGroup Name ").append(i).append(": ");
                retVal.append(groupNames.elementAt(i).toString());
            }
        }

        retVal.append("\nOutcome: ");
        // Each outcome bit is tested on its own, so several words can appear; e.g. outcome 5
        // prints "success denial " and outcome 0 prints nothing after the label.
        if ((outcome & 1) != 0) {
            retVal.append("success ");
        }
        if ((outcome & 2) != 0) {
            retVal.append("failure ");
        }
        if ((outcome & 4) != 0) {
            retVal.append("denial ");
        }
        if ((outcome & 8) != 0) {
            retVal.append("pending ");
        }


        retVal.append("\nAuthorization: ");
        if (authStatus == 1) {
            retVal.append("With a name");
        } else if (authStatus == 0) {
            retVal.append("With a pac");
        } else {
            retVal.append(unknownStr);
        }

        retVal.append("\nLocal Time: ");
        if (timeStamp != null) {
            // Long date style with full time style, formatted in the JVM's default time zone.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.FULL);
            df.setTimeZone(TimeZone.getDefault());
            retVal.append(df.format(timeStamp));
        } else {
            retVal.append(unknownStr);
        }

        if (eventInfo != null) {
            // One line per event info item, in vector order, using each element's string form.
            for (int i3 = 0; i3 < eventInfo.size(); i3++) {
                retVal.append("\nEvent Info ").append(i3).append(": ");
                retVal.append(eventInfo.elementAt(i3));
            }
        }

        return retVal.toString();
    }
}
