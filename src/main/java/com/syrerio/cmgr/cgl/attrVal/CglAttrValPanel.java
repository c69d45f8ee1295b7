package com.syrerio.cmgr.cgl.attrVal;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.Component;
import java.awt.FontMetrics;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

/**
 * Panel that builds one label and control per CglPropertyControl and stacks them with a
 * CglFormLayout. Only LIST_FIT is laid out; other layout types add the components but set no
 * constraints.
 */
public class CglAttrValPanel extends CglPanel {

	// choices for layout of components.
	public static final int LIST_FIT = 1; // label->component on one row
	public static final int BEST_FIT = 2; // TBD...algrithm figures best
	// # of columns for component arrange, uses row positions also.
	public static final int ROW_COLUMN_FIT = 3; // TBD..component has row,
												// col
												// info
	public static final int POSITION_FIT = 4; // TBD..component has x,y?

	private int layoutType = LIST_FIT; // default
	public Vector attrItems = null;
	protected Vector attrValComps = new Vector();
	protected int maxLabelLen = 0;
	protected Component longestLabelComp = null;
	protected CglLabel longestLabel = null;
	protected int defNumRows = 1;
	protected int defNumCols = 24;
	protected int labelGap = 5;
	protected int labelAlignment = SwingConstants.RIGHT;
	protected Vector vbItems = null; // the fields in the field box/view
										// box
	protected boolean initialized = false;

	protected CglFormLayout formLayout;
	protected int horz_gap = 5;
	protected int numValsChanged = 0;
	protected boolean showAllComps = true;
	protected DocumentListener docL = null;
	protected Vector reqComps = new Vector();

	private static boolean debug = false;
	static Class panelClass;

	static {
		try {
			panelClass = (panelClass == null) ? classForName("com.syrerio.cmgr.cgl.attrVal.CglAttrValPanel")
					: panelClass;
			ResourceFile.readFile(panelClass);
		} catch (IOException e) {
		}
	}

	/**
	 * Create an attr val panel. The document listener is attached to the
	 * required text fields.
	 */
	public CglAttrValPanel(String nm, CglContainer parent, DocumentListener dl, boolean showAll) {
		super(nm, parent);
		docL = dl;
		setBorder(new javax.swing.border.EtchedBorder());
		showAllComps = showAll;
		formLayout = new CglFormLayout(this, "propPanelFormLayout");
		setLayout(formLayout);
	}
	
	public CglAttrValPanel(String nm, CglContainer parent,  boolean showAll) {
		super(nm, parent);
		setBorder(new javax.swing.border.EtchedBorder());
		showAllComps = showAll;
		formLayout = new CglFormLayout(this, "propPanelFormLayout");
		setLayout(formLayout);
	}

	public void setLayoutType(int val) {
		dbg("setLayoutType");
		layoutType = val;
		setData(attrItems);
	}

	public void setDataWithViewBoxItems(Vector vb_items) {
		dbg("setDataWithViewBoxItems");
		vbItems = vb_items;
	}

	/**
	 * First removes the current components managed by the panel, creates the
	 * new components, and then adds all the components to the panel and
	 * performs the layout.
	 */
	public void setData(Vector attrs) {
		dbg("setData");
		attrItems = attrs;
		removeAll();
		if (attrs == null)
			return;

		// attrValComps holds the full input list, including entries skipped by createComps, so
		// layout and getAttrVals walk every entry.
		attrValComps = attrs;
		createComps(attrs);
		layoutComps();
	}

	public void createComps(Vector attrs) {
		dbg("createComps");
		FontMetrics fm = getFontMetrics(getFont());
		// Longest-label tracking is reset on each call so a shorter label set does not keep
		// aligning to an old label.
		maxLabelLen = 0;
		longestLabel = null;
		longestLabelComp = null;
		for (int i = 0; i < reqComps.size(); i++)
			((CglTextField) reqComps.elementAt(i)).getDocument().removeDocumentListener(docL);
		reqComps.removeAllElements();

		int count = attrs.size();
		for (int i = 0; i < count; i++) {
			CglPropertyControl prop = (CglPropertyControl) attrs.elementAt(i);
			AttrVal av = prop.getAttrVal();

			// Add the component only if it's "used" or "showAllComps" is
			// true
			if (av.getIsUsed() || showAllComps) {

				Component new_comp = prop.createComponent(this);
				// Only required text fields get the listener and are recorded for isDataValid;
				// reqComps is cleared at the start of each call, so only current fields are kept.
				if (docL != null && av.getIsRequired() && new_comp instanceof CglTextField) {
					reqComps.addElement(new_comp);
					((CglTextField) new_comp).getDocument().addDocumentListener(docL);
				}

				// If the component is part of a group, might be a
				// null label to return
				CglLabel new_label = prop.getControlLabel();
				if (new_label != null) {
					new_label.setHorizontalAlignment(labelAlignment);
					addToParent(new_label);

					// Width in pixels in the panel's current font, so the longest label is decided
					// by rendered width rather than character count.
					int label_len = fm.stringWidth(new_label.getText());
					// Strictly greater, so of equal widths the first label seen stays the longest.
					if (label_len > maxLabelLen) {
						longestLabel = new_label;

						longestLabelComp = new_comp;
						maxLabelLen = label_len;
					}
				}
				if (new_comp != null)
					addToParent(new_comp);

				if (new_comp instanceof CglTextField && av.getValue() != null)
					((CglTextField) new_comp).setText(av.getValue().toString());
			}
		}
	}

	public void layoutComps() {
		dbg("layoutComps");
		// Other layout types fall through with no constraints, then are still validated.
		if (layoutType == LIST_FIT)
			layoutListStyle();

		invalidate();
		validate();
	}

	private void layoutListStyle() {
		dbg("layoutListStyle");
		Component prev_comp = null;

		int count = attrValComps.size();
		for (int i = 0; i < count; i++) {
			CglPropertyControl avc = (CglPropertyControl) attrValComps.elementAt(i);
			CglLabel comp_label = avc.getControlLabel();

			Component comp = avc.getControl();
			// Entries without a control are skipped entirely and do not advance prev_comp, so the
			// next row stacks under the last shown control.
			if (comp != null) {

				// align the label
				if (comp_label != null) {
					// label sets left
					formLayout.setLeftToParent(comp_label, labelGap);

					// label sets right, aligned with the longest label
					if (longestLabel != null && comp_label != longestLabel) {
						formLayout.setRightParallelTo(comp_label, longestLabel);
					}
				}

				// set left to longest label
				if (longestLabel != null) {
					// Controls start labelGap pixels right of the longest label, so all controls
					// share one left edge.
					formLayout.setLeftTo(comp, longestLabel, labelGap);
				} else {
					formLayout.setLeftToParent(comp, labelGap);
				}

				if (avc.attachEdge) {
					formLayout.setRightToParent(comp);
				}

				// set top
				if (prev_comp != null) {
					if (comp_label != null) {
						formLayout.setTopTo(comp_label, prev_comp, horz_gap);
					}
					formLayout.setTopTo(comp, prev_comp, horz_gap);
				} else {
					if (comp_label != null) {
						formLayout.setTopToParent(comp_label, horz_gap);
					}
					formLayout.setTopToParent(comp, horz_gap);
				}

				prev_comp = comp;
			} // end if
		} // end for
	}

	/**
	 * Return the AttrVals for the converted component. Should be called
	 * after the user types values, and presses OK.
	 */
	public Vector getAttrVals() {
		dbg("getAttrVals()");
		Vector attrVals = new Vector();

		for (Enumeration e = attrValComps.elements(); e.hasMoreElements();) {
			CglPropertyControl avc = (CglPropertyControl) e.nextElement();
			AttrVal av = avc.getAttrVal();

			av.setValue(avc.getValueObject());
			attrVals.addElement(av);
		}
		return attrVals;
	}

	/**
	 * Returns true if all required fields are not empty, false otherwise. Not named isValid, which
	 * AWT calls for the layout validity of the panel.
	 */
	public boolean isDataValid() {
		for (int i = 0; i < reqComps.size(); i++) {
			CglTextField comp = (CglTextField) reqComps.elementAt(i);
			if (comp.getText().trim().equals(""))
				return false;
		}
		return true;
	}

	private void dbg(String s) {
		if (debug)
			System.out.println("CglAttrValPanel::" + s);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
