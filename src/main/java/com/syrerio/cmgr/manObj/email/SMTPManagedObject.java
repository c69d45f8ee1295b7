package com.syrerio.cmgr.manObj.email;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RulesEngineInterface;
import com.syrerio.cmgr.rules.condition.ManagedObjectProperty;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class SMTPManagedObject extends ManagedObject {

    /**
     * Set by initMO; until then the subject suffix and default server are null.
     */
    private transient String localHostname = null;
    /**
     * Null when built with the no-arg constructor, so rule results are never attached.
     */
    private transient RulesEngineInterface fRulesEngine;

    /**
     * The no-arg constructor for a Managed Object.
     * <p>
     *
     * An object created this way has no rules engine reference,
     * so rule results cannot be added to sent messages.
     */
    public SMTPManagedObject() {
    }

    /**
     * The constructor for a Managed Object that needs a
     * reference to the RulesEngineInterface in order
     * to add rule results to sent messages.
     *
     * @param rei A reference to the RulesEngineInterface that is
     *            passed in when you initialize a new Managed Object.
     */
    public SMTPManagedObject (RulesEngineInterface rei) {
        this();
        this.fRulesEngine = rei;
    }

    /**
     * The "Name" for a ManagedObject.
     *
     * @return The Class name of the Managed Object, as a String.
     */
    public String getName() {
        return this.getClass().getName();
    }

    /**
     * Constructs a CMgrInfoObject specific to this ManagedObject and
     * returns it, using the version and release date of the base
     * ManagedObject kit.
     * 
     * @return A <code>CMgrInfoObject</code> for this ManagedObject.
     */
    public CMgrInfoObject getCMgrInfoObject() {
        return new CMgrInfoObject ("Example Vendor Corp.",
                                   Versions.BASE_MO_VERSION.toFullString(),
                                   Versions.RELEASE_DATE,
                                   "email");

    }

    /**
     * Fetches a list of properties required by this Managed Object.
     */
    public Enumeration requiredProperties () {
        return null;
    }

    /**
     * Fetches a list of properties that can be configured for this 
     * Managed Object.
     */
    public Enumeration configurationProperties () {
        return null;
    }

    /**
     * Determines whether this Managed Object can utilize Java native code.
     * @return <code>true</code> if JNI is utilized
     */
    public boolean hasJNI () {
        return false;
    }

    /**
     * Retrieves the Java native code references necessary for this
     * Managed Object.
     */
    public Vector getJNI () {
        return null;
    }

    /**
     * Initializes the ManagedObject by looking up the name of the
     * local host.
     *
     * @throws ManagedObjectCantRunHereException if the local host
     *         could not be identified.
     *
     */
    public void initMO() throws ManagedObjectCantRunHereException {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            localHostname = localHost.getHostName();
        } catch (UnknownHostException e) {
            // Without a local host name the object cannot run here.
            throw new ManagedObjectCantRunHereException (getClass(), "noLocalHostErr", "Local host could not be identified");
        }
    }

    /**
     * Saves the state of the Managed Object; this object has no
     * state to save.
     *
     * @see #restoreFromAscii
     */
    public void saveToAscii (OutputStream ostream) {
    }

    /**
     * Restores the state of the Managed Object; this object has no
     * state to restore.
     * 
     * @see #saveToAscii
     */
    public synchronized void restoreFromAscii (InputStream istream) {
    }

    /**
     * Shutdown the ManagedObject; nothing to release here.
     */
    public void shutdown() {
    }

    /**
     * Determines whether a ManagedObject 
     * should persist its state.
     */
    public boolean isSaveable () {
        return false;
    }

    /**
     * Retrieves the length of time between persisting this
     * ManagedObject.
     *
     * @return The length of time between persistence.
     */
    public long persistenceTime () {
        // With the maximum interval, persistence never comes due; isSaveable is false anyway.
        return Long.MAX_VALUE;
    }

    /**
     * Sends an email message to each recipient of the given list.
     *
     * @param remoteHostname  The name of the host that runs the SMTP service.
     * @param from            The sender's user name.
     * @param to              The list of recipients (space or coma)  separated
     * @param subject         The subject of the Email Message.
     * @param mailMsg         The body of the Email Message.
     *
     * @return <code>true</code>
     * @throws CMgrException if the sender, recipients or body are null or empty,
     *         or if the message could not be sent.
     */
    synchronized public Boolean sendEMailMsg(String remoteHostname, String from, String to,
                                                    String subject, String mailMsg)
        throws CMgrException {
        // Checked before the SMTP session is built, so a bad call fails before any network work.
        if (from == null || from.length() == 0) {
            throw new EMailCMgrException ("senderEmptyErr", "No sender's address.");
        }
        if (to == null || to.length() == 0) {
            throw new EMailCMgrException ("recipEmptyErr", "No list of recipients.");
        }
        // An empty server name falls back to the local host, which needs initMO to have run.
        if (remoteHostname == null || remoteHostname.length() == 0) {
            // we use the local hostname as default server
            remoteHostname = localHostname;
        }
        if (mailMsg == null || mailMsg.length() == 0) {
            throw new EMailCMgrException ("bodyEmptyErr", "No e-mail body.");
        }

        // add local hostname to subject
        subject += " <" + localHostname + ">";

        // initiate SMTP properties
        Properties props = new Properties();
        // The host comes from this Session's properties, not from system properties.
        props.put ("mail.transport.protocol", "smtp");
        props.put ("mail.smtp.host", remoteHostname);

        // let's create a Session
        Session session = Session.getInstance (props,null);
        session.setDebug (false);

        // is there even a Provider?
        Provider p = null;
        try {
            // Fails early when no SMTP provider is available.
            p = session.getProvider ("smtp");
        } catch (NoSuchProviderException nspe) {
            throw new EMailCMgrException ("smtpProviderErr", "No SMTP Provider:\n%s", nspe.getLocalizedMessage());
        }

        // collects the errors of all recipients
        String errMsg = "";

        // parse the list, one message per recipient
        StringTokenizer st = new StringTokenizer (to," ,");
        // Each recipient gets its own message, so one bad address does not stop delivery to the
        // rest.
        while (st.hasMoreElements()) {
            try {
                MimeMessage msg = new MimeMessage (session);
                msg.setFrom (new InternetAddress (from));
                InternetAddress[] address = new InternetAddress[1];
                address[0] = new InternetAddress ((String)st.nextElement());
                msg.setRecipients (Message.RecipientType.TO, address);
                msg.setSubject (subject);
                msg.setText (mailMsg);
                msg.setSentDate (new Date());
                Transport.send (msg);
            } catch (MessagingException me) {
                if (errMsg.length() != 0) {
                    errMsg += "\n";
                }
                // Errors are joined with newlines and reported together after every recipient has
                // been tried.
                errMsg += me.getLocalizedMessage();
            }
        }

        if (errMsg.length() != 0) {
            // Thrown even if some recipients were sent to successfully.
            throw new EMailCMgrException ("genericMailErr", "Generic Email Error:\n%s", errMsg);
        }

        // Reaching this line means every send succeeded, so the result is always true.
        return new Boolean (true);
    }

    /**
     * Send email message WITH details related to violated rule.
     * <p>
     *
     * The results are only added when running in a rule's evaluation
     * thread with a rules engine reference. Then the message gets:
     * <ol>
     * <li>The name of the rule.
     * <li>A value for each of the evaluated Conditions and the
     *     results of the Actions.
     * </ol>
     * <p>
     *
     * Internally calls sendEMailMsg (remoteHostname, from, to, subject, message).
     *
     * @param remoteHostname (String)   The name of the host that runs the SMTP service.
     * @param from           (String)   The sender's user name.
     * @param to             (String)   The list of recipients (space or coma)  separated
     * @param subject        (String)   The subject of the Email Message.
     * @param mailMsg        (String)   The body of the Email Message.
     *
     * @return (Boolean) <CODE>true</CODE> if successful.
     * @throws CMgrException if the message could not be sent.
     */
    public Boolean sendEMailMsgWithResults (String remoteHostname, String from, String to,
                                            String subject, String mailMsg)
        throws CMgrException {

            // first, verify that we are running in a Rules Engine thread
            if (!(Thread.currentThread() instanceof CMgrThread &&
                  fRulesEngine != null)) {
                // Outside a rule thread the mail is still sent, with a note in place of the
                // results.
                return sendEMailMsg (remoteHostname, from, to, subject,
                                     mailMsg + "\n\nCould not retrieve results.");
            }

            // next, verify that the rule name is in the rule namespace
            Dictionary rn =
                ((CMgrThread)Thread.currentThread()).getRuleNamespace();
            // The rule namespace supplies the rule id along with the condition and action data.
            String uniqueId = (String)rn.get("RuleId");

            if (uniqueId == null) {
                return sendEMailMsg (remoteHostname, from,  to, subject,
                                     mailMsg + "\n\nCould not identify the rule."); 
            }

            // next, verify that the rule exists in the Rules Engine
            Rule rule = fRulesEngine.getRule (uniqueId);

            // A rule that is no longer in the engine is named in the message body.
            if (rule == null) {
                return sendEMailMsg (remoteHostname, from,  to, subject,
                                     mailMsg + "\n\nCould not find the rule " + uniqueId + "."); 
            }

            // Extraction code:
            //
            // extract Vector "ndx" Conditions
            //         Hashtable  "mapping" of Condition to ManagedObject(Property)Result
            Vector keys = (Vector)rn.get("ConditionKeys");
            // Assumed present whenever ConditionKeys is present; a null table would throw.
            Hashtable results = (Hashtable)rn.get("ConditionResults");
            Vector actionResults = (Vector)rn.get("ActionResults");

            // create a buffer representing the Conditions & their Results.
            String resultStr = "";

            // A missing keys vector simply means there are no condition results.
            for (int i = 0; keys != null && i < keys.size(); i++) {
                ManagedObjectProperty mop = (ManagedObjectProperty)keys.elementAt (i);
                Object result = results.get (mop);
                // only report results for Conditions that have a result
                if (result != null) {
                    // Any failure formatting a single condition is ignored, so the mail is still
                    // sent.
                    try {
                        ManagedObjectIdentifier id = mop.getManagedObjectIdentifier();
                        ManagedObject mo = rule.getManagedObject (id);
                        String getMeth = mop.getGetterMethod();
                        resultStr += mo.getMailString (getMeth, result) +
                            "\n\n";
                    } catch (Exception e) {
                    }
                }
            }

            // add any results from Actions that might have taken
            // place.
            for (int i = 0; actionResults != null &&
                     i < actionResults.size(); i++) {
                // Each action result is written using its toString form.
                resultStr +=
                    actionResults.elementAt (i).toString() + "\n\n";
            }

            // change mailMsg to include Rule results.
            if (resultStr.length() == 0) {
                mailMsg += "\n\nNo results to report for " +
                    rule.getName();
            } else {
                mailMsg += "\n\nThe rule \"" +
                    rule.getName() +
                    "\" on host " + localHostname +
                    " provided the following results:\n\n" +
                    resultStr;
            }

            // finally, send the mail message.
            return sendEMailMsg (remoteHostname, from, to, subject, mailMsg);
    }

    /**
     * Convenience method to test the ManagedObject.
     */
    public static void main (String[] args) {

        // Exactly three arguments are required: server, sender and recipient.
        if (args.length != 3) {
            System.err.println ("Must supply the server, sender, and recipient");
            System.exit (1);
        }

        String remoteHost = args[0];
        String sender     = args[1];
        String recipient  = args[2];

        try {
            SMTPManagedObject emo = new SMTPManagedObject();
            // initMO must run first so the local host name is known.
            emo.initMO();
            Boolean result =
                emo.sendEMailMsg (remoteHost, sender, recipient,
                                  "Testing SMTPManagedObject", "Test of EMail MO!");
            System.out.println ("Send status = " + result);
        } catch (CMgrException e) {
            System.out.println (e.toString());
        }
    }

}
