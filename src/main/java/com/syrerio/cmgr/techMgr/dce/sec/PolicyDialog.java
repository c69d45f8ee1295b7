/*
 * Window for viewing and editing a security registry's properties, its authentication policy and
 * its password and account policy, plus an ACL tab for the policy object. setValues takes a
 * LoginContext, pulls the three records from the SecRgy it holds and fills the widgets. It must
 * run before executeApply or a switch to the ACL tab, since both use the context and registry it
 * stores. executeApply runs editPolicy under a busy cursor; editPolicy validates the fields,
 * writes back each record only if one of its fields differs, gathers failures into one message and
 * then reloads the widgets from the registry.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.dce.acl.AclTab;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyAuthPolicy;
import com.syrerio.cmgr.jdce.sec.RgyPolicy;
import com.syrerio.cmgr.jdce.sec.RgyProperties;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.awt.Component;
import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/////////////////////////////////////////////////////////////////////////////////////////////

class PolicyDialog extends CglFrame implements ChangeListener
{
    /**
     * Owning manager; its frame parents this window.
     */
    SecurityManager secMgr;
    /**
     * Both stay null until setValues runs; editPolicy and stateChanged dereference them.
     */
    LoginContext context = null;
    SecRgy secRgy = null;

    /////////////////// v ////////////// Visuals ////////////////// v ////////////////////

    // preference items
    CglIntField orgLowerIF, princLowerIF, groupLowerIF;
    CglIntField maxUidIF;
    CglCheckbox readOnlyCB, pwdHiddenCB;

    // policy items
    CglCheckbox pwdSpacesCB, pwdAlphaCB;
    CglIntField passwdMinIF;

    /**
     * Read-only display of the context's domain.
     */
    CglTextField cellTF = null;

    /**
     * editPolicy asks these panels changed() before writing their values, rather than comparing
     * them with the registry as it does for the integer fields.
     */
    TimeIntervalPanel minCertLifePanel, defaultCertLifePanel, maxCertLifePanel;
    TimeIntervalPanel accountLifePanel;
    TimeIntervalPanel maxRenewLifePanel, passwdLifePanel;
    TimeDatePanel passwdExpPanel;


    /**
     * Filled by stateChanged whenever its tab is selected.
     */
    AclTab aclTab = null;

    /**
     * Reads the class's resource file once at class load; an IOException is ignored, so the class
     * still loads.
     */
    static
    {
        try
        {
            ResourceFile.readFile(PolicyDialog.class);
        }
        catch(IOException e)
        {
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////
	///////////////// Constructor ///////////////////

    public PolicyDialog(SecurityManager parent)
    {
        super("policyDialog", parent.getFrame());

        secMgr = parent;
        // Closing only hides the frame, so the same instance can be refilled by a later setValues.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

		//*************** Create Work Panel

        addButtonPanel();

        // remove the ok button
        super.removeButtonFromButtonPanel(super.okButton);

		CglLabelTextLayout fl = new CglLabelTextLayout(super.workPanel, this.workPanel.getName(), true);
		super.workPanel.setLayout(fl);

        CglLabel cellLabel = new CglLabel("cellLabel", this);
        cellTF = new CglTextField("cellTF", this);
        cellTF.setEditable(false);
        super.workPanel.addToParent(cellLabel);
        super.workPanel.addToParent(cellTF);

		// This is the first row, so no previous field is given; later rows pass the field above
		// them, chaining the rows in the order they are built.
		fl.relateItems(cellLabel, cellTF, null, true);

		CglTabbedPane tabManager = new CglTabbedPane("tabManager", workPanel);
        // Listens so the ACL tab can be loaded when it is selected.
        tabManager.addChangeListener(this);

        workPanel.addToParent(tabManager);
    		// The tab pane fills the rest of the work panel below the cell field.
    		fl.setTopTo(tabManager, cellTF);
			fl.setLeftToParent(tabManager);
			fl.setRightToParent(tabManager);
			fl.setBottomToParent(tabManager);



		// ************* PropertisPanel panel

		// first panel holds the registry properties
        CglPanel propertyPanel = new CglPanel("propertyPanel", tabManager);

        // here is the label-and-field layout manager for use anywhere we want a bunch of labels
        // in one column and text fields in another with the label's right border aligned
        // along an optional guideline
		CglLabelTextLayout propertyLTL = new CglLabelTextLayout(propertyPanel, "propertyLTL", true);
		propertyPanel.setLayout(propertyLTL);


        CglLabel orgLowerLabel = new CglLabel("orgLowerLabel", propertyPanel);
		orgLowerIF = new CglIntField("orgLowerIF", propertyPanel);
		orgLowerIF.setColumns(10);
		propertyPanel.addToParent(orgLowerLabel); propertyPanel.addToParent(orgLowerIF);
		propertyLTL.relateItems(orgLowerLabel, orgLowerIF, null, false);



        CglLabel princLowerLabel = new CglLabel("princLowerLabel", propertyPanel);
		princLowerIF = new CglIntField("princLowerIF", propertyPanel);
		princLowerIF.setColumns(10);
		propertyPanel.addToParent(princLowerLabel); propertyPanel.addToParent(princLowerIF);
        propertyLTL.relateItems(princLowerLabel, princLowerIF, orgLowerIF, false);


        CglLabel groupLowerLabel = new CglLabel("groupLowerLabel", propertyPanel);
		groupLowerIF = new CglIntField("groupLowerIF", propertyPanel);
		groupLowerIF.setColumns(10);
		propertyPanel.addToParent(groupLowerLabel); propertyPanel.addToParent(groupLowerIF);
        propertyLTL.relateItems(groupLowerLabel, groupLowerIF, princLowerIF, false);


        CglLabel maxUidLabel = new CglLabel("maxUidLabel", propertyPanel);
		maxUidIF = new CglIntField("maxUidIF", propertyPanel);
		maxUidIF.setColumns(10);
		propertyPanel.addToParent(maxUidLabel); propertyPanel.addToParent(maxUidIF);
		propertyLTL.relateItems(maxUidLabel, maxUidIF, groupLowerIF, false);



        CglLabel minCertLifeLabel = new CglLabel("minCertLifeLabel", propertyPanel);
        minCertLifePanel = new TimeIntervalPanel("minCertLifePanel", propertyPanel, null);
		propertyPanel.addToParent(minCertLifeLabel); propertyPanel.addToParent(minCertLifePanel);
        propertyLTL.relateItems(minCertLifeLabel, minCertLifePanel, maxUidIF, false);


        CglLabel defaultCertLifeLabel = new CglLabel("defaultCertLifeLabel", propertyPanel);
        defaultCertLifePanel = new TimeIntervalPanel("defaultCertLifePanel", propertyPanel, null);
		propertyPanel.addToParent(defaultCertLifeLabel); propertyPanel.addToParent(defaultCertLifePanel);
        propertyLTL.relateItems(defaultCertLifeLabel, defaultCertLifePanel, minCertLifePanel, false);


        readOnlyCB = new CglCheckbox("readOnlyCB", propertyPanel,  0);
        propertyPanel.addToParent(readOnlyCB);
		propertyLTL.setLeftToParent(readOnlyCB);
		// The checkboxes sit below the last row with a 5-unit gap and are aligned to the panel's
		// left edge rather than to the field column.
		propertyLTL.setTopTo(readOnlyCB, defaultCertLifePanel, 5);

        pwdHiddenCB = new CglCheckbox("pwdHiddenCB", propertyPanel,  0);
        propertyPanel.addToParent(pwdHiddenCB);
		propertyLTL.setLeftToParent(pwdHiddenCB);
		propertyLTL.setTopTo(pwdHiddenCB, readOnlyCB, 5);

        // add this panel to the tabmanager

        tabManager.addToParent(propertyPanel);


        // ************* Policy panel
        CglPanel policyPanel = new CglPanel("policyPanel", tabManager);

		// here is the label-and-field layout manager for use anywhere we want a bunch of labels
        // in one column and text fields in another with the label's right border aligned
        // along an optional guideline
		CglLabelTextLayout policyLTL = new CglLabelTextLayout(policyPanel, "policyLTL", true);
		policyPanel.setLayout(policyLTL);

        CglLabel maxCertLifeLabel = new CglLabel("maxCertLifeLabel", propertyPanel);
		// These panels pass a name as the third argument, where the property tab's interval panels
		// pass null.
		maxCertLifePanel = new TimeIntervalPanel("maxCertLifePanel", policyPanel, "maxCertLifeCB");
		policyPanel.addToParent(maxCertLifeLabel); policyPanel.addToParent(maxCertLifePanel);
		policyLTL.relateItems(maxCertLifeLabel, maxCertLifePanel, null, false);


        CglLabel maxRenewLifeLabel = new CglLabel("maxRenewLifeLabel", propertyPanel);
        maxRenewLifePanel = new TimeIntervalPanel("maxRenewLifePanel", policyPanel, "maxRenewLifeCB");
		policyPanel.addToParent(maxRenewLifeLabel); policyPanel.addToParent(maxRenewLifePanel);
		policyLTL.relateItems(maxRenewLifeLabel, maxRenewLifePanel, maxCertLifePanel, false);


        CglLabel accountLifeLabel = new CglLabel("accountLifeLabel", propertyPanel);
        accountLifePanel = new TimeIntervalPanel("accountLifePanel", policyPanel, "accountLifeCB");
		policyPanel.addToParent(accountLifeLabel); policyPanel.addToParent(accountLifePanel);
		policyLTL.relateItems(accountLifeLabel, accountLifePanel, maxRenewLifePanel, false);


        CglLabel passwdLifeLabel = new CglLabel("passwdLifeLabel", propertyPanel);
        passwdLifePanel = new TimeIntervalPanel("passwdLifePanel", policyPanel, "passwdLifeCB");
		policyPanel.addToParent(passwdLifeLabel); policyPanel.addToParent(passwdLifePanel);
		policyLTL.relateItems(passwdLifeLabel, passwdLifePanel, accountLifePanel, false);


        CglLabel passwdExpLabel = new CglLabel("passwdExpLabel", propertyPanel);
        // The expiration is a date rather than an interval and is read through getDate, which can
        // throw TimeFormatException.
        passwdExpPanel = new TimeDatePanel("passwdExpPanel", policyPanel, "passwdExpCB");
		policyPanel.addToParent(passwdExpLabel); policyPanel.addToParent(passwdExpPanel);
        policyLTL.relateItems(passwdExpLabel, passwdExpPanel, passwdLifePanel, false);


        CglLabel passwdMinLabel = new CglLabel("passwdMinLabel", propertyPanel);
		passwdMinIF = new CglIntField("passwdMinIF", policyPanel);
		policyPanel.addToParent(passwdMinLabel); policyPanel.addToParent(passwdMinIF);
        policyLTL.relateItems(passwdMinLabel, passwdMinIF, passwdExpPanel, false);

        pwdSpacesCB = new CglCheckbox("pwdSpacesCB", propertyPanel,  0);
        policyPanel.addToParent(pwdSpacesCB);
		policyLTL.setLeftToParent(pwdSpacesCB);
		policyLTL.setTopTo(pwdSpacesCB, passwdMinIF, 5);

        pwdAlphaCB = new CglCheckbox("pwdAlphaCB", propertyPanel,  0);
        policyPanel.addToParent(pwdAlphaCB);
		policyLTL.setLeftToParent(pwdAlphaCB);
		policyLTL.setTopTo(pwdAlphaCB, pwdSpacesCB, 5);


        tabManager.addToParent(policyPanel);


        // The ACL tab is added last; its contents are loaded in stateChanged, not here.
        aclTab = new AclTab(this);
        tabManager.addToParent(aclTab);
    }

    public void setValues(LoginContext context)
    {
        RgyProperties props = null;
        RgyAuthPolicy authPolicy = null;
        RgyPolicy policy = null;

        this.context = context;
		// The context's payload must be a SecRgy; any other type fails this cast with
		// ClassCastException.
		secRgy = (SecRgy)context.getContext();
        cellTF.setText(context.getDomain());

        try
        {
            // All three records are fetched before any widget changes, so a failure leaves the
            // widgets as they were, although context and secRgy are already updated.
            props = secRgy.getProperties();
            authPolicy = secRgy.getAuthPlcy();
            policy = secRgy.getPolicy();
        }
        catch(DceException e)
        {
            DceError.showError(this, "getPolicyErr", e);
            return;
        }

        minCertLifePanel.setInterval(props.minTicketLifetime());
        defaultCertLifePanel.setInterval(props.defCertificateLifetime());
        // low unix id domains: 0 principal, 1 group, 2 organization
        princLowerIF.setText(Integer.toString(props.lowUnixId(0)));
        groupLowerIF.setText(Integer.toString(props.lowUnixId(1)));
        orgLowerIF.setText(Integer.toString(props.lowUnixId(2)));
        maxUidIF.setText(Integer.toString(props.maxUnixId()));
        // Bit 1 drives readOnlyCB and bit 4 drives pwdHiddenCB; for flags 5 both are checked, for
        // flags 4 only pwdHiddenCB.
        int flags = props.flags();
        if((flags & 1) != 0)
            readOnlyCB.setSelected(true);
        else
            readOnlyCB.setSelected(false);
        if((flags & 4) != 0)
            pwdHiddenCB.setSelected(true);
        else
            pwdHiddenCB.setSelected(false);

        maxCertLifePanel.setInterval(authPolicy.maxTicketLifetime());
        maxRenewLifePanel.setInterval(authPolicy.maxRenewableLifetime());

        passwdMinIF.setText(Integer.toString(policy.passwdMinLen()));
        passwdLifePanel.setInterval(policy.passwdLifetime());
        passwdExpPanel.setDate(policy.passwdExpDate());
        accountLifePanel.setInterval(policy.acctLifespan());

        flags = policy.passwdFlags();
        // bit 1 set means spaces are not allowed
        if((flags & 1) != 0)
            pwdSpacesCB.setSelected(false);
        else
            pwdSpacesCB.setSelected(true);
        // Bit 2 maps directly to pwdAlphaCB, unlike the inverted bit 1 above.
        if((flags & 2) != 0)
            pwdAlphaCB.setSelected(true);
        else
            pwdAlphaCB.setSelected(false);

    }

    public boolean executeApply()
    {
        // The busy cursor covers the whole registry round trip done by editPolicy.
        CglConstants.busyCursor(true);
        boolean ret = editPolicy();
        CglConstants.busyCursor(false);
        return ret;
    }

    public boolean editPolicy()
    {
        // Collects validation and write errors so they are shown together in one dialog instead of
        // one per failure.
        CglMessageContainer msgObj = new CglMessageContainer();
        long value;
        boolean changed = false;

        RgyProperties props = null;
        RgyAuthPolicy authPolicy = null;
        RgyPolicy policy = null;

        try
        {
            // Fresh copies are read so that fields the user did not edit keep the registry's
            // current values when written back.
            props = secRgy.getProperties();
            authPolicy = secRgy.getAuthPlcy();
            policy = secRgy.getPolicy();
        }
        catch(DceException e)
        {
            DceError.showError(this, "getPolicyErr", e);
            return false;
        }

        // Each lower bound is checked against the maximum without stopping at the first failure;
        // with max 100 and a principal lower bound of 200, both fields are marked invalid,
        // princIDERR is queued, and the other two bounds are still tested.
        int max = maxUidIF.getIntValue();
        if(max < princLowerIF.getIntValue())
        {
            maxUidIF.setValid(false);
            princLowerIF.setValid(false);
            msgObj.addErrorMessage(DceError.formatErrStr(this, "princIDERR"));
        }

        if(max < orgLowerIF.getIntValue())
        {
            maxUidIF.setValid(false);
            orgLowerIF.setValid(false);
            msgObj.addErrorMessage(DceError.formatErrStr(this, "orgIDERR"));
        }

        if(max < groupLowerIF.getIntValue())
        {
            maxUidIF.setValid(false);
            groupLowerIF.setValid(false);
            msgObj.addErrorMessage(DceError.formatErrStr(this, "groupIDERR"));
        }

        try {
            // Parsed here only to validate, so a bad date is reported together with the ID errors
            // before anything is written; the value is read again further down.
            value = passwdExpPanel.getDate();
        } catch(TimeFormatException e) {
            msgObj.addErrorMessage(DceError.formatErrStr(this, "passwdExpFormatErr"));
        }

        // Any validation error aborts before any registry write.
        if(!msgObj.isEmpty())
        {
            DceError.showError(this, msgObj);
            return false;
        }

        // ********** Preference changes

        int flags;

        // Interval values are narrowed to int when stored.
        value = minCertLifePanel.getInterval();
        if(minCertLifePanel.changed())
        {
            props.setMinTicketLifetime((int)value);
            changed = true;
        }

        value = defaultCertLifePanel.getInterval();
        if(defaultCertLifePanel.changed())
        {
            props.setDefCertificateLifetime((int)value);
            changed = true;
        }

        // Integer fields are compared with the registry value instead of a changed() flag, so
        // retyping the same number causes no write.
        value = princLowerIF.getIntValue();
        if(value != props.lowUnixId(0))
        {
            props.setLowUnixId(0, (int)value);
            changed = true;
        }
        value = groupLowerIF.getIntValue();
        if(value != props.lowUnixId(1))
        {
            props.setLowUnixId(1, (int)value);
            changed = true;
        }
        value = orgLowerIF.getIntValue();
        if(value != props.lowUnixId(2))
        {
            props.setLowUnixId(2, (int)value);
            changed = true;
        }
        value = maxUidIF.getIntValue();
        if(value != props.maxUnixId())
        {
            props.setMaxUnixId((int)value);
            changed = true;
        }

        // Starts from the registry's flags so bits other than 1 and 4 are kept; with flags 6,
        // readOnlyCB checked and pwdHiddenCB cleared, 6|1 gives 7 and 7&~4 gives 3, which differs
        // from 6 and is written.
        flags = props.flags();
        if(readOnlyCB.isSelected())
            flags |= 1;
        else
            flags &= ~1;
        if(pwdHiddenCB.isSelected())
            flags |= 4;
        else
            flags &= ~4;

        if(flags != props.flags())
        {
            props.setFlags(flags);
            changed = true;
        }

        // A record is written only if something in it changed; a failed write is queued and the
        // next record is still attempted.
        if(changed)
        {
            try
            {
                secRgy.setProperties(props);
            }
            catch(DceException e)
            {
                String err = DceError.formatErrStr(this, "editPropertyErr", e);
                msgObj.addExceptionMessage(err, e);
            }
        }

        // ********** Auth Policy changes
        changed = false;

        // changed was just reset, so the auth policy is written only for its own edits.
        value = maxCertLifePanel.getInterval();
        if(maxCertLifePanel.changed())
        {
            authPolicy.setMaxTicketLifetime((int)value);
            changed = true;
        }

        value = maxRenewLifePanel.getInterval();
        if(maxRenewLifePanel.changed())
        {
            authPolicy.setMaxRenewableLifetime((int)value);
            changed = true;
        }

        if(changed)
        {
            try
            {
                secRgy.setAuthPlcy(authPolicy);
            }
            catch(DceException e)
            {
                String err = DceError.formatErrStr(this, "editAuthPolicyErr", e);
                msgObj.addExceptionMessage(err, e);
            }
        }

        // ********** Policy changes
        changed = false;

        value = passwdMinIF.getIntValue();
        if(value != policy.passwdMinLen())
        {
            policy.setPasswdMinLen((int)value);
            changed = true;
        }

        value = passwdLifePanel.getInterval();
        if(passwdLifePanel.changed())
        {
            policy.setPasswdLifetime((int)value);
            changed = true;
        }

        try {
            // Read again for the write; a format error here shows its own message and returns
            // false, though the earlier check normally catches it first.
            value = passwdExpPanel.getDate();
        } catch(TimeFormatException e) {
            DceError.showError(this, "passwdExpFormatErr");
            return false;
        }
        if(passwdExpPanel.changed())
        {
            policy.setPasswdExpDate((int)value);
            changed = true;
        }

        value = accountLifePanel.getInterval();
        if(accountLifePanel.changed())
        {
            policy.setAcctLifespan((int)value);
            changed = true;
        }

        // Bit 1 is set when spaces are not allowed, so it is the inverse of pwdSpacesCB; bit 2
        // follows pwdAlphaCB, and all other bits come unchanged from the registry.
        flags = policy.passwdFlags();
        if(!pwdSpacesCB.isSelected())
            flags |= 1;
        else
            flags &= ~1;
        if(pwdAlphaCB.isSelected())
            flags |= 2;
        else
            flags &= ~2;

        if(flags != policy.passwdFlags())
        {
            policy.setPasswdFlags(flags);
            changed = true;
        }

        if(changed)
        {
            try
            {
                secRgy.setPlcy(policy);
            }
            catch(DceException e)
            {
                String err = DceError.formatErrStr(this, "editPolicyErr", e);
                msgObj.addExceptionMessage(err, e);
            }
        }

        // Write failures are shown once, after all three writes have been tried; the widgets are
        // then reloaded from the registry, and the method returns true whenever validation passed.
        if(!msgObj.isEmpty())
            DceError.showError(this, msgObj);

        // refresh the panel from the registry
        setValues(context);

        return true;
    }

    public void stateChanged(ChangeEvent event)
    {
        // tabManager is the only component this listener is added to, so the cast holds.
        CglTabbedPane tp = (CglTabbedPane)event.getSource();
        Component tab = tp.getSelectedComponent();

        // Runs on every selection of the ACL tab, so the ACL is fetched again each time rather
        // than kept.
        if(tab == aclTab)
        {
			CglConstants.busyCursor(true);
            // The ACL object name is the domain followed by /sec/policy; a domain of cellA gives
            // cellA/sec/policy.
            String fullName = context.getDomain() + "/sec/policy";
            aclTab.setData(context, fullName, 1073742336);
			CglConstants.busyCursor(false);
        }
   }

}
