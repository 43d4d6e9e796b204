/*
 * Shows the statistics of one object, identified by its id, under a naming-service path. initNode
 * resolves the path to an object adaptor, fetches the statistics and records in the inherited
 * state field whether the fetch worked. updateNode then shows them as a one-row table of a label
 * and the object count. Equality includes that state, and equalsName compares names only.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.ObjStats;
import corba.EFA.ObjectAdaptor;
import corba.EFA.ObjectAdaptorHelper;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * <b>ObjectStatsNode class</b>
 * <p>
 * Represents a node showing the statistics of an object
 *  in the server tree
 *  <p>
 */
public class ObjectStatsNode extends CosNamingNode {

	/**
	 * Filled by initNode; stays null until a fetch succeeds, and keeps its old value after a
	 * failed fetch.
	 */
	ObjStats objStats = null;
	int obj_id = 0;
	public ObjectStatsNode(String [] path, int obj_id, String obj_name, String description,
			String serverName, MainFrame mainFrame) {

		super(path, obj_name, description, serverName, mainFrame);

		try {
			jbInit();
			// The id is assigned only if jbInit completes, so an exception there leaves obj_id at
			// 0.
			this.obj_id = obj_id;
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{

	}

	/**
	 *  Initializes the node and retrieves the object statistics.
	 *
	 */
	public void initNode(boolean refresh) throws AdminException {

		if (!isLoadedFlag || refresh) {

			try {

				// The naming path is resolved through the admin helper and narrowed to the adaptor
				// interface before any statistics call.
				ObjectAdaptor objectAdaptor =
					ObjectAdaptorHelper.narrow(adminSH.resolve(path));

				// State is set to ALIVE before the remote call, so a failing GetObjStats still
				// reaches the catch block, which sets DEAD.
				state = CosNamingNode.ALIVE;
				objStats = objectAdaptor.GetObjStats(obj_id);

			}

			catch (Exception e) {

				e.printStackTrace();
				state = CosNamingNode.DEAD;
			}

			isLoadedFlag = false;
		}
	}

	/**
	 *  Updates node, this is node specific and is called when user
	 *  click on a node in the server tree.
	 *
	 */
	public void updateNode() {

		ObjectStatsModel objectStatsModel;

		objectStatsModel = new ObjectStatsModel();

		JTable table = new JTable(objectStatsModel);

		table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Both columns are looked up by their localized header and get the same 250-pixel
		// preferred width.
		for (int i = 0; i < objectStatsModel.columnNames.length; i++) {

			String columnName =  objectStatsModel.columnNames[i];
			TableColumn column = table.getColumn(columnName);

			if  (columnName.equals(adminRB.getValue("ObjStatName"))) {

				column.setPreferredWidth(250);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}

			else if (columnName.equals(adminRB.getValue("ObjStatValue"))) {

					column.setPreferredWidth(250);
					column.setMinWidth(0);
					column.setMaxWidth(1000);
			}
		}

		// The table is placed in the viewport of an empty scroll pane, which has the same effect
		// as passing the table to the constructor.
		JScrollPane tableScrollPane = new JScrollPane();
		tableScrollPane.getViewport().add(table,null);

		mainFrame.updateDetailsPane(tableScrollPane, null);
	}

	/**
	 *  Returns the node name.
	 *
	 */
	public String toString() {

		return nodeName;
	}

	/**
	 *  Returns true if the node name is the equals.
	 *
	 */
	public boolean equalsName(Object o) {

		// Matches any CosNamingNode by name alone and ignores the alive or dead state.
		if (o instanceof CosNamingNode) {

			if (toString().equals(o.toString())) {

				return true;
			}
		}

		return false;
	}

	/**
	 *  Returns true if the node name and state objects are equal.
	 *
	 */
	public boolean equals(Object o) {

		// Two nodes with the same name but different states are unequal, so a node whose state
		// changed no longer equals its earlier copy.
		if ((o instanceof CosNamingNode) &&
			(toString().equals(o.toString())) &&
			(state == ((CosNamingNode)o).state)) {

			return true;
		}

		return false;
	}

	/**
	 *  Object statistics Table Model methods
	 *
	 */
	private class ObjectStatsModel extends AbstractTableModel {


	    final String[] columnNames = {adminRB.getValue("ObjStatName"),
	    								adminRB.getValue("ObjStatValue")};
		Hashtable isRetrieved = new Hashtable();

	    public int getColumnCount() {
	        return columnNames.length;
	    }

	    public int getRowCount() {
	        // A single row: column 0 holds the label and column 1 the number of objects.
	        return 1;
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

	    public Object getDataValueAt(int row, int col) {

			try {

				// Reading a cell also updates the node's state: a successful read marks it ALIVE.
				state = CosNamingNode.ALIVE;

		        switch (col) {

	    			case 0:

		        		switch(row) {

		        			case 0: return adminRB.getValue("ObjStatsCountItems");

		        			default: return "";
		        		}

	    			case 1:

		        		switch(row) {

 		        			// If objStats is still null because no fetch succeeded, this line
 		        			// throws and the catch block returns the error text.
 		        			case 0:	return new Integer(objStats.lNumberOfObjects);

		        			default: return "";
		        		}

					default: return "";

				}
			}

			catch (Exception e) {

				e.printStackTrace();
				// A failed read marks the node DEAD, and the cell shows the localized error text,
				// which is then cached like any other value.
				state = CosNamingNode.DEAD;
				return adminRB.getValue("Error_Retrieving");
			}
	    }

	    /*
	     * JTable uses this method to determine the default renderer/
	     * editor for each cell.
	     */
	    public Class getColumnClass(int c) {
	        return getValueAt(0, c).getClass();
	    }
	}
}
