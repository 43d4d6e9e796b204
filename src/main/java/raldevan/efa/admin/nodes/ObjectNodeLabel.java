/*
 * Acts as the parent node that lists all object definitions of one server. It offers a "new
 * object" action, and it rebuilds its ObjectNode children from the server's definition list. The
 * objectsDef field is shared state: initNode and the table model's constructor both refill it from
 * the server, and the table's row count and cells read it. updateNode shows that list as a table
 * with name, content type, repository group and lifetime.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.AddObjectFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.Lifetime;
import corba.EFA.LifetimeType;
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

/**
 * <b>ObjectNodeLabel class</b>
 *  <p>
 * Acts as a label node for object definitions.
 * Will be a ObjectNodeLabel as parent node for all the object definitions
 * in the server.
 *  <p>
 */
public class ObjectNodeLabel extends DefaultTreeNode {


	/**
	 * Popup and Edit-menu copies of the same action, needed because one Swing item can have only
	 * one parent.
	 */
	JMenuItem newObjectItem;
	JMenuItem newObjectItemEditMenu;

	/**
	 * The last definition list fetched from the server. Both initNode and ObjectModel overwrite
	 * it.
	 */
	public ObjectDefinition[] objectsDef;

	public ObjectNodeLabel(String name,  String description,
			String serverName, MainFrame mainFrame) {

		super(name, description, serverName, mainFrame);

		try {

			jbInit();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{

		ActionListener newObjectListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				newObject_actionPerformed(e);
			}

		};


		newObjectItem = new JMenuItem(adminRB.getValue("New_Object") + "...");
		newObjectItemEditMenu = new JMenuItem(adminRB.getValue("New_Object") + "...");

		newObjectItem.addActionListener(newObjectListener);
		newObjectItemEditMenu.addActionListener(newObjectListener);

		// Only the popup copy is added here; updateEditMenu places the other copy.
		popup.add(newObjectItem);
	}

	/**
	 *  Create new object definition.
	 *
	 */
	void newObject_actionPerformed(ActionEvent e) {

		try {
			// The add frame receives this label node so it can hand back a new ObjectNode through
			// addObject.
			AddObjectFrame addObjectFrame = new AddObjectFrame(adminRB,
					adminSH, mainFrame, nodeServerName, this);

			addObjectFrame.setVisible(true);
		}

		catch (AdminException ex) {

			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName,
					StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
			JOptionPane.showMessageDialog(mainFrame.getContentPane(),
					ex.ErrorMsg(), adminRB.getValue("Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void initNode(boolean refresh) throws AdminException {

		if (!isLoadedFlag || refresh) {

			boolean updateTree = false;

			// Unlike the index fetch in ObjectNode, a failure here propagates as AdminException
			// and leaves the children untouched.
			objectsDef = adminSH.getObjectDefinitions(nodeServerName);

			boolean [] notRemoved = new boolean[getChildCount()];

			for (int i = 0 ; i < objectsDef.length ; i++) {

				ObjectNode aObject = new ObjectNode(objectsDef[i],
						adminRB.getValue("Object") + ": " + objectsDef[i].GetName(),
						nodeServerName, mainFrame);
				boolean found = false;

				for (int j = 0 ; j < notRemoved.length ; j++) {

					TreeNode node = getChildAt(j);

					// Matching uses ObjectNode.equals, which compares names only. An existing
					// child with the same name is kept as is, and the freshly built node is
					// discarded.
					if (aObject.equals(node)) {

						found = true;
						notRemoved[j] = true;
					}
				}

				if (!found) {

					// A new child is initialized at once, so its index nodes are loaded when it
					// appears.
					add(aObject);
					aObject.initNode(false);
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

				mainFrame.serverTree.updateServerTree(this, false, true);
			}

			isLoadedFlag = false;
		}
	}

	/**
	 *  Updates the edit menu with the item specific for this node type.
	 *
	 */
	public void updateEditMenu() {

		mainFrame.addMenuItemToEditMenu(newObjectItemEditMenu, true);
	}

	/**
	 * Appends the node without reconciling or refreshing the tree; any tree update is left to the
	 * caller.
	 */
	public void addObject(ObjectNode newNode) {

		add(newNode);
	}

	/**
	 *  Updates details pane with more details on the node.
	 *
	 */
	public void updateNode() {

		ObjectModel objModel = new ObjectModel();
		JTable table = new JTable(objModel);

		table.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
		// With all-columns resize the widths below act as starting proportions and the columns
		// stretch to fill the pane.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		for (int i = 0; i < objModel.columnNames.length; i++) {

			String columnName =  objModel.columnNames[i];
			TableColumn column = table.getColumn(columnName);

			if (columnName.equals(adminRB.getValue("Object_Name"))) {

				column.setPreferredWidth(120);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}

			else if (columnName.equals(adminRB.getValue("Content"))) {

				column.setPreferredWidth(50);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}

			else if (columnName.equals(adminRB.getValue("Repository_Group"))) {

				column.setPreferredWidth(100);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}

			else if (columnName.equals(adminRB.getValue("Lifetime_(Days)"))) {

				column.setPreferredWidth(90);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
		}

		JScrollPane tableScrollPane = new JScrollPane(table);

		mainFrame.updateDetailsPane(tableScrollPane, null);
	}

	private class ObjectModel extends AbstractTableModel {


		final String[] columnNames = {adminRB.getValue("Object_Name"),
											adminRB.getValue("Content"),
											adminRB.getValue("Repository_Group"),
											adminRB.getValue("Lifetime_(Days)")};

		Hashtable isRetrieved = new Hashtable();

		public ObjectModel() {

			try {
				// Refetches the list into the outer field. If the fetch fails, objectsDef keeps
				// whatever initNode last stored.
				objectsDef = adminSH.getObjectDefinitions(nodeServerName);
			}

			catch (AdminException e) {
				System.out.println(e.ErrorMsg());
			}
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			// Row count follows the shared objectsDef field, so it reflects the latest fetch by
			// either initNode or a model constructor.
			return objectsDef.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {

			// Same "row,col" string cache as the other node tables; a cell is computed once and
			// then served from the Hashtable.
			Object value = isRetrieved.get(row + "," + col);
			if (value == null) {

				Object dataObj = getDataValueAt(row, col);
				isRetrieved.put(row + "," + col, dataObj);
				return dataObj;
			}

			return value;
		}

		//Reads the value of a cell from the object definitions; the result
		//is cached by getValueAt.

		public Object getDataValueAt(int row, int col) {

			try {

				switch (col) {

					case 0: return objectsDef[row].GetName();

					case 1: return objectsDef[row].GetContentType();

					case 2: return objectsDef[row].GetRepositoryGroup();

					case 3: {
					    // The lifetime is a union: its discriminator picks whether a day count or
					    // the localized "Forever" text is shown, and any other kind shows an empty
					    // cell.
					    Lifetime objLifeTime = objectsDef[row].GetLifetime();

					    // 0 carries a number of days, 1 means forever
					    switch (objLifeTime.discriminator().value()) {

					        case LifetimeType._LIFETIME_DAYS:

					            return new Integer(objLifeTime.Days());

					        case LifetimeType._LIFETIME_FOREVER:

					            return adminRB.getValue("Forever");

					        default: return "";
					    }
					}

					default: return "";
				}
			}

			catch (Exception e) {

				// Any failure reading a definition, including a remote error, turns into the
				// localized error text for that cell only.
				return adminRB.getValue("Error_Retrieving");
			}
		}

	/*
	 * JTable uses this method to determine the default renderer/
	 * editor for each cell.
	 */
		public Class getColumnClass(int c) {
		// Row 0 decides each column's class, so the Lifetime column's type depends on whether the
		// first object has a day count or "Forever".
		return getValueAt(0, c).getClass();
	}

	}
}
