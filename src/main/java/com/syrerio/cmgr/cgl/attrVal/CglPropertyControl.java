/*
 * Wraps an AttrVal attribute together with its display settings (control kind, row and column
 * counts, edge attachment) and builds the matching widget for it. The constructor stores the
 * attribute, which picks a control kind from its value type, and init then adjusts the default row
 * count and names an unnamed attribute. createComponent builds the widget, plus an optional label,
 * in a parent container. After that, setNumRows and setNumCols push size changes into the live
 * widget, and getValueObject reads text fields back, converts the text to the attribute's value
 * type and stores it in the attribute. Static helpers convert between the int codes and the string
 * identifiers.
 */
package com.syrerio.cmgr.cgl.attrVal;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowColumnLayout;
import com.syrerio.cmgr.cgl.base.CglTextArea;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.common.attrVal.AttrVal;

import java.awt.Component;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.border.BevelBorder;

public class CglPropertyControl implements Serializable {
	public static final int UNKNOWN_TYPE    = 0;
	public static final int TEXT_FIELD      = 1;
	public static final int BOOLEAN_CHOICE  = 2;
	public static final int NUMERIC_FIELD   = 3;
	public static final int TEXT_AREA       = 4;
	public static final int MENU_CHOICE     = 5;
	public static final int LIST_CHOICE     = 6;
	public static final int SINGLE_CHOICE   = 7;
	public static final int MULTI_CHOICE    = 8;
	public static final int BUTTON          = 9;

	/**
	 * Shared by all instances and incremented on every init call, so default names stay distinct
	 * across objects.
	 */
	private static int obj_count = 0;

	/**
	 * A column count of zero means "unset". setNumCols replaces it with 4 choices per row for
	 * choice groups.
	 */
	public static final int NO_LIMIT = 0;


	protected AttrVal attrVal = null;
	/**
	 * Zero means "use default": createComponent substitutes 24 columns for text fields and text
	 * areas.
	 */
	protected int numCols = 0;
	protected int numRows = 1;
	protected boolean attachEdge = false;
	protected int controlType = TEXT_FIELD;
	protected Component control = null;
	protected CglLabel controlLabel = null;

	/**
	 * setAttrVal must come first because init reads both the control kind it derives and the
	 * attribute's name. The attribute must be non-null, since its value type is read at once.
	 */
	public CglPropertyControl (AttrVal av) {
		setAttrVal(av);
		init();
	}

	public void init () {
		obj_count++;
		// At this point the kind still comes from the value type, so vector and hashtable
		// attributes (LIST_CHOICE) start with 3 rows.
		switch (controlType) {
		    case TEXT_AREA:
		    case LIST_CHOICE: {
		        numRows = 3;
		        break;
		    }
		}

		// Produces names such as "CglPropertyControl1". The counter advances even when the
		// attribute already has a name, so the numbers can have gaps.
		if (attrVal.getName() == null)
			attrVal.setName("CglPropertyControl" + obj_count);
	}

	public void setAttrVal (AttrVal av) {
		setAttrVal(av, true);
	}

	/**
	 * Passing false keeps the current control kind, for instance one chosen in the edit panel,
	 * instead of resetting it from the value type.
	 */
	public void setAttrVal (AttrVal av, boolean setDisplayType) {
		attrVal = av;
		if (setDisplayType) {
			setDisplayType(GetControlTypeFromValueType(av.getValueType()));
		}
	}

	public AttrVal getAttrVal () {
		return attrVal;
	}

	public void setDisplayType (int controlType) {
		this.controlType = controlType;
	}

	public int getDisplayType () {
		return controlType;
	}

	/**
	 * The value is always stored, but only text areas and checkbox groups are resized live. Other
	 * kinds pick it up at the next createComponent.
	 */
	public void setNumRows (int val) {
		numRows = val;

		if (control == null) {
			return;
		}

		switch (controlType) {
		    case TEXT_AREA: {
				((CglTextArea) control).setRows(numRows);
		        break;
		    }

			// For choice groups the row count becomes the preferred row count of the group's
			// row/column layout.
			case SINGLE_CHOICE:
			case MULTI_CHOICE: {
				CglCheckboxGroup cbg = (CglCheckboxGroup) control;
				CglRowColumnLayout rcl =
						(CglRowColumnLayout) cbg.getLayout();
				rcl.setPreferredRows(numRows);
				break;
			}


		}
	}

	public int getNumRows () {
		return numRows;
	}

	/**
	 * The value is always stored. Text widgets get it as columns, while choice groups turn it into
	 * a row count.
	 */
	public void setNumCols (int val) {
		numCols = val;

		if (control == null) {
			return;
		}

		switch (controlType) {
			case TEXT_FIELD:
			case NUMERIC_FIELD: {
				((CglTextField) control).setColumns(numCols);
				break;
			}

			case BOOLEAN_CHOICE:
			case SINGLE_CHOICE:
			case MULTI_CHOICE: {
				// without a column count, lay the choices out four per row
				if (val == NO_LIMIT) {
					val = 4;
				}

				// Integer division: with 10 choices and no limit (4 per row), 10 / 4 gives 2 rows.
				// With 3 choices it gives 0 rows.
				setNumRows(attrVal.getChoices().size() / val);
				break;
			}

		    case TEXT_AREA: {
				((CglTextArea) control).setColumns(numCols);
		        break;
		    }


		}
	}

	public int getNumCols () {
		return numCols;
	}

	public void setAttachEdge (boolean val) {
		attachEdge = val;
	}

	public boolean getAttachEdge () {
		return attachEdge;
	}

	public CglLabel getControlLabel () { return controlLabel; }

	public Component getControl () { return control; }

	/**
	 * Without a widget, returns the stored value unchanged. Otherwise only text and numeric fields
	 * are read. Their text is parsed according to the value type and written back into the
	 * attribute. Other kinds return null without touching the attribute.
	 */
	public Object getValueObject () {
		if (control == null) {
			return attrVal.getValue();
		}

		switch (controlType) {
			case TEXT_FIELD:
			case NUMERIC_FIELD: {
				try {
					String tfString = ((CglTextField) control).getText();
					// Text that is only whitespace counts as empty and clears the stored value.
					if (tfString.trim().equals("")) {
						attrVal.setValue(null);
						return null;
					}

					switch (attrVal.getValueType()) {
						case AttrVal.STRING_TYPE: {
							attrVal.setValue(tfString);
							return tfString;
						}
						case AttrVal.INT_TYPE: {
							Integer intVal = new Integer(tfString);
							attrVal.setValue(intVal);
							return intVal;
						}
						case AttrVal.LONG_TYPE: {
							Long longVal = new Long(tfString);
							attrVal.setValue(longVal);
							return longVal;
						}
						case AttrVal.FLOAT_TYPE: {
							Float floatVal = new Float(tfString);
							attrVal.setValue(floatVal);
							return floatVal;
						}
						case AttrVal.DOUBLE_TYPE: {
							Double doubleVal = new Double(tfString);
							attrVal.setValue(doubleVal);
							return doubleVal;
						}
					}
				}
				catch (NumberFormatException e) {
					// Unparsable text, such as "12a" for INT_TYPE, clears the stored value instead
					// of throwing.
					attrVal.setValue(null);
					return null;
				}
				// Reached for value types other than the five parsed ones, which then fall through
				// to return null.
				break;
			}

		}

		return null;
	}


	/**
	 * Float and double map to a plain text field because NUMERIC_FIELD limits input to digits and
	 * minus, which would block a decimal point. Unlisted value types give UNKNOWN_TYPE.
	 */
	public static int GetControlTypeFromValueType (int valType) {
		int controlType = UNKNOWN_TYPE;
		switch (valType) {
			case AttrVal.STRING_TYPE:
			case AttrVal.FLOAT_TYPE:
		    case AttrVal.DOUBLE_TYPE: {
		    controlType = TEXT_FIELD;
		    	break;
		    }

		    case AttrVal.INT_TYPE:
		    case AttrVal.LONG_TYPE: {
				controlType = NUMERIC_FIELD;
		    	break;
		    }

		    case AttrVal.BOOLEAN_TYPE: {
				controlType = BOOLEAN_CHOICE;
		        break;
		    }

		    case AttrVal.ENUMERATION_TYPE: {
				controlType = MENU_CHOICE;
		        break;
		    }

		    case AttrVal.VECTOR_TYPE:
		    case AttrVal.HASHTABLE_TYPE:
		    {
				controlType = LIST_CHOICE;
		        break;
		    }

		    case AttrVal.METHOD_TYPE: {
				controlType = BUTTON;
		        break;
		    }

		}
		return controlType;
	}

	/**
	 * Checks run in order, and the first match wins. textArea, menuChoice and the others match as
	 * substrings, while numericField and booleanChoice need an exact match.
	 */
	public static int GetDisplayTypeFromString(String type) {
		if (type.indexOf("textField") != -1) {
			return TEXT_FIELD;
		} else if (type.equals("numericField")) {
			return NUMERIC_FIELD;
		} else if (type.equals("booleanChoice")) {
			return BOOLEAN_CHOICE;
		} else if (type.indexOf("textArea") != -1) {
			return TEXT_AREA;
		} else if (type.indexOf("menuChoice") != -1) {
			return MENU_CHOICE;
		} else if (type.indexOf("singleChoice") != -1) {
			return SINGLE_CHOICE;
		} else if (type.indexOf("multiChoice") != -1) {
			return MULTI_CHOICE;
		} else if (type.indexOf("listChoice") != -1) {
			return LIST_CHOICE;
		} else if (type.indexOf("button") != -1) {
			return BUTTON;
		} else return UNKNOWN_TYPE;
	}

	/**
	 * Inverse of GetDisplayTypeFromString. The edit panel also uses the returned identifiers as
	 * resource keys. Unrecognised codes give "Unknown".
	 */
	public static String GetStringIdentifier(int type) {
	    switch (type) {
		    case TEXT_FIELD: {
		        return "textField";
		    }
		    case NUMERIC_FIELD: {
		        return "numericField";
		    }
		    case BOOLEAN_CHOICE: {
		        return "booleanChoice";
		    }
		    case TEXT_AREA: {
		        return "textArea";
		    }
		    case MENU_CHOICE: {
		        return "menuChoice";
		    }
			case SINGLE_CHOICE: {
			    return "singleChoice";
			}
			case MULTI_CHOICE: {
			    return "multiChoice";
			}
			case LIST_CHOICE: {
			    return "listChoice";
			}
		    case BUTTON: {
		        return "button";
		    }
		}

		return "Unknown";
	}

	/**
	 * Replaces the widget on every call. For UNKNOWN_TYPE no case matches, so the previous widget,
	 * or null, is returned. A stored row count of 0 is raised to 1 for the widget only.
	 */
	public Component createComponent (CglContainer parent) {
		CglCheckboxGroup cbg = null;


		int num_rows = getNumRows();
		if (num_rows == 0) {
			num_rows = 1;
		}

		int num_cols = getNumCols();

		switch (controlType) {
			case TEXT_FIELD:
			case NUMERIC_FIELD: {
				if (num_cols == 0) {
					num_cols = 24;
				}

				control = new CglTextField(attrVal.getName(), parent, num_cols);
				((CglTextField) control).setEditable(attrVal.getIsEditable());
				((CglTextField) control).setRequired(attrVal.getIsRequired());
				// Numeric fields accept only digits and minus.
				if (controlType == NUMERIC_FIELD) {
					((CglTextField) control).setValidChars("-0123456789");
				}
				break;
			}

			// The checkbox shows the attribute name itself, which is why no separate label is made
			// for this kind below.
			case BOOLEAN_CHOICE: {
				CglCheckbox cb = new CglCheckbox(attrVal.getName(), parent);
				cb.setLayout(new CglRowColumnLayout());


				cb.setEnabled(attrVal.getIsEditable());
				control = cb;
		        break;
		    }

		    case TEXT_AREA: {
				if (num_cols == 0) {
					num_cols = 24;
				}

				CglTextArea cta = new CglTextArea(attrVal.getName(),
						parent, num_rows, num_cols);
				cta.setBorder(new BevelBorder(BevelBorder.LOWERED));
				cta.setEditable(attrVal.getIsEditable());
				control = cta;
		        break;
		    }

		    case MENU_CHOICE: {
				control = new CglChoice(attrVal.getName(), parent,
						attrVal.getChoices());
				((CglChoice) control).setEditable(attrVal.getIsEditable());
		        break;
		    }

		    case LIST_CHOICE: {
				CglList lst = new CglList(attrVal.getName(), parent);
				lst.setItems(attrVal.getChoices());
				control = lst;
		        break;
		    }

			case SINGLE_CHOICE:
			case MULTI_CHOICE: {
				cbg = new CglCheckboxGroup(attrVal.getName(), parent,
						controlType == SINGLE_CHOICE);
				cbg.setLayout(new CglRowColumnLayout());

				Vector v = attrVal.getChoices();
				CglRadioButton rb;
				CglCheckbox cb;
				for (int j = 0; j < v.size(); j++) {
					// Each choice must be a String, or this cast fails.
					String nm = (String) v.elementAt(j);
					if (controlType == SINGLE_CHOICE) {
						rb = new CglRadioButton(nm, cbg);
						cbg.addToParent(rb);
					} else {
						cb = new CglCheckbox(nm, cbg);
						cbg.addToParent(cb);
					}
				}

				control = cbg;
				// Must follow the assignment to control, because setNumCols returns early while
				// control is null. It derives the group's row count from the number of choices.
				setNumCols(num_cols);
				break;
			}

		    case BUTTON: {
				control = new CglButton(attrVal.getName(), parent);
		        break;
		    }

		}

		// A label is created only for a non-empty label text, and never for boolean checkboxes.
		if (controlType != BOOLEAN_CHOICE) {
			String label_str = attrVal.getLabel();
			if ((label_str != null) && (label_str.length() > 0)) {
				controlLabel = new CglLabel(label_str, parent);
			}
		}

		return control;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("numCols = " + numCols + "\n");
		sb.append("numRows = " + numRows + "\n");
		sb.append("attachEdge   = " + attachEdge + "\n");
		sb.append("controlType  = " + GetStringIdentifier(controlType) + "\n");
		sb.append("control      = " + control + "\n");
		sb.append("controlLabel = " + controlLabel + "\n");

		return sb.toString();
	}
}
