package com.syrerio.cmgr.common.file;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

/**
 * This interface defines the hooks required for listening to Files.
 * The common File package have made allowances to notify listeners of
 * changes to the system.  These listeners may add or remove items to
 * the file system themselves and then notify all other listeners of
 * the changes through the methods in this interface.  A listener may
 * be a FileChooserView, FileView or any object which needs to know that
 * the file system changed.  These listeners will then sync their own
 * copies of files based on this notification.
 * 
 */
public interface FileListener
{
	/**
	 * Notifies the listener that a file has been added on the system.
	 * It is up to the listener to determine whether its list of files
	 * should be updated or not.  This allows the listener to add files
	 * into its own list to be sorted in alphabetical order for example.
	 * If the input file already exists in this object's list then this
	 * method should ignore the call.  Otherwise it should add the file
	 * into its own list.
	 *
	 * @param  file         File which has been added to the system
	 */
	public void fileAdded(File file);

	/**
	 * Notifies the listener that a file has been removed on the system.
	 * It is up to the listener to remove the file from its own list or
	 * if no file was removed from its list, then the listener should
	 * ignore the input file param.
	 *
	 * @param  file         File which has been removed from the system
	 */
	public void fileDeleted(File file);

	/**
	 * Gets the listener's parent list of files.  This parent list
	 * determines the list of parents which should be "listening" to the call.
	 * View A may contain a list of Components and View B may contain
	 * a list of FileElements.  However Component is a parent of the FileElement
	 * so in a call to notify parent classes View B will also be notified.
	 * A call to fileAdd on View B with the paramter of FileElements.class
	 * will not overwrite the same call with Component.class.  This allows
	 * View A to notify FileElements parent listeners with a Class object of
	 * FileElements.class and View B will be notified.
	 *
	 * @return              List of Class objects representing the FileListener's
	 *                      parent classes which is contains in its own file list
	 */
	public Vector getParentList();
	/**
	 * Asks whether this view has a file selected or in the caree which 
	 * can have its properties displayed
	 *
	 * @param  par   parameters to use in determining enablement. 
	 *
	 * @return true if this view can display properties for the
	 * selected/caree
	 *
	 */
	public boolean isPropEnabled(Vector par);
	/**
	 * Asks this view to pop up a properties window for the selected/caree
	 * files or files.
	 *
	 * @param  par   parameters to use in displaying properties.  The 
	 * first parameter is always required and determines whether to display
	 * properties for the current selection or current caree.  The remaining
	 * parameters are view specific and often quiet
	 */
	public void displayProperties(Vector par);
	/**
	 * Asks this view if it has a selection (caree) against which a permissions
	 * dialog can be popped up
	 *
	 * @param  par   parameters to use in determining enablement. 
	 *
	 * @return must return true if this view can display permissions for
	 * files or the selection/caree;
	 *
	 */
	public boolean isPermEnabled(Vector par);
	/**
	 * Asks this view to pop up a properties window for the selections/carees
	 * files or files.
	 *
	 * @param  par   parameters to use in displaying permissions.  The 
	 * first parameter is always required and determines whether to display
	 * permissions for the current selection or current caree.  The remaining
	 * parameters are view specific and often quiet
	 */
	public void displayPermissions(Vector par);
	/**
	 * Asks this view to cut the selected files.  This method is only a question.
	 * The view normally should have a selection and return true but if not
	 * they must return false.  If true is returned, the requestor can then call
	 * back and ask the view to perform the actual copy operation.
	 * 
	 * @param  requestor  component calling this method
	 * @param  par        display options
	 *
	 * @return flag indicating whether view supports selective copy
	 */
	public boolean cut(Component requestor, Vector par);
}
