/*
 * Builds a read-only information dialog for one managed object on a host. It shows the host and
 * package names, then a section with the vendor, version and release date from the install
 * information. A second section shows the same three fields from the agent information, or a
 * single not-installed label when there is none. All rows are built in the constructor as a label
 * plus a non-editable 30-column text field, placed by a label-text layout that chains each row
 * under the previous one. Separators and section labels span the full width.
 */
package com.syrerio.cmgr.agentMgr.base;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;

import java.text.DateFormat;
import java.util.TimeZone;

//---------------------------------------------------------------------------
public class MoInfoDialog extends CglDialog
//---------------------------------------------------------------------------
{
   //--------------------------------------------------------------------------
   /**
    * Constructor
    */
   public MoInfoDialog(CglFrame myParent, String hostName, String packageName,
                       CMgrInfoObject installInfo, CMgrInfoObject agentInfo)
   //--------------------------------------------------------------------------
   {
      // Call parent class
      super("MoInfoDialog",myParent,false);
      
      // Remove the ok button and apply buttons from the button panel.
      this.removeButtonFromButtonPanel(this.okButton);
      // With OK and apply removed, the dialog offers no way to submit values, which matches its
      // non-editable fields.
      this.removeButtonFromButtonPanel(this.applyButton);
      
      // Create the layout manager.
      CglLabelTextLayout fl = new CglLabelTextLayout(this.workPanel,
                                                  this.workPanel.getName(),
                                                  true);
      // Components are added to the work panel and then positioned through this layout object.
      this.workPanel.setLayout(fl);

      // Release dates are shown in the default date-time style and locale, in the local time zone.
      DateFormat df = DateFormat.getDateTimeInstance();
      df.setTimeZone(TimeZone.getDefault());

      // Host name label
      CglLabel hostLabel = new CglLabel("hostLabel",this.workPanel);
      this.workPanel.addToParent(hostLabel);
         
      // Host name  text field
      CglTextField hostTF = new CglTextField("hostTF",this.workPanel,30);
      hostTF.setEditable(false);
      hostTF.setText(hostName); 
      // The host row passes null to relateItems as the row it follows, so it starts the chain;
      // each later call names the previous row's text field.
      this.workPanel.addToParent(hostTF);
      
      // Relate the label text field  
      fl.relateItems(hostLabel,hostTF,null,true);

      // Package name label
      CglLabel packageLabel = new CglLabel("packageLabel",this.workPanel);
      this.workPanel.addToParent(packageLabel);
         
      // Package name  text field
      CglTextField packageTF = new CglTextField("packageTF",this.workPanel,30);
      packageTF.setEditable(false);
      packageTF.setText(packageName); 
      this.workPanel.addToParent(packageTF);
      
      // Relate the label text field  
      fl.relateItems(packageLabel,packageTF,hostTF,true);


      // Install separator
      CglSeparator sep = new CglSeparator("sep",this.workPanel);
      this.workPanel.addToParent(sep);
      // Separators stretch to both edges and sit 5 below the text field above them.
      fl.setLeftToParent(sep);
      fl.setRightToParent(sep);
      fl.setTopTo(sep,packageTF,5);
      
      // Install label
      CglLabel installLabel = new CglLabel("installLabel", workPanel);
      workPanel.addToParent(installLabel);
      // The section label also spans the full width, 5 below the separator.
      fl.setTopTo(installLabel,sep,5);
      fl.setLeftToParent(installLabel);
      fl.setRightToParent(installLabel);
      
      // Vendor label
      CglLabel vendorLabel = new CglLabel("vendorLabel",this.workPanel);
      this.workPanel.addToParent(vendorLabel);
         
      // Vendor text field
      CglTextField vendorTF = new CglTextField("vendorTF",this.workPanel,30);
      vendorTF.setEditable(false);
      vendorTF.setText(installInfo.getVendor()); 
      this.workPanel.addToParent(vendorTF);
      
      // Relate the label text field  
      fl.relateItems(vendorLabel,vendorTF,installLabel,true);
      // The first row of a section follows the section label rather than a text field, and its
      // field is also pinned 5 below that label.
      fl.setTopTo(vendorTF,installLabel,5);
      
      
      // Version label
      CglLabel versionLabel = new CglLabel("versionLabel",this.workPanel);
      this.workPanel.addToParent(versionLabel);
         
      // Version text field
      CglTextField versionTF = new CglTextField("versionTF",this.workPanel,30);
      versionTF.setEditable(false);
      versionTF.setText(installInfo.getVersion()); 
      this.workPanel.addToParent(versionTF);
      
      // Relate the label text field  
      fl.relateItems(versionLabel,versionTF,vendorTF,true);
      
      // Release label
      CglLabel releaseLabel = new CglLabel("releaseLabel",this.workPanel);
      this.workPanel.addToParent(releaseLabel);
         
      // Release text field
      CglTextField releaseTF = new CglTextField("releaseTF",this.workPanel,30);
      releaseTF.setEditable(false);
      // installInfo and its date are used without a null check, so both must be present;
      // agentInfo, by contrast, may be null.
      releaseTF.setText(df.format(installInfo.getDate())); 
      this.workPanel.addToParent(releaseTF);
      
      // Relate the label text field  
      fl.relateItems(releaseLabel,releaseTF,versionTF,true);

      
      // Agent separator
      sep = new CglSeparator("sep",this.workPanel);
      this.workPanel.addToParent(sep);
      fl.setLeftToParent(sep);
      fl.setRightToParent(sep);
      fl.setTopTo(sep,releaseTF,5);
      
      // Agent label
      CglLabel agentLabel = new CglLabel("agentLabel",this.workPanel);
      this.workPanel.addToParent(agentLabel);
      fl.setTopTo(agentLabel,sep,5);
      fl.setLeftToParent(agentLabel);
      fl.setRightToParent(agentLabel);
      
      // A null agentInfo replaces the three agent rows with one full-width not-installed label
      // under the agent label.
      if (agentInfo == null)
      {
         //----------------------------------------------
         // No agent installed!
         //----------------------------------------------
         CglLabel notInstallLabel = new CglLabel("notInstallLabel",
                                                  this.workPanel);
         this.workPanel.addToParent(notInstallLabel);
         fl.setTopTo(notInstallLabel,agentLabel,5);
         fl.setLeftToParent(notInstallLabel);
         fl.setRightToParent(notInstallLabel);
      }
      else
      {
         //----------------------------------------------
         // Agent installed.
         //----------------------------------------------
         
         // Vendor label
         vendorLabel = new CglLabel("vendorLabel",this.workPanel);
         this.workPanel.addToParent(vendorLabel);
         
         // Vendor text field
         vendorTF = new CglTextField("vendorTF",this.workPanel,30);
         vendorTF.setEditable(false);
         vendorTF.setText(agentInfo.getVendor()); 
         this.workPanel.addToParent(vendorTF);
      
         // Relate the label text field  
         fl.relateItems(vendorLabel,vendorTF,agentLabel,true);
         fl.setTopTo(vendorTF,agentLabel,5);
      
      
         // Version label
         versionLabel = new CglLabel("versionLabel",this.workPanel);
         this.workPanel.addToParent(versionLabel);
         
         // Version text field
         versionTF = new CglTextField("versionTF",this.workPanel,30);
         versionTF.setEditable(false);
         versionTF.setText(agentInfo.getVersion()); 
         this.workPanel.addToParent(versionTF);
      
         // Relate the label text field  
         fl.relateItems(versionLabel,versionTF,vendorTF,true);
      
         // Release label
         releaseLabel = new CglLabel("releaseLabel",this.workPanel);
         this.workPanel.addToParent(releaseLabel);
         
         // Release text field
         releaseTF = new CglTextField("releaseTF",this.workPanel,30);
         releaseTF.setEditable(false);
         // Uses the same formatter as the install release row, so agentInfo.getDate() must be
         // non-null here.
         releaseTF.setText(df.format(agentInfo.getDate())); 
         this.workPanel.addToParent(releaseTF);
      
         // Relate the label text field  
         fl.relateItems(releaseLabel,releaseTF,versionTF,true);
      }
      
   } // end of MoInfoDialog()
   
   
} // End of class MoInfoDialog
