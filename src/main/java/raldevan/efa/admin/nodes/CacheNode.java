/*
 * Tree node for a cache server found in the CORBA naming service. Its popup and the main edit menu
 * offer start and stop of purging and of replication, and its details pane shows the server's
 * parameters as a two-column table. Each menu action and each table build resolves the node's path
 * afresh through the admin server handler and narrows it to the cache interface, so no remote
 * reference is kept between uses. A failed menu action is printed, logged as an error status
 * message and shown in an error dialog. A failed table fetch falls back to an empty parameter set.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.CacheParams;
import corba.EFA.CfgParam;
import corba.EFA.EFAException;
import corba.EFA.cache;
import corba.EFA.cacheHelper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class CacheNode extends CosNamingNode {
	/**
	 * Each action has two menu items, one for the popup and one for the main edit menu, because a
	 * Swing menu item can sit in only one parent menu at a time; both items of a pair share one
	 * listener.
	 */
	JMenuItem startPurgeMenuItem;
	JMenuItem startPurgeMenuItemEditMenu;
	JMenuItem stopPurgeMenuItem;
	JMenuItem stopPurgeMenuItemEditMenu;
	JMenuItem startReplicationMenuItem;
	JMenuItem startReplicationMenuItemEditMenu;
	JMenuItem stopReplicationMenuItem;
	JMenuItem stopReplicationMenuItemEditMenu;

	public CacheNode(
		String[] path, 
		String name, 
		String description, 
		String serverName,
		MainFrame mainFrame)
	{
		super(path, name, description, serverName,mainFrame);
		try  {
			jbInit();
		} catch (Exception e)  {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the eight items from resource-bundle labels and wires each pair to its shared
	 * listener; only the popup copies are added here, while the edit-menu copies reach the main
	 * frame through updateEditMenu.
	 */
	private void jbInit() throws Exception
	{
		ActionListener startPurgeListener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				startPurgeMenuItem_actionPerformed(e);
		    }
		};
		ActionListener stopPurgeListener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				stopPurgeMenuItem_actionPerformed(e);
		    }
		};
		ActionListener startReplicationListener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				startReplicationMenuItem_actionPerformed(e);
		    }
		};
		ActionListener stopReplicationListener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				stopReplicationMenuItem_actionPerformed(e);
		    }
		};

		startPurgeMenuItem = new JMenuItem(adminRB.getValue("Cache_Start_Purge"));
		startPurgeMenuItemEditMenu = new JMenuItem(adminRB.getValue("Cache_Start_Purge"));
		stopPurgeMenuItem = new JMenuItem(adminRB.getValue("Cache_Stop_Purge"));
		stopPurgeMenuItemEditMenu = new JMenuItem(adminRB.getValue("Cache_Stop_Purge"));		
		startPurgeMenuItem.addActionListener(startPurgeListener);
		startPurgeMenuItemEditMenu.addActionListener(startPurgeListener);
		stopPurgeMenuItem.addActionListener(stopPurgeListener);
		stopPurgeMenuItemEditMenu.addActionListener(stopPurgeListener);

		startReplicationMenuItem = new JMenuItem(adminRB.getValue("Cache_Start_Replication"));
		startReplicationMenuItemEditMenu = new JMenuItem(adminRB.getValue("Cache_Start_Replication"));
		stopReplicationMenuItem = new JMenuItem(adminRB.getValue("Cache_Stop_Replication"));
		stopReplicationMenuItemEditMenu = new JMenuItem(adminRB.getValue("Cache_Stop_Replication"));		
		startReplicationMenuItem.addActionListener(startReplicationListener);
		startReplicationMenuItemEditMenu.addActionListener(startReplicationListener);
		stopReplicationMenuItem.addActionListener(stopReplicationListener);
		stopReplicationMenuItemEditMenu.addActionListener(stopReplicationListener);

		// Replaces the empty popup from the base class, so showPopup there finds these four items
		// and shows the menu.
		popup = new JPopupMenu();
		popup.add(startPurgeMenuItem);
		popup.add(stopPurgeMenuItem);
		popup.add(startReplicationMenuItem);
		popup.add(stopReplicationMenuItem);
 	}
	
	/**
	 * narrow throws if the resolved object is not a cache, and that failure is reported like any
	 * remote error: stack trace, error status message, then a modal error dialog.
	 */
	void startPurgeMenuItem_actionPerformed(ActionEvent e) {
		try {
			cache cacheServ = cacheHelper.narrow(adminSH.resolve(path));
			cacheServ.StartPurge();
		} catch (Exception ex) {
			ex.printStackTrace();
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			JOptionPane.showMessageDialog(
				mainFrame.getContentPane(),
				ex.getMessage(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	void stopPurgeMenuItem_actionPerformed(ActionEvent e) {
		try {
			cache cacheServ = cacheHelper.narrow(adminSH.resolve(path));
			cacheServ.StopPurge();
		} catch (Exception ex) {
			ex.printStackTrace();
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			JOptionPane.showMessageDialog(
				mainFrame.getContentPane(),
				ex.getMessage(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Replication counterparts of the purge handlers, with the same resolve, narrow and error
	 * reporting.
	 */
	void startReplicationMenuItem_actionPerformed(ActionEvent e) {
		try {
			cache cacheServ = cacheHelper.narrow(adminSH.resolve(path));
			cacheServ.StartReplication();
		} catch (Exception ex) {
			ex.printStackTrace();
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			JOptionPane.showMessageDialog(
				mainFrame.getContentPane(),
				ex.getMessage(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	void stopReplicationMenuItem_actionPerformed(ActionEvent e) {
		try {
			cache cacheServ = cacheHelper.narrow(adminSH.resolve(path));
			cacheServ.StopReplication();
		} catch (Exception ex) {
			ex.printStackTrace();
			mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
			JOptionPane.showMessageDialog(
				mainFrame.getContentPane(),
				ex.getMessage(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Fetches nothing here; the server's parameters are read when updateNode builds its table, so
	 * each display shows current values.
	 */
	public void initNode(boolean refresh) throws AdminException
	{
		if ( ! isLoadedFlag || refresh) {
			isLoadedFlag = false;
 		}
	}
	
 	/**
 	 * Uses the separate edit-menu copies, so the popup keeps its own items.
 	 */
 	public void updateEditMenu()
 	{
		// add the cache actions to the edit menu
		mainFrame.addMenuItemToEditMenu(startPurgeMenuItemEditMenu, true);
		mainFrame.addMenuItemToEditMenu(stopPurgeMenuItemEditMenu, false);
		mainFrame.addMenuItemToEditMenu(startReplicationMenuItemEditMenu, false);
		mainFrame.addMenuItemToEditMenu(stopReplicationMenuItemEditMenu, false);
	}
	
	
	public void updateNode()
	{
		// Constructing the model makes the remote GetParams call, so every refresh of the details
		// pane reads the parameters anew.
		CacheModel cacheModel = new CacheModel();
		JTable table = new JTable(cacheModel);
		table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		// getColumn finds a column by identifier, which for columns the table builds from its
		// model is the header text from getColumnName, so each entry of columnNames finds its
		// column.
		for (int i=0; i<cacheModel.columnNames.length; i++) {
			String columnName = cacheModel.columnNames[i];
			TableColumn column = table.getColumn(columnName);
			column.setPreferredWidth(250); 
			column.setMinWidth(0);
			column.setMaxWidth(1000);	
		}
		
		//Add the scroll pane to this window.
		JScrollPane  tableScrollPane = new JScrollPane(table);	
				
		mainFrame.updateDetailsPane(tableScrollPane, null);
	}

	public String toString()
	{
		return nodeName;
	}

	/**
	 * Matches any CosNamingNode by display name alone; ContextNode uses it to find an older node
	 * of the same name whose state differs.
	 */
	public boolean equalsName(Object o)
	{
		if (o instanceof CosNamingNode) {
			if (this.toString().equals(o.toString())) {
				return true;
			} else { 
				return false;
			} 
		} else {
			return false;
		}
	}
	
	/**
	 * Needs both the same name and the same ALIVE/DEAD state, so a server whose state changed no
	 * longer equals its old tree node and ContextNode replaces that node.
	 */
	public boolean equals(Object o) {
		if (o instanceof CosNamingNode) {
			if (this.toString().equals(o.toString())) {
				if (this.state == ((CosNamingNode)o).state) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			} 
		} else {
			return false;
		}
	}
		

	/**
	 * Table model over the server's parameters: first the plain params, then every entry of every
	 * cache space. If any fetch in the constructor fails, the failure is printed and reported as a
	 * status message, and the table stays empty.
	 */
	private class CacheModel extends AbstractTableModel {
		cache cacheServ;
		CacheParams cacheParams;

		/**
		 * The TRANSIENT catch must stay before SystemException: TRANSIENT is a SystemException
		 * subclass, and a catch placed after its superclass would be unreachable and fail to
		 * compile.
		 */
		CacheModel() {
			try {
				cacheServ = cacheHelper.narrow(adminSH.resolve(path));
				cacheParams = cacheServ.GetParams();
			} catch (TRANSIENT ex) {
				System.out.println("TRANSIENT: " + ex.toString() + " " + ex.getMessage());
				ex.printStackTrace();
			} catch (SystemException ex) {
				System.out.println("SystemException: " + ex.toString() + " " + ex.getMessage());
				ex.printStackTrace();
			} catch (EFAException ex) {
				System.out.println("EFAException: " + ex.toString() + " " + ex.ErrorMsg);
				ex.printStackTrace();
			} catch (Exception ex) {
				System.out.println("Exception: " + ex.toString() + " " + ex.getMessage());
				ex.printStackTrace();
			}
			// An empty CacheParams lets getRowCount and getValueAt run without null checks; with
			// zero params and zero spaces the table has no rows.
			if (cacheParams == null) {
				cacheParams = new CacheParams(new CfgParam[0], new CfgParam[0][]);
				mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, adminRB.getValue("Error_Retrieving") + ": " + nodeName, true);
			}
		}

		/**
		 * Field initializers run before the constructor body, so columnNames is set even though it
		 * appears after the constructor.
		 */
		final String[] columnNames = {
			adminRB.getValue("Parameter_Name"),
			adminRB.getValue("Parameter_Value")
		};
		
		Hashtable isRetrieved = new Hashtable();

		public int getColumnCount() {
			return columnNames.length;
		}
		
		/**
		 * Rows are the plain params plus every space's entries; 3 params and spaces of sizes 2 and
		 * 1 give 3+2+1 = 6 rows.
		 */
		public int getRowCount() {
			int count = cacheParams.params.length;
			for (int i=0; i<cacheParams.spaces.length; i++) {
				count += cacheParams.spaces[i].length;
			}
			return count;
		}
		
		public String getColumnName(int col) {
			return columnNames[col];
		}
		
		public Object getValueAt(int row, int col) {
			if (row < cacheParams.params.length) {
				switch (col) {
					case 0:
						return cacheParams.params[row].name;
					case 1:
						return cacheParams.params[row].value;
					default:
						return "Error";
				}
			} else {
				// rows past the plain parameters list the cache space parameters in order
				row -= cacheParams.params.length;
				
				// After the subtraction, row indexes the flattened space entries, and the nested
				// loops count i through the spaces in order until it reaches row. With 3 params
				// and spaces [[a,b],[c]], row 5 becomes 2, the third entry, so column 0 shows
				// "cache-space-1-" plus c's name and column 1 shows c's value; a row past the end
				// yields "Error".
				int i,j,k;
				i=0;
				switch (col) {
					case 0:
						i=0;
						for (j=0; j<cacheParams.spaces.length; j++) {
							for (k=0; k<cacheParams.spaces[j].length; k++) {
								if (i++ == row) {
									return "cache-space-" + j + "-" + cacheParams.spaces[j][k].name; 
								}
							}
						}
						return "Error";
					case 1:
						i=0;
						for (j=0; j<cacheParams.spaces.length; j++) {
							for (k=0; k<cacheParams.spaces[j].length; k++) {
								if (i++ == row) {
									return cacheParams.spaces[j][k].value; 
								}
							}
						}
						return "Error";
					default:
						return "Error";		                 		
				}
			}	
		}
		
		/**
		 * Takes the class from row 0; with no rows at all, getValueAt(0, c) falls through to the
		 * "Error" string, so the class is String.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}
	}
}
