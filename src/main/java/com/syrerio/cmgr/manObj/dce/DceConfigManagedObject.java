package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

/**
 * This class implements a class of Managed Objects that corresponds
 * to DCE configuration actions to be run on the client.  The methods
 * of this class will cause the "dce_conf.sh" script to be run on the
 * agent with various width and organization of arguments.
 */
public class DceConfigManagedObject extends DceExecutionManagedObject
{
    /**
     *  Command name of the script
     */
    private transient String DCE_CONF_CMD = null;

//---------------------------------------------
// abstract methods
//---------------------------------------------
    public CMgrInfoObject getCMgrInfoObject()
    {
        // A new DownloadInfo is built on every call; nothing is cached.
        return ( ( new DownloadInfo() ).getInfoObject() );
    }

//---------------------------------------------
// Constructor
//---------------------------------------------
    public DceConfigManagedObject()
    {
    }

    /**
     * Utility function to initialize this object
     */
	public synchronized void initMO()
	{
		// Every command method starts its string with this field, so initMO must run first.
		// Otherwise the command begins with the text null. The field is transient, so a
		// deserialized object needs initMO again.
		this.DCE_CONF_CMD = "dce_conf.sh";
	}

    /**
     * Quotes a value as a single shell word.
     */
    private static String quoteArg(String value)
    {
        // A null value becomes the four-letter word null here, so callers must test for null
        // before quoting any optional argument.
        String str = String.valueOf( value );
        // The capacity covers the value plus the two enclosing quotes; embedded quotes only grow
        // the buffer.
        StringBuffer buf = new StringBuffer( str.length() + 2 );
        buf.append( '\'' );
        // Each single quote closes the quoted word, adds an escaped quote, then reopens it: it's
        // becomes 'it'\''s'. Everything else is literal inside single quotes.
        for ( int i = 0; i < str.length(); i++ )
        {
            char c = str.charAt( i );
            if ( c == '\'' )
            {
                buf.append( "'\\''" );
            }
            else
            {
                buf.append( c );
            }
        }
        buf.append( '\'' );
        return ( buf.toString() );
    }

    /**
     * Establish a client-only DCE cell.  Note that the cell's name
     * should be unique within its administrative security domain.
     *
     * @param cellName (-n) DCE cellname name of client.
     * @param secServer (-s) Name of that cell's security server.
     * @param cdsServer (-c) The any cell CDS server i.e CDS master host.
     * @param lanProfile (-l) profile name/CHName/CHswire of LAN Profile.
     * @param dtsClerk (-dts) if present, configure local dtsclerk.
     */
    public synchronized void configClient(String cellName, String secServer,
                                          String cdsServer,
                                          String lanProfile,
                                          String dtsClerk)
        throws CMgrException
    {
        // Required values are always quoted and passed, even when null; only the optional flags
        // below are skipped on null.
        String cmdStr = DCE_CONF_CMD + " -n " + quoteArg( cellName ) + " -s " +
                                          quoteArg( secServer ) + " -c " + quoteArg( cdsServer );
        if ( lanProfile != null )
        {
            cmdStr += ( " -l " + quoteArg( lanProfile ) );
        }
        // config client with local dtsclerk
        if ( dtsClerk != null )
        {
            // Only whether dtsClerk is null matters; its text is never sent to the script.
            cmdStr += " -dts ";
        }
        // Example: dce_conf.sh -n acme -s host_a -c host_a -a 'cell_admin' config_client
        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " config_client" );

        // The two flags passed to executeCmd are the same for every command here except
        // unconfigSecReplica.
        executeCmd( cmdStr, true, true );
    }

    /**
     * Add a DCE auditd to the configured DCE cell.
     *
     */
    public synchronized void configAuditd()
        throws CMgrException
    {
        // Example: dce_conf.sh -a 'cell_admin' config_auditd
        String cmdStr = DCE_CONF_CMD + " -a " + quoteArg(getCellAdmin()) + " config_auditd";

        executeCmd( cmdStr, true, true );

    }

    /**
     * Add a DCE gdad to the configured DCE cell.
     *
     */
    public synchronized void configGdad()
        throws CMgrException
    {
        // Example: dce_conf.sh -a 'cell_admin' config_gdad
        String cmdStr = DCE_CONF_CMD + " -a " + quoteArg(getCellAdmin()) + " config_gdad";

        executeCmd( cmdStr, true, true );
    }

    /**
     * Remove a DCE auditd from the configured DCE cell.
     *
     */
    public synchronized void unconfigAuditd()
        throws CMgrException
    {
        // Example: dce_conf.sh -a 'cell_admin' unconfig_auditd
        String cmdStr = DCE_CONF_CMD + " -a " + quoteArg(getCellAdmin()) + " unconfig_auditd";
        executeCmd( cmdStr, true, true );
    }

    /**
     * Remove a DCE gdad from the configured DCE cell.
     *
     */
    public synchronized void unconfigGdad()
        throws CMgrException
    {
        // Example: dce_conf.sh -a 'cell_admin' unconfig_gdad
        String cmdStr = DCE_CONF_CMD + " -a " + quoteArg(getCellAdmin()) + " unconfig_gdad";
        executeCmd( cmdStr, true, true );
    }


    /**
     * Establish the security server host in DCE cell. There is one
     * master and optional read-only replicas.
     *
     * @param cellName (-n) DCE cellname.
     * @param secServer (-s) Name of Security server name.
     * @param minUid (-u) <uid>    Lowest uid allocated to princs
     * @param minGid (-g) <gid>    Lowest gid allocated to princs
     * @param minOid (-o) <oid>    Lowest oid allocated to orgs
     * @param maxUid (-U) <uid>    Max uid/gid allocated to princs
     * @param adminUid (-z) <uid>    Uid of the cell_admin principal
     */
    public synchronized void configSecServer(String cellName, String secServer,
                                             Integer minUid,  Integer minGid,
                                             Integer minOid, Integer maxUid,
                                             Integer adminUid)
        throws CMgrException
    {
        // Example: dce_conf.sh -n acme -s host_a -a 'cell_admin' config_sec_server
        String cmdStr = DCE_CONF_CMD + " -n " + quoteArg( cellName ) +
                        " -s " + quoteArg( secServer );
        if ( minUid != null )
        {
            // The numeric ids go in unquoted; Integer.toString yields only digits and an optional
            // minus sign.
            cmdStr += " -u " + minUid.toString();
        }
        if ( minGid != null )
        {
            cmdStr += " -g " + minGid.toString();
        }
        if ( minOid != null )
        {
            cmdStr += " -o " + minOid.toString();
        }
        if ( maxUid != null )
        {
            cmdStr += " -U " + maxUid.toString();
        }
        if ( adminUid != null )
        {
            cmdStr += " -z " + adminUid.toString();
        }

        // The admin flag and the action word always come last, after all optional flags.
        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " config_sec_server" );
        executeCmd( cmdStr, true, true );

    }

    /**
     * Add a security server replica in DCE cell.
     *
     * @param cellName (-n) DCE cellname.
     * @param secServer (-s) Name of Security server name.
     * @param cdsServer (-c) Name of CDS server, any cell servers.
     * @param replicaName (-r) <rep> Name of primary cds server to keep this replica's data.
     */
    public synchronized void configSecReplica(String cellName, String secServer,
                                              String cdsServer,
                                             String replicaName)
        throws CMgrException
    {
        // Example  : dce_conf.sh -n acme -s host_b \
        //                         -c host_a -r host_p \
        //                         -a 'cell_admin' config_sec_replica
        String cmdStr = DCE_CONF_CMD + " -n " + quoteArg( cellName ) +
                                       " -s " + quoteArg( secServer ) +
                                       " -c " + quoteArg( cdsServer ) +
                                       " -r " + quoteArg( replicaName ) +
                                       " -a " + quoteArg(getCellAdmin()) +
                                       " config_sec_replica";

        executeCmd( cmdStr, true, true );
    }

    /**
     * Removes data associated with a read-only secd replica not under
     * our global control (i.e. not globally propagted), for instance
     * after it has failed.
     *
     * @param hostName (-h) <host> Name of failed sec server.
     * @param replicaName (-r) <rep> Name of primary cds server to keep this replica's data.
     * @param force (-f) Force the deletion of information even though
     *                      the host is still alive.
     */
    public synchronized void removeSecReplica(String hostName,
                                              String replicaName,
                                              String force)
        throws CMgrException
    {
        // Example  : dce_conf.sh -h host_b \
        //                         -r host_b \
        //                         -a 'cell_admin' remove_sec_replica
        String cmdStr = DCE_CONF_CMD + " -h " + quoteArg( hostName ) +
                                       " -r " + quoteArg( replicaName );
        // As with the other force parameters, any non-null value, even an empty string, adds -f.
        if ( force != null )
        {
            cmdStr += " -f ";
        }
        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " remove_sec_replica" );

        executeCmd( cmdStr, true, true );
    }

    /**
     * Remove one security server replica in DCE cell.
     *
     * @param hostName (-h) <host> Name of a machine.
     */
    public synchronized void unconfigSecReplica(String hostName)
        throws CMgrException
    {
        // Example  : dce_conf.sh -h host_b unconfig_sec_replica
        String cmdStr = DCE_CONF_CMD + " -h " + quoteArg( hostName ) +
                                       " unconfig_sec_replica";
        // Unlike every other action, this one passes no -a admin flag and uses false for the last
        // executeCmd flag.
        executeCmd( cmdStr, true, false );
    }

    /**
     * Establish the CDS server in a DCE cell. There is one
     * master and optional clearinghouse replicas.
     *
     * @param cellName (-n) DCE cellname.
     * @param secServer (-s) Any cell security server.
     * @param lanProfile (-l) profile name/CHName/CHswire of LAN Profile.
     */
    public synchronized void configCdsServer(String cellName, String secServer, String lanProfile)
        throws CMgrException
    {
        // Example: dce_conf.sh -n acme -s host_a -l host_a -a 'cell_admin' config_cds_server
        String cmdStr = DCE_CONF_CMD + " -n " + quoteArg( cellName ) +
                                          " -s " + quoteArg( secServer );
        // config cds with local clearinghouse
        if ( lanProfile != null )
        {
            // Without -l, no lanProfile argument reaches the script.
            cmdStr += ( " -l " + quoteArg( lanProfile ) );
        }

        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " config_cds_server" );

        executeCmd( cmdStr, true, true );
    }

    /**
     * Add a clearinghouse replica in a DCE cell.
     *
     * @param cellName (-n) DCE cellname.
     * @param secServer (-s) Name of Security server name.
     * @param cdsServer (-c) Name of CDS server.
     * @param CHName (-r) <host>    set name of clearinghouse to <host>.
     * @param lanProfile (-l) profile name/CHName/CHswire to control creating multi-lan CHs.
     */
    public synchronized void configCdsReplica(String cellName, String secServer, String cdsServer,
                                             String CHName, String lanProfile)
        throws CMgrException
    {
        // Example: dce_conf.sh -n acme -s host_a -c host_a -r host_s -a 'cell_admin' config_cds_replica
        String cmdStr = DCE_CONF_CMD + " -n " + quoteArg( cellName ) +
                                          " -s " + quoteArg( secServer ) +
                                          " -c " + quoteArg( cdsServer ) +
                                          " -r " + quoteArg( CHName );

        // The -l flag is appended after the required -r, so the flag order differs from
        // configClient.
        if ( lanProfile != null )
        {
            cmdStr += ( " -l " + quoteArg( lanProfile ) );
        }

        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " config_cds_replica" );
        executeCmd( cmdStr, true, true );
    }

    /**
     * Remove a clearinghouse replica in a DCE cell.
     *
     * @param hostName (-h) <host> Name of a machine.
     * @param force (-f) Force the deletion.
     */
    public synchronized void unconfigCdsReplica(String hostName,
                                                String force)
        throws CMgrException
    {
        // Example: dce_conf.sh -h host_s [-f] -a 'cell_admin' unconfig_cds_replica
        String cmdStr = DCE_CONF_CMD + " -h " + quoteArg( hostName );
        if ( force != null )
        {
            cmdStr += " -f ";
        }
        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " unconfig_cds_replica" );
        executeCmd( cmdStr, true, true );
    }

    /**
     * Configure a DTS clerk on this machine.
     */
    public synchronized void configDtsClerk()
        throws CMgrException
    {
        // Example: dce_conf.sh -d clerk -a 'cell_admin' config_dts
        String cmdStr = DCE_CONF_CMD + " -d clerk" + " -a " + quoteArg(getCellAdmin()) + " config_dts";

        executeCmd( cmdStr, true, true );
    }

    /**
     * Initialize this DCE cell to provide a DTS service, specifying
     * Courier type and time provider (when courier == global).
     *
     * @param serverType (-d) Config dtsserver.
     *                      local - configure DTS a local server.
     *                      global - configure DTS a glogal server.
     * @param courierType (-m) courier type.
     *                      true - we are a courier.
     *                      false - we are a backup courier.
     * @param timeProvider (-t) if global server, set time provider
     *                      enum host name.
     */
    public synchronized void configDtsServer(String serverType,
                                             String courierType,
                                             String timeProvider)
        throws CMgrException
    {
        // Example: dce_conf.sh -d local|global  -m true|false \
        //                      [-t time server] -a 'cell_admin' config_dts
        String cmdStr = DCE_CONF_CMD + " -d " + quoteArg( serverType ) +
                            " -m " + quoteArg( courierType );

        // configure global server and specified time provider remotely
        if ( timeProvider != null )
        {
            cmdStr += ( " -t " + quoteArg( timeProvider ) );
        }

        // The -d and -m values go to the script as given and are not checked against local/global
        // or true/false here.
        cmdStr = cmdStr + " -a " + quoteArg(getCellAdmin()) + " config_dts";

        executeCmd( cmdStr, true, true );
    }

    /**
     * Initialize this DCE cell to provide a DTS service, specifying
     * Local Time Provider mode type.
     *
     * @param courierType (-m) courier type.
     *                     true - we are a courier.
     *                     false - we are a backup courier.
     * @param timeProvider (-t) if global server, set time provider
     *                     enum host name.
     */
    public void configDtsLocalServer(String courierType, String timeProvider ) throws CMgrException
    {
        // This method is not synchronized itself, but configDtsServer is, so the command is still
        // built and run under the object's lock.
        configDtsServer("local", courierType, timeProvider);
    }

    /**
     * Initialize this DCE cell to provide a DTS service, specifying
     * Global Time Provider mode type.
     *
     * @param courierType (-m) courier type.
     *                     true - we are a courier.
     *                     false - we are a backup courier.
     * @param timeProvider (-t) if global server, set time provider
     *                     enum host name.
     */
    public void configDtsGlobalServer(String courierType, String timeProvider ) throws CMgrException
    {
        // Same delegation as configDtsLocalServer, with the server type fixed to global.
        configDtsServer("global", courierType, timeProvider);
    }

    /**
     * Unconfigure the DTS service.
     */
    public synchronized void unconfigDts()
        throws CMgrException
    {
        // Example: dce_conf.sh -a 'cell_admin' unconfig_dts
        String cmdStr = DCE_CONF_CMD + " -a " + quoteArg(getCellAdmin()) + " unconfig_dts";
        executeCmd( cmdStr, true, true );
    }

    /**
     * Remove this machine from the realm of DCE.
     *
     * @param force (-f) Force the unconfiguration.
     */
    public synchronized void unconfig(String force)
        throws CMgrException
    {
        // Example: dce_conf.sh [-f] -a 'cell_admin' unconfig
        String cmdStr = DCE_CONF_CMD;
        // With force set, the string holds a double space before -a; the shell treats that as one
        // separator.
        if ( force != null  )
        {
            cmdStr += " -f ";
        }
        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " unconfig" );

        executeCmd( cmdStr, true, true );
    }

    /**
     * Remove a host - including all its replicas - from a DCE cell.
     *
     * @param hostName (-h) <host> Name of a machine.
     * @param force (-f) Force the deletion.
     */
    public synchronized void clean(String hostName, String force)
        throws CMgrException
    {
        // Example: dce_conf.sh -h <host> [-f] -a 'cell_admin' clean
        String cmdStr = DCE_CONF_CMD + " -h " + quoteArg( hostName );
        // The host is quoted, but -f is a bare flag whose value is never read.
        if ( force != null )
        {
            cmdStr += " -f ";
        }

        cmdStr += ( " -a " + quoteArg(getCellAdmin()) + " clean" );

        executeCmd( cmdStr, true, true );
    }

}//end of DceConfigManagedObject
