/*
 * Holds one server's connection settings as public strings, all set to empty so they read as ""
 * rather than null until assigned.
 */
package com.syrerio.cmgr.techMgr.PD;

public class Server {

    public String hostName;
    public String vHostName;
    public String port;
    public String uuid;
    public String queryContents;
    public String proxyHost;
    public String proxyPort;

    public Server()
    {
        this.hostName = "";
        this.vHostName = "";
        this.port = "";
        this.uuid = "";
        this.queryContents = "";
        this.proxyHost = "";
        this.proxyPort = "";
    }

    public void Junction() {}
}
