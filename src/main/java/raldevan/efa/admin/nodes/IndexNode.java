/*
 * Tree node for one index of an object definition, with a single delete action in both its popup
 * and the edit menu. Deleting asks for confirmation and removes the index through the admin server
 * handler, using the object definition and this node's name. It then logs the result and removes
 * the node from the server tree.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.IndexDef;
import corba.EFA.ObjectDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class IndexNode extends DefaultTreeNode
{
	/**
	 * There are two items because a Swing menu item can belong to only one menu; both share the
	 * delete listener, and only the first goes into the popup.
	 */
	JMenuItem deleteIndexItem;
	JMenuItem deleteIndexItemEditMenu;
	ObjectDefinition objectDef;
	IndexDef indexDef;

	public IndexNode(
		ObjectDefinition objectDef,
		IndexDef indexDef,
		String name, 
		String description,
		String serverName, 
		MainFrame mainFrame)
	{
		super(name, description, serverName, mainFrame);
		this.indexDef = indexDef;
		this.objectDef = objectDef;
		try  {
			jbInit();
		} catch (Exception e)  {
			e.printStackTrace();
		}
	}

	
	private void jbInit() throws Exception
	{	
		ActionListener deleteIndexListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteIndexItem_actionPerformed(e);
			}
		};
		deleteIndexItem = new JMenuItem(adminRB.getValue("Delete"));
		deleteIndexItemEditMenu = new JMenuItem(adminRB.getValue("Delete"));
		deleteIndexItem.addActionListener(deleteIndexListener);
		deleteIndexItemEditMenu.addActionListener(deleteIndexListener);
		popup.add(deleteIndexItem);
	}

	void deleteIndexItem_actionPerformed(ActionEvent e)
	{
		try {
			// The options are Yes at index 0 and No at index 1, with No preselected.
			// showOptionDialog returns the chosen index, so Yes matches YES_OPTION (0), while No
			// (1) or closing the dialog (-1) deletes nothing.
			int choice = JOptionPane.showOptionDialog(
				mainFrame.getContentPane(),
				adminRB.getValue("Are_you_sure_you_want_to_delete_the_index")+" "+nodeName+"?",
				adminRB.getValue("Confirm"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
				adminRB.getValue("No"));
			
			if (choice == JOptionPane.YES_OPTION) {
				adminSH.removeIndex(objectDef, nodeName);
				mainFrame.addStatusMessage(mainFrame.hostName, this.nodeServerName ,StatusMessage.INFO_MESSAGE, adminRB.getValue("Deleted_index")+": "+nodeName, true);
				// The node leaves the tree only after removeIndex returns without throwing.
				mainFrame.serverTree.removeNode(this);
				// remove something from the edit menu
				mainFrame.addMenuItemToEditMenu(null, true);
			}
		} catch (AdminException ex) {
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
			JOptionPane.showMessageDialog(
				mainFrame.getContentPane(),
				adminRB.getValue("Error_removing_index")+".\n(" + ex.ErrorMsg() + ")",
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		} catch (TRANSIENT ex) {
			mainFrame.addStatusMessage(mainFrame.hostName, this.nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			JOptionPane.showMessageDialog(
				mainFrame.getContentPane(),
				adminRB.getValue("Error_removing_index")+".\n(" + ex.getMessage() + ")",
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		} catch (SystemException ex) {
			// Other system errors go to mainFrame.reload with the exception instead of a dialog;
			// the TRANSIENT catch above must come first, since TRANSIENT is a subclass.
			mainFrame.addStatusMessage(mainFrame.hostName,this.nodeServerName ,StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			mainFrame.reload(ex);
		}
	}

	public void initNode(boolean refresh) throws AdminException
	{
		if ( ! isLoadedFlag || refresh) {
			isLoadedFlag = true;
 		}
	}
	
	public void updateEditMenu()
	{
		mainFrame.addMenuItemToEditMenu(deleteIndexItemEditMenu, true);
	}

	public String toString()
	{
		return nodeName;
	}

	/**
	 * Two IndexNodes are equal by name alone, whatever object definition each belongs to.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof IndexNode) {
			if (this.toString().equals(o.toString())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
