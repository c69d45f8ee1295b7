/*
 * Stand-in for the HTML browser bean used by the project's help window
 * (com.syrerio.cmgr.cgl.misc.CglBrowser): a Document with back/forward
 * history and reload, only the members the project calls.  It is not the
 * bean's own code.
 */
package ice.iblite;

import java.util.Vector;

/**
 * A Document keeping the history of the locations shown.
 */
public class Browser extends Document {

    protected Vector backHistory = new Vector();
    protected Vector forwardHistory = new Vector();

    public Browser() {
        super();
    }

    /**
     * Shows the location, putting the current one on the back history.
     */
    public void gotoLocation(String location) {
        if (location == null || location.equals(currentLocation))
            return;
        if (!currentLocation.equals(""))
            backHistory.addElement(currentLocation);
        forwardHistory.removeAllElements();
        load(location);
    }

    public void goBack() {
        if (backHistory.size() == 0)
            return;
        String location = (String) backHistory.lastElement();
        backHistory.removeElementAt(backHistory.size() - 1);
        forwardHistory.insertElementAt(currentLocation, 0);
        load(location);
    }

    public void goForward() {
        if (forwardHistory.size() == 0)
            return;
        String location = (String) forwardHistory.elementAt(0);
        forwardHistory.removeElementAt(0);
        backHistory.addElement(currentLocation);
        load(location);
    }

    /**
     * Shows the current location again.
     */
    public void reload() {
        if (!currentLocation.equals(""))
            load(currentLocation);
    }

    public Vector getBackHistory() {
        return backHistory;
    }

    public Vector getForwardHistory() {
        return forwardHistory;
    }
}
