/*
 * Serializable holder of a principal's settings: full name, quota as text, flags, primary group
 * and organization, account details, ticket lifetimes and options, and vectors of organizations,
 * groups and schemas, all package-visible.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import java.io.Serializable;
import java.util.Vector;

class PrincipalInfo implements Serializable {
   String fullName = null;
   String quota = null;
   boolean alias;
   boolean deletable;
   boolean randomPasswd;
   String primGroup = null;
   String primOrg = null;
   String loginShell = null;
   String homeDir = null;
   String misc = null;
   boolean passwdValid;
   boolean accountValid;
   long maxTktLife;
   long maxTktRenew;
   long accountExpires;
   long goodSince;
   boolean server;
   boolean client;
   boolean postDatedTkts;
   boolean forwardTkts;
   boolean proxyTkts;
   boolean tgtAuth;
   boolean renewTkts;
   boolean dupTkts;
   Vector orgs = null;
   Vector groups = null;
   Vector schemas = null;
}
