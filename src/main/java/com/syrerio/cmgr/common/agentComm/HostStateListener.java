package com.syrerio.cmgr.common.agentComm;

/**
 * The HostStateListener should be used by interested parties who
 * wish to have knowledge of the contacted state of individual
 * hosts.
 *
 */
public interface HostStateListener
{
    /**
     * This method is invoked after a host has been successfully
     * contacted.
     *
     * @param host - String containing the host name/address.
     */
    public void hostContacted(String host);

    /**
     * This method is invoked after a host has been unsuccessfully
     * contacted.
     *
     * @param host - String containing the host name/address.
     */
    public void hostNotContacted(String host);


    /**
     * This method is invoked after a host contact has been requested.
     *
     * @param host - String containing the host name/address.
     */
    public void hostUnknown(String host);
    
}  // End of HostStateListener interface definition

/* end of file */
