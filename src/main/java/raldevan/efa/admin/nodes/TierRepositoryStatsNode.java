/*
 * Shows statistics for one repository within one tier of a repository group as a two-column
 * name/value table in the details pane. initNode resolves the node's naming path to a
 * RepositoryGroup remote object and fetches the stats record for the tier and repository ids given
 * at construction. updateNode then builds a table over an inner model that reads that record
 * lazily, one cell at a time. The model and the node share the fetched record and the node's
 * state, which turns DEAD whenever fetching or reading a value fails, so initNode should run
 * before updateNode.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.RGRepositoryStats;
import corba.EFA.ReposGroupType;
import corba.EFA.RepositoryGroup;
import corba.EFA.RepositoryGroupHelper;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class TierRepositoryStatsNode extends CosNamingNode {

	/**
	 * Both ids go to GetRepositoryStats; repository_id is also this node's id() for the typed
	 * equals overload.
	 */
	int tier_id = 0;
	int repository_id = 0;
	ReposGroupType reposGroupType = null;
	/**
	 * Filled by initNode and stays null until a fetch succeeds; value cells read while it is null
	 * fail and show the error text.
	 */
	RGRepositoryStats rGRepositoryStats = null;

	public TierRepositoryStatsNode(String[] path, int tier_id, int repository_id,
			String repository_name, ReposGroupType reposGroupType,
			String description, String sName, MainFrame mainFrame) {
		super(path, repository_name, description, sName, mainFrame);
		try {
			this.reposGroupType = reposGroupType;
			this.tier_id = tier_id;
			this.repository_id = repository_id;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

	}
	
	/**
	 * Skips the remote call when already loaded, unless forceUpdate is set. Any exception from
	 * resolving, narrowing or the remote call is printed and marks the node DEAD instead of
	 * propagating.
	 */
	public void initNode(boolean forceUpdate) throws AdminException {
		if (isLoadedFlag&&!forceUpdate)
			return;

		try {
			org.omg.CORBA.Object obj = adminSH.resolve(path);
			RepositoryGroup rg = RepositoryGroupHelper.narrow(obj);
			// State is set ALIVE before the stats call, so a failing GetRepositoryStats still ends
			// in DEAD through the catch.
			state = CosNamingNode.ALIVE;
			rGRepositoryStats= rg.GetRepositoryStats(tier_id, repository_id);
		} catch (Exception e) {
			e.printStackTrace();
			state = CosNamingNode.DEAD;
		}	
		isLoadedFlag=false;
	} 

	public void updateNode() {

		// A fresh model per call starts with an empty cell cache, so values are re-read from the
		// current rGRepositoryStats each time the view is rebuilt.
		TierRepositoryStatsModel tm = new TierRepositoryStatsModel();
		JTable table = new JTable(tm);
		table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		for (int i = 0; i < tm.columnNames.length; i++) {
			String columnName = tm.columnNames[i];
			TableColumn column = table.getColumn(columnName);

			// Columns are matched by the same localized header strings the model uses as column
			// names; both get a preferred width of 250 within 0..1000.
			if (columnName.equals(adminRB.getValue("TierRepositoryStatName"))) {
				column.setPreferredWidth(250);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			} else if (columnName.equals(adminRB.getValue("TierRepositoryStatValue"))) {
				column.setPreferredWidth(250);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
		}

		// Show the values in the scrolled table
		JScrollPane tableScrollPane = new JScrollPane();
		tableScrollPane.getViewport().add(table, null);
		mainFrame.updateDetailsPane(tableScrollPane, null);	
	}	

		// Return string for labeling this node in the UI.
	public String toString() {
		return nodeName;
	}

		// Return whether names are equal (also correct if o is not a proper CosNamingNode)
	public boolean equalsName(Object o) {
		if ((!(o instanceof CosNamingNode)) || (!(toString().equals(o.toString()))))
			return false;
		else
			return true;
	}

	// Return whether names are equal and status of node is the same (also correct if o is not a proper CosNamingNode)
	public boolean equals(Object o) {
		if ((!(o instanceof CosNamingNode)) || (!(toString().equals(o.toString()))) ||	(state!=((CosNamingNode)o).state))
			return false;
	else
			return true;
	}


	/**
	 * Fixed three rows: row 0 is the item count, row 1 average write speed and row 2 average read
	 * speed; column 0 holds labels and column 1 values.
	 */
	private class TierRepositoryStatsModel extends AbstractTableModel {
		final String[] columnNames = { adminRB.getValue("TierRepositoryStatName"),adminRB.getValue("TierRepositoryStatValue") };

		// Cell values already fetched, keyed by "row,col"
		Hashtable isRetrieved;

	TierRepositoryStatsModel() {
		isRetrieved = new Hashtable();
	}
	public int getColumnCount() {
			return columnNames.length;
		}

	public int getRowCount() {
			return 3;
		}

	public String getColumnName(int col) {
			return columnNames[col];
		}

	public Object getValueAt(int row, int col) {

			// Keys are strings such as "2,1" for row 2, column 1, so each cell is computed once
			// per model and then served from the table.
			Object value = isRetrieved.get(row+","+col);

			if (value==null) {
				Object dataObj=getDataValueAt(row,col);

				isRetrieved.put(row+","+col,dataObj);

				return dataObj;
			} 
			return value;
		}
	
		public Object getDataValueAt(int row, int col) {

			try {
				// Each uncached cell marks the node ALIVE before reading; an exception, such as a
				// NullPointerException from a null rGRepositoryStats, turns it DEAD and yields the
				// Error_Retrieving text as the cell value.
				state = CosNamingNode.ALIVE;
				switch (col) {
					case 0:
						switch (row) {
							// Volume groups get the volume count label; every other group type
							// gets the item count label.
							case 0:	if (reposGroupType.value()==ReposGroupType._VOLUME_REPOS_GROUP)
										return adminRB.getValue("TierRepositoryCountVolume");
									else if (reposGroupType.value()==ReposGroupType._VOLUME_REPOS_GROUP)
										return adminRB.getValue("TierRepositoryCountItem");
									else
										return adminRB.getValue("TierRepositoryCountItem");
							case 1: return adminRB.getValue("TierRepositoryAvgWriteSpeed");
							case 2: return adminRB.getValue("TierRepositoryAvgReadSpeed");
									
							default: return "";
						}
					case 1:
						switch (row) {
							case 0:	return new Integer(rGRepositoryStats.lCountItems);
							// Speeds are divided by 1024.0 before display, so a raw 5120 is shown
							// as 5.0.
							case 1: return new Float(rGRepositoryStats.fAvgWriteSpeed/1024.0);
							case 2: return new Float(rGRepositoryStats.fAvgReadSpeed/1024.0);
						default: return "";
						}
					default: return "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				state = CosNamingNode.DEAD;
				return adminRB.getValue("Error_Retrieving");
			}
		}
		
	public Class getColumnClass(int c) {
			// Reading the row-0 cell fetches and caches it; column 1 is Integer normally, or
			// String when retrieval failed.
			return getValueAt(0, c).getClass();
		}
	}

	public int id() {
		return repository_id;
	}

	/**
	 * An overload rather than an override: it is chosen only when the argument's static type is
	 * TierRepositoryStatsNode, and it compares repository ids alone.
	 */
	public boolean equals(TierRepositoryStatsNode trsNode) {
		return (this.id() == trsNode.id());
	}

	}
