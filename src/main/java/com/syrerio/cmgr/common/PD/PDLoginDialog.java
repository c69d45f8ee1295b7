package com.syrerio.cmgr.common.PD;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginDialog;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

/**
 * This class contains the a dialog to login to the directory.
 */
public class PDLoginDialog extends LoginDialog
{

  private boolean addDomain = false;
  public final static String PDCONTEXT = "PolicyDirector";

	/**
* This constructor creates the login dialog and loads the pdlib native library.
* @param f parent of the dialog.
	 */
	public PDLoginDialog( CglFrame f )
	{
		// The superclass gets false as its second argument; its meaning is set in LoginDialog.
		super( f, false );

    String err="load_CmgrPD_err";

    try {
        
      // The native library has to load before any PDContext is built; if it fails, the constructor
      // returns early and the domain setup below never runs.
      System.loadLibrary("pdlib");
    }
    catch (UnsatisfiedLinkError ul) {
       String txt = ResourceFile.getString( ancestors, err );

        txt = txt + "\n"+ul.getMessage();
        
	CglMessageDialog.getErrorDialog( this, txt );
	return;
    }

    
		// addDomain is always false in this class, so the domain buttons are never added here.
		if( addDomain )
			addDomainButtons();

		// get the domain information 
		getDomainInfo( );
	}

  /**
   * This method gets the Domain Info; it currently does nothing.
   * 
   */
  private void getDomainInfo( )
  {
 }
  
	/**
* This method executes the apply to the dlog.
* @return true if successful and false if an error occurs.
	 */
	public boolean executeApply()
	{
		CglConstants.busyCursor( true );
		// A failed context check returns false after turning the busy cursor off again, so the
		// cursor is never left busy.
		if( !LoginContext.canContextChange() )
		{
			// Display the alert message
			CglMessageDialog.getErrorDialog( this, 
					ResourceFile.getString( ancestors, "ChangeContextErr" ));

			CglConstants.busyCursor( false );
			return false;
		}

		String name = loginTF.getText();
		String passwd = new String( passwdTF.getPassword() );
		// The password field is cleared before the login attempt, so it ends up empty whether the
		// login succeeds or fails.
		passwdTF.setText( "" );
		// The domain is always empty; PDCONTEXT identifies this login to LoginContext.
		String domain = "";

		// Log into the Tivoli Policy Connection
		try
		{
		  PDContext pdc = new PDContext(name,passwd);
		  LoginContext loginCtx = new LoginContext( domain, name, pdc, PDCONTEXT );
		  LoginContext.login( loginCtx );
		}
		catch( PDException e )
		{
			// On failure the library's message is added below the resource text, and the dialog
			// stays open because false is returned.
			String txt = ResourceFile.getString( ancestors, "pdLoginErr" );
			txt = txt + "\n" + e.getMessage();
			CglMessageDialog.getErrorDialog( this, txt );
			CglConstants.busyCursor( false );
			return false;
		}
		CglConstants.busyCursor( false );

		return true;
	}

	/**
* This method handles the domain list for the combo box.
* @param domain_name the domain field of the entry
	 */
	public void handleDomain( String domain_name )
	{
		// don't do any thing
	}
}
