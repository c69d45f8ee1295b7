package com.syrerio.cmgr.net;

/**
 * Subclasses of this interface describe the basic defaults represented on an
 * agent when transported over this connection/protocol type
 */
public interface NetworkDefaults
{
    /*
     * Define all the defaults
     */
    public static final int AGENT_PORT = 3279;
    /**
     * The listener ports run one after another from AGENT_PORT; NetworkProperties falls back to
     * these when the bundle lacks a key.
     */
    public static final int AUDIT_PORT = 3280;
    public static final int MSG_LISTEN_PORT = 3281;
    public static final int EVENTMGR_LISTEN_PORT = 3282;
    public static final int AGENT_CONFIG_PORT = 3283;
}
