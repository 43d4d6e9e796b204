/*
 * Shows aggregate statistics for one tier of a repository group and builds that tier's
 * per-repository child nodes. initNode resolves the node's naming path to a RepositoryGroup and
 * fetches the tier's stats record. It then replaces the children with one TierRepositoryStatsNode
 * per repository entry in that record and refreshes the server tree. updateNode renders the same
 * record as an eight-row name/value table through an inner model that reads cells lazily. The
 * record and the node state are shared between the two, and a failure while fetching or reading
 * marks the node DEAD.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.RGTierStats;
import corba.EFA.ReposGroupType;
import corba.EFA.RepositoryGroup;
import corba.EFA.RepositoryGroupHelper;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class TierStatsNode extends CosNamingNode {

	/**
	 * Filled by initNode; its rGRepositoryStats array drives the child nodes and its counters fill
	 * the table.
	 */
	RGTierStats rGTierStats=null;
	/**
	 * Passed through to each child, so the child's row labels follow the same group type.
	 */
	ReposGroupType reposGroupType=null;
	int tier_id=0;

	public TierStatsNode(String[] path, int tier_id,String tier_name, ReposGroupType reposGroupType, String description, String sName, MainFrame mainFrame) {
		super(path, tier_name, description, sName,mainFrame);
		try {
			this.reposGroupType=reposGroupType;
			this.tier_id=tier_id;
			jbInit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		
	}

	public int id() {
		return tier_id;
	}
	
	/**
	 * Overload for typed arguments that compares tier ids only, ignoring name and state.
	 */
	public boolean equals(TierStatsNode tsNode) {
		return (this.id()==tsNode.id());
	}	

	/**
	 * Перрегружаем базовый метод загрузки узла. Теперь мы должны получить здесь дочерние элементы.
	 */
	public void initNode(boolean forceUpdate) throws AdminException {
		if (isLoadedFlag&&!forceUpdate)
			return;
		// Children are cleared before the remote call, so a failed fetch leaves the node with no
		// children rather than stale ones.
		removeAllChildren();

		try {
			org.omg.CORBA.Object obj = adminSH.resolve(path);
			RepositoryGroup rg = RepositoryGroupHelper.narrow(obj);
			state = CosNamingNode.ALIVE;
			rGTierStats= rg.GetTierStats(tier_id);

			// One child per repository entry, so a record with three entries yields three
			// children. Each child reuses this node's path, tier_id, group type and server name,
			// and takes the entry's id and name. Its description is the localized Repository_Node
			// label followed by ": " and the name.
			for (int i=0;i<rGTierStats.rGRepositoryStats.length;i++)
			{
				CosNamingNode child=new TierRepositoryStatsNode(path,tier_id,rGTierStats.rGRepositoryStats[i].id,rGTierStats.rGRepositoryStats[i].name,reposGroupType,adminRB.getValue("Repository_Node")+": "+rGTierStats.rGRepositoryStats[i].name,nodeServerName,mainFrame);
				add(child);
			}

		} catch (Exception e) {
			e.printStackTrace();
			state = CosNamingNode.DEAD;
		}
		// The tree refresh sits after the try block, so it runs on success and on failure alike,
		// showing either the new children or the emptied node.
		mainFrame.serverTree.updateServerTree(this,false,true);
		isLoadedFlag=false;
	}


	public void updateNode() {
		// A new model on every call, so its cell cache holds no values from an earlier record.
		TierStatsModel tm = new TierStatsModel();
		JTable table = new JTable(tm);
		table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		for (int i = 0; i < tm.columnNames.length; i++) {
			String columnName = tm.columnNames[i];
			TableColumn column = table.getColumn(columnName);

			// Both columns are found by their localized headers and get the same width limits.
			if (columnName.equals(adminRB.getValue("TierStatName"))) {
				column.setPreferredWidth(250);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			} 
			else if (columnName.equals(adminRB.getValue("TierStatValue"))) {
				column.setPreferredWidth(250);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
		}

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
	 * Eight fixed rows: item and deferred-item counts, serviced and total request counts, the same
	 * two counts for the cache, then tier and cache hit rates. Column 0 holds labels and column 1
	 * values.
	 */
	private class TierStatsModel extends AbstractTableModel {
		final String[] columnNames = { adminRB.getValue("TierStatName"),adminRB.getValue("TierStatValue") };

		// Cell values already fetched, keyed by "row,col"
		Hashtable isRetrieved;

		TierStatsModel() {
			super();
			isRetrieved=new Hashtable();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return 8;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			// Cached by "row,col" key, for example "6,1" for the tier hit rate value; only the
			// first read of a cell calls getDataValueAt.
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
				// ALIVE is set for each uncached cell. Any exception while reading, such as a null
				// rGTierStats after a failed initNode, sets DEAD and returns the Error_Retrieving
				// text instead.
				state = CosNamingNode.ALIVE;
				switch (col) {
				case 0:
					switch (row) {
					// Volume groups get volume-worded labels for rows 0 and 1; every other group
					// type gets the item-worded ones.
					case 0:	if (reposGroupType.value()==ReposGroupType._VOLUME_REPOS_GROUP)
								return adminRB.getValue("TierCountVolume");
							else if (reposGroupType.value()==ReposGroupType._VOLUME_REPOS_GROUP)
								return adminRB.getValue("TierCountItem");
							else
								return adminRB.getValue("TierCountItem");
					case 1:
								if (reposGroupType.value()==ReposGroupType._VOLUME_REPOS_GROUP)
									return adminRB.getValue("TierCountDeferredVolumes");
								else if (reposGroupType.value()==ReposGroupType._VOLUME_REPOS_GROUP)
									return adminRB.getValue("TierCountDeferredItems");
								else
									return adminRB.getValue("TierCountDeferredItems");
					case 2: return adminRB.getValue("TierCountServicedRequest");
					case 3: return adminRB.getValue("TierCountTotalRequests");
					case 4: return adminRB.getValue("TierCountCacheServicedRequest");
					case 5: return adminRB.getValue("TierCountCacheTotalRequests");
					case 6: return adminRB.getValue("TierHitRate");
					case 7: return adminRB.getValue("CacheHitRate");
					default: return "";
					}
				case 1:
					switch (row) {
						case 0:	return new Integer(rGTierStats.lCountItems);
						case 1: return new Integer(rGTierStats.lCountDeferredItems);
						case 2:	return new Integer(rGTierStats.lCountServicedRequest);
						case 3: return new Integer(rGTierStats.lCountTotalRequests);
						case 4: return new Integer(rGTierStats.lCountCacheServicedRequest);
						case 5: return new Integer(rGTierStats.lCountCacheTotalRequests);
						// Hit rates are shown as stored, without scaling, unlike the repository
						// speeds in the child nodes.
						case 6: return new Float(rGTierStats.fTierHitRate);
						case 7:	return new Float(rGTierStats.fCacheHitRate);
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
			// Uses row 0 to pick the column class, which fetches and caches that cell: String for
			// labels, Integer for values, or String if reading failed.
			return getValueAt(0, c).getClass();
		}
	}
}
