package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;

/**
	A modal dialog class.  This class creates standard modal 
	dialogs.    

	@see CglDialog
*/

public class CglModalDialog extends JDialog implements CglComponent, 
	CglContainer, ActionListener
{
	protected CglPanel workPanel = null;
	protected CglPanel buttonPanel = null;
	protected Component firstButton = null;
	protected int response = -1;
	protected Vector ancestors = new Vector(5,5);
	protected Insets dialogInsets = null;
	protected Vector buttonList = new Vector(5,5);
	protected Vector valueList = new Vector(5,5);
	protected Rectangle frameBounds = null;
	protected CglOrientation orientation = CglOrientation.CENTER;
	protected Date lastReset = null;
	public static TestModal testModal = null;
	protected Object userData = null;
/**
	<p>This constructor creates a modal dialog with a child of the
	specified frame.
    @param name The dialog name.
    @param frame The parent frame.
*/
	public CglModalDialog( String name, CglFrame frame )
	{
		// The frame serves as both owner and placement reference.
		this( name, frame, frame );
	}
/**
	<p>This constructor creates a modal dialog with a parent frame .
    @param name The dialog name.
    @param frame The grand parent frame.
    @param window The parent window.
*/
	public CglModalDialog( String name, CglFrame frame, Window window )
	{
		super( frame, true );
		setName( name );
		// The bounds are captured once here; setVisible positions the dialog against them even if
		// the window moves later.
		frameBounds = window.getBounds();
		// Must run before the layout is built, since it sets the ancestor path and the insets that
		// getInsets relies on.
		getResources( frame );
		CglFormLayout myLayout = new CglFormLayout( getContentPane(), name );
		getContentPane().setLayout( myLayout );

		buttonPanel = new CglPanel( "buttonPanel", this );
		buttonPanel.setLayout( new CglRowLayout() );
		addToParent( buttonPanel );
		myLayout.setBottomToParent( buttonPanel );
		myLayout.setRightToParent( buttonPanel );
		myLayout.setLeftToParent( buttonPanel );
		myLayout.setCenterHorizontally( buttonPanel );

		CglSeparator buttonSep = new CglSeparator( "buttonSep", this );
		addToParent( buttonSep );
		myLayout.setLeftToParent( buttonSep );
		myLayout.setRightToParent( buttonSep );
		// Layout is built bottom-up: buttons at the bottom, the separator 5 pixels above them, and
		// the work panel 5 pixels above the separator.
		myLayout.setBottomTo( buttonSep, buttonPanel, 5 );

		workPanel = new CglPanel( "workPanel", this );
		addToParent( workPanel );
		myLayout.setTopToParent( workPanel );
		myLayout.setRightToParent( workPanel );
		myLayout.setLeftToParent( workPanel );
		myLayout.setBottomTo( workPanel, buttonSep, 5 );

		// Paired with unregisterDialog in setVisible(false).
		CglConstants.registerDialog( this );
    }
/**
	Returns the associated user data object.
	@return A object associated with this component.
*/
	public Object getUserData() { return userData; }
/**
	Sets the a user data object associated with this component.

	@param userData An object to be associated with this component.
*/
	public void setUserData( Object userData ) { this.userData = userData; }
/**
    This method is used to get the quickhelp string associated
    with a CglComponent.
	
    @return the quick help string
*/
	public final String getQuickHelp() { return null; }
/**
	This method returns the parent's list in for the purpose of resource
	strings.

	@return The parent's resource string list.
*/
	public Vector getParentList()
	{
		// A copy is returned so callers can append their own names without altering this dialog's
		// path.
		Vector returnVector = (Vector) ancestors.clone();
		return returnVector;
	}
/**
	<p>This method does nothing currently.
*/
    public void registerQuickHelp( Component comp ) { }
/**
	<p>This method adds the object to this container.
	@param comp The component to be added.
*/
	public Component addToParent( Component comp )
	{
		if( getContentPane().getLayout() instanceof CglFormLayout )
		{
			// CglFormLayout needs the component name as the constraint key used by the attachment
			// calls.
			return getContentPane().add(comp.getName(),comp);
		} else
		{
			return getContentPane().add(comp);
		}
	}
/**
	Method that is called from the CglButton action listeners.  The
	button list is searched to find the response value, which is
	then saved.
*/
	public void actionPerformed( ActionEvent event )
	{
		Component comp = (Component) event.getSource();
	
		for( int i = 0; i < buttonList.size(); i++ )
		{
			if( buttonList.elementAt(i) == (Object) comp )
			{
				// Buttons and values are parallel lists; an unknown source leaves the response
				// unchanged.
				response = ( (Integer) valueList.elementAt(i)).intValue();
				break;
			}
		}

		// Any button closes the dialog, which also disposes it through setVisible(false).
		this.setVisible( false );
	}
/**
	This method sets the visibility of the dialog box.  If it is
	turned on, then this routine places the box relative to its
	owner according to the orientation, keeping it on the screen.  If
	it is turned off, the dialog is unregistered and disposed.
*/
	public void setVisible( boolean show )
	{
		if( !show )
		{
			// Hiding always unregisters and disposes, so a dialog cannot be shown a second time.
			super.setVisible( show );
			CglConstants.unregisterDialog( this );
			this.dispose();
			return;
		} 

		// Test mode has been entered
		//
		if( testModal != null && CglConstants.isAutoTesting )
		{
			// In auto-test mode the test hook drives the dialog instead of showing it, and then
			// closes it.
			testModal.controlModal();
			setVisible(false);
			return;
		}
		
		// Packing first makes getPreferredSize reflect the actual contents.
		pack();
	
		// Ok, we are setting the dialog visible and we are not in test mode.
		// We have complete control of the dialog size and position.
		//
		Dimension mySize = getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		int x = frameBounds.x;
		int y = frameBounds.y;

		// Offsets go negative when the dialog is larger than its owner, placing it over the
		// owner's edges; for example, a width of 400 against an owner of 300 gives a halfX of -50.
		int xOffset = frameBounds.width - mySize.width;
		int halfX = xOffset / 2;
		int yOffset = frameBounds.height - mySize.height;
		int halfY = yOffset / 2;

		if( orientation == CglOrientation.CENTER )
		{
			x += halfX;
			y += halfY;
		} else if( orientation == CglOrientation.NORTH )
		{
			x += halfX;
		} else if( orientation == CglOrientation.SOUTH )
		{
			x += halfX;
			y += yOffset;
		} else if( orientation == CglOrientation.EAST )
		{
			x += xOffset;
			y += halfY;
		} else if( orientation == CglOrientation.WEST )
		{
			// West and southwest leave x at the owner's left edge, and north and northeast leave y
			// at its top; NORTHWEST has no branch here, so it places the dialog at the owner's
			// origin.
			y += halfY;
		} else if( orientation == CglOrientation.NORTHEAST )
		{
			x += xOffset;
		} else if( orientation == CglOrientation.SOUTHEAST )
		{
			x += xOffset;
			y += yOffset;
		} else if( orientation == CglOrientation.SOUTHWEST )
		{
			y += yOffset;
		}
		
		// Clamping to the right edge comes before clamping to 0, so a dialog wider than the screen
		// ends up pinned to the left edge.
		if( ( x + mySize.width )  > screenSize.width ) 
		{ 
			x = screenSize.width - mySize.width;
		}

		if( x < 0 ) { x = 0; }

		if( ( y + mySize.height )  > screenSize.height ) 
		{ 
			y = screenSize.height - mySize.height;
		}

		if( y < 0 ) { y = 0; }

		setBounds( x, y, mySize.width, mySize.height );
		setResizable(true);

		super.setVisible( show );
	}
/**
	Returns the standard dialog insets enlarged by the platform
	specific insets read from the resource file.
*/
	public Insets getInsets()
	{
		// The insets are cloned so the added platform insets are not accumulated into the
		// superclass value on each call.
		Insets newInsets = (Insets) super.getInsets().clone();
		// dialogInsets is set in getResources, which the constructor calls before any layout asks
		// for the insets.
		newInsets.top += dialogInsets.top;
		newInsets.left += dialogInsets.left;
		newInsets.right += dialogInsets.right;
		newInsets.bottom += dialogInsets.bottom;
		return newInsets;
	}
/**
	This method specifies where the dialog is placed relative to its
	owner window.

	@param orientation A CglOrientation enum, must be CENTER, NORTH, SOUTH,
		EAST, WEST, NORTHEAST, NORTHWEST, SOUTHEAST, and SOUTHWEST.
*/

	public void setOrientation( CglOrientation orientation )
	{
		if( orientation == CglOrientation.CENTER ) {}
		else if( orientation == CglOrientation.NORTH ) {}
		else if( orientation == CglOrientation.SOUTH ) {}
		else if( orientation == CglOrientation.EAST ) {}
		else if( orientation == CglOrientation.WEST ) {}
		else if( orientation == CglOrientation.NORTHEAST ) {}
		else if( orientation == CglOrientation.NORTHWEST ) {}
		else if( orientation == CglOrientation.SOUTHEAST ) {}
		else if( orientation == CglOrientation.SOUTHWEST ) {}
		else { 
			// A null orientation fails here with a NullPointerException from toString rather than
			// this exception.
			throw new IllegalArgumentException(
				"CglModalDialog setOrientation:  input "+orientation.toString()+" is invalid" );
		}

		this.orientation = orientation;
	}
/**	
	This method adds a button that when pressed will return
	a value.  Note the button's default is set to be true and 
	the first button is always the default button in the dialog.
	
	@param name Name of the button.
	@param value The value this will return.
	@return The CglButton added.
*/
	public CglButton addButton( String name, int value )
	{
		return addButton( name, value, false );
	}
/**	
	This method adds a button that when pressed will return
	a value.  Note the button's default is set to be true and 
	the first button is always the default button in the dialog.
	
	@param name Name of the button.
	@param value The value this will return.
	@param cancelButton If true, the value is also the response when
		no button is pressed.
	@return The CglButton added.
*/
	public CglButton addButton( String name, int value, boolean cancelButton )
	{
		CglButton button = new CglButton( name, buttonPanel );
		button.setMargin( CglConstants.defButtonPanelInsets );
		button.setDefaultCapable( true );
		buttonPanel.addToParent( button );
		button.addActionListener(this);
		buttonList.addElement( button );
		valueList.addElement( new Integer( value ) );

		if( cancelButton )
		{
			// The cancel value is preloaded as the response, so closing the dialog without
			// pressing a button returns it.
			response = value;
		}

		// Only the first button added becomes the root pane's default button, regardless of the
		// cancel flag.
		if( firstButton == null )
		{
			firstButton = button;
			getRootPane().setDefaultButton(button);
		}

		return button;
    }
/**
	<p>Returns the value of the button that closed the dialog.
	@return The response value.
*/
	public int getResponse()
	{
		return response;
	}
	
	protected void getResources( CglFrame frame )
	{
		// The frame's list is already a copy, so appending this dialog's name leaves the frame's
		// own path unchanged.
		ancestors = frame.getParentList();
		ancestors.addElement( getName() );	
		setTitle( ResourceFile.getString(ancestors,"title",getName()) );
		if( dialogInsets == null )
		{
			// NT 4.0 and all other platforms read separate inset keys, and both default to zero.
			if( CglConstants.isNT40 )
			{
				Insets defInsets = new Insets ( 0, 0, 0, 0 );
				dialogInsets = ResourceFile.getInsets(ancestors,"winNT4_insets",defInsets);
			} else
			{
				Insets defInsets = new Insets ( 0, 0, 0, 0 );
				dialogInsets = ResourceFile.getInsets(ancestors,"unix_insets",defInsets);
			}

		}
	
		Color c = ResourceFile.getColor(ancestors,"backgroundColor",null);
		if( c != null ) { setBackground(c); }
	
		c = ResourceFile.getColor(ancestors,"foregroundColor",null);
		if( c != null ) { setForeground(c); }
	
		Font f = ResourceFile.getFont(ancestors,"font",null);
		if( f != null ) { setFont(f); }
	}
}
