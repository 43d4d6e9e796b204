/*
 * Shows an object adaptor's profiling state and statistics in the admin tree, and lets the user
 * switch profiling on or off or reset the counters. Every action resolves the adaptor again
 * through adminSH using the node's path, marks the node ALIVE on success and DEAD on any
 * exception, so state reflects the last remote call. Toggling or clearing calls initNode(true) to
 * rebuild the per-object child nodes from a new GetStats snapshot, then updateNode to redraw the
 * details table, which reads that snapshot from objAdapterStats. Two twin check items, one for the
 * popup and one for the edit menu, are kept in step with the flag the server reports.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.ObjAdapterStats;
import corba.EFA.ObjectAdaptor;
import corba.EFA.ObjectAdaptorHelper;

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

public class ObjectAdaptorStatsNode extends CosNamingNode implements ProfilableObjectBase {
	
	/**
	 * Popup check item; its twin below goes into the main edit menu, because a Swing component can
	 * sit in only one container at a time.
	 */
	JCheckBoxMenuItem profilerMenuItem;
	JCheckBoxMenuItem profilerMenuItemEditMenu;
	JMenuItem clearProfileStatsMenuItem;
	JMenuItem clearProfileStatsMenuItemEditMenu;
	/**
	 * Last snapshot from GetStats, filled by initNode only while profiling is on; the details
	 * table reads from it rather than calling the server.
	 */
	ObjAdapterStats objAdapterStats = null;
	
	public ObjectAdaptorStatsNode(String[] path, String name, String description,
                String serverName, MainFrame mainFrame) {
        super(path, name, description, serverName, mainFrame);
        try {
            // jbInit asks the server for the current profiling flag, so building the node already
            // needs the server; a failure is only printed and leaves the node DEAD with both items
            // unchecked.
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // One listener serves both the popup item and its edit-menu twin; the handler tells them
        // apart by the event source.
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
        
        profilerMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Profiler"),false);
        profilerMenuItemEditMenu = new JCheckBoxMenuItem(adminRB.getValue("Profiler"),false);
        clearProfileStatsMenuItem = new JMenuItem(adminRB.getValue("Clear_Profile_Stats"));
        clearProfileStatsMenuItemEditMenu = new JMenuItem(adminRB.getValue("Clear_Profile_Stats"));
        
        profilerMenuItem.addActionListener(profilerActionListener);
        profilerMenuItemEditMenu.addActionListener(profilerActionListener);
        clearProfileStatsMenuItem.addActionListener(clearProfileStatsListener);
        clearProfileStatsMenuItemEditMenu.addActionListener(clearProfileStatsListener);
        // A fresh popup is assigned here so it holds just the profiler toggle and the clear item.
        popup = new JPopupMenu();
        popup.add(profilerMenuItem);
        popup.add(clearProfileStatsMenuItem);
        
        // Both check items start from the server's flag, read once; isProfilingEnabled returns
        // false when the adaptor can't be reached.
        boolean isProfiling = isProfilingEnabled();
        profilerMenuItem.setSelected(isProfiling);
        profilerMenuItemEditMenu.setSelected(isProfiling);
    }

    /**
     * Swing has already flipped the clicked item before this runs, so its selected state is the
     * user's request. That request goes to the server, and the other item is then set from
     * StatsEnabled, which is the server's answer rather than the request. For example, ticking the
     * popup item sends EnableStats(true), and the edit-menu item becomes checked only if
     * StatsEnabled comes back true.
     */
    void profilerMenuItem_actionPerformed(ActionEvent e) {
            try {
                ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow(adminSH.resolve(path));
                state = CosNamingNode.ALIVE;
                if(e.getSource().equals(profilerMenuItem)) {
                    if(profilerMenuItem.isSelected()) {
                        objectAdaptor.EnableStats(true);
                        profilerMenuItemEditMenu.setSelected(objectAdaptor.StatsEnabled());
                    } else {
                        objectAdaptor.EnableStats(false);
                        profilerMenuItemEditMenu.setSelected(objectAdaptor.StatsEnabled());
                    }
                } else if(e.getSource().equals(profilerMenuItemEditMenu)) {
                    if(profilerMenuItemEditMenu.isSelected()) {
                        objectAdaptor.EnableStats(true);
                        profilerMenuItem.setSelected(objectAdaptor.StatsEnabled());
                    } else {
                        objectAdaptor.EnableStats(false);
                        profilerMenuItem.setSelected(objectAdaptor.StatsEnabled());
                    }
                }
                // Children are rebuilt from fresh stats before redrawing, because the table built
                // by updateNode reads the objAdapterStats that initNode sets.
                initNode(true);
                updateNode();
            } catch (Exception ex) {
                ex.printStackTrace();
                state = CosNamingNode.DEAD;
                // The clicked item goes back to the other item's state, the last one the server
                // reported.
                if(e.getSource().equals(profilerMenuItem)) profilerMenuItem.setSelected(profilerMenuItemEditMenu.isSelected());
                else profilerMenuItemEditMenu.setSelected(profilerMenuItem.isSelected());
            }
    }

    void clearProfileStatsMenuItem_actionPerformed(ActionEvent e) {
            try {
                ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow(adminSH.resolve(path));
                state = CosNamingNode.ALIVE;
                // Zeroes the server's counters; the refresh that follows then shows the reset
                // values in the children and the table.
                objectAdaptor.ResetStats();
                initNode(true);
                updateNode();
            } catch (Exception ex) {
                ex.printStackTrace();
                state = CosNamingNode.DEAD;
            }
    }
    
    /**
     * Reads the flag live from the server; any failure yields false and marks the node DEAD, so
     * false can mean either off or unreachable.
     */
    public boolean isProfilingEnabled() {
        try {
            ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow(adminSH.resolve(path));
            state = CosNamingNode.ALIVE;
            return objectAdaptor.StatsEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
            state = CosNamingNode.DEAD;
        }
        return false;
    }
    
    /**
     * Sets the flag remotely, then sets both check items from StatsEnabled, so they show the
     * server's answer even if it differs from profilingState.
     */
    public void setProfilingEnabled(boolean profilingState) {
        try {
            ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow(adminSH.resolve(path));
            state = CosNamingNode.ALIVE;
            objectAdaptor.EnableStats(profilingState);
            profilerMenuItem.setSelected(objectAdaptor.StatsEnabled());
            profilerMenuItemEditMenu.setSelected(objectAdaptor.StatsEnabled());
        } catch (Exception ex) {
            ex.printStackTrace();
            state = CosNamingNode.DEAD;
        }
    }

	/**
	 * Children are emptied first, so a failed resolve or a disabled profiler leaves the node with
	 * none. With profiling on, each entry of objectStatsList becomes one ObjectStatsNode carrying
	 * the path, the entry's id and name, and a description of the ObjectNodeName text, ': ' and
	 * the name; three entries give three children. The server tree is refreshed whether or not the
	 * remote calls succeeded.
	 */
	public void initNode(boolean refresh) throws AdminException {
		if(!isLoadedFlag || refresh) {
            removeAllChildren();
            try {
                org.omg.CORBA.Object ref = adminSH.resolve(path);
                ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow(ref);
                state = CosNamingNode.ALIVE;
                if(objectAdaptor.StatsEnabled()) {
                    objAdapterStats = objectAdaptor.GetStats();
                    for(int i = 0; i < objAdapterStats.objectStatsList.length; i++) {
                        ObjectStatsNode child = new ObjectStatsNode(path, objAdapterStats.objectStatsList[i].id, objAdapterStats.objectStatsList[i].name, adminRB.getValue("ObjectNodeName")+": "+objAdapterStats.objectStatsList[i].name, nodeServerName, mainFrame);
                        add(child);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = CosNamingNode.DEAD;
            }
            mainFrame.serverTree.updateServerTree(this, false, true);
			isLoadedFlag = false;
		}
	}

	public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(profilerMenuItemEditMenu,true);
        mainFrame.addMenuItemToEditMenu(clearProfileStatsMenuItemEditMenu,false);
    }
    
    private class ObjectAdapterModel extends AbstractTableModel {
        final String[] columnNames = {adminRB.getValue("ObjectAdaptorStatName"),
                adminRB.getValue("ObjectAdaptorStatValue")};
        /**
         * Cache of cell values keyed by the string "row,col", so getDataValueAt runs once per cell
         * for this model; getDataValueAt never returns null, so every later read of a cell is
         * served from here.
         */
        Hashtable isRetrieved = new Hashtable();

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // A single row, because the number of objects is the only statistic shown.
            return 1;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            Object value = isRetrieved.get(row+","+col);
            if(value == null) {
                Object dataObj = getDataValueAt(row, col);
                isRetrieved.put(row+","+col, dataObj);
                return dataObj;
            } else {
                return value;
            }
        }

        /**
         * Column 0 holds the localized label and column 1 the value; cell (0,1) boxes
         * objAdapterStats.lNumberOfObjects, so 5 becomes Integer 5. If objAdapterStats is null or
         * the read throws, the cell shows the Error_Retrieving text and the node turns DEAD.
         */
        public Object getDataValueAt(int row, int col) {
            try {
                state = CosNamingNode.ALIVE;
                switch(col) {
                    case 0:
                        switch(row) {
                            case 0:
                                return adminRB.getValue("ObjectAdaptorStatsNumberOfObjects");
                            default:
                                return "";
                        }
                        
                    case 1:
                        switch(row) {
                            case 0:
                                return new Integer(objAdapterStats.lNumberOfObjects);
                            default:
                                return "";
                        }
                        
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = CosNamingNode.DEAD;
                return adminRB.getValue("Error_Retrieving");
            }
            return "";
        }
        
        /**
         * The column type comes from row 0's value, and this read also fills the cache for that
         * cell.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
    }
        
    /**
     * Each call builds a new empty scroll pane that gets a table only while the server reports
     * profiling on, so with profiling off or the server unreachable the details pane shows an
     * empty pane.
     */
    public void updateNode() {
        JScrollPane tableScrollPane = new JScrollPane();
        try {
            ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow(adminSH.resolve(path));
            state = CosNamingNode.ALIVE;
            if(objectAdaptor.StatsEnabled()) {
                ObjectAdapterModel objectAdapterModel = new ObjectAdapterModel();
                JTable table = new JTable(objectAdapterModel);
                table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
                table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

                for(int i = 0; i < objectAdapterModel.columnNames.length; i++) {
                    String columnName = objectAdapterModel.columnNames[i];
                    // Columns are looked up by their header text, which is the localized column
                    // name from the model.
                    TableColumn column = table.getColumn(columnName);
                    if (columnName.equals(adminRB.getValue("ObjectAdaptorStatName"))) {
                        column.setPreferredWidth(250);
                        column.setMinWidth(0);
                        column.setMaxWidth(1000);
                    } else if (columnName.equals(adminRB.getValue("ObjectAdaptorStatValue"))) {
                        column.setPreferredWidth(250);
                        column.setMinWidth(0);
                        column.setMaxWidth(1000);
                    }
                }
                tableScrollPane.getViewport().add(table, null);
            }
        } catch(Exception e) {
            e.printStackTrace();
            state = CosNamingNode.DEAD;
        }
        mainFrame.updateDetailsPane(tableScrollPane, null);
    }
    
    public String toString() {
        return nodeName;
    }

    /**
     * Matches any CosNamingNode with the same name, whatever its state.
     */
    public boolean equalsName(Object obj) {
        if(obj instanceof CosNamingNode && toString().equals(obj.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Unlike equalsName, this also requires the same ALIVE/DEAD state, so a node that went DEAD no
     * longer equals an otherwise identical ALIVE node.
     */
    public boolean equals(Object obj) {
        if(obj instanceof CosNamingNode && toString().equals(obj.toString()) && state == ((CosNamingNode)obj).state) {
            return true;
        }
        return false;
    }
}
