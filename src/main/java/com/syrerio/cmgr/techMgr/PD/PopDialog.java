/*
 * Builds a window for creating or editing a policy object. It covers the name, description, audit
 * flags, quality of protection (QOP), warning mode, time-of-day access (days, start and end
 * minutes, UTC or local) and, when NameSpaceViewer.showExtendedAttrs is set, extended attributes.
 * The constructor builds the widgets and then resets them with clearFields. setData loads an
 * existing Pop into the widgets by decoding its bit masks and minute counts. executeApply reads
 * the widgets back through getDays, getAuditLevel and getMinutes, then either creates a new object
 * through PopFunctions.create or writes only the changed values to the held pop. The type field
 * chooses between those paths, and the name field's document listener keeps Load, OK and Apply
 * enabled only while a name is entered.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDateWidget;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for info for adding policy object.
 */
public class PopDialog extends CglFrame implements DocumentListener, ActionListener, ItemListener
{
    /**
     * Used by setData(String) to look up a Pop by name; it is assigned after build runs, and build
     * does not touch it.
     */
    PDContext context;
    CglTextField nameTF;
    CglButton loadButton;
    CglTextField descTF;
    CglCheckbox warningCB;
    CglCheckboxGroup auditLevelCBG;
    CglCheckbox permitCB, denyCB, errorCB, adminCB;
    CglChoice qopChoice;
    CglCheckbox sunCB,monCB,tueCB,wedCB, thuCB, friCB, satCB;
    CglCheckbox allDayCB;
    CglLabel startLabel;
    CglDateWidget startTimeW;
    CglLabel endLabel;
    CglDateWidget endTimeW;
    /**
     * Last minute of the day, 1439; it is the end time used when all day is checked, and it is
     * what setData recognises as a full-day range.
     */
    private static final int MAX_MIN = 23 * 60 + 59;
    CglCheckboxGroup utcLocalCBG;
    CglRadioButton utcCB, localCB;

    /**
     * Created in build only when extended attributes are shown; every use below is guarded by the
     * same NameSpaceViewer.showExtendedAttrs check.
     */
    AttrsPanel attrList=null;

    /**
     * Holds NameSpaceViewer.ADD or EDIT and selects handleAdd or handleEdit in executeApply; it is
     * set in the constructor only after build has run.
     */
    int type;
    /**
     * The object being edited, set only by setData(Pop); while it is null, handleEdit returns
     * false without changing anything.
     */
    Pop pop;

    /**
     * Controls the visibility of loadButton for subclasses
     */
    boolean addLoadButton=true;


    /**
     * Should the attribute dialog prompt the user before
     * saving changes to extended attributes?
     */
    boolean confirmXAttrChange=false;


    /**
     * Spacing to use between fields
     */
    private static final int SPACING = 20;

    /**
     *
     * @param  parentWindow     parent frame
     * @param type         NameSpaceViewer.ADD or EDIT
     * @param context
     */

    public PopDialog(CglFrame parentWindow, int type, PDContext context)
    {
        super("PopDialog", parentWindow);
        if(type == NameSpaceViewer.ADD)
            setTitle(ResourceFile.getString(ancestors, "PopAddDialogTitle"));
        else
            setTitle(ResourceFile.getString(ancestors, "PopEditDialogTitle"));
        // build() runs before type is assigned, so its EDIT check always sees 0 and the name
        // field stays editable; the constructor sets it editable again anyway.
        build();
        // build does not use the context, so assigning it afterwards is enough for later loads.
        this.context = context;

        nameTF.setEditable(true);
        this.type = type;
        // Resets every widget to its defaults and disables Load, OK and Apply, since the name
        // field starts out empty.
        clearFields();
    }

    public static void main(String[] args)
    {
        if (args.length < 2)
        {
            System.out.println("USAGE: java ...PopDialog admin pwd");
            return;
        }

        // Three arguments open the dialog in ADD mode; exactly two open it in EDIT mode.
        int type = (args.length == 3)? NameSpaceViewer.ADD : NameSpaceViewer.EDIT;

        try
        {
            // A missing native library surfaces as the UnsatisfiedLinkError caught below, before
            // any context or dialog is created.
            System.loadLibrary("pdlib");
            // Per the usage line, args[0] is the admin name and args[1] the password.
            PDContext context = new PDContext(args[0], args[1]);
            PopDialog pop = new PopDialog(null, type, context);
            pop.setVisible(true);
        }
        catch (UnsatisfiedLinkError e)
        {
            System.out.println(e);
        }
        catch (PDException f)
        {
            System.out.println(f);
        }

    }

    /**
     * Looks the object up by name through the context; a PDException reaches the caller, which in
     * actionPerformed shows loadPopErr.
     */
    void setData(String popname) throws PDException
    {
        clearFields();
        // This local shadows the field; setData(Pop) is what stores the result in this.pop.
        Pop pop = new Pop (context,popname);
        setData(pop);
    }

    void setData(Pop pop)
    {
        // Clearing first ensures no stale values or attribute rows from an earlier load survive;
        // for null the dialog stays blank and pop stays null, so a later edit returns false.
        clearFields();
        this.pop = pop;

        if(pop == null)
        {
            //return because clearFields already did everything
            return;
        }
        nameTF.setText(pop.getId());
        descTF.setText(pop.getDescription());
        // The audit level is a bit mask of 1 permit, 2 deny, 4 error and 8 admin, so a level of 5
        // checks permit and error; getAuditLevel packs the boxes back the same way.
        int level = pop.getAuditLevel();
        permitCB.setSelected((level & 1) != 0);
        denyCB.setSelected((level & 2) != 0);
        errorCB.setSelected((level & 4) != 0);
        adminCB.setSelected((level & 8) != 0);
        // Selected by string value, so the stored QOP must be one of the items added in build:
        // none, integrity or privacy.
        qopChoice.setSelectedBaseItem(pop.getQOP());
        warningCB.setSelected(pop.getWarnMode());


        //get Time of day info
        int tod = pop.getTODDays();

        // Bit 0 is Sunday and bit 6 is Saturday, in the same order getDays uses; a mask of 0x3E
        // (62) checks Monday through Friday only.
        sunCB.setSelected((tod & 0x01) != 0);
        monCB.setSelected((tod & 0x02) != 0);
        tueCB.setSelected((tod & 0x04) != 0);
        wedCB.setSelected((tod & 0x08) != 0);
        thuCB.setSelected((tod & 0x10) != 0);
        friCB.setSelected((tod & 0x20) != 0);
        satCB.setSelected((tod & 0x40) != 0);

        int start = pop.getTODStartMinutes();
        int end = pop.getTODEndMinutes();

        // For example, start 0 with end 1439 checks all day, and so does any range ending at 0,
        // while start 420 with end 1020 leaves it unchecked so the times can be edited.
        allDayCB.setSelected((start == 0 && end == MAX_MIN) || (end ==0));

        // The stored times are shown even when all day is checked, so unchecking the box reveals
        // them.
        setTimeWidget(startTimeW, start);
        setTimeWidget(endTimeW, end);

        // Only the UTC button is set here; when it is false, the local button selected by
        // clearFields remains in effect.
        utcCB.setSelected(pop.getTOD_UTC());

        //populate the attributes list
        if(NameSpaceViewer.showExtendedAttrs)
        {

            try
            {
                // Every value of every attribute becomes its own AttrValue row, so an attribute
                // with two values yields two rows; on failure an error is shown but the fields
                // already loaded stay filled.
                String[] attrs= pop.getAttrs();

                for(int i=0;i<attrs.length;i++)
                {
                    String values[]=pop.getAttrValues(attrs[i]);
                    for(int j=0;j<values.length;j++)
                    {
                        attrList.addToList(new AttrValue(attrs[i],values[j]));
                    }

                }


            }
            catch(PDException e)
            {
                NameSpaceViewer.showError(this,"loadPopAttrsErr",e);
            }

        }

    }

    /**
     *	Carries out an Add or Edit action
     */
    public boolean executeApply()
    {
        // Edit mode is EDIT; any other type is treated as an add.
        boolean r = false;


        // The busy cursor is turned off in finally, so it is reset even if a handler throws.
        try {
            CglConstants.busyCursor(true);

            if(type == NameSpaceViewer.EDIT)
            {
                r = handleEdit();
            }
            else
            {
                r = handleAdd();
            }
        }
        finally
        {
            CglConstants.busyCursor(false);
        }

        return r;
    }

    /**
     *	This just extracts the data from the dialog and creates the pop.
     */
    private boolean handleAdd()
    {
        String name = nameTF.getText();

        // An empty name is rejected with the noNameErr message before anything else is read.
        if(name.length() == 0)
        {
            String errMsg = ResourceFile.getString(ancestors, "noNameErr");
            CglMessageDialog.getErrorDialog(this, errMsg);
            return false;
        }

        String desc = descTF.getText();
        int level = getAuditLevel();
        String qop = (String)qopChoice.getSelectedBaseItem();
        boolean warn = warningCB.isSelected();
        int tod_days = getDays();
        // When all day is checked, these come back as 0 and MAX_MIN, so the range check below
        // always passes.
        int tod_startmin = getMinutes(startTimeW, 0);
        int tod_endmin = getMinutes(endTimeW, MAX_MIN);

        // An end time earlier than the start is refused; equal times are accepted.
        if(tod_endmin < tod_startmin)
        {
            NameSpaceViewer.showError(this, "startEndTimeError", null);
            return false;
        }

        boolean tod_utc = utcCB.isSelected();

        // avs stays null when the attribute panel is hidden, and it is passed to create as null.
        Vector avs=null;
        //get the attributes if shown
        if(NameSpaceViewer.showExtendedAttrs)
            avs = attrList.getNewItems();

        CglMessageContainer msg = new CglMessageContainer();

        // create reports problems by filling msg rather than by throwing.
        PopFunctions.create(msg, name, desc, level, qop,
                tod_days, tod_startmin, tod_endmin, tod_utc, warn, avs);

        // On any message the fields are kept so the user can correct them; on success the name is
        // cleared, which through the document listener disables Load, OK and Apply.
        if(msg.notEmpty())
        {
            CglMessageDialog.getMessageDialog(this, msg);
            return false;
        }
        else
            nameTF.setText("");

        return true;

    }
    /**
     *	This does the editing for the dialog.
     */
    private boolean	handleEdit()
    {
        // Returns false when nothing has been loaded, so Apply in edit mode needs a prior setData.
        if(pop == null)	return false;

        // err and tf record the step being attempted, and each is set before its setter runs; a
        // PDException then reports that step's message key and marks its text field invalid, with
        // tf null for widgets that are not text fields.
        String err = "setNameErr";
        CglTextField tf = nameTF;

        try
        {
            // The time range is checked before any setter runs, so an invalid range leaves the pop
            // unchanged.
            int startmin = getMinutes(startTimeW, 0);
            int endmin = getMinutes(endTimeW, MAX_MIN);

            if(endmin < startmin)
            {
                NameSpaceViewer.showError(this, "startEndTimeError", null);
                return false;
            }

            String s = descTF.getText();
            // Each property is written only when it differs from the value currently on pop, so
            // unchanged fields cause no writes.
            if(!s.equals(pop.getDescription())){
                err = "setDescriptionErr";
                tf = descTF;
                pop.setDescription(s);
            }


            if(warningCB.isSelected() != pop.getWarnMode())
            {
                err = "setWarnModeErr";
                tf = null;
                pop.setWarnMode(warningCB.isSelected());
            }

            int level = getAuditLevel();
            if(level != pop.getAuditLevel())
            {
                err = "setAuditLevelErr";
                tf = null;
                pop.setAuditLevel(level);
            }

            s = (String)qopChoice.getSelectedBaseItem();
            if(!s.equals(pop.getQOP())){
                err = "setQOPErr";
                tf = null;
                pop.setQOP(s);
            }

            int days = getDays();
            boolean utc = utcCB.isSelected();
            // The four time-of-day values are written together in a single setTOD call whenever
            // any one of them differs.
            if(days != pop.getTODDays() ||
                    startmin != pop.getTODStartMinutes() ||
                    endmin != pop.getTODEndMinutes() ||
                    utc != pop.getTOD_UTC())
            {
                err = "setTODErr";
                tf = null;
                pop.setTOD(days, startmin, endmin, utc);
            }


            //only do attributes if the panel is shown
            if(NameSpaceViewer.showExtendedAttrs)
            {
                Vector newAttrs = attrList.getNewItems();
                Vector remAttrs = attrList.getRemovedItems();

                // Attributes are touched only when the panel has pending additions or removals.
                if(newAttrs.size() > 0 || remAttrs.size() > 0)
                {

                    s=ResourceFile.getString(ancestors,"changeXAttrsConfirm");

                    //display a confirmation for the add
                    int x=CglYesNoDialog.YES_TO_ONE;
                    // The default answer is YES_TO_ONE, so without confirmation the changes are
                    // applied; if a prompt is shown and gets any other answer, attributes are
                    // skipped while earlier property writes stay in effect.
                    if(confirmXAttrChange)
                        x=CglYesNoDialog.getSimpleYesNo(this,s);

                    if(x==CglYesNoDialog.YES_TO_ONE)
                    {
                        err="setExtAttrErr";
                        // Additions are applied before removals, each one as a separate call on
                        // pop.
                        for(int i=0;i<newAttrs.size();i++)
                        {
                            AttrValue av=(AttrValue)newAttrs.elementAt(i);
                            pop.setAttrValue(av.attr,av.value);

                        }
                        AttrValue av=null;
                        for(int i=0;i<remAttrs.size();i++)
                        {
                            av=(AttrValue)remAttrs.elementAt(i);
                            pop.deleteAttrValue(av.attr,av.value);
                        }

                    }
                }

            }

            //if it gets here then success!
            err = null;
            // From here on, a failure while reloading with setData(pop.getId()) is reported with
            // no step message and no field marked; that reload also replaces this.pop with a fresh
            // lookup by id.
            tf = null;


            //reset the fields with new values
            setData(pop.getId());

            //notify listeners of the change
            PopFunctions.notifyListenersOfChange(pop);

            // Reached only after every write, the reload and the listener notification have
            // completed without a PDException.
            return true;
        }
        catch(PDException e)
        {
            // Only text-field steps, the description for example, get marked invalid.
            if (tf != null) tf.setValid(false);

            // The message is the step's resource text, then a newline, then the exception text;
            // with no step key it is just the newline and the exception text.
            String msg = "";
            if (err != null)
                msg = ResourceFile.getString(ancestors, err);
            msg += ("\n" + e.getMessage());
            CglMessageDialog.getErrorDialog(this, msg);
        }

        return false;
    }

    /**
     *	Deletes the text in the name field in the dialog.
     */
    void clearNameField()
    {
        nameTF.setText("");
    }


    /**
     *	Used to enable/disable time fields
      *
     */
    public void itemStateChanged(ItemEvent e)
    {
        // Only the all-day box matters here: checking it disables the time entry and unchecking it
        // enables it.
        if(e.getItem() == allDayCB)
            enableTime(!allDayCB.isSelected());
    }

    /**
     *	Handles the load button; other actions go to the superclass.
     */
    public void actionPerformed(ActionEvent e)
    {
        try {
            CglConstants.busyCursor(true);

            Object source = e.getSource();
            // The Load button loads the object named in the name field; every other action source
            // is passed on to the superclass handler.
            if(source == loadButton)
            {

                try
                {
                    setData(nameTF.getText());

                } catch (PDException f)
                {
                    NameSpaceViewer.showError(this, "loadPopErr", f);
                }
            }
            else
            {
                super.actionPerformed(e);
            }
        }

        finally {
            CglConstants.busyCursor(false);
        }
    }

    //DocumentListener interface

    /**
     *	All three methods are 'informed' of any change made
     *	to underlying model and shouldn't be called by programmer
     */
    public void changedUpdate(DocumentEvent event)
    {
        // Load is enabled exactly when the name is nonempty, and OK and Apply copy the Load
        // button's state.
        loadButton.setEnabled(nameTF.getText().length() != 0);
        okButton.setEnabled(loadButton.isEnabled());
        applyButton.setEnabled(loadButton.isEnabled());
    }
    /**
     *	All three methods are 'informed' of any change made
     *	to underlying model and shouldn't be called by programmer
     */
    public void removeUpdate(DocumentEvent e)
    {
        // Deleting text applies the same nonempty-name rule as changedUpdate.
        loadButton.setEnabled(nameTF.getText().length() != 0);
        okButton.setEnabled(loadButton.isEnabled());
        applyButton.setEnabled(loadButton.isEnabled());
    }
    /**
     *	All three methods are 'informed' of any change made
     *	to underlying model and shouldn't be called by programmer
     */
    public void insertUpdate(DocumentEvent e)
    {
        // Typing text applies the same nonempty-name rule as changedUpdate.
        loadButton.setEnabled(nameTF.getText().length() != 0);
        okButton.setEnabled(loadButton.isEnabled());
        applyButton.setEnabled(loadButton.isEnabled());
    }

    /**
     *	Clears fields..
     */
    private void clearFields()
    {
        nameTF.setText("");
        descTF.setText("");
        warningCB.setSelected(false);
        permitCB.setSelected(false);
        denyCB.setSelected(false);
        errorCB.setSelected(false);
        adminCB.setSelected(false);
        // "none" is the first QOP item added in build.
        qopChoice.setSelectedBaseItem("none");

        if(NameSpaceViewer.showExtendedAttrs)
            attrList.clearList();

        // Disabled because the name was just cleared; typing a name re-enables them through the
        // document listener.
        loadButton.setEnabled(false);
        okButton.setEnabled(false);
        applyButton.setEnabled(false);

        // The defaults are every day, all day and local time.
        allDayCB.setSelected(true);
        localCB.setSelected(true);
        sunCB.setSelected(true);
        monCB.setSelected(true);
        tueCB.setSelected(true);
        wedCB.setSelected(true);
        thuCB.setSelected(true);
        friCB.setSelected(true);
        satCB.setSelected(true);
        // 420 is 7:00 and 17 * 60 = 1020 is 17:00; these show only when all day is unchecked.
        setTimeWidget(startTimeW, 420);
        setTimeWidget(endTimeW, 17 * 60);
    }

    /**
     *	Gets int mask of checkbox selections
     *	@return		a bit mask indicating which days are selected
     */
    private int getDays()
    {
        // Inverse of the decoding in setData; with all seven days checked the result is 0x7F
        // (127).
        int tod_days = 0;

        if(sunCB.isSelected()) tod_days |= 0x01;
        if(monCB.isSelected()) tod_days |= 0x02;
        if(tueCB.isSelected()) tod_days |= 0x04;
        if(wedCB.isSelected()) tod_days |= 0x08;
        if(thuCB.isSelected()) tod_days |= 0x10;
        if(friCB.isSelected()) tod_days |= 0x20;
        if(satCB.isSelected()) tod_days |= 0x40;

        return tod_days;
    }

    /**
     *	Gets minutes past midnight from a CglDateWidget. If all
     *	day was checked, it returns the default_min.
     */
    private int getMinutes(CglDateWidget w, int default_min)
    {
        int minutes = default_min;
        // The hour of day and minute are read through a Calendar in the default time zone, so 8:30
        // gives 30 + 8 * 60 = 510; seconds and the date are ignored.
        if(!allDayCB.isSelected())
        {
            Calendar c = Calendar.getInstance();
            c.setTime(w.getDate());
            int hours = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            minutes = min + (hours * 60);
        }

        return minutes;

    }

    /**
     *	Gets mask of audit selections
     */
    private int getAuditLevel()
    {
        // For example, checking deny and admin gives 2 | 8 = 10.
        int level = 0;

        if(permitCB.isSelected()) level |= 1;
        if(denyCB.isSelected())  level |= 2;
        if(errorCB.isSelected()) level |= 4;
        if(adminCB.isSelected())	 level |= 8;

        return level;
    }

    /**
     *      Sets a CglDateWidget using minutes past midnight
     */
    private void setTimeWidget(CglDateWidget widget, int minutes)
    {
        // Splits the minutes into hours and remainder, so 1020 becomes 17:00 and 1439 becomes
        // 23:59; the Calendar's date and seconds keep their current values, which getMinutes
        // ignores.
        int hours = minutes/60;
        minutes -= hours * 60;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, minutes);
        widget.setDate(c.getTime());
    }

    /**
     *	Is set according to whether allDayCB is checked.
     */
    private void enableTime(boolean set)
    {
        // Disabling the labels and making the widgets read-only blocks time edits while all day is
        // checked; the UTC and local buttons follow the same state.
        startLabel.setEnabled(set);
        startTimeW.setEditable(set);
        endLabel.setEnabled(set);
        endTimeW.setEditable(set);

        utcCB.setEnabled(set);
        localCB.setEnabled(set);
    }

    /**
     *	Builds the dialog.
     */
    private void build()
    {
        addButtonPanel();

        CglLabelTextLayout ltl = new CglLabelTextLayout(workPanel, "ltl",
                true);
        workPanel.setLayout(ltl);

        CglLabel nameLabel = new CglLabel("nameLabel", this);
        nameTF = new CglTextField("nameTF", workPanel);
        // The dialog itself listens to the name document, which drives the enabled state of Load,
        // OK and Apply.
        nameTF.getDocument().addDocumentListener(this);
        if(type == NameSpaceViewer.EDIT)
            nameTF.setEditable(false);
        workPanel.addToParent(nameLabel);
        workPanel.addToParent(nameTF);
        ltl.relateItems(nameLabel, nameTF, null, true);

        // build runs inside PopDialog's constructor, so this flag is read before any subclass
        // constructor body runs.
        if(addLoadButton) {

            loadButton = new CglButton("loadButton", workPanel);
            loadButton.addActionListener(this);
            workPanel.addToParent(loadButton);

            ltl.setRightToParent(loadButton);
            ltl.setTopParallelTo(loadButton, nameTF);
            ltl.setBottomParallelTo(loadButton, nameTF);
            // When the Load button is present, the name field stretches only up to the button's
            // left edge.
            ltl.setRightTo(nameTF,loadButton);
        }



        CglTabbedPane tabManager=new CglTabbedPane("tabManager",workPanel);
        workPanel.addToParent(tabManager);
        ltl.setLeftToParent(tabManager);
        ltl.setRightToParent(tabManager);
        // The tabs sit 8 pixels below the name field and stretch to fill the rest of the work
        // panel.
        ltl.setTopTo(tabManager,nameTF,8);
        ltl.setBottomToParent(tabManager);



        //Build the first tab (Common)


        CglPanel commonPanel=new CglPanel("commonPanel",workPanel);
        CglLabelTextLayout ltl2 = new CglLabelTextLayout(workPanel, "ltl2",
                true);
        commonPanel.setLayout(ltl2);

        CglLabel descLabel = new CglLabel("descLabel",commonPanel);
        descTF = new CglTextField("descTF", commonPanel);
        commonPanel.addToParent(descLabel);
        commonPanel.addToParent(descTF);

        ltl2.relateItems(descLabel, descTF, null, true);

        ltl2.setTopToParent(descTF, 8);
        ////begin audit group
        CglLabel auditLevelLabel = new CglLabel("auditLevelLabel",
                this);
        commonPanel.addToParent(auditLevelLabel);
        auditLevelCBG = new CglCheckboxGroup("auditLevelCBG", this, false);
        commonPanel.addToParent(auditLevelCBG);
        ltl2.relateItems(auditLevelLabel, auditLevelCBG, descTF, true);

        ltl2.setTopTo(auditLevelCBG, descTF, SPACING);
        permitCB = new CglCheckbox("permitCB", auditLevelCBG);
        denyCB = new CglCheckbox("denyCB", auditLevelCBG);
        errorCB = new CglCheckbox("errorCB", auditLevelCBG);
        adminCB = new CglCheckbox("adminCB", auditLevelCBG);

        ////end audit group
        CglLabel qopLabel = new CglLabel("qopLabel", workPanel);
        qopChoice = new CglChoice("qopChoice", workPanel);
        // These strings are the QOP values stored and compared by setData, handleAdd and
        // handleEdit.
        qopChoice.addItem("none");
        qopChoice.addItem("integrity");
        qopChoice.addItem("privacy");

        commonPanel.addToParent(qopLabel);
        commonPanel.addToParent(qopChoice);
        ltl2.relateItems(qopLabel, qopChoice, auditLevelCBG, false);

        ltl2.setTopTo(qopChoice, auditLevelCBG, SPACING);

        warningCB = new CglCheckbox("warningCB",
                commonPanel);
        commonPanel.addToParent(warningCB);

        ltl2.setLeftParallelTo(warningCB, qopChoice);
        ltl2.setTopTo(warningCB, qopChoice, SPACING);


        CglPanel todAccessPanel = new CglPanel("todAccessPanel", this);
        commonPanel.addToParent(todAccessPanel);

        String title = ResourceFile.getString(ancestors, "todTitle");
        TitledBorder tb = new TitledBorder(title);
        todAccessPanel.setBorder(tb);

        CglFormLayout todLayout = new CglFormLayout(todAccessPanel, "todLayout");
        todAccessPanel.setLayout(todLayout);

        ltl2.setLeftToParent(todAccessPanel);
        ltl2.setRightToParent(todAccessPanel);
        ltl2.setTopTo(todAccessPanel, warningCB, SPACING);

        //start Day panel
        CglPanel daysPanel = new CglPanel("daysPanel", this);
        // One row of seven cells, filled from Sunday to Saturday to match the day bit order.
        daysPanel.setLayout(new GridLayout(1,7));

        todAccessPanel.addToParent(daysPanel);
        todLayout.setLeftToParent(daysPanel);
        todLayout.setRightToParent(daysPanel);
        todLayout.setTopToParent(daysPanel);

        sunCB = new CglCheckbox("sunCB", daysPanel);
        daysPanel.add(sunCB);
        monCB = new CglCheckbox("monCB", daysPanel);
        daysPanel.add(monCB);
        tueCB = new CglCheckbox("tueCB", daysPanel);
        daysPanel.add(tueCB);
        wedCB = new CglCheckbox("wedCB", daysPanel);
        daysPanel.add(wedCB);
        thuCB = new CglCheckbox("thuCB", daysPanel);
        daysPanel.add(thuCB);
        friCB = new CglCheckbox("friCB", daysPanel);
        daysPanel.add(friCB);
        satCB = new CglCheckbox("satCB", daysPanel);
        daysPanel.add(satCB);
        //end days panel


        allDayCB = new CglCheckbox("allDayCB", todAccessPanel);
        // This item listener is what lets the all-day box toggle the time widgets through
        // itemStateChanged.
        allDayCB.addItemListener(this);
        todAccessPanel.addToParent(allDayCB);
        todLayout.setLeftToParent(allDayCB);


        //start	time panel
        CglPanel timePanel = new CglPanel("timePanel", todAccessPanel);
        CglFormLayout timeLayout = new CglFormLayout(timePanel, "timeLayout");
        timePanel.setLayout(timeLayout);
        timePanel.setBorder(new EtchedBorder());
        todAccessPanel.addToParent(timePanel);

        todLayout.setLeftTo(timePanel, allDayCB);
        todLayout.setTopTo(timePanel, daysPanel, 8);


        startLabel = new CglLabel("startLabel", timePanel);
        timePanel.addToParent(startLabel);
        timeLayout.setLeftToParent(startLabel);
        timeLayout.setTopToParent(startLabel);

        // The short time format shows only hours and minutes, which is all getMinutes reads back.
        startTimeW = new CglDateWidget("startTimeW", this,
                DateFormat.getTimeInstance(DateFormat.SHORT));
        timePanel.addToParent(startTimeW);
        timeLayout.setLeftToParent(startTimeW);
        timeLayout.setTopTo(startTimeW, startLabel);

        todLayout.setTopParallelTo(allDayCB, timePanel);
        todLayout.setBottomParallelTo(allDayCB, timePanel);
        todLayout.setCenterVertically(allDayCB);

        endLabel = new CglLabel("endLabel", this);

        timePanel.addToParent(endLabel);
        timeLayout.setTopToParent(endLabel);

        endTimeW = new CglDateWidget("endTimeW", this,
                DateFormat.getTimeInstance(DateFormat.SHORT));
        timePanel.addToParent(endTimeW);
        timeLayout.setLeftTo(endTimeW, startTimeW);
        timeLayout.setTopTo(endTimeW, endLabel);
        timeLayout.setLeftParallelTo(endLabel, endTimeW);

        // Holds the UTC and local radio buttons; only the UTC button's state is stored on the pop.
        utcLocalCBG = new CglCheckboxGroup("utcLocalCBG", this, true);
        utcLocalCBG.setBorder(new EmptyBorder(0,0,0,0));
        timePanel.addToParent(utcLocalCBG);

        timeLayout.setTopTo(utcLocalCBG, startTimeW);
        timeLayout.setLeftToParent(utcLocalCBG);
        timeLayout.setRightToParent(utcLocalCBG);
        timeLayout.setCenterHorizontally(utcLocalCBG);

        utcCB = new CglRadioButton("utcCB", utcLocalCBG);
        localCB = new CglRadioButton("localCB",utcLocalCBG);
        // Local time is the initial choice, and clearFields restores it.
        localCB.setSelected(true);



        //Add the fist tab
        tabManager.addToParent(commonPanel);



        //Build mid tab (extended attrs if displayed)
        if(NameSpaceViewer.showExtendedAttrs)
        {
            // When extended attributes are hidden, no second tab is built and attrList stays null.
            attrList=new AttrsPanel("attrList",workPanel);
            tabManager.addToParent(attrList);
        }//end build mid tab
    }

}
