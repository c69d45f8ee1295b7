package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

import java.util.Vector;

import javax.swing.Icon;

/** Module put in the technology manager when there is no license for the module
 *  the technology manager was asked to load.
 *
 *  @see TechMgrModule
 */
public class NoLicenseModule extends TechMgrModule {
    /** Reference to the module that this module replaced.
     */
    private TechMgrModule proxyModule = null;

    /** The no license viewer associated with this module.
     */
    private NoLicenseViewer noLicenseViewer = null;

    /** Create the no license module object with the proxy (replaced) module.
     */
    public NoLicenseModule(TechMgrModule proxyModule) {
        // Every name, label, icon, tip and command item call goes to this module, so it must not
        // be null. The setters change the replaced module too.
        this.proxyModule = proxyModule;
    }

    /** Return the module name from the proxy module.
     */
    public String getModuleName() {
        return proxyModule.getModuleName();
    }

    /** Return the name from the proxy module.
     */
    public String getName() {
        return proxyModule.getName();
    }

    /** Return the license name from the proxy module.
     */
    public String getLicenseName() {
        return proxyModule.getLicenseName();
    }

    /** Return the info object from the proxy module.
     */
    public CMgrInfoObject getInfoObject() {
        return proxyModule.getInfoObject();
    }

    /** Create the no license viewer with the proxy module label.
     */
    public TechMgrViewer createTechMgrViewer(CglContainer parent, String[] methods) {
        // Uses the proxy's label, not its module name, as the name shown in the no-license
        // message.
        noLicenseViewer = new NoLicenseViewer(parent, proxyModule.getLabel());

        return noLicenseViewer;
    }

    /** Return the no license viewer.
     */
    public TechMgrViewer getTechMgrViewer() {
        // Returns null until createTechMgrViewer has run.
        return noLicenseViewer;
    }

    /** Return the label string from the proxy module.
     */
    public String getLabel() {
        return proxyModule.getLabel();
    }

    /** Set the label string on the proxy module.
     */
    public void setLabel(String val) {
        proxyModule.setLabel(val);
    }

    /** Return the icon from the proxy module.
     */
    public Icon getIcon() {
        return proxyModule.getIcon();
    }

    /** Set the icon on the proxy module.
     */
    public void setIcon(Icon val) {
        proxyModule.setIcon(val);
    }

    /** Return the tip string from the proxy module.
     */
    public String getTip() {
        return proxyModule.getTip();
    }

    /** Set the tool tip string on the proxy module.
     */
    public void setTip(String val) {
        proxyModule.setTip(val);
    }

    /** Return the command item vector from the proxy module.
     */
    public Vector getCommandItems() {
        return proxyModule.getCommandItems();
    }

    /** Set the command item vector on the proxy module.
     */
    public void setCommandItems(Vector val) {
        proxyModule.setCommandItems(val);
    }

    /** Return the string of the proxy module.
     */
    public String toString() {
        return proxyModule.toString();
    }
}
