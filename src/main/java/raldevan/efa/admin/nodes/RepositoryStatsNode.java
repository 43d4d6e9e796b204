/*
 * Shows a remote repository's profiling statistics as a two-row table in the details pane, and
 * lets the user switch profiling on or off or reset the figures. Each action resolves the node's
 * naming path through adminSH, narrows it to RepositoryStats and calls the server. Any failure
 * sets state to DEAD instead of throwing. Two check boxes, one in the popup and one for the main
 * frame's edit menu, share one listener and are kept matching the enabled flag the server reports.
 * The table model fetches fresh stats the first time each cell is read, then caches that cell.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.RepositoryStats;
import corba.EFA.RepositoryStatsData;
import corba.EFA.RepositoryStatsHelper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

// ---------- CLASS: RepositoryStatsNode ----------
//
/**
 * This class handles a JTree(MainFrame) node for Repository Statistics
 */
public class RepositoryStatsNode extends CosNamingNode {
	/**
	 * Check box for the node's popup; its twin profilerMenuItemEditMenu goes to the main frame's
	 * edit menu, and each is kept in step with the other.
	 */
	JCheckBoxMenuItem profilerMenuItem;
	JCheckBoxMenuItem profilerMenuItemEditMenu;
	/**
	 * Popup and edit-menu entries for resetting the statistics; both run
	 * clearProfileStatsMenuItem_actionPerformed.
	 */
	JMenuItem clearProfileStatsMenuItem;
	JMenuItem clearProfileStatsMenuItemEditMenu;

	// ---------- CONSTRUCTOR: RepositoryStatsNode ----------
    //
    /**
     * RepositoryStatsNode constructor
     *
     * @param path The COSNaming Object Path of the repository stats
     * @param name The name of the repository stats
     *
     * @param description Not Used
     *
     * @param mainFrame The Main Frame that displays the Tree
     */
	public RepositoryStatsNode(String[] path, String name, String description, String serverName, MainFrame mainFrame) {
		super(path, name, description, serverName, mainFrame);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
    /**
     * Builds both menu pairs and replaces the inherited popup with one that holds only the popup
     * twins. Last, it asks the server whether profiling is on, so both boxes start in the server's
     * state; if that call fails, both start unchecked and state becomes DEAD.
     */
    private void jbInit() throws Exception {
        ActionListener profilerActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                profilerMenuItem_actionPerformed(e);
            }
        };
        ActionListener clearProfileStatsListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearProfileStatsMenuItem_actionPerformed(e);
            }
        };
		profilerMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Profiler"), false);
        profilerMenuItemEditMenu = new JCheckBoxMenuItem(adminRB.getValue("Profiler"), false);
        clearProfileStatsMenuItem = new JMenuItem(adminRB.getValue("Clear_Profile_Stats"));
        clearProfileStatsMenuItemEditMenu = new JMenuItem(adminRB.getValue("Clear_Profile_Stats"));

        profilerMenuItem.addActionListener(profilerActionListener);
        profilerMenuItemEditMenu.addActionListener(profilerActionListener);
        clearProfileStatsMenuItem.addActionListener(clearProfileStatsListener);
        clearProfileStatsMenuItemEditMenu.addActionListener(clearProfileStatsListener);

		popup = new JPopupMenu();
		popup.add(profilerMenuItem);
		popup.add(clearProfileStatsMenuItem);

		boolean isProfiling = isProfilingEnabled();
		profilerMenuItem.setSelected(isProfiling);
        profilerMenuItemEditMenu.setSelected(isProfiling);
    }

    /**
     * Shared by both check boxes, with e.getSource() telling which one was clicked. The clicked
     * box already holds the wanted value, so the server is sent that value. The other box is then
     * set from StatsEnabled() read back from the server, not from the click, so it shows what the
     * server accepted.
     */
    void profilerMenuItem_actionPerformed(ActionEvent e) {
        try {
			RepositoryStats repository = RepositoryStatsHelper.narrow(adminSH.resolve(path));
			if(e.getSource().equals(profilerMenuItem)) {
				if(profilerMenuItem.isSelected()) {
					repository.EnableStats(true);
					profilerMenuItemEditMenu.setSelected(repository.StatsEnabled());
				} else {
					repository.EnableStats(false);
					profilerMenuItemEditMenu.setSelected(repository.StatsEnabled());
				}
			} else if (e.getSource().equals(profilerMenuItemEditMenu)) {
				if(profilerMenuItemEditMenu.isSelected()) {
					repository.EnableStats(true);
					profilerMenuItem.setSelected(repository.StatsEnabled());
				} else {
					repository.EnableStats(false);
					profilerMenuItem.setSelected(repository.StatsEnabled());
				}
			}
            // The tree and details pane are refreshed only when every remote call succeeded. Any
            // exception skips both and marks the node with state 1.
            mainFrame.serverTree.updateServerTree(this, false, true);
			updateNode();
		} catch(Exception ex) {
			state = CosNamingNode.DEAD;
			// The clicked box goes back to the other box's state, the last one the server reported.
			if(e.getSource().equals(profilerMenuItem)) profilerMenuItem.setSelected(profilerMenuItemEditMenu.isSelected());
			else profilerMenuItemEditMenu.setSelected(profilerMenuItem.isSelected());
		}
    }

    /**
     * Resets the server's counters, then rebuilds the details table so it shows the new figures;
     * on failure the old table stays and state becomes DEAD.
     */
    void clearProfileStatsMenuItem_actionPerformed(ActionEvent e) {
        try {
			RepositoryStats repository = RepositoryStatsHelper.narrow(adminSH.resolve(path));
			repository.ResetStats();
			updateNode();
		} catch(Exception ex) {
			state = CosNamingNode.DEAD;
		}
    }

	/**
	 * Returns false both when profiling is off and when the server can't be reached; only state
	 * tells the two cases apart.
	 */
	public boolean isProfilingEnabled() {
		try {
			RepositoryStats repository = RepositoryStatsHelper.narrow(adminSH.resolve(path));
			return repository.StatsEnabled();
		} catch(Exception ex) {
			state = CosNamingNode.DEAD;
			return false;
		}
	}

	/**
	 * Both boxes are set from the flag the server reports after the change, so they match even if
	 * the server kept its old setting.
	 */
	public void setProfilingEnabled(boolean profilingState) {
		try {
			RepositoryStats repository = RepositoryStatsHelper.narrow(adminSH.resolve(path));
			repository.EnableStats(profilingState);
			profilerMenuItem.setSelected(repository.StatsEnabled());
            profilerMenuItemEditMenu.setSelected(repository.StatsEnabled());
		} catch(Exception ex) {
			state = CosNamingNode.DEAD;
		}
	}

    /**
     * Adds no children; the statistics are fetched each time updateNode runs.
     */
    public void initNode(boolean refresh) throws AdminException {
        if(!isLoadedFlag || refresh) {
            isLoadedFlag = false;
        }
    }

    public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(profilerMenuItemEditMenu, true);
        mainFrame.addMenuItemToEditMenu(clearProfileStatsMenuItemEditMenu, false);
    }

    /**
     * Always hands a scroll pane to the details pane: it is empty when profiling is off or a
     * remote call fails, and holds the stats table otherwise.
     */
    public void updateNode() {
        JScrollPane tableScrollPane = new JScrollPane();
        try {
            RepositoryStats repository = RepositoryStatsHelper.narrow(adminSH.resolve(path));
			// Set once the path resolves; a later failure in StatsEnabled() turns it back to DEAD.
			state = CosNamingNode.ALIVE;
			if(repository.StatsEnabled()) {
				RepositoryModel repositoryModel = new RepositoryModel();
				final JTable table = new JTable(repositoryModel);
				table.setPreferredScrollableViewportSize(new Dimension(2000,2000));
				table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				// Columns are looked up by their localized header text, the same strings the model
				// returns, so each name finds its own column.
				for(int i=0;i<repositoryModel.columnNames.length;i++) {
					String columnName = repositoryModel.columnNames[i];
					TableColumn column = table.getColumn(columnName);
					if(columnName.equals(adminRB.getValue("RepositoryStatName"))) {
						column.setPreferredWidth(250);
						column.setMinWidth(0);
						column.setMaxWidth(1000);
					} else if(columnName.equals(adminRB.getValue("RepositoryStatValue"))) {
						column.setPreferredWidth(250);
						column.setMinWidth(0);
						column.setMaxWidth(1000);
                    }
                }
				tableScrollPane.getViewport().add(table, null);
			}
        } catch(Exception e) {
			state = CosNamingNode.DEAD;
        }
        mainFrame.updateDetailsPane(tableScrollPane, null);
    }

    public  String toString() {
        return nodeName;
    }

	/**
	 * Matches on name alone, while equals also needs the same state, so an ALIVE and a DEAD node
	 * with one name are equal here but not there.
	 */
	public boolean equalsName(Object obj) {
		if((obj instanceof CosNamingNode) && this.toString().equals(obj.toString())) {
			return true;
		}
		return false;
	}

    public boolean equals(Object obj) {
        if((obj instanceof CosNamingNode) && this.toString().equals(obj.toString()) && state == ((CosNamingNode)obj).state) {
            return true;
        }
        return false;
    }

	/**
	 * Two fixed rows, write speed and read speed; column 0 holds their labels and column 1 the
	 * server's values divided by 1024.
	 */
	private class RepositoryModel extends AbstractTableModel {
		final String[] columnNames = {adminRB.getValue("RepositoryStatName"), adminRB.getValue("RepositoryStatValue")};
		Hashtable isRetrieved = new Hashtable();

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return 2;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			// Cells are cached under a "row,col" key such as "1,0", so each cell is fetched once
			// per model; updateNode builds a new model to get fresh data.
			Object value = isRetrieved.get(row + "," + col);
			if(value == null) {
				Object dataObj = getDataValueAt(row, col);
				isRetrieved.put(row + "," + col, dataObj);
				return dataObj;
			} else {
				return value;
			}
		}

		/**
		 * Calls GetStats() for every cell not yet cached, so filling the table makes one remote
		 * call per cell. On failure the cell shows the error text and state becomes DEAD.
		 */
		public Object getDataValueAt(int row, int col) {
			try {
				RepositoryStats repository = RepositoryStatsHelper.narrow(adminSH.resolve(path));
				RepositoryStatsData repositoryStatsData = repository.GetStats();
				state = CosNamingNode.ALIVE;
				switch(col) {
					case 0:
						switch(row) {
							case 0:
								return adminRB.getValue("RepositoryAvgWriteSpeed");
							case 1:
								return adminRB.getValue("RepositoryAvgReadSpeed");
							default:
								return "";
						}
					case 1:
						switch(row) {
							case 0:
								// For example, a server value of 2048.0 is shown as 2.0.
								return new Float(repositoryStatsData.fAvgWriteSpeed / 1024.0F);
							case 1:
								return new Float(repositoryStatsData.fAvgReadSpeed / 1024.0F);
							default:
								return "";
						}
					default:
						return "";
				}
			} catch(Exception e) {
				state = CosNamingNode.DEAD;
				return adminRB.getValue("Error_Retrieving");
			}
		}

		/**
		 * Reads row 0, which also fills the cache: column 0 gives String, and column 1 gives
		 * Float, or String if the fetch failed.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}
	}
}
