package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.AddRepositoryGroupTierFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;
import corba.EFA.RetentionPeriod;
import corba.EFA.RetentionPeriodType;
import corba.EFA.StoragePolicy;
import corba.EFA.Tier;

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
 * This Class defines a repository group node.
 */
public class RepositoryGroupNode extends DefaultTreeNode{

    // The menu item so new tiers can be added to this repository group
    JMenuItem newRepositotyGroupTierItem;

    // The menu item to remove this repository group
    JMenuItem removeRepositoryGroupItem;

    // The menu item so new tiers can be added to this repository group
    JMenuItem newRepositotyGroupTierItemEditMenu;
 
    // The menu item to remove this repository group
    JMenuItem removeRepositoryGroupItemEditMenu;
 
    // Holds all the tiers associated with this repository group.
    Tier[] repositoryGroupTiers;


    /**
     * This constructor is for new nodes
     */
    public RepositoryGroupNode(String name, String description, String serverName,
			 MainFrame mainFrame) {
        // A failure in jbInit is only printed. The node is still created, but its menu items may
        // be missing.
        super(name, description, serverName,  mainFrame);
	try {
            //init the gui
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    } 

    /**
     * Initializes the gui. It builds the menu items.
     */
    private void jbInit() throws Exception {

	//listener for new repository group tier
	ActionListener newRepositotyGroupTierListener =
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    newRepositotyGroupTierItem_actionPerformed(e);
		}
	    };
	
	//listener for remove repository group
        ActionListener removeRepositoryGroupListener =
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeRepositoryGroupItem_actionPerformed(e);
                }
            };

	//create the menu items 
	newRepositotyGroupTierItem = new 
	    JMenuItem(adminRB.getValue("New_Repository_Group_Tier")+"...");
	newRepositotyGroupTierItemEditMenu = new 
	    JMenuItem(adminRB.getValue("New_Repository_Group_Tier")+"...");
	removeRepositoryGroupItem = new 
	    JMenuItem(adminRB.getValue("Delete"));
	removeRepositoryGroupItemEditMenu = new 
	    JMenuItem(adminRB.getValue("Delete"));

	//add the listeners to the items
	newRepositotyGroupTierItem.addActionListener
	    (newRepositotyGroupTierListener);
	newRepositotyGroupTierItemEditMenu.addActionListener
	    (newRepositotyGroupTierListener);
	removeRepositoryGroupItem.addActionListener
	    (removeRepositoryGroupListener);
	removeRepositoryGroupItemEditMenu.addActionListener
	    (removeRepositoryGroupListener);

	//add the items to the popup
	popup.add(newRepositotyGroupTierItem);
	popup.add(removeRepositoryGroupItem);	
    }

    /**
     * Launches the AddRepositoryGroupTierFrame
     * @param e The event triggering this.
     */
    void newRepositotyGroupTierItem_actionPerformed(ActionEvent e) {
	try {
	    try {
		//check if the admin has rights
		adminSH.SecurityEnterCreateRepository(nodeServerName);
	    } catch (EFAException ex) {
		// Wrapping the EFAException lets the outer catch report it once. The text ends with the
		// code in parentheses, e.g. "message\n(5)".
		throw new AdminException(adminRB.getValue
		     ("Cannot_add_new_tier_to_repository_group") +
		     ": " +
		     ex.ErrorMsg + 
		     "\n(" +
		     ex.ErrorCode.value() +
		     ")");
	    }
	    
	    //launch the frame to add a new repository group tier
	    AddRepositoryGroupTierFrame addTierFrame = new 
		AddRepositoryGroupTierFrame(adminRB, 
				     adminSH, 
				     mainFrame,
				     nodeName,
				     nodeServerName,
				     this);
	    addTierFrame.getContentPane().requestFocus();
	    addTierFrame.setVisible(true);
	}catch (AdminException ex) {
	    ex.printStackTrace();
	    mainFrame.addStatusMessage(mainFrame.hostName, 
			     nodeServerName, 
				       StatusMessage.ERROR_MESSAGE,
			     ex.ErrorMsg(), true);
	    JOptionPane.showMessageDialog(mainFrame.getContentPane(), 
					  ex.ErrorMsg(), 
					  adminRB.getValue("Error"), 
					  JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Deletes the RepositoryGroup using the AdminServerHelper
     * @param e The event triggering this action
     */
    void removeRepositoryGroupItem_actionPerformed(ActionEvent e) {
	try {
	    try {
		//check if the admin has rights
		adminSH.SecurityEnterCreateRepository(nodeServerName);
	    } catch (EFAException ex) {
		throw new AdminException(adminRB.getValue
		     ("Cannot_delete_repository_group") +
		     ": " +
		     ex.ErrorMsg + 
		     "\n(" +
		     ex.ErrorCode.value() +
		     ")");
	    }

	    //confirm if the admin wants to delete the RepositoryGroup
	    int choice = JOptionPane.showOptionDialog
		(mainFrame.getContentPane(),
		 adminRB.getValue
		     ("Are_you_sure_you_want_to_delete_the_repository_group") +
		 " " + nodeName +
		 " " + adminRB.getValue("from_the_server") +
		 " " + nodeServerName + "?",
		 adminRB.getValue("Confirm"),
		 JOptionPane.DEFAULT_OPTION,
		 JOptionPane.WARNING_MESSAGE,
		 null,
		 new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
		 adminRB.getValue("No"));

	    // Yes is first in the options array, so picking it returns index 0, which equals
	    // YES_OPTION. No returns 1 and closing the dialog returns -1, and both leave the group in
	    // place.
	    if (choice == JOptionPane.YES_OPTION) {
		// Delete the repository group
		adminSH.removeRepositoryGroup(nodeServerName, nodeName);
		    
		//success message
		mainFrame.addStatusMessage(mainFrame.hostName, 
					   nodeServerName,
					   StatusMessage.INFO_MESSAGE,
					   adminRB.getValue
					     ("Deleted_repository_group") +
					   ": " +
					   nodeName, true);
		
		
		//update the rootview
		mainFrame.serverTree.removeNode(this);
		mainFrame.addMenuItemToEditMenu(null, true);
	    }

	}catch (AdminException ex) {
	    // Add to the status pane
	    mainFrame.addStatusMessage(mainFrame.hostName, 
			     nodeServerName, 
				       StatusMessage.ERROR_MESSAGE,
			     ex.ErrorMsg(), true);
	    JOptionPane.showMessageDialog(mainFrame.getContentPane(), 
					  adminRB.getValue("Error_removing_repository_group")
					        + ": "   
					        + "\n" + "(" + ex.ErrorMsg() 
                                                + ")", adminRB.getValue("Error"), 
					  JOptionPane.ERROR_MESSAGE);
	} catch (TRANSIENT ex) {
            mainFrame.addStatusMessage(mainFrame.hostName, 
			     nodeServerName, 
				       StatusMessage.ERROR_MESSAGE,
			     ex.getMessage(), true);
	    JOptionPane.showMessageDialog(mainFrame.getContentPane(), 
					  adminRB.getValue("Error_removing_repository_group")
					        + ": "   
					        + "\n" + "(" + ex.getMessage() 
                                                + ")", adminRB.getValue("Error"), 
					  JOptionPane.ERROR_MESSAGE);
        } catch (SystemException ex) {
            mainFrame.addStatusMessage(mainFrame.hostName, 
			     nodeServerName, 
				       StatusMessage.ERROR_MESSAGE,
			     ex.getMessage(), true);
            // Other system failures show no dialog. The exception is handed to mainFrame.reload.
            mainFrame.reload(ex);
        }
    }    


    /**
     * Initializes the tiers this group contains.
     * @param refresh If true, the list of tiers contained in the
     * repository group is refreshed.
     * @exception AdminException An error has occured while retrieving the tiers.
     */

    public void initNode(boolean refresh) throws AdminException{
	
        // The tiers are fetched when the node was never loaded or when the caller forces a
        // refresh.
        if((!isLoadedFlag)||refresh) { 
            try {

                boolean updateTree = false;

                //get the tiers in this repository group
                repositoryGroupTiers = 
                    adminSH.getRepositoryGroupsTiers(nodeServerName, 
                                                     nodeName);
                
		//an array indicating with tiers have not been removed
		boolean[] notRemoved = new boolean[getChildCount()];
		
                //loop through all the tiers
                for (int i = 0; i < repositoryGroupTiers.length; i++) {
                    //get the repository group tier
		    RepositoryGroupTierNode aTier = new
			RepositoryGroupTierNode(repositoryGroupTiers[i],
						adminRB.getValue("Repository_Group_Tier")+
						": "+repositoryGroupTiers[i].GetName(), 
						nodeServerName, mainFrame);
                    //find whether the tier still exists
                    boolean found = false;
                        
		    // The inner loop covers only the children that existed before this pass, because
		    // notRemoved was sized before any add. Tiers appended below are never compared again
		    // or marked for removal.
		    for (int j = 0; j < notRemoved.length; j++) {
			TreeNode node = this.getChildAt(j);
			// A child is matched through aTier.equals. A fresh RepositoryGroupTierNode is built
			// for every server tier, and it is dropped when a match is already in the tree.
			if (aTier.equals(node)) {
			    found = true;
			    notRemoved[j] = true;
			}
		    }
		    
                    if (!found) { //add the tier
                        add(aTier);
			aTier.initNode(true);
			updateTree = true;
                    }
                }
                   
		//remove tiers that have been deleted, from the end so the
		//indices of the remaining children stay valid
		for (int k = notRemoved.length - 1; k >= 0; k--) {
		    // A flag still false means no tier returned by the server matched that child.
		    if (!notRemoved[k]) {
			remove(k);
			updateTree = true;
		    }
		}

		// The server tree is redrawn only when a child was added or removed.
		if (updateTree) { 
			mainFrame.serverTree.updateServerTree(this, 
							      false, false);
		}
		isLoadedFlag = true;

            }catch (TRANSIENT e) {
                // Only TRANSIENT is translated here and reported as the group no longer existing.
                // Other CORBA SystemExceptions reach the caller unchanged.
                throw new AdminException(adminRB.getValue
				     ("Repository_Group_no_longer_exists")
				     + "\n(" +
				     e.getMessage() + ")");
            }
	    isLoadedFlag = false;
	}
    }   
	
    /**
     * Updates the Edit menu to contain 'New Repository Group Tier' and 
     * 'Delete'
     */
    public void updateEditMenu() {
	mainFrame.addMenuItemToEditMenu(newRepositotyGroupTierItemEditMenu, 
					true);
	mainFrame.addMenuItemToEditMenu(removeRepositoryGroupItemEditMenu,
					false);
    }


    /**
     * Add a new Tier
     * @param node The new tier
     */
    public void addTier(RepositoryGroupTierNode node) {
	// This only attaches the child. Redrawing the tree is left to the caller.
	add(node);
    }

    /**
     * Populates the DetailView with the tiers of the selected
     * repository group.
     */
    public void updateNode() {

	//holds the tier data.
        RepositoryGroupTierModel tierModel = new RepositoryGroupTierModel();

	JTable table = new JTable(tierModel);

        table.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
        table.setAutoResizeMode(table.AUTO_RESIZE_ALL_COLUMNS);
        
        //loop through the tier columns to set their widths
        for (int i = 0; i < tierModel.columnNames.length; i++) {  
            String columnName = tierModel.columnNames[i];
            // getColumn looks columns up by identifier, which JTable takes from getColumnName. A
            // name not in the table throws IllegalArgumentException.
            TableColumn column = table.getColumn(columnName);
	    // Widths are keyed by the localized header text, so these resource keys must match the
	    // ones in columnNames exactly, including "Rentention_Period".
	    if (columnName.equals(adminRB.getValue("Tier_Name"))) {
		column.setPreferredWidth(150);
		column.setMinWidth(0);
             	column.setMaxWidth(1000);
	    }else if (columnName.equals(adminRB.getValue("Level"))) {
                column.setPreferredWidth(50);
		column.setMinWidth(0);
                column.setMaxWidth(1000);
	    }else if (columnName.equals(adminRB.getValue("Storage_Policy"))) {
		column.setPreferredWidth(85);
		column.setMinWidth(0);
		column.setMaxWidth(200);
	    }else if (columnName.equals(adminRB.getValue("Rentention_Period"))) { 
		column.setPreferredWidth(100);
		column.setMinWidth(0);
		column.setMaxWidth(200);
	    }
        }
        
        JScrollPane tableScrollPane = new JScrollPane(table);

	mainFrame.updateDetailsPane(tableScrollPane, null);
	
    }

    /**
     * Returns the name of this repository group
     */
    public String toString() {
	// The tree shows this text, and equals compares it.
	return nodeName;
    }		

    /**
     * Indicate if two repository group nodes are equal.
     * @return true if they are for the same repository group, false otherwise
     */
    public boolean equals(Object o) {

        // Equality compares only toString, that is nodeName. Description and server name take no
        // part. This lets the label node find an existing group by name.
        if (o instanceof RepositoryGroupNode) {
            if (this.toString().equals(o.toString())) {
                return true; 
            }
        }
        return false;
    }

    /**
     * Class defining the TableModel for the table holding information
     * on the tiers.
     */
    private class RepositoryGroupTierModel extends AbstractTableModel {
        final String[] columnNames = {adminRB.getValue
                                          ("Tier_Name"),
				      adminRB.getValue
                                          ("Level"),
				      adminRB.getValue
                                          ("Storage_Policy"),
				      adminRB.getValue
                                          ("Rentention_Period")};

	//used to indicate which value has been retrieved from the server.
        Hashtable isRetrieved = new Hashtable();

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // initNode must have filled repositoryGroupTiers before a table is built on this
            // model.
            return repositoryGroupTiers.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        //get value at row&column
        public Object getValueAt(int row, int col) {

	    //check if the value has been retrieved
            Object value = isRetrieved.get(row+","+col);

	    //if the value has not been retrieved, do it.
            if (value == null) {
                Object dataObj = getDataValueAt(row, col);
                // Hashtable rejects null values, so getDataValueAt must never return null. Every
                // branch returns text or an Integer. The key is "row,col", e.g. row 2 of column 3
                // is "2,3".
                isRetrieved.put(row+","+col, dataObj);
                return dataObj;
            } else { //return the value
                return value;
            }
        }

        //Get the data from the server at row&col
        public Object getDataValueAt(int row, int col) {
            try {
                switch (col) {
                    case 0:
                        return repositoryGroupTiers[row].GetName();
                    case 1:
                        return new Integer(repositoryGroupTiers[row].GetLevel());
                    case 2:
                        StoragePolicy myStoragePolicy = 
			    repositoryGroupTiers[row].GetPolicy();

                        // Policy values 0 to 3 map to localized names. Any other value shows an
                        // empty cell.
                        switch (myStoragePolicy.value()) {
                            case StoragePolicy._POLICY_NORMAL:
                                return adminRB.getValue("Normal");
                            case StoragePolicy._POLICY_CRITICAL:
                                return adminRB.getValue("Critical");
                            case StoragePolicy._POLICY_DEFERRED: 
                                return adminRB.getValue("Deferred");
                            case StoragePolicy._POLICY_READ_ONLY:
                                return adminRB.getValue("Read_Only");
                            default:
                                return "";
			}
		    case 3:
			RetentionPeriod myRetentionPeriod =
			    repositoryGroupTiers[row].GetRetention();
			// Discriminator 0 carries a day count, shown as an Integer. Discriminator 1 means kept
			// forever.
			switch (myRetentionPeriod.discriminator().value()){
			case RetentionPeriodType._RETENTION_DAYS:
			    return new Integer(myRetentionPeriod.Days());
			case RetentionPeriodType._RETENTION_FOREVER:
			    return adminRB.getValue
                                ("Forever");
			default:
			    return "";
				}
                    default:
                        return "";
                 }
            
            }catch (Exception e) {
	        // Any failure, including a failed remote call or a bad row index, shows the
	        // Error_Retrieving text. That text is cached like a real value, so the cell is not
	        // fetched again while this model lives.
	        return adminRB.getValue("Error_Retrieving");
            }
        }

	//set the class to be that of this columns values
        public Class getColumnClass(int c) {
            // The column class comes from row 0 only. Column 3 is Integer when row 0 holds a day
            // count and String when it is Forever. With no tiers, index 0 fails inside
            // getDataValueAt's catch and the class becomes String.
            return getValueAt(0, c).getClass();
        }
    }            
    
}
