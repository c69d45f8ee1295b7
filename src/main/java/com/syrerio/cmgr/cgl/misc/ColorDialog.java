package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglSlider;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog used to select a color.
 *
 */
 
public class ColorDialog extends CglDialog
    implements ItemListener, ChangeListener, DocumentListener {

  /**
   * colorNames and colorVals hold one more entry than colorObjs, for "Custom". The order of names
   * must stay aligned with colorObjs, because setChoice and itemStateChanged treat a choice value
   * as an index into colorObjs.
   */
  private static String [] colorNames = null;
  private static int [] colorVals = null;
  private static final int DEFAULT_COLOR_COUNT = 13;
  private static Vector colorObjs = null;

  // Prepare the static collections corresponding to the predefined colors
  static {
    // The extra slot holds the "Custom" entry, which has no matching Color.
    colorNames = new String[DEFAULT_COLOR_COUNT+1];
    colorVals = new int[DEFAULT_COLOR_COUNT+1];
    colorObjs = new Vector(DEFAULT_COLOR_COUNT);
    int i;
    for (i=0; i < (DEFAULT_COLOR_COUNT+1); i++)
      colorVals[i] = i;
    
    // Initialize the arrays
    i = 0;
    colorNames[i++] = "black";
    colorObjs.addElement((Object)Color.black);
    
    colorNames[i++] = "blue";
    colorObjs.addElement((Object)Color.blue);
    
    colorNames[i++] = "cyan";
    colorObjs.addElement((Object)Color.cyan);
    
    colorNames[i++] = "darkGray";
    colorObjs.addElement((Object)Color.darkGray);
    
    colorNames[i++] = "gray";
    colorObjs.addElement((Object)Color.gray);
    
    colorNames[i++] = "green";
    colorObjs.addElement((Object)Color.green);
    
    colorNames[i++] = "lightGray";
    colorObjs.addElement((Object)Color.lightGray);
    
    colorNames[i++] = "magenta";
    colorObjs.addElement((Object)Color.magenta);
    
    colorNames[i++] = "orange";
    colorObjs.addElement((Object)Color.orange);
    
    colorNames[i++] = "pink";
    colorObjs.addElement((Object)Color.pink);
    
    colorNames[i++] = "red";
    colorObjs.addElement((Object)Color.red);
    
    colorNames[i++] = "white";
    colorObjs.addElement((Object)Color.white);
    
    colorNames[i++] = "yellow";
    colorObjs.addElement((Object)Color.yellow);
    
    // This must stay last, at index DEFAULT_COLOR_COUNT, because both setChoice and
    // itemStateChanged use that index to mean "no named color".
    colorNames[i++] = "Custom";
  }

  protected CglChoice defColorChoice;
  protected CglColorLabel colorCanvas;
  protected CglSlider redSlider;
  protected CglIntField redTF;
  protected CglSlider greenSlider;
  protected CglIntField greenTF;
  protected CglSlider blueSlider;
  protected CglIntField blueTF;
  protected CglButton brighterPB;
  protected CglButton darkerPB;
  
  /**
   * This is set while one control's change is copied to the others, so that the copies do not fire
   * the listeners again.
   */
  protected boolean inSetInfo = false;
  protected boolean changeSliders = true;


  /**
   * Create the dialog from a frame.
   *
   * @param parent The frame to use as the parent of the dialog.
   * @param initColor The initial color to use.
   * @param descString A description of the colors
   */
  public ColorDialog(CglFrame parent, Color initColor, String descString) {
    super("ColorDialog", parent, false);
    init(initColor, descString);
  }

  /**
   * Create the dialog from a dialog.
   *
   * @param parent The dialog to use as the parent of this dialog.
   * @param initColor The initial color to use.
   * @param descString A description of the colors
   */
    public ColorDialog(CglDialog parent, Color initColor, String descString) {
      super("ColorDialog", parent, false);
      init(initColor, descString);
    }

  /**
   * Receive notification that the default color choice has changed
   *
   * @param event The item event
   */
  public void itemStateChanged(ItemEvent event) {
    // Any time this comes in, set all the slider, text field, and 
    // canvas values based on those of the colors in "colorObjs"
    if (inSetInfo || (event.getStateChange() != ItemEvent.SELECTED))
      return;
      
    // The choice's values come from colorVals, so each equals its own position. That lets the
    // value index colorObjs directly. Index 13 is the "Custom" entry, which has no Color behind
    // it.
    int colorVal = defColorChoice.getValue();
    // Picking "Custom" leaves the current color as it is. Only a named color pushes new values
    // into the other controls.
    if (colorVal != DEFAULT_COLOR_COUNT) { // no "Custom" choice
      // inSetInfo blocks the slider and document listeners while their values are set below.
      // Without it, each setter would call back into stateChanged or insertUpdate and start the
      // update again.
      inSetInfo = true;
      setSliders((Color)colorObjs.elementAt(colorVal));
      setTextFields((Color)colorObjs.elementAt(colorVal));
      setCanvas((Color)colorObjs.elementAt(colorVal));
      inSetInfo = false;
    }
  }

  /**
   * Receive notification that a slider has changed
   *
   * @param event The change event
   */
  public void stateChanged(ChangeEvent event) {
    // Any time this comes in, set the canvas and text fields to the
    // new values of the Sliders
    if (inSetInfo) return;
    
    Color nextColor = new Color(redSlider.getValue(),
                                greenSlider.getValue(),
                                blueSlider.getValue());
    // The sliders are not reset here, because they are the source of this event. The choice moves
    // to a named entry only when all three components match one exactly.
    inSetInfo = true;
    setTextFields(nextColor);
    setChoice(nextColor);
    setCanvas(nextColor);
    inSetInfo = false;
  }

  /**
   * Receive notification that a document changed
   *
   * @param event The document event
   */
  public void insertUpdate(DocumentEvent event) {
    // Any time this comes in, set the canvas and sliders to the
    // new values of the text fields
    if (inSetInfo) return;

    // Each text edit triggers this, including in-between states while typing. new Color throws
    // IllegalArgumentException if a value falls outside 0..255, so these handlers rely on
    // CglIntField keeping its value within the range it was given.
    Color nextColor = new Color(redTF.getIntValue(),
                                greenTF.getIntValue(),
                                blueTF.getIntValue());
    // Same guard as in stateChanged. Here the text fields are the source, so they are left alone.
    inSetInfo = true;
    setSliders(nextColor);
    setChoice(nextColor);
    setCanvas(nextColor);
    inSetInfo = false;
  }

  /**
   * Receive notification that a document changed
   *
   * @param event The document event
   */
  public void removeUpdate(DocumentEvent event) {
    // Removing, inserting and changing text all recompute the color from the three fields in the
    // same way.
    insertUpdate(event);
  }

  /**
   * Receive notification that a document changed
   *
   * @param event The document event
   */
  public void changedUpdate(DocumentEvent event) {
    insertUpdate(event);
  }

  /**
   * Receive and process an action event.
   *
   * @param event The action event
   */
  public void actionPerformed (ActionEvent event) {
    if (event.getSource() == brighterPB) {
      // When the brighter PB is selected, get the background color of
      // the color label canvas and create a "brighter" version of it in
      // place of the original color.
      Color currentColor = colorCanvas.getBackground();
      // Color.brighter() cannot raise a component that is 0, so black stays black. Any other
      // component is divided by 0.7 and capped at 255, so repeated presses stop changing a color
      // once it is saturated.
      currentColor = currentColor.brighter();
      inSetInfo = true;
      setChoice(currentColor);
      setSliders(currentColor);
      setTextFields(currentColor);
      setCanvas(currentColor);
      inSetInfo = false;
    } else if (event.getSource() == darkerPB) {
      // When the darker PB is selected, get the background color of
      // the color label canvas and create a "darker" version of it in
      // place of the original color.
      Color currentColor = colorCanvas.getBackground();
      // Color.darker() multiplies each component by 0.7, truncating. For example, 100 becomes 70.
      // Repeated presses head toward black and never reach a new named color except by matching
      // exactly.
      currentColor = currentColor.darker();
      inSetInfo = true;
      setSliders(currentColor);
      setTextFields(currentColor);
      setChoice(currentColor);
      setCanvas(currentColor);
      inSetInfo = false;
    }
    // Let the parent do the rest
    else
      super.actionPerformed(event);
  }

  /**
   * Get the new color
   */
  public Color getNewColor() {
    // The canvas background is the single record of the chosen color. Every update path ends by
    // setting it.
    return colorCanvas.getBackground();
  }

  /**
   * Set the value of the slider controls based on a color
   *
   * @param newColor The color to use
   */
  protected void setSliders(Color newColor) {
    redSlider.setValue(newColor.getRed());
    greenSlider.setValue(newColor.getGreen());
    blueSlider.setValue(newColor.getBlue());
  }
  
  /**
   * Set the value of the text field controls based on a color
   *
   * @param newColor The color to use
   */
  protected void setTextFields(Color newColor) {
    redTF.setIntValue(newColor.getRed());
    greenTF.setIntValue(newColor.getGreen());
    blueTF.setIntValue(newColor.getBlue());
  }
  
  /**
   * Set the value of the default color choice control based on a color
   *
   * @param newColor The color to use
   */
  protected void setChoice(Color newColor) {
    int i;

    // Compared the incoming color against those in "colorObjs".  If it
    // is equal to one, set the choice to that index.  Otherwise, set it 
    // to indicate a custom color
    for (i=0; i < colorObjs.size(); i++) {
      // Matching uses Color.equals, so the comparison includes alpha as well as RGB. The first
      // match wins, and the named colors are all distinct.
      Color testColor = (Color)colorObjs.elementAt(i);
      if (testColor.equals(newColor)) {
        defColorChoice.setValue(i);
        return;
      }
    }
    // Any color with no exact match selects "Custom", which sits at index DEFAULT_COLOR_COUNT.
    defColorChoice.setValue(DEFAULT_COLOR_COUNT);
  }
  
  /**
   * Set the value of the canvas control based on a color
   *
   * @param newColor The color to use
   */
  protected void setCanvas(Color newColor) {
    colorCanvas.setBackground(newColor);
    colorCanvas.repaint();
  }

  /**
   * Initialize the dialog contents, using an color and description
   *
   * @param initColor The initial color
   * @param descString The description of the colors.
   */
  protected void init (final Color initColor, final String descString) {
    CglLabel descLabel;
    CglFormLayout fl;
    CglLabelTextLayout ltl;
    CglLabel defColorLabel;
    CglPanel colorPanel, buttonPanel;
    CglLabel redLabel, greenLabel, blueLabel;

    // Closing the dialog hides it instead of disposing it, so getNewColor can still read the
    // canvas afterward.
    setDefaultCloseOperation(HIDE_ON_CLOSE);

    // Use a form layout for this
    fl = new CglFormLayout(workPanel, "ColorDialog");
    workPanel.setLayout(fl);

    // Create the description label
    descLabel = new CglLabel("descLabel", workPanel);
    descLabel.setText(descString);
    workPanel.addToParent(descLabel);
    fl.setTopToParent(descLabel);
    fl.setLeftToParent(descLabel);
    fl.setRightToParent(descLabel);

    // Add the default color choice 
    defColorChoice = new CglChoice("defColorChoice", workPanel,
                                   colorNames, colorVals);
    defColorChoice.addItemListener(this);
    workPanel.addToParent(defColorChoice);
    // The layout constraints name components that were added earlier, so creation order here
    // follows top-to-bottom placement.
    fl.setTopTo(defColorChoice, descLabel, 5);
    fl.setLeftPercent(defColorChoice, 50, 2);
    // Add its label
    defColorLabel = new CglLabel("defColorLabel", workPanel);
    defColorLabel.setLabelFor(defColorChoice);
    workPanel.addToParent(defColorLabel);
    fl.setTopParallelTo(defColorLabel, defColorChoice);
    fl.setBottomParallelTo(defColorLabel, defColorChoice);
    fl.setRightPercent(defColorLabel, 50, 2);

    // Create a panel to hold the controls related to selecting the color    
    colorPanel = new CglPanel("colorPanel", workPanel);
    workPanel.addToParent(colorPanel);
    fl.setTopTo(colorPanel, defColorChoice, 5);
    fl.setLeftToParent(colorPanel);
    fl.setRightToParent(colorPanel);
    fl.setCenterVertically(colorPanel);
    // This panel has a label-text layout
    ltl = new CglLabelTextLayout(colorPanel, colorPanel.getName(), true);
    colorPanel.setLayout(ltl);

    // Add the red slider and label and text field
    redLabel = new CglLabel("redLabel", colorPanel);
    colorPanel.addToParent(redLabel);
    // The slider range 0..255 matches what java.awt.Color accepts for each component.
    redSlider = new CglSlider("redSlider", colorPanel, 
                              CglSlider.HORIZONTAL, 0, 255);
    redSlider.setMajorTickSpacing(64);
    redSlider.setMinorTickSpacing(8);
    redSlider.addChangeListener(this);
    colorPanel.addToParent(redSlider);
    ltl.relateItems(redLabel, redSlider, null, false);
    // The text field starts at 0, with bounds of 0..255 to match the sliders.
    redTF = new CglIntField("redTF", colorPanel, 0, 0, 255);
    redTF.getDocument().addDocumentListener(this);
    redLabel.setLabelFor(redTF);
    colorPanel.addToParent(redTF);
    ltl.setTopToParent(redTF);
    ltl.setRightToParent(redTF);
    ltl.setTopParallelTo(redSlider, redTF);
    ltl.setBottomParallelTo(redSlider, redTF);
    ltl.setRightTo(redSlider, redTF, 5);

    // Add the green slider and label and text field
    greenLabel = new CglLabel("greenLabel", colorPanel);
    colorPanel.addToParent(greenLabel);
    greenSlider = new CglSlider("greenSlider", colorPanel, 
                                CglSlider.HORIZONTAL, 0, 255);
    greenSlider.setMajorTickSpacing(64);
    greenSlider.setMinorTickSpacing(8);
    greenSlider.addChangeListener(this);
    colorPanel.addToParent(greenSlider);
    ltl.relateItems(greenLabel, greenSlider, redTF, false);
    greenTF = new CglIntField("greenTF", colorPanel, 0, 0, 255);
    greenTF.getDocument().addDocumentListener(this);
    greenLabel.setLabelFor(greenTF);
    colorPanel.addToParent(greenTF);
    ltl.setTopTo(greenTF, redTF, 2);
    ltl.setRightToParent(greenTF);
    ltl.setTopParallelTo(greenSlider, greenTF);
    ltl.setBottomParallelTo(greenSlider, greenTF);
    ltl.setRightTo(greenSlider, greenTF, 5);
    
    // Add the blue slider and label and text field
    blueLabel = new CglLabel("blueLabel", colorPanel);
    colorPanel.addToParent(blueLabel);
    blueSlider = new CglSlider("blueSlider", colorPanel, 
                               CglSlider.HORIZONTAL, 0, 255);
    blueSlider.setMajorTickSpacing(64);
    blueSlider.setMinorTickSpacing(8);
    blueSlider.addChangeListener(this);
    colorPanel.addToParent(blueSlider);
    ltl.relateItems(blueLabel, blueSlider, greenTF, false);
    blueTF = new CglIntField("blueTF", colorPanel, 0, 0, 255);
    blueTF.getDocument().addDocumentListener(this);
    blueLabel.setLabelFor(blueTF);
    colorPanel.addToParent(blueTF);
    ltl.setTopTo(blueTF, greenTF, 2);
    ltl.setRightToParent(blueTF);
    ltl.setTopParallelTo(blueSlider, blueTF);
    ltl.setBottomParallelTo(blueSlider, blueTF);
    ltl.setRightTo(blueSlider, blueTF, 5);

    // Add a panel to hold the brighter/darker controls
    buttonPanel = new CglPanel("buttonPanel", workPanel);
    buttonPanel.setLayout(new CglColumnLayout());
    workPanel.addToParent(buttonPanel);
    fl.setTopTo(buttonPanel, colorPanel);
    fl.setRightToParent(buttonPanel);
    fl.setBottomToParent(buttonPanel);
    fl.setCenterVertically(buttonPanel);
    // Add brighter PB
    brighterPB = new CglButton("brighterPB", buttonPanel);
    buttonPanel.addToParent(brighterPB);
    brighterPB.addActionListener(this);

    // Add darker PB
    darkerPB = new CglButton("darkerPB", buttonPanel);
    buttonPanel.addToParent(darkerPB);
    darkerPB.addActionListener(this);
    
    // Add the color canvas to the left of the button panel
    colorCanvas = new CglColorLabel("colorCanvas", workPanel);
    workPanel.addToParent(colorCanvas);
    fl.setTopTo(colorCanvas, colorPanel, 5);
    fl.setBottomToParent(colorCanvas);
    fl.setRightTo(colorCanvas, buttonPanel, 5);
    fl.setLeftToParent(colorCanvas);
    
    // Finally, initialize the state from the incoming color
    setSliders(initColor);
    setTextFields(initColor);
    setChoice(initColor);
    setCanvas(initColor);
  }
  
}
