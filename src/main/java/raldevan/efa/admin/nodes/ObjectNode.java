/*
 * Shows one object definition from a server as a tree node. The node offers modify and delete
 * actions, shows a table of the object's index definitions, and keeps its child index nodes in
 * step with the server. initNode fetches the definition's index list and reconciles the children
 * against it. The remove action deletes on the server before detaching the node from the tree.
 * updateNode builds a lazily cached table model over the same index list and puts it in the main
 * frame's details pane.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.ModifyObjectFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;
import corba.EFA.IndexDef;
import corba.EFA.ObjectDefinition;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

/**
 * <b>ObjectNode class</b>
 *  <p>
 * Represents a node for an object definition in the server tree
 *  <p>
 */
public class ObjectNode extends DefaultTreeNode{

	/**
	 * Each action has two menu items that share one listener, because a Swing component can sit in
	 * only one parent: one goes in this node's popup and the other in the main Edit menu.
	 */
	JMenuItem modifyObjectItem;
	JMenuItem removeObjectItem;
	JMenuItem modifyObjectItemEditMenu;
	JMenuItem removeObjectItemEditMenu;

	/**
	 * The server-side definition this node wraps; initNode and the index table read its index list
	 * from it.
	 */
	public ObjectDefinition objectDef;

	public ObjectNode(ObjectDefinition objectDef, String description,
			String serverName, MainFrame mainFrame)
	{
		// The node name is the definition's name, so equals and toString compare and show that
		// name.
		super(objectDef.GetName(), description, serverName,mainFrame);
		this.objectDef = objectDef;

		try
		{
			jbInit();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		ActionListener modifyObjectListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modifyObjectItem_actionPerformed(e);
			}

		};


		ActionListener removeObjectListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeObjectItem_actionPerformed(e);
			}

		};



		modifyObjectItem = new JMenuItem(adminRB.getValue("Modify_Object")+"...");
		modifyObjectItemEditMenu = new JMenuItem(adminRB.getValue("Modify_Object")+"...");
		removeObjectItem = new JMenuItem(adminRB.getValue("Delete"));
		removeObjectItemEditMenu = new JMenuItem(adminRB.getValue("Delete"));

		modifyObjectItem.addActionListener(modifyObjectListener);
		modifyObjectItemEditMenu.addActionListener(modifyObjectListener);
		removeObjectItem.addActionListener(removeObjectListener);
		removeObjectItemEditMenu.addActionListener(removeObjectListener);

		// Only the popup copies are added here; the Edit-menu copies are placed by updateEditMenu
		// when the node is selected.
		popup.add(modifyObjectItem);
		popup.add(removeObjectItem);
	}

	public ObjectDefinition getDefinition() { return objectDef; }

	/**
	 *  Modify object definition.
	 *
	 */
	 void modifyObjectItem_actionPerformed(ActionEvent e)
	{
		try
		{
			try
			{
				// The security check runs before any frame opens, so a refused check leaves no
				// modify window.
				adminSH.SecurityEnterCreateObject(nodeServerName, nodeName);
			}

			catch (EFAException ex)
			{
				// The server error is turned into an AdminException whose message is the localized
				// prefix, the server text and the numeric code in parentheses on a new line, so
				// the single handler below reports it.
				throw (new AdminException( adminRB.getValue("Cannot_modify_object")
						+ ": " + ex.ErrorMsg + "\n(" + ex.ErrorCode.value() + ")"));
			}


			ModifyObjectFrame modifyObjectFrame = new ModifyObjectFrame(adminRB,
					adminSH, mainFrame, nodeServerName, this);

			modifyObjectFrame.setVisible(true);
		}

		catch (AdminException ex)
		{

			ex.printStackTrace();

			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName,
					StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
			JOptionPane.showMessageDialog(mainFrame.getContentPane(),
					ex.ErrorMsg(), adminRB.getValue("Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 *  Remove object definition.
	 *
	 */
	 void removeObjectItem_actionPerformed(ActionEvent e) {

		try {

			// The options array puts "Yes" at index 0, which equals JOptionPane.YES_OPTION.
			// Picking "No" (index 1) or closing the dialog (CLOSED_OPTION, -1) skips the deletion,
			// and "No" is the preselected button.
			int choice = JOptionPane.showOptionDialog(mainFrame.getContentPane(),
					adminRB.getValue("Are_you_sure_you_want_to_delete_the_object")+
					" " + nodeName + " " + adminRB.getValue("from_the_server") + " " +
						 nodeServerName + "?",
					adminRB.getValue("Confirm"),
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
					adminRB.getValue("No"));

			//Deletes the object if the user clicked on Yes
			if (choice == JOptionPane.YES_OPTION) {

				// The server removal comes first, so if it throws, the node stays in the tree and
				// no success message is logged.
				adminSH.removeObject(nodeServerName, nodeName);
				mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName,
						StatusMessage.INFO_MESSAGE, adminRB.getValue("Deleted_object") + ": " +
						nodeName, true);

				mainFrame.serverTree.removeNode(this);
				mainFrame.addMenuItemToEditMenu(null, true);
			}
		}

		catch (AdminException ex) {
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName,
					StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
			JOptionPane.showMessageDialog(mainFrame.getContentPane(),
					adminRB.getValue("Error_removing_object") + ": \n(" + ex.ErrorMsg() + ")",
					adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
		}


		catch (TRANSIENT ex) {


			// TRANSIENT is caught ahead of SystemException because it is a subclass of it. This
			// branch only reports the error, while any other system exception below hands the
			// failure to mainFrame.reload.
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName,
					StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			JOptionPane.showMessageDialog(mainFrame.getContentPane(),
					adminRB.getValue("Error_removing_object") + ": \n(" + ex.getMessage() + ")",
					adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
		}

		catch (SystemException ex) {

			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName,
					StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			mainFrame.reload(ex);
		}
	}


	/**
	 *  Initializes the node and adds the child nodes.
	 *
	 */
	public void initNode(boolean refresh) throws AdminException {

		// Work is done when the node has not been loaded yet or when a refresh is forced.
		if (!isLoadedFlag || refresh) {

			boolean updateTree = false;
			IndexDef[] indexes;

			try {

				indexes = objectDef.GetIndexList();

			}

			catch (EFAException e) {

				System.out.println(e.ErrorMsg + " (" + e.ErrorCode.value() + ")");
				// On a server error the index list becomes empty, so the removal loop below drops
				// every existing child.
				indexes = new IndexDef[0];
			}

			// Covers only the children that existed before this pass. Nodes added in the loop go
			// after them, so index j always refers to an original child.
			boolean [] notRemoved = new boolean[getChildCount()];

			for (int i = 0 ; i < indexes.length ; i++) {

				// A fresh node is built for every server index and used only for the equals
				// comparison, unless no existing child matches it.
				IndexNode aIndexNode = new IndexNode(objectDef, indexes[i], indexes[i].name,
						adminRB.getValue("Index") + ": " + indexes[i].name, nodeServerName,
						mainFrame);

				boolean found = false;

				for (int j = 0 ; j < notRemoved.length ; j++) {

					TreeNode node = getChildAt(j);

					if (aIndexNode.equals(node)) {

						found = true;
						notRemoved[j] = true;
					}
				}

				if (!found) {

					// Example: children [A, B, C] and server indexes [B, D] give notRemoved =
					// [false, true, false]. D is appended at position 3, then the reverse loop
					// removes positions 2 and 0, leaving [B, D].
					add(aIndexNode);
					aIndexNode.initNode(false);
					updateTree = true;
				}
			}

			// removed from the end so earlier indices stay valid
			for (int k = notRemoved.length - 1 ; k >= 0 ; k--) {

				if (!notRemoved[k]) {

					remove(k);
					updateTree = true;
				}
			}

			if (updateTree) {

				// The tree is told about the change only when a child was added or removed.
				mainFrame.serverTree.updateServerTree(this, false, false);
			}

			isLoadedFlag = false;
		}
	}

	/**
	 *  Updates the edit menu with the item specific for this node type.
	 *
	 */
	public void updateEditMenu() {

		mainFrame.addMenuItemToEditMenu(modifyObjectItemEditMenu, true);
		mainFrame.addMenuItemToEditMenu(removeObjectItemEditMenu, false);
	}

	/**
	 *  Updates node, this is node specific and is called when user
	 *  click on a node in the server tree.
	 *
	 */
	public void updateNode() {

		ObjectIndexModel objIndexModel;

		objIndexModel = new ObjectIndexModel();

		JTable table = new JTable(objIndexModel);

		table.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
		// With auto-resize off, the preferred widths below are kept as set, and a table wider than
		// the pane scrolls horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


		// Columns are looked up by their localized header text. "Unique" and "Required" match no
		// branch, so they keep JTable's default width.
		for (int i = 0; i < objIndexModel.columnNames.length; i++) {

			String columnName =  objIndexModel.columnNames[i];
			TableColumn column = table.getColumn(columnName);

			if (columnName.equals(adminRB.getValue("Index_Name"))) {
				column.setPreferredWidth(120);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Min_Required"))) {

				column.setPreferredWidth(80);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Max_Allowed"))) {

				column.setPreferredWidth(80);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Searchable"))) {
				column.setPreferredWidth(70);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Modifiable"))) {

				column.setPreferredWidth(70);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Min_Size"))) {

				column.setPreferredWidth(50);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Max_Size"))) {

				column.setPreferredWidth(50);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Data_Type"))) {

				column.setPreferredWidth(70);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
		}

		JScrollPane tableScrollPane = new JScrollPane(table);

		mainFrame.updateDetailsPane(tableScrollPane, null);
	}

	/**
	 *  Returns the object name.
	 *
	 */
	public String toString() {

		return nodeName;
	}

	/**
	 *  Returns true if the node objects are equal.
	 *
	 */
	public boolean equals(Object o) {

		if (o instanceof ObjectNode) {

			if (toString().equals(o.toString())) {

				return true;
			}
		}

		return false;
	}

	/**
	 *  Table model listing the index definitions of the object.
	 *
	 */
	private class ObjectIndexModel extends AbstractTableModel {

	    IndexDef[] indexes;

	    /**
	     * The order of these headers must match the column numbers in getDataValueAt.
	     */
	    final String[] columnNames = {adminRB.getValue("Index_Name"),
	    							adminRB.getValue("Min_Required"),
	    							adminRB.getValue("Max_Allowed"),
	    							adminRB.getValue("Searchable"),
	    							adminRB.getValue("Modifiable"),
	    							adminRB.getValue("Unique"),
	    							adminRB.getValue("Required"),
	    							adminRB.getValue("Min_Size"),
	    							adminRB.getValue("Max_Size"),
	    							adminRB.getValue("Data_Type")};
	    /**
	     * Cell cache keyed by the string "row,col", for example "2,5" for row 2 and column 5, so
	     * each cell is read from the index definitions once per model.
	     */
	    Hashtable isRetrieved = new Hashtable();

		public ObjectIndexModel() {

			try {

		    	// The model holds its own snapshot of the index list, taken when updateNode builds
		    	// it, separate from the one initNode reconciled.
		    	indexes = objectDef.GetIndexList();

		    }

		    catch (EFAException e) {

		    	System.out.println(e.ErrorMsg + " (" + e.ErrorCode.value() + ")");
		    	indexes = new IndexDef[0];
		    }
		}

	    public int getColumnCount() {
	        return columnNames.length;
	    }

	    public int getRowCount() {
	        return indexes.length;
	    }

	    public String getColumnName(int col) {
	        return columnNames[col];
	    }

	    public Object getValueAt(int row, int col) {

	    	Object value = isRetrieved.get(row + "," + col);
	        if (value == null) {

        		Object dataObj = getDataValueAt(row, col);
				isRetrieved.put(row + "," + col, dataObj);
				return dataObj;
			}

	        return value;
	    }

	    //Reads the value of a cell from the index definitions; the result
	    //is cached by getValueAt.

    	public Object getDataValueAt(int row, int col) {

			try {

		        // Columns 0 to 9 follow columnNames. Counts and sizes are boxed as Integer, flags
		        // as Boolean, and name and data type are returned as stored.
		        switch (col) {

	    			case 0: return indexes[row].name;

					case 1: return new Integer(indexes[row].minRequired);

					case 2: return new Integer(indexes[row].maxAllowed);

					case 3: return new Boolean(indexes[row].searchable);

					case 4: return new Boolean(indexes[row].modifiable);

					case 5: return new Boolean(indexes[row].unique);

					case 6: return new Boolean(indexes[row].required);

					case 7: return new Integer(indexes[row].minLen);

					case 8: return new Integer(indexes[row].maxLen);

					case 9: return indexes[row].datatype;

					default: return "";
				}
			}

			catch (Exception e) {

				// Any failure in a cell, such as a row past the array, shows the localized error
				// text instead of propagating into JTable.
				return adminRB.getValue("Error_Retrieving");
			}
	    }

	    /*
	     * JTable uses this method to determine the default renderer/
	     * editor for each cell.
	     */
	    public Class getColumnClass(int c) {
	        // The class for column c comes from the value in row 0, so renderers follow the type
	        // the first index returns for that column.
	        return getValueAt(0, c).getClass();
	    }
	}
}
