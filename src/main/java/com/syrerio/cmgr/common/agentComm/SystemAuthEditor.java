package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.SystemAuthentication;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

/**
 * <p>This is a GUI component that allows you to enter and change
 * authentication parameters for system-level access (i.e. user name and password.)
 * This component is contains a {@link SystemAuthentication} object and
 * that authentication object can be retrieved using the
 * {@link #getAuthenticatable(CglMessageContainer) getAuthenticatable} method.</p>
 * <p>This class uses a layout manager.</p>
 * <p>In addition to translating the labels, you can also translate the
 * error messages that may pop-up. These include the missing userid, missing password,
 * and exception messages.
 * <table border="1">
 * <tr bgcolor="#EEEEFF"><th>Text String Resource</th><th>Description</th><th>Translation</th></tr>
 *
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.descVal</code></td>
 *     <td>Label text for the component label at the top.</td>
 *     <td>Login Information for <br><b>%s</b></td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.userLabel</code></td>
 *     <td>Label text for the user name label.</td>
 *     <td>Login User ID:</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.passLabel</code></td>
 *     <td>Label text for the password label.</td>
 *     <td>Password:</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.saveCB</code></td>
 *     <td>Label text for the save check box.</td>
 *     <td>Save authorization information<br>for this session only</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.allHostsCB</code></td>
 *     <td>Label text for the "all hosts" check box.</td>
 *     <td>Provide this user information<br>for all hosts
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.noSysUserErr</code></td>
 *     <td>Label text for the error message that is displayed if the
 *         no username has been specified.</td>
 *     <td>Missing userid.</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.noSysPassTitle</code></td>
 *     <td>The dialog title to query the user regarding whether they want
 *         to enter a password.</td>
 *     <td>Warning</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.noSysPassQuest</code></td>
 *     <td>The dialog message to query the user regarding whether they want to enter a password.</td>
 *     <td>Do you want enter a password for this userid?</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.noSysPassErr</code></td>
 *     <td>An error message that is displayed if the password component
 *         is not valid.</td>
 *     <td>Missing password.</td></tr>
 * <tr><td><code>com.syrerio.cmgr.common.agentComm.SystemAuthEditor.authExMsg</code></td>
 *     <td>An error messge that is displayed if implementation exceptions
 *     were encountered while getting system-level authentication.</td>
 *     <td>There were problems retrieving system authorizations:</td></tr>
 * </table>
 *
 * @see SystemAuthentication
 */
public class SystemAuthEditor extends CglPanel implements ItemListener, AuthenticationEditor
{
    private               String        hostName;
    private               CglTextField  userTF;
    private               CglPasswordField  passTF;
    private               SystemAuthentication auth     = null;
    private               CglCheckbox         saveCB;
    private               CglCheckbox         allHostsCB;


    /**
     * <p>Constructs a SystemAuthEditor component with a save check box,
     * filled in with the current system user name.
     */
    public SystemAuthEditor(CglContainer myParent, String hostName)
    {
        super("sysAuthEditor", myParent);
        this.hostName = hostName;
        build(true);
        userTF.setText(System.getProperty("user.name"));
    }


    /**
     * <p>This constructs an authentication editor panel that is set up with
     * the specified authentication information, but the save
     * check box is hidden.
     * This is useful if you want to let the user edit the
     * currently selected authentication information, but you don't
     * want to expose the save option.</p>
     * <p>If the application calls the {@link #getAuthenticatable(CglMessageContainer) getAuthenticatable}
     * method, this constructor always saves the system authorization
     * so that it can be used again for this host. It is up to the caller to
     * remove the authorization information if desired.</p>
     */
    public SystemAuthEditor(CglContainer myParent, String hostName, SystemAuthentication auth)
    {
        super("sysAuthEditor", myParent);
        this.hostName = hostName;
        this.auth     = auth;

        //We don't provide the save check box with this constructor.
        build(false);

        if(auth != null)
        {
            userTF.setText(auth.getUserName());
        }
    }


    /**
     * Returns null when validation fails, and error messages go to msg. A new SystemAuthentication
     * is built only when there is no prior auth, the user name changed, or a new password was
     * typed.
     */
    public Authenticatable getAuthenticatable(CglMessageContainer msg)
    {
        SystemAuthentication  newAuth      = null;
        String             userName     = userTF.getText();
        // The password array is turned into a String because the length check and the
        // SystemAuthentication constructor both work on it.
        String             passName     = new String(passTF.getPassword());
        boolean            checkNullPass = false;
        boolean            notValid      = false;

        if(userName.length() == 0)
        {
            msg.addErrorMessage(ResourceFile.getString(ancestors,
                                                                "noSysUserErr",
                                                                "noSysUserErr"));
            userTF.setValid(false);
            userTF.requestFocus();
            notValid = true;
        }
        else
        {
            // An unchanged user name with an existing auth may keep its old password, so the
            // empty-password prompt is asked only for a new or changed user.
            if(auth == null || !userName.equals(auth.getUserName()))
            {
                checkNullPass = true;
            }
        }

        if(checkNullPass && passName.length() == 0)
        {
            String title   = ResourceFile.getString(ancestors,
                                                                "noSysPassTitle",
                                                                "noSysPassTitle");
            String message = ResourceFile.getString(ancestors,
                                                                "noSysPassQuest",
                                                                "noSysPassQuest");
            // Only a NO_TO_ONE answer marks the empty password as an error. Any other answer
            // accepts an empty password.
            int result = CglYesNoDialog.getSimpleYesNo(this, title, message);
            if(result == CglYesNoDialog.NO_TO_ONE)
            {
                msg.addErrorMessage(ResourceFile.getString(ancestors,
                                                                    "noSysPassErr",
                                                                    "noSysPassErr"));
                passTF.setValid(false);

                // Focus goes to the password field only when the user field is not already
                // flagged, so the first invalid field keeps focus.
                if(!notValid)
                {
                    passTF.requestFocus();
                }
                notValid = true;//remember we have a problem
            }
        }

        // Both checks run before returning, so the user sees every missing-field message at once.
        if(notValid)
        {
            return null;
        }

        //If no new password was entered for the same user, use the old one
        if(auth                         != null &&
        userName.equals(auth.getUserName()) &&
        passName.length() == 0)
        {
            // The existing auth object is returned unchanged and is not saved again.
            newAuth = auth;
        }

        //Now create it and save it
        if(newAuth == null)
        {
            try
            {

                newAuth = new SystemAuthentication(userName,
                                                 passName);

                //Without a save check box the authorization is always saved
                if(saveCB == null || saveCB.isSelected())
                {
                    // With the two-argument-plus-auth constructor, saveCB is null, so this save
                    // always happens. The caller must remove it if it is not wanted.
                    AgentUtility.SetAuth(hostName, newAuth);

                    // allHostsCB always exists, unlike saveCB, so no null check is needed here.
                    if (allHostsCB.isSelected())
                        AgentUtility.SetGlobalAuth(newAuth);
                }
            }
            catch(AuthenticationException ae)
            {
                // On failure newAuth may already be assigned if the exception came from SetAuth or
                // SetGlobalAuth. In that case the method still returns it, not null.
                msg.addExceptionMessage(ResourceFile.getString(ancestors, "authExMsg"),
                                        ae);
            }
        }

        return newAuth;
    }

    public Class getAuthenticatableClass()
    {
        // The Class is looked up lazily and cached in a static field. Concurrent first calls may
        // each perform the lookup, and the result is the same either way.
        return systemAuthenticationClass == null ?
            (systemAuthenticationClass = classForName("com.syrerio.cmgr.common.system.SystemAuthentication")) :
            systemAuthenticationClass;
    }

    public void clear()
    {
        userTF.setText("");
        passTF.setText("");
        // saveCB is null when the panel was built without the save toggle.
        if (saveCB != null)
            saveCB.setSelected(false);
    }

    public void itemStateChanged(ItemEvent event)
    {
        // Only saveCB is registered with this listener, so saveCB is non-null whenever this runs.
        // Clearing the save box also clears and disables the all-hosts box, because a global save
        // only happens inside the save branch.
        if (saveCB.isSelected())
        {
            allHostsCB.setEnabled(true);
        }
        else
        {
            allHostsCB.setSelected(false);
            allHostsCB.setEnabled(false);
        }
    }

    private void build(boolean addToggle)
    {
        CglLabelTextLayout lt = new CglLabelTextLayout(this, getName(), true);
        setLayout(lt);

        //Label
        CglLabel descLabel = new CglLabel("descLabel", this);
        // The host name fills the %s in the resource text. The literal "descVal %s" is the
        // fallback when no resource is loaded.
        String descVal   = ResourceFile.getParameterizedString(ancestors,
                                                                       "descVal",
                                                                       hostName,
                                                                       "descVal %s");
        descLabel.setText(descVal);
        addToParent(descLabel);
        lt.setTopToParent(descLabel);
        lt.setLeftToParent(descLabel);
        lt.setRightToParent(descLabel);

        //User name
        CglLabel     userLabel = new CglLabel("userLabel", this);
        addToParent(userLabel);

        userTF = new CglTextField("userTF", this, 15);
        userTF.setRequired(true);
        addToParent(userTF);
        // Each row is placed under the previous one: user below the description, password below
        // user.
        lt.relateItems(userLabel, userTF, descLabel, true);

        //Password
        CglLabel    passLabel = new CglLabel("passLabel", this);
        addToParent(passLabel);

        passTF = new CglPasswordField("passTF", this, 15);
        passTF.setRequired(true);
        addToParent(passTF);
        lt.relateItems(passLabel, passTF, userTF, true);

        //Save authorization
        if(addToggle)
        {
            // saveCB starts selected, so the default constructor saves the authorization unless
            // the user unticks it.
            saveCB = new CglCheckbox("saveCB", this, 0);
            saveCB.setSelected(true);
            saveCB.addItemListener(this);
            addToParent(saveCB);
            lt.setLeftParallelTo(saveCB, passTF);
            lt.setTopTo(saveCB, passTF, 2);
        }

        //Save authorization for all hosts
        allHostsCB = new CglCheckbox("allHostsCB", this, 0);
        allHostsCB.setSelected(false);
        // allHostsCB starts enabled because saveCB starts selected, or because there is no saveCB
        // at all. This keeps it consistent with itemStateChanged.
        allHostsCB.setEnabled(true);
        addToParent(allHostsCB);
        lt.setLeftParallelTo(allHostsCB, passTF);
        // Without saveCB, the all-hosts box anchors directly below the password field.
        if (addToggle)
            lt.setTopTo(allHostsCB, saveCB, 2);
        else
            lt.setTopTo(allHostsCB, passTF, 2);
    }

    static
    {
        try
        {
            // A missing resource file is tolerated. Every ResourceFile lookup above passes its own
            // key as the default text.
            ResourceFile.readFile(classForName("com.syrerio.cmgr.common.agentComm.SystemAuthEditor"));
        }
        catch (IOException ioe)
        {
            // fall back to the default strings
        }
    }

    static Class systemAuthenticationClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need not handle a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
