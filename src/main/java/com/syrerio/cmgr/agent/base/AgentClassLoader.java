package com.syrerio.cmgr.agent.base;

import java.net.MalformedURLException;
import java.net.URL;

import javax.management.ServiceNotFoundException;
import javax.management.loading.MLet;

/*
 * The com.syrerio.cmgr.agent.base.AgentClassLoader is the class loader for the
 * agent. It extends the javax.management.loading.MLet class and insures that
 * only unique urls are added to the loader.
 */
public final class AgentClassLoader extends MLet {

    /*
     * Adds the URL only if it is not already on the class loader's URL class
     * path.
     * 
     * @see javax.management.loading.MLet
     */
    public final void addURL(URL aURL) {

        // A null URL is ignored rather than passed on to MLet.
        if (aURL == null) {
            return;
        }

        URL[] urls = super.getURLs();

        // An empty class path cannot hold a duplicate, so the URL is added without scanning.
        if (urls == null || urls.length == 0) {
            super.addURL(aURL);
            return;
        }

        // Linear scan with URL.equals. Any match, including one added through the String variant,
        // makes this a no-op.
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].equals(aURL)) {
                return;
            }
        }

        super.addURL(aURL);
    }

    /*
         * 
         * @see javax.management.loading.MLet
         */
    public final void addURL(String aURL)
            throws ServiceNotFoundException {
        // Goes through the checked overload above, so string URLs are also de-duplicated.
        try {
            addURL(new URL(aURL));
        } catch (MalformedURLException e) {
            // A malformed string surfaces as the JMX ServiceNotFoundException that this overload
            // declares. Only the message is kept.
            throw new ServiceNotFoundException(e.getMessage());
        }
    }

}
