package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
  A form layout for AWT components.  This can place components and use
connections to set their position and size as well as specifying preferred
horizontal and vertical sizing characteristics.  This really shines when used
in conjuntion with BorderLayout, GridLayout or FlowLayout to get layout for
groups of buttons, lists and test fields in a controlled area.

 */

public class CglFormLayout implements LayoutManager
{

    /**
     This constraint type does not connect.
     */
    public static final int CONNECT_NONE              = 0;
    /**
     This constraint type connects to the parent container.
     */
    public static final int CONNECT_PARENT            = 1;
    /**
     This constraint type connects to another component.
     */
    public static final int CONNECT_TO                = 2;
    /**
     This constraint type connects parallel to another component.
     */
    public static final int CONNECT_PARALLEL_TO       = 3;
    /**
     This constraint type connects to a percentage of the parent containers
    size.
     */
    public static final int CONNECT_PERCENT           = 4;
    /**
     This constant specifies that on an available area,  the component should
    be filled to extend to the offsets that are given.  This really only has
    meaning if you set the connection style to one of the percentage meanings,
    as the otuher connection styles will fill by default.
     */
    public static final int FILL_IN_AREA              = 0;
    /**
     This constant specifies that on an available area, the component should
    be horizontally or vertically centered. This really only has meaning if
    you set the connection style to one of the percentage meanings, as the
    other connection styles will fill by default.

     */
    public static final int CENTER_IN_AREA            = 1;
    /**
     offsetScale is the basis for comuting offsets based on percentage of the
    screen size.  It is set higher for larger screens.
     */
    public static int offsetScale = 100;

    static
    {
        // Screens 1024 pixels wide or narrower use scale 50 and wider ones use 100. This is
        // evaluated once, when the class loads. It needs a working Toolkit, so loading the class
        // in a headless environment may fail.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if ( screenSize.width <= 1024 )
            offsetScale = 50;
    }
    /**
     CglFormLayout needs a pointer back to the parent container
     to do proper calculations for percent type attachments.
     */
    protected Container parent;
    /**
     The constraints vector keeps track of the constraints for
    each of the components in the panel.
     */
    protected Vector constraints = new Vector( 10, 10 );
    /**
     needsRecalc marks that the connections must be rebuilt before the
    next layout.
     */
    protected boolean needsRecalc = false;
    /**
     firstTime stays set until a layout or size calculation has run.
     */
    protected boolean firstTime = true;
    /**
     The defer count keeps track of how long to wait before updating the layout.
     */
    protected int defer = 0;
    /**
     recalcPrefSize is used to notify the preferred layout method that changes
    have happened and we should recalculate.
     */
    protected boolean recalcPrefSize = true;
    /**
     The tracking string is used to add context information to error messages.
     */
    public String trackingString;
    /**
     insetsSet is to keep the layout methods from setting insets multiple times
     */
    protected boolean insetsSet = false;
    /**
     preferredDims remembers the preferred dimensions to speed layouts.
     */
    protected Dimension preferredDims = new Dimension( 10, 10 );

    /**  CglFormLayout constructor - used when the parent calls setLayout to
    specify the parent for the layout.
    @param  parent The parent <tt>Container</tt> containing this layout.
    @param  tracker Context information added to error messages.
    @see    Container#setLayout

     */

    public CglFormLayout ( Container parent, String tracker )
    {
        this.parent = parent;
        // The String constructor throws NullPointerException when tracker is null, so every layout
        // needs a non-null tracking string.
        this.trackingString = new String( tracker );
    }

    /**
     This is called after a component is added to the container to add the
    component to our vector of constraints.  The information in the Constraint
    is filled in later when the connections are complicated.
     */

    public void addLayoutComponent ( String name, Component comp )
    {
        // A component that is added twice keeps its existing constraint, so repeated adds neither
        // duplicate entries nor reset its attachments.
        CglFormConstraint fc = findMatchingConstraint( comp );
        if ( fc == null )
        {
          fc = new CglFormConstraint( name, comp );
          constraints.addElement( fc );
          // Constraints created after the first layout would otherwise never receive insets,
          // because the layout loop only sets them while insetsSet is false. The values are
          // recomputed here with the same rule as in layoutContainer.
          if ( insetsSet )
          {
          Insets myInsets = parent.getInsets( );
                if ( myInsets == null ) myInsets = new Insets( 0, 0, 0, 0 );
                int top = Math.max( myInsets.top, 2 );
                int left = Math.max( myInsets.left, 2 );
                int right = Math.max( myInsets.right, 2 );
                int bottom = Math.max( myInsets.bottom, 2 );
                if ( parent instanceof JComponent )
                {
                    Border border = ( (JComponent)parent).getBorder( );
                    if ( border != null )
                    {
                        Insets borderInsets = border.getBorderInsets( parent );
                        if ( borderInsets == null ) // this will / shouldn't happen,
                            borderInsets = new Insets( 0, 0, 0, 0 ); // but I'll make sure.
                        top = Math.max( top, borderInsets.top );
                        left = Math.max( left, borderInsets.left );
                        right = Math.max( right, borderInsets.right );
                        bottom = Math.max( bottom, borderInsets.bottom );
                    }
                }
                myInsets = new Insets( top, left, bottom, right );

                fc.setInsets ( myInsets );
          }
          needsRecalc = true;
          recalcPrefSize = true;
        }
        // Relayout happens immediately only when the container is showing and no defer block is
        // open. Otherwise the needsRecalc flag carries the change to the next layout.
        if ( parent.isVisible() && defer == 0 )
            parent.validate();
    }

    /**
     This is called after a component is removed from the container. It removes
    the corresponding constraint from the vector of constraints.
     */

    public void removeLayoutComponent ( Component comp )
    {
        // Removing a component this layout never saw is a no-op, and no revalidation is done.
        CglFormConstraint removedConstraint = findMatchingConstraint( comp );
        if ( removedConstraint == null )
            return;

        constraints.removeElement( removedConstraint );
        // then we need to find any constraints attached to the removed constraint
        // and move it back to attach to its parent.
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            fc.removeFromConnections ( removedConstraint );
        }

        needsRecalc = true;
        recalcPrefSize = true;
        if ( parent.isVisible() && defer == 0 )
            parent.validate();
    }

    /**
     This performs the layout of the form based on the constraints put into
    the form layout.  When done, the constraints will have the new dimensions
    inside them.
     */

    public void layoutContainer ( Container parent )
    {
        // Set even when deferred, so defer(false) knows a layout has been requested and must
        // trigger a new one.
        firstTime = false;
        // skip if we're deferring a relayout.
        if ( defer > 0 )
            return;

        // do the invalidation and recalculation
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            fc.invalidate( );
        }
        // Connections are resolved to constraint objects only after a structural or attachment
        // change. setConnections must run for every constraint before any verifyConnections call,
        // because verification may look at a target's resolved links.
        if ( needsRecalc )          // do run away calculations
        {
            for ( int i = 0; i < constraints.size( ); i++ )
            {
                CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
                fc.setConnections ( constraints );
            }
            for ( int i = 0; i < constraints.size( ); i++ )
            {
                CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
                fc.verifyConnections ( );
            }
            recalcPrefSize = true;
            needsRecalc = false;
        }
        // Effective insets are computed once: each side is the largest of the container insets, 2
        // pixels, and the Swing border insets. For example, insets 0 with a border of 5 give 5,
        // and insets 0 with no border give 2. A null insets or border-insets value counts as all
        // zeros. Note that Insets takes (top, left, bottom, right).
        if ( !insetsSet )
        {
            Insets myInsets = parent.getInsets( );
            if ( myInsets == null ) myInsets = new Insets( 0, 0, 0, 0 );
            int top = Math.max( myInsets.top, 2 );
            int left = Math.max( myInsets.left, 2 );
            int right = Math.max( myInsets.right, 2 );
            int bottom = Math.max( myInsets.bottom, 2 );
            if ( parent instanceof JComponent )
            {
                Border border = ( (JComponent)parent).getBorder( );
                if ( border != null )
                {
                    Insets borderInsets = border.getBorderInsets( parent );
                    if ( borderInsets == null ) // this will / shouldn't happen,
                        borderInsets = new Insets( 0, 0, 0, 0 ); // but I'll make sure.
                    top = Math.max( top, borderInsets.top );
                    left = Math.max( left, borderInsets.left );
                    right = Math.max( right, borderInsets.right );
                    bottom = Math.max( bottom, borderInsets.bottom );
                }
            }
            myInsets = new Insets( top, left, bottom, right );

            for ( int i = 0; i < constraints.size( ); i++ )
            {
                CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
                fc.setInsets ( myInsets );
            }
            insetsSet = true;
        }
        // Final placement uses the container's current size, not the preferred size, so percent
        // attachments scale with the real area.
        Dimension parentSize = parent.getSize( );
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            fc.calcDimensions ( parentSize );
        }
        insetsSet = true;

    }

    /**
     Minimum layout size just calls preferredLayoutSize.
     */

    public Dimension minimumLayoutSize ( Container parent )
    {
        // Minimum and preferred size are the same, so the container never asks for less space than
        // the full form needs.
        return ( preferredLayoutSize( parent ) );
    }

    /**
     This calculates the sum of the preferred size of all the constraints
    and returns it in a dimension for the container to live by.
     */

    public Dimension preferredLayoutSize ( Container parent )
    {
        firstTime = false;
        // Shortcut when nothing changed since the last pass: return a copy of the cache so callers
        // cannot alter the stored value.
        if ( !recalcPrefSize && !needsRecalc )
        {
            Dimension returnDims = new Dimension( preferredDims );
            return returnDims;
        }
        // Cleared before the work is done. If a cycle throws below, the next call returns the
        // stale cache unless needsRecalc is still set.
        recalcPrefSize = false;

        // do the invalidation and recalculation
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            fc.invalidate( );
        }
        if ( needsRecalc )          // do run away calculations
        {
            for ( int i = 0; i < constraints.size( ); i++ )
            {
                CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
                fc.setConnections ( constraints );
            }
            for ( int i = 0; i < constraints.size( ); i++ )
            {
                CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
                fc.verifyConnections ( );
            }
            needsRecalc = false;
        }
        if ( !insetsSet )
        {
            Insets myInsets = parent.getInsets( );
            if ( myInsets == null ) myInsets = new Insets( 0, 0, 0, 0 );
            int top = Math.max( myInsets.top, 2 );
            int left = Math.max( myInsets.left, 2 );
            int right = Math.max( myInsets.right, 2 );
            int bottom = Math.max( myInsets.bottom, 2 );
            if ( parent instanceof JComponent )
            {
                Border border = ( (JComponent)parent).getBorder( );
                if ( border != null )
                {
                    Insets borderInsets = border.getBorderInsets( parent );
                    if ( borderInsets == null ) // this will / shouldn't happen,
                        borderInsets = new Insets( 0, 0, 0, 0 ); // but I'll make sure.
                    top = Math.max( top, borderInsets.top );
                    left = Math.max( left, borderInsets.left );
                    right = Math.max( right, borderInsets.right );
                    bottom = Math.max( bottom, borderInsets.bottom );
                }
            }
            myInsets = new Insets( top, left, bottom, right );

            for ( int i = 0; i < constraints.size( ); i++ )
            {
                CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
                fc.setInsets ( myInsets );
            }
            insetsSet = true;
        }

        // This local aliases the cached field rather than copying it, so the getPreferred calls
        // below write into the cache. Callers only ever receive copies.
        Dimension preferredDims = this.preferredDims;
        this.preferredDims.width = 0;
        preferredDims.height = 0;

        // The trick here is that we must sort the constraint lists for both width
        // and height.  If we just calulate as you walk the constraints when you
        // go top to bottom, you have pointers to things below you that haven't been
        // calculated yet.  Putting this as a preliminary step allows the preferred
        // width to use proper dependencies.
        sortConstraintsForWidth( );
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            fc.getPreferredWidth ( preferredDims );
            boolean foundMatch = false;
            int loopCount = 0;
            Dimension tempDims = new Dimension( preferredDims );
            Dimension holdDims = new Dimension( preferredDims );
            // Fixed-point iteration: all constraints up to i are re-run until the accumulated
            // width stops changing between passes. The limit is 1000 passes, after which a width
            // loop is reported for this component. For example, widths 120, 150, 150 stop after
            // the third pass.
            while ( !foundMatch && loopCount++ < 1000 )
            {
                for ( int j = 0; j <= i; j++ )
                {
                    CglFormConstraint chkFc = (CglFormConstraint) constraints.elementAt( j );
                    chkFc.getPreferredWidth ( tempDims );
                }
                if ( holdDims.width == tempDims.width )
                    foundMatch = true;
                else
                    holdDims.width = tempDims.width;
            }
            // loopCount is post-incremented in the while test, so it reaches 1000 only when the
            // cap was hit. A match found on the last allowed pass would still report a loop.
            if ( loopCount >= 1000 )
                throw new IllegalArgumentException( trackingString + " found loop on width for component " + fc.myName );
            this.preferredDims.width = tempDims.width;
        }
        // we need to explicitly take a look at the right position of all the
        // constraints to compute the width of the form.  This is required in case
        // all of the components were connecting further up in the form, which could
        // make abs(left - right) shouldn't be used.  abs(left-right) shouldn't be taken
        // because it negative on fill in area components, so size is zero, which is
        // BAD.
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            // The width is taken from each right edge rather than from right minus left, because
            // that difference can be negative for fill-in-area components. A right side attached
            // to the parent adds its realOffset as margin. For example, a position of 300 plus
            // realOffset 8 gives a width of at least 308. Non-positive results are ignored.
            int temp = fc.right.position;
            if ( fc.right.type == CONNECT_PARENT )
                temp += fc.right.realOffset;
            if ( temp > 0 )
                this.preferredDims.width = Math.max ( this.preferredDims.width, temp );
        }

        sortConstraintsForHeight( );
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            fc.getPreferredHeight ( preferredDims );
            boolean foundMatch = false;
            int loopCount = 0;
            Dimension tempDims = new Dimension( preferredDims );
            Dimension holdDims = new Dimension( preferredDims );
            // Height counterpart of the width fixed point. It uses the same 1000-pass limit and
            // throws IllegalArgumentException naming the component whose height does not settle.
            while ( !foundMatch && loopCount++ < 1000 )
            {
                for ( int j = 0; j <= i; j++ )
                {
                    CglFormConstraint chkFc = (CglFormConstraint) constraints.elementAt( j );
                    chkFc.getPreferredHeight ( tempDims );
                }
                if ( holdDims.height == tempDims.height )
                    foundMatch = true;
                else
                    holdDims.height = tempDims.height;
            }
            if ( loopCount >= 1000 )
                throw new IllegalArgumentException( trackingString + " found loop on height for component " + fc.myName );
            this.preferredDims.height = tempDims.height;
        }
        // we need to explicitly take a look at the bottom position of the constraints
        // to compute the height of the form.  This is required in case all of the
        // components were connecting further up in the form, which could make
        // abs( top - bottom ) be negative which is incorrect.
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            // The height is taken from each bottom edge, plus realOffset for bottoms attached to
            // the parent, so components attached further up cannot shrink the form. Non-positive
            // results are ignored.
            int temp = fc.bottom.position;
            if ( fc.bottom.type == CONNECT_PARENT )
                temp += fc.bottom.realOffset;
            if ( temp > 0 )
                this.preferredDims.height = Math.max ( this.preferredDims.height, temp );
        }
        Dimension returnDims = new Dimension( this.preferredDims );
        return returnDims;
    }

    /**
     getTopConnectType returns the connection style for the top of the component.
     */

    public int getTopConnectType ( Component obj )
    {
        // Unknown components report 0, which equals CONNECT_NONE. Callers cannot tell "no
        // attachment" from "not managed by this layout".
        int conType = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conType = fc.top.type;
        return ( conType );
    }

    /**
     For top connect type is connect.
     */

    public Component getTopConnectingComponent ( Component obj )
    {
        Component conComp = null;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conComp = fc.top.connector;
        return ( conComp );
    }

    /**
     For top connect type is percent.
     */

    public int getTopPercent ( Component obj )
    {
        int conPercent = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conPercent = fc.top.percent;
        return ( conPercent );
    }

    /**
     For the top, all connect types have an offset
     */

    public int getTopOffset ( Component obj )
    {
        int conOffset = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conOffset = fc.top.offset;
        return ( conOffset );
    }

    /**
     getBottomConnectType returns the connection style for the bottom of the component.
     */

    public int getBottomConnectType ( Component obj )
    {
        int conType = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conType = fc.bottom.type;
        return ( conType );
    }

    /**
     For bottom connect type is connect.
     */

    public Component getBottomConnectingComponent ( Component obj )
    {
        Component conComp = null;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conComp = fc.bottom.connector;
        return ( conComp );
    }

    /**
     For bottom connect type is percent.
     */

    public int getBottomPercent ( Component obj )
    {
        int conPercent = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conPercent = fc.bottom.percent;
        return ( conPercent );
    }

    /**
     For the bottom, all connect types have an offset
     */

    public int getBottomOffset ( Component obj )
    {
        int conOffset = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conOffset = fc.bottom.offset;
        return ( conOffset );
    }

    /**
     getLeftConnectType returns the connection style for the left of the component.
     */

    public int getLeftConnectType ( Component obj )
    {
        int conType = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conType = fc.left.type;
        return ( conType );
    }

    /**
     For left connect type is connect.
     */

    public Component getLeftConnectingComponent ( Component obj )
    {
        Component conComp = null;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conComp = fc.left.connector;
        return ( conComp );
    }

    /**
     For left connect type is percent.
     */

    public int getLeftPercent ( Component obj )
    {
        int conPercent = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conPercent = fc.left.percent;
        return ( conPercent );
    }

    /**
     For the left, all connect types have an offset
     */

    public int getLeftOffset ( Component obj )
    {
        int conOffset = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conOffset = fc.left.offset;
        return ( conOffset );
    }

    /**
     getRightConnectType returns the connection style for the right of the component.
     */

    public int getRightConnectType ( Component obj )
    {
        int conType = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conType = fc.right.type;
        return ( conType );
    }

    /**
     For right connect type is connect.
     */

    public Component getRightConnectingComponent ( Component obj )
    {
        Component conComp = null;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conComp = fc.right.connector;
        return ( conComp );
    }

    /**
     For right connect type is percent.
     */

    public int getRightPercent ( Component obj )
    {
        int conPercent = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conPercent = fc.right.percent;
        return ( conPercent );
    }

    /**
     For the right, all connect types have an offset
     */

    public int getRightOffset ( Component obj )
    {
        int conOffset = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conOffset = fc.right.offset;
        return ( conOffset );
    }

    /**
     getHorizontalFill returns the horizontal fill status for the left/right types.
     */

    public int getHorizontalFill ( Component obj )
    {
        // 0 for an unknown component, which is the same value as FILL_IN_AREA, the default.
        int conFill = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conFill = fc.horizontalFill;
        return ( conFill );
    }

    /**
     getVerticalFill returns the vertical fill status for the top/bottom types.
     */

    public int getVerticalFill ( Component obj )
    {
        int conFill = 0;
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            conFill = fc.verticalFill;
        return ( conFill );
    }

    /**
     This sets the connection style on the top of the object to not connect.
     */

    public void setTopToNone ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setTopConnection ( CONNECT_NONE, null, 0, 0 );
        // The flag is set even when obj is not managed here, which forces an extra connection pass
        // on the next layout. Setters do not revalidate by themselves; the change appears at the
        // next layout or defer release.
        needsRecalc = true;
    }

    /**
     This sets the connection style on the top of the object to be the parent with
    no offset.
     */

    public void setTopToParent ( Component obj )
    {
        setTopToParent( obj, 0 );
    }

    /**
     This sets the connection style on the top of the object to be the parent with
    the given offset.
     */

    public void setTopToParent ( Component obj, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setTopConnection ( CONNECT_PARENT, null, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the top of the object to be the given
    component with no offset.
     */

    public void setTopTo ( Component obj, Component comp )
    {
        setTopTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the top of the object to be the given
    component with the given offset.
     */

    public void setTopTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setTopConnection ( CONNECT_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the top of the object to be parallel to the
    given component with no offset.
     */

    public void setTopParallelTo ( Component obj, Component comp )
    {
        setTopParallelTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the top of the object to be parallel to the
    given component with the given offset.
     */

    public void setTopParallelTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setTopConnection ( CONNECT_PARALLEL_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the top of the object to the given
    percentage of the parent with no offset.
     */

    public void setTopPercent ( Component obj, int percent )
    {
        setTopPercent( obj, percent, 0 );
    }

    /**
     This sets the connection style on the top of the object to be the given
    percent of the parent with the given offset.
     */

    public void setTopPercent ( Component obj, int percent, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setTopConnection ( CONNECT_PERCENT, null, percent, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the bottom of the object to not connect.
     */

    public void setBottomToNone ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setBottomConnection ( CONNECT_NONE, null, 0, 0 );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the bottom of the object to be the parent with
    no offset.
     */

    public void setBottomToParent ( Component obj )
    {
        setBottomToParent( obj, 0 );
    }

    /**
     This sets the connection style on the bottom of the object to be the parent with
    the given offset.
     */

    public void setBottomToParent ( Component obj, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setBottomConnection ( CONNECT_PARENT, null, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the bottom of the object to be the given
    component with no offset.
     */

    public void setBottomTo ( Component obj, Component comp )
    {
        setBottomTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the bottom of the object to be the given
    component with the given offset.
     */

    public void setBottomTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setBottomConnection ( CONNECT_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the bottom of the object to be parallel to the
    given component with no offset.
     */

    public void setBottomParallelTo ( Component obj, Component comp )
    {
        setBottomParallelTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the bottom of the object to be parallel to the
    given component with the given offset.
     */

    public void setBottomParallelTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setBottomConnection ( CONNECT_PARALLEL_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the bottom of the object to the given
    percentage of the parent with no offset.
     */

    public void setBottomPercent ( Component obj, int percent )
    {
        setBottomPercent( obj, percent, 0 );
    }

    /**
     This sets the connection style on the bottom of the object to be the given
    percent of the parent with the given offset.
     */

    public void setBottomPercent ( Component obj, int percent, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setBottomConnection ( CONNECT_PERCENT, null, percent, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the left of the object to not connect.
     */

    public void setLeftToNone ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setLeftConnection ( CONNECT_NONE, null, 0, 0 );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the left of the object to be the parent with
    no offset.
     */

    public void setLeftToParent ( Component obj )
    {
        setLeftToParent( obj, 0 );
    }

    /**
     This sets the connection style on the left of the object to be the parent with
    the given offset.
     */

    public void setLeftToParent ( Component obj, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setLeftConnection ( CONNECT_PARENT, null, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the left of the object to be the given
    component with no offset.
     */

    public void setLeftTo ( Component obj, Component comp )
    {
        setLeftTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the left of the object to be the given
    component with the given offset.
     */

    public void setLeftTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setLeftConnection ( CONNECT_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the left of the object to be parallel to the
    given component with no offset.
     */

    public void setLeftParallelTo ( Component obj, Component comp )
    {
        setLeftParallelTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the left of the object to be parallel to the
    given component with the given offset.
     */

    public void setLeftParallelTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setLeftConnection ( CONNECT_PARALLEL_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the left of the object to the given
    percentage of the parent with no offset.
     */

    public void setLeftPercent ( Component obj, int percent )
    {
        setLeftPercent( obj, percent, 0 );
    }

    /**
     This sets the connection style on the left of the object to be the given
    percent of the parent with the given offset.
     */

    public void setLeftPercent ( Component obj, int percent, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setLeftConnection ( CONNECT_PERCENT, null, percent, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the right of the object to not connect.
     */

    public void setRightToNone ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setRightConnection ( CONNECT_NONE, null, 0, 0 );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the right of the object to be the parent with
    no offset.
     */

    public void setRightToParent ( Component obj )
    {
        setRightToParent( obj, 0 );
    }

    /**
     This sets the connection style on the right of the object to be the parent with
    the given offset.
     */

    public void setRightToParent ( Component obj, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setRightConnection ( CONNECT_PARENT, null, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the right of the object to be the given
    component with no offset.
     */

    public void setRightTo ( Component obj, Component comp )
    {
        setRightTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the right of the object to be the given
    component with the given offset.
     */

    public void setRightTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setRightConnection ( CONNECT_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the right of the object to be parallel to the
    given component with no offset.
     */

    public void setRightParallelTo ( Component obj, Component comp )
    {
        setRightParallelTo( obj, comp, 0 );
    }

    /**
     This sets the connection style on the right of the object to be parallel to the
    given component with the given offset.
     */

    public void setRightParallelTo ( Component obj, Component comp, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setRightConnection ( CONNECT_PARALLEL_TO, comp, 0, offset );
        needsRecalc = true;
    }

    /**
     This sets the connection style on the right of the object to the given
    percentage of the parent with no offset.
     */

    public void setRightPercent ( Component obj, int percent )
    {
        setRightPercent( obj, percent, 0 );
    }

    /**
     This sets the connection style on the right of the object to be the given
    percent of the parent with the given offset.
     */

    public void setRightPercent ( Component obj, int percent, int offset )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setRightConnection ( CONNECT_PERCENT, null, percent, offset );
        needsRecalc = true;
    }

    /**
     This sets a flag on the available area of the component so that the
    component is centered horizontally in its area instead of filling it
    (the default style).
     */

    public void setCenterHorizontally ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setHorizontalFill ( CENTER_IN_AREA );
        // Fill changes reuse needsRecalc, but recalcPrefSize is not set. The flag alone still
        // forces preferredLayoutSize to recompute, because that method checks both flags.
        needsRecalc = true;
    }

    /**
     This turns the horizontal fill back on for the component.
     */

    public void setFillHorizontally ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setHorizontalFill ( FILL_IN_AREA );
        needsRecalc = true;
    }

    /**
     This sets a flag on the available area of the component that controls
    if the component will fill vertically (the default style), or if it
    will center vertically in the space assigned without changing to fill it.
     */

    public void setCenterVertically ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setVerticalFill ( CENTER_IN_AREA );
        needsRecalc = true;
    }

    /**
     This turns the vertical fill back on for the component.
     */

    public void setFillVertically ( Component obj )
    {
        CglFormConstraint fc = findMatchingConstraint( obj );
        if ( fc != null )
            fc.setVerticalFill ( FILL_IN_AREA );
        needsRecalc = true;
    }

    /**
     This is the entry point to setting the postpone count on the
    layout manager in order to prevent thrash on the layout.
     */

    public int defer ( boolean state )
    {
        // Defer calls nest like a counter: each true must be matched by a false. Extra false calls
        // clamp the count at 0 instead of going negative.
        if ( state )
            defer++;
        else
        {
            defer--;
            // On the outermost release, the container is refreshed only if a layout already ran
            // and something changed. It invalidates the container and its direct parent, then
            // validates the enclosing Window so the new preferred size propagates up. If there is
            // no Window ancestor, nothing is validated.
            if ( defer == 0 && !firstTime && ( needsRecalc || recalcPrefSize ) )
            {
                recalcPrefSize = true;
                parent.invalidate( );
                Container upOneMore = parent.getParent( );
                Container top;
                // walk up to the enclosing window
                for ( top = upOneMore; top != null && !( top instanceof Window ); top = top.getParent( ) )
                {}
                if ( upOneMore != null )
                    upOneMore.invalidate( );
                if ( top != null )
                    top.validate( );
            }
            else if ( defer < 0 )
                defer = 0;
        }
        return ( defer );
    }

    /**
     The forceRelayout simply prepares the view for relayout.
     */

    public void forceRelayout ( )
    {
        // Both flags are set so that the next preferredLayoutSize and layoutContainer rebuild
        // connections and sizes. No validation is triggered here.
        recalcPrefSize = true;
        needsRecalc = true;
    }

    /**
     The Offset scale is the multiplier used to compute offsets in certain
    constaint client percentage calculations.  Larger scales require more
    pixels to move the same distance.  The default is 100, or 50 on screens
    1024 pixels wide or less.
     */

    public static final int getOffsetScale ( )
    {
        return ( offsetScale );
    }

    /**
     This routine is used to set the scale used for offset computations.
    Values below 10 are raised to 10.

     */

    public static void setOffsetScale ( int newScale )
    {
        // The scale is clamped to at least 10, so a zero or negative value cannot reach offset
        // computations. It is static, so the change affects every form layout in the JVM.
        if ( newScale < 10 )
            newScale = 10;
        CglFormLayout.offsetScale = newScale;
    }

    /**
     The basic constraint find routine.  Returns the constraint associated
    with a certain object or null if it cannot be found.
     */

    protected CglFormConstraint findMatchingConstraint ( Component comp )
    {
        CglFormConstraint returnFC = null;
        // This is a linear search by identity (==), not equals, so each lookup costs time
        // proportional to the component count. Returns null for components never added.
        for ( int i = 0; i < constraints.size( ); i++ )
        {
            CglFormConstraint fc = (CglFormConstraint) constraints.elementAt( i );
            if ( fc.owner == comp )
            {
                returnFC = fc;
                break;
            }
        }
        return ( returnFC );
    }

    /**
     The sort width method redors the constraints vector so that the width
    calculations can proceed from top to bottom.
     */

    private void sortConstraintsForWidth ( )
    {
        // Topological sort by horizontal dependencies: each pass picks the first constraint whose
        // left and right targets have already been moved out of the pending vector, so every
        // constraint comes after the ones it attaches to. If a full pass finds none, the remaining
        // constraints attach to each other in a cycle and an IllegalArgumentException is thrown.
        // The pending vector is emptied, then the field is replaced by the sorted vector.
        Vector sortedConstraints = new Vector( );
        while ( constraints.size( ) > 0 )
        {
            CglFormConstraint sortFc = null;
            boolean sortMe = false;
            // walk the array checking if any objects connect to another
            // or are a parent object.  walk until you find a match
            for ( int i = 0; i < constraints.size( ) && !sortMe; i++ )
            {
                sortFc = (CglFormConstraint) constraints.elementAt( i );
                sortMe = true;
                // left check first
                if ( sortMe && ( sortFc.left.type == CONNECT_TO ) ||
                        sortFc.left.type == CONNECT_PARALLEL_TO )
                {
                    CglFormConstraint connectFc = sortFc.leftConnection;
                    // A target still in the pending vector has not been placed yet, so this
                    // constraint must wait for a later pass. A target that is not a layout
                    // constraint, such as null, is never contained and does not block.
                    if ( constraints.contains ( connectFc ) )
                        sortMe = false;
                }
                // Same precedence as the left test: a CONNECT_PARALLEL_TO right side enters this
                // block even when sortMe was already cleared by the left check. That only clears
                // sortMe again, so the outcome does not change.
                if ( sortMe && ( sortFc.right.type == CONNECT_TO ) ||
                        sortFc.right.type == CONNECT_PARALLEL_TO )
                {
                    CglFormConstraint connectFc = sortFc.rightConnection;
                    if ( constraints.contains ( connectFc ) )
                        sortMe = false;
                }
            }
            if ( !sortMe )
                throw new IllegalArgumentException( "CglFormLayout: Found circular width attachment in " + trackingString );
            // we got here so we can add to sorted array.
            sortedConstraints.addElement( sortFc );
            constraints.removeElement( sortFc );
        }
        // ok, when we get here we have to replace out constraints with the sorted
        // ones
        constraints = sortedConstraints;
    }

    /**
     The sort height method redors the constraints vector so that the height
    calculations can proceed from top to bottom.
     */

    private void sortConstraintsForHeight ( )
    {
        // Same topological sort as sortConstraintsForWidth, applied to the top and bottom
        // attachments. A vertical cycle throws IllegalArgumentException naming trackingString.
        Vector sortedConstraints = new Vector( );
        while ( constraints.size( ) > 0 )
        {
            CglFormConstraint sortFc = null;
            boolean sortMe = false;
            // walk the array checking if any objects connect to another
            // or are a parent object.  walk until you find a match
            for ( int i = 0; i < constraints.size( ) && !sortMe; i++ )
            {
                sortFc = (CglFormConstraint) constraints.elementAt( i );
                sortMe = true;
                // top check first
                if ( sortMe && ( ( sortFc.top.type == CONNECT_TO ) ||
                        sortFc.top.type == CONNECT_PARALLEL_TO ) )
                {
                    CglFormConstraint connectFc = sortFc.topConnection;
                    if ( constraints.contains ( connectFc ) )
                        sortMe = false;
                }
                if ( sortMe && ( ( sortFc.bottom.type == CONNECT_TO ) ||
                        sortFc.bottom.type == CONNECT_PARALLEL_TO ) )
                {
                    CglFormConstraint connectFc = sortFc.bottomConnection;
                    if ( constraints.contains ( connectFc ) )
                        sortMe = false;
                }
            }
            if ( !sortMe )
                throw new IllegalArgumentException( "CglFormLayout: Found circular height attachment in " + trackingString );
            // we got here so we can add to sorted array.
            sortedConstraints.addElement( sortFc );
            constraints.removeElement( sortFc );
        }
        // ok, when we get here we have to replace out constraints with the sorted
        // ones
        constraints = sortedConstraints;
    }

}
