/*
 * A dialog that lets the user pick a font family, style and size from three choices and previews
 * the result in a read-only text area. The static block builds the family list once per class
 * load, from the local graphics environment. init lays out a description label, the row of choices
 * and a bordered preview, and registers the dialog as listener on all three choices. Each
 * selection rebuilds a Font through getNewFont and applies it to the preview. Callers read the
 * final choice with getNewFont.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRowLayout;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.border.EtchedBorder;

// postcondition: Client must get method getNewFont

public class FontDialog extends CglDialog implements ItemListener {
	/**
	 * Filled by the static block; nameVals runs parallel to it and holds 0..n-1, so a chosen name
	 * value is also its index into fontNames.
	 */
	private static String [] fontNames = null;
	private static int [] nameVals = null;
	private static String [] fontStyles = { "PLAIN",
										    "BOLD",
											"ITALIC",
											"BOLD+ITALIC" };
	/**
	 * The values are Font styles, so getNewFont can pass the chosen value straight to the Font
	 * constructor as the style.
	 */
	private static int [] styleVals = { Font.PLAIN,
										Font.BOLD,
										Font.ITALIC,
										Font.BOLD | Font.ITALIC
											 };
	/**
	 * Parallel to sizeVals: the label at index i shows the point size stored at the same index.
	 */
	private static String [] fontSizes = { "6",
									       "8",
									       "10",
									       "11",
									       "12",
									       "14",
									       "18",
									       "24"
												 };
	private static int [] sizeVals = { 6,
									   8,
									   10,
									   11,
									   12,
									   14,
									   18,
									   24 };

	protected CglChoice nameChoice;
	protected CglChoice styleChoice;
	protected CglChoice sizeChoice;
	protected FontPanelCanvas drawingArea;

	/**
	 * Reacts only to SELECTED events and skips DESELECTED ones, so the preview is set from the
	 * newly chosen values.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() ==  ItemEvent.SELECTED) {
			drawingArea.setFont(getNewFont());
		}
	}

	public FontDialog(CglFrame frame, Font initFont,
					  String descString) {
		super("FontDialog", frame, false);
		init(initFont, descString);
	}

	public FontDialog(CglDialog dialog, Font initFont,
					  String descString) {

	    super("FontDialog", dialog, false);
		init(initFont, descString);
	}

	protected void init(Font initFont, String descString) {

		// Hiding instead of disposing keeps the choices alive, so getNewFont can still be called
		// after the user closes the window.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		CglFormLayout fl = new CglFormLayout(workPanel, "FontDialog");
		workPanel.setLayout(fl);

		// Descriptive text
		CglLabel descLabel = new CglLabel("descLabel", workPanel);
		descLabel.setText(descString);
		workPanel.addToParent(descLabel);
		fl.setTopToParent(descLabel);
		fl.setLeftToParent(descLabel);
		fl.setRightToParent(descLabel);

		// Font chooser panel
		CglPanel fontPanel = new CglPanel("fontPanel", workPanel);
		workPanel.addToParent(fontPanel);
		fl.setTopTo(fontPanel, descLabel, 5);
		fl.setLeftToParent(fontPanel);
		fl.setRightToParent(fontPanel);
		fl.setCenterHorizontally(fontPanel);
		
		// Set layout on font chooser panel
		CglRowLayout myLayout = new CglRowLayout(2);
		myLayout.setPackingMode(CglRowLayout.EQUALIZE_IN_DRAWING_DIRECTION);
		fontPanel.setLayout(myLayout);
		
		// Name
		CglLabel nameLabel = new CglLabel("nameLabel", fontPanel);
		fontPanel.addToParent(nameLabel);
		int defName = 0;
		// Keeps the last matching family; if the initial font's name is not in the list, the name
		// choice falls back to index 0.
		for (int i = 0; i< fontNames.length; i++) {
			if (fontNames[i].equals(initFont.getName())) {
				defName = i;
			}
		}
		nameChoice = new CglChoice("nameChoice", fontPanel, fontNames, nameVals);
		nameLabel.setLabelFor(nameChoice);
		fontPanel.addToParent(nameChoice);
		nameChoice.setValue(defName);
		nameChoice.addItemListener(this);

		// Style
		CglLabel styleLabel = new CglLabel("styleLabel", fontPanel);
		fontPanel.addToParent(styleLabel);
		styleChoice = new CglChoice("styleChoice", fontPanel,
									fontStyles, styleVals);
		styleLabel.setLabelFor(styleChoice);
		fontPanel.addToParent(styleChoice);
		// getStyle returns the same constants held in styleVals, so a bold italic font
		// (BOLD|ITALIC = 3) selects the fourth entry.
		styleChoice.setValue(initFont.getStyle());
		styleChoice.addItemListener(this);

		// Size
		CglLabel sizeLabel = new CglLabel("sizeLabel", fontPanel);
		fontPanel.addToParent(sizeLabel);
		sizeChoice = new CglChoice("sizeChoice", fontPanel, fontSizes, sizeVals);
		sizeLabel.setLabelFor(sizeChoice);
		fontPanel.addToParent(sizeChoice);
		sizeChoice.setValue(initFont.getSize());
		sizeChoice.addItemListener(this);

		// Drawing canvas
		CglPanel canvasPanel = new CglPanel("canvasPanel", workPanel);
		workPanel.addToParent(canvasPanel);
		fl.setTopTo(canvasPanel, fontPanel, 5);
		fl.setLeftToParent(canvasPanel);
		fl.setRightToParent(canvasPanel);
		fl.setBottomToParent(canvasPanel);
		// set the border
		canvasPanel.setBorder(new EtchedBorder());

		// Sample text area, centered inside the bordered panel
		fl = new CglFormLayout(canvasPanel, "canvasPanel");
		canvasPanel.setLayout(fl);
		
		
		// The preview starts in the initial font until the first selection change replaces it.
		drawingArea = new FontPanelCanvas(canvasPanel, initFont);
		canvasPanel.addToParent(drawingArea);

		fl.setTopToParent(drawingArea, 5);
		fl.setLeftToParent(drawingArea, 5);
		fl.setRightToParent(drawingArea, 5);
		fl.setBottomToParent(drawingArea, 5);
		fl.setCenterVertically(drawingArea);
		fl.setCenterHorizontally(drawingArea);

	}

	/**
	 * Builds a new Font from the three current values: a name value of 2, BOLD and a size value of
	 * 12 give fontNames[2], bold, 12 point.
	 */
	public Font getNewFont() {
		int nameType = nameChoice.getValue();
		int style = styleChoice.getValue();
		int size = sizeChoice.getValue();
		return(new Font(fontNames[nameType], style, size));
	}

	static {

		// Find out what fonts are available
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fns = ge.getAvailableFontFamilyNames();
		int totalSize = fns.length;

		// Leave out Zapf fonts and names containing a dot
		for (int i = 0; i < fns.length; i++) {
			if (fns[i].startsWith("Zapf")) {
				fns[i] = null;
				totalSize--;
			} else if (fns[i].indexOf(".") != -1) {
				fns[i] = null;
				totalSize--;
			}
		}

		// Both arrays are sized to the surviving count so the second pass can compact the non-null
		// names into them with no gaps.
		fontNames = new String[totalSize];
		nameVals = new int[totalSize];
		// totalSize is reused as the write index, so each kept name's value equals its position in
		// fontNames.
		totalSize = 0;
		for (int i = 0; i < fns.length; i++) {
			if (fns[i] != null) {
				fontNames[totalSize] = fns[i];
				nameVals[totalSize] = totalSize;
				totalSize++;
			}
		}

	} // static

}
