/*
 * Stand-in for the HTML browser bean used by the project's help window
 * (com.syrerio.cmgr.cgl.misc.CglBrowser): a small HTML view over Swing's
 * JEditorPane with only the members the project calls.  It is not the
 * bean's own code.
 */
package ice.iblite;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * An HTML document view.  Loading a location fires the property changes
 * "documentBase" (the location), "statusString" and "parsingProgress"
 * (read and total count, e.g. "1 1" when done).
 */
public class Document extends JPanel implements HyperlinkListener {

    protected JEditorPane pane = new JEditorPane();
    protected String currentLocation = "";
    protected String parsingProgress = "0 0";

    public Document() {
        super(new BorderLayout());
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.addHyperlinkListener(this);
        add(new JScrollPane(pane), BorderLayout.CENTER);
    }

    /**
     * Shows the given location (a URL, or a file path).  Going to the
     * location already shown does nothing; reload() shows it again.
     */
    public void gotoLocation(String location) {
        if (location == null || location.equals(currentLocation))
            return;
        load(location);
    }

    /**
     * Loads the location into the view and fires the property changes.
     */
    protected boolean load(String location) {
        String old = currentLocation;
        setStatus("Loading " + location);
        setProgress("0 1");
        boolean ok = true;
        try {
            URL url;
            if (location.indexOf(':') > 1)
                url = new URL(location);
            else
                url = new java.io.File(location).toURI().toURL();
            // a new Document forces the pane to read the page again
            pane.setDocument(pane.getEditorKit().createDefaultDocument());
            pane.setPage(url);
            setStatus("");
        } catch (IOException e) {
            pane.setContentType("text/html");
            pane.setText("<html><body><p>" + location + ": " + e + "</p></body></html>");
            setStatus(e.toString());
            ok = false;
        }
        currentLocation = location;
        firePropertyChange("documentBase", old, location);
        setProgress("1 1");
        return ok;
    }

    protected void setStatus(String status) {
        firePropertyChange("statusString", null, status);
    }

    protected void setProgress(String progress) {
        String old = parsingProgress;
        parsingProgress = progress;
        firePropertyChange("parsingProgress", old, progress);
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getParsingProgress() {
        return parsingProgress;
    }

    /**
     * Follows a clicked link.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (e.getURL() != null)
                gotoLocation(e.getURL().toString());
            else
                gotoLocation(e.getDescription());
        }
    }
}
