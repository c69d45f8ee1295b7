package com.syrerio.cmgr.common.jmx;

import com.syrerio.cmgr.agent.base.CMgrSession;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.jmx.JmxMBeanListMO;
import com.syrerio.cmgr.manObj.jmx.JmxManagedObject;
import com.syrerio.cmgr.rules.action.ActionInvokeMOMethod;
import com.syrerio.cmgr.rules.base.OneShotObject;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanInfo;

/**
 * This class is a Java representation of a JMX MBean inside of Code Manager.
 * It provides an execution context for the target of the operation (e.g.
 * a managed system).
 * <p>
 * In this implementation, we execute each JMX method via a Rule on the agent.
 * 
 */
public final class MBean implements Serializable {
    
    static final long serialVersionUID = 2170877420471282753L;
    
    /**
     * Not read anywhere in this class.
     */
    private static final boolean useNewCode = true;
    
    private SystemAuthentication sysAuth;
    private String host;
    private String path;
    private JmxManagedObject jmo;
    private MBeanInfo mbi;
    
    /**
     * Each action is built on first use and then reused, with only its arguments replaced on later
     * calls.
     */
    private ActionInvokeMOMethod setAttrAction;
    private ActionInvokeMOMethod setAttrsAction;
    private ActionInvokeMOMethod getAttrAction;
    private ActionInvokeMOMethod getAttrsAction;
    
    /**
     * The package holds jmo and runs whatever actions are last set on jmoOso, so each call sets
     * its own action before executing.
     */
    private RuleDownloadPackage jmoRuleDwnldPkg;
    private OneShotObject jmoOso;
    
    /**
     * The ActionInvokeMOMethod used by findBeans, shared by all instances.
     */
    private static ActionInvokeMOMethod jmblAction;
    
    /**
     * The RuleDownloadPackage used by findBeans, shared by all instances.
     */
    private static RuleDownloadPackage jmblRuleDwnldPkg;
    
    /**
     * The OneShotObject used by findBeans, shared by all instances.
     */
    private static OneShotObject jmblOso;
    
    /**
     * The ConfigContext used by findBeans, shared by all instances.
     */
    private static ConfigContext jmblCfgCxt;

    /**
     * Create a new MBean with the bean info, host and path.
     * @param host The host that hosts this bean
     * @param path The full path to the MBean
     * @param mbi  The MBeanInfo associated with this bean
     */
    public MBean(final String host, final String path, final MBeanInfo mbi) {
        super();
        // With a null host, sysAuth and host stay null until setHost is called.
        if (host != null) {
            this.sysAuth = AgentUtility.GetAuth(host);
            this.host = host;
        }
        this.path = path;
        this.mbi = mbi;
        
        // jmo is built here and rebuilt in readObject, so both places must set the same context
        // and MBeanInfo.
        jmo = new JmxManagedObject();
        // Inject config context
        jmo.setContext(new ConfigContext());
        // Set the MBInfo Object
        jmo.setMBeanInfo(mbi);
        
        jmoOso = new OneShotObject();
        jmoOso.setDebugging(false);
        // The package is built with the managed object already in it, so each call only has to
        // swap the action and credentials.
        jmoRuleDwnldPkg = new RuleDownloadPackage(jmoOso);  
        jmoRuleDwnldPkg.addManagedObject(jmo);
    }
    
    /**
     * Create a new MBean with the bean info without a path.
     * @param host The host that hosts this bean
     * @param mbi  The MBeanInfo associated with this bean
     */
    public MBean(final String host, final MBeanInfo mbi) {
        this(host, null, mbi);
    }
    
    /**
     * Create a new MBean a MBeanInfo only.
     * @param mbi  The MBeanInfo associated with this bean
     */
    public MBean(final MBeanInfo mbi) {
        this(null, null, mbi);
    }
    
    public final void setHost(final String host) {
        this.host = host;
        this.sysAuth = AgentUtility.GetAuth(host);
    }
    
    public final String getHost() {
        return host;
    }
    
    public final String getPath() {
        return path;
    }
    
    public final SystemAuthentication getSysAuth() {
        return sysAuth;
    }
    
    /**
     * Get the MBeanInfo object for this MBean.
     * @return The MBeanInfo for this mbean.
     */
    public final MBeanInfo getMBeanInfo() {
        return mbi;
    }
    
    /**
     * Get the MBean name from the MBeanInfo object.
     * @return The MBean's name.
     */
    public final String getMBeanName() {
        return mbi.getClassName();
    }

    public final Attribute getAttribute(final String attrib, final String host)
    		throws CmgrMBeanException {
   		long end = 0l;
   		long start = System.currentTimeMillis();

   		Attribute result = null;
   		// Every call replaces the stored host and credentials with the host passed in.
   		setHost(host);
   			   				
   		try {
   			final Object[] args = new Object[1];
   			args[0] = attrib;
   			if (getAttrAction == null) {
   				final Class[] classes = new Class[1];
   				// The parameter type comes from the runtime class of the first argument; a null
   				// attrib fails here and is turned into a CmgrMBeanException.
   				classes[0] = attrib.getClass();
   				
   				getAttrAction = new ActionInvokeMOMethod(jmo.getIdentifier(),
   						"getAttribute", args, classes);
   			} else {
   				getAttrAction.setArgs(args);
   			}
  
   			// A result is required because the return value of the execution is the Attribute.
   			jmoOso.resultRequired(true);
   			jmoOso.setActions(getAttrAction);
   			jmoOso.setAuthenticationCredentials(sysAuth);
   			
   			CMgrSession cs = new CMgrSession(host);
   			// The execution result is cast to Attribute; any other type raises ClassCastException,
   			// which is wrapped below.
   			result = (Attribute) cs.execute(jmoRuleDwnldPkg);   			
   		} catch (NoClassDefFoundError e) {
   			// NoClassDefFoundError is an Error and is not caught by the Exception clause, so it is
   			// wrapped here separately.
   			throw new CmgrMBeanException(e);
   		} catch (Exception e) {
   			throw new CmgrMBeanException(e); 
   		}   		
   		
   		
   		end = System.currentTimeMillis();
   		System.out.println("== New - getAttribute: "
   							+ (end - start)
							+ " milliseconds");

   		return result;
    }
    
    public AttributeList getAttributes(final String attribs[], final String host) 
    		throws CmgrMBeanException {
       	long end = 0l;
       	long start = System.currentTimeMillis();

       	AttributeList result = null;
   		setHost(host);  		    
   
   		try {
   			final Object[] args = new Object[1];
   			args[0] = attribs;
   			if (getAttrsAction  == null) {
   				final Class[] classes = new Class[1];
   				classes[0] = attribs.getClass();
   				
  				getAttrsAction = new ActionInvokeMOMethod(jmo.getIdentifier(),
						"getAttributes", args, classes);  
   			} else {
   				getAttrsAction.setArgs(args);
   			}
  
   			jmoOso.resultRequired(true);
   			jmoOso.setActions(getAttrsAction);
   			jmoOso.setAuthenticationCredentials(sysAuth);
   			
   			CMgrSession cs = new CMgrSession(host);
   			result = (AttributeList) cs.execute(jmoRuleDwnldPkg);  
   		} catch (Exception e) {
   			throw new CmgrMBeanException(e);
   		} 		
   		end = System.currentTimeMillis();
   						
   		System.out.println("== New - getAttributes: "
				+ (end - start)
				+ " milliseconds");

       	return result;   	
    }
    
    public boolean setAttribute(final Attribute attrib, final String host) 
    		throws CmgrMBeanException {
       	long end = 0l;
      	long start = System.currentTimeMillis();
   		setHost(host);
   		
   		try {  			 		
   			final Object[] args = new Object[1];
   			args[0] = attrib;
   			if (setAttrAction == null) {
   				final Class[] classes = new Class[1];
   				classes[0] = attrib.getClass();
   				
   				setAttrAction = new ActionInvokeMOMethod(jmo.getIdentifier(),
   						"setAttribute", args, classes);  			
   			} else {
   				setAttrAction.setArgs(args);
   			}
  
   			// No result is required for a set, so true is returned whenever no exception occurs.
   			jmoOso.resultRequired(false);
   			jmoOso.setActions(setAttrAction);
   			jmoOso.setAuthenticationCredentials(sysAuth);
   			
   			CMgrSession cs = new CMgrSession(host);
   			cs.execute(jmoRuleDwnldPkg);  
   		} catch (Exception e) {
   			throw new CmgrMBeanException(e);
   		}   		  			
   		
   		end = System.currentTimeMillis();
   				
   		System.out.println("== New - setAttribute: "
   							+ (end - start)
							+ " milliseconds");   				   				
   		return true;
    }
    
    public boolean setAttributes(final AttributeList attribList, final String host) 
    		throws CmgrMBeanException {
       	long end = 0l;
      	long start = System.currentTimeMillis();
   		setHost(host);
   		
   		try {   			
 			
   			final Object[] args = new Object[1];
			args[0] = attribList;
   			if (setAttrsAction == null) {
   				final Class[] classes = new Class[1];
   				classes[0] = attribList.getClass();
   				
				setAttrsAction = new ActionInvokeMOMethod(jmo.getIdentifier(),
						"setAttributes", args, classes);  
   			} else {
   				setAttrsAction.setArgs(args);
   			}
  
   			jmoOso.resultRequired(false);
   			jmoOso.setActions(setAttrsAction);
   			jmoOso.setAuthenticationCredentials(sysAuth);
   			
   			CMgrSession cs = new CMgrSession(host);
   			cs.execute(jmoRuleDwnldPkg); 
   		} catch (Exception e) {
   			throw new CmgrMBeanException(e);
   		}   		

   		end = System.currentTimeMillis();
 		
   		System.out.println("== New - setAttributes: "
   							+ (end - start)
							+ " milliseconds");		
   		
   		return true;
    }

    /**
     * Start the search for the MBeanInfo objects in this class.
     * @param host The host to find the MBeanInfo objects on
     * @param dir The start of the directory -- must exist on the host
     * @return The MBeanInfo objects found in the path (null if none found)
     * @throws CmgrMBeanException If the search on the host fails
     */
    public final static synchronized MBeanInfo[] findBeans(final String host, final String dir)
       		throws CmgrMBeanException {
       	long end = 0l;
      	long start = System.currentTimeMillis();
    	
    	SystemAuthentication sysAuth = AgentUtility.GetAuth(host);  	

    	ArrayList list = null;
    	try {   			
			JmxMBeanListMO jmbmo = new JmxMBeanListMO();

			final Object[] args = new Object[0];
    		
    		// The context is created once and reused by every later search.
    		if (jmblCfgCxt == null) {
    			jmblCfgCxt = new ConfigContext();
    		}
      		jmbmo.setContext(jmblCfgCxt);
    		jmbmo.setBaseDir(dir);   		    		
    		
			if (jmblAction == null) {
			   	final Class[] classes = new Class[0];
				jmblAction = new ActionInvokeMOMethod(jmbmo.getIdentifier(),
						"retrieveManagedBeans", args, classes);
				
    		} else {
    			// A new JmxMBeanListMO is created each call, so the cached action must point at
    			// its identifier.
    			jmblAction.setManagedObjectIdentifier(jmbmo.getIdentifier());
    		}
    		
    		if (jmblOso == null) {
    			jmblOso = new OneShotObject();
    			jmblOso.resultRequired(true);
    			jmblOso.setDebugging(false);
    		} 		
    		
  			jmblOso.setActions(jmblAction);
  			jmblOso.setAuthenticationCredentials(sysAuth);

  			if (jmblRuleDwnldPkg == null) {
  				jmblRuleDwnldPkg = new RuleDownloadPackage(jmblOso);
  			} else {
  				// A fresh package is built each call so managed objects from an earlier search
  				// are not carried over.
  				jmblRuleDwnldPkg = new RuleDownloadPackage(jmblOso);
  			}
  			     			   						
  			// The managed object of this call is added to the package.
  			jmblRuleDwnldPkg.addManagedObject(jmbmo);  			

   			CMgrSession cs = new CMgrSession(host);
   			list = (ArrayList) cs.execute(jmblRuleDwnldPkg); 
		} catch (Exception e) {
			throw new CmgrMBeanException(e);
		}
		
		// An empty or null result gives null rather than an empty array.
		if ((list == null) || (list.size() == 0)) {
			return null;
		}
		
		/* We need to convert the ArrayList to an MBeanInfo array.
		 */
		Object[] listArray = list.toArray();
		MBeanInfo[] mbiArray = new MBeanInfo[listArray.length];
		for (int i = 0; i < listArray.length; i++) {
		    // Every element must be an MBeanInfo, or a ClassCastException escapes here unwrapped.
		    mbiArray[i] = (MBeanInfo) listArray[i];
		}
		
		end = System.currentTimeMillis();
				
		System.out.println("== New - findBeans: "
				+ (end - start)
				+ " milliseconds");
		return mbiArray;
    }
    
    /**
	 * This reads the object from the stream and rebuilds the managed
	 * object for the MBeanInfo.
	 * @param in The stream to read the object from.
	 */
	private void readObject(final ObjectInputStream in) {
		try {
			in.defaultReadObject();
		    
		    this.jmo = new JmxManagedObject();
		    // Inject config context
		    jmo.setContext(new ConfigContext());
		    // Set the MBInfo Object
		    jmo.setMBeanInfo(this.mbi);
		    
		    // The package must hold the rebuilt managed object, and the actions are rebuilt
		    // against its identifier on first use.
		    jmoRuleDwnldPkg = new RuleDownloadPackage(jmoOso);
		    jmoRuleDwnldPkg.addManagedObject(jmo);
		    setAttrAction = setAttrsAction = getAttrAction = getAttrsAction = null;
		    
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}        
	}
}
