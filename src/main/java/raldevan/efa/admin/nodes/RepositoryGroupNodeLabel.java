package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.AddRepositoryGroupFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;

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
 * This Class defines the repository group label node. It contains
 * the repository groups.
 */
public class RepositoryGroupNodeLabel extends DefaultTreeNode{

    // The menu item so new repository groups can be added
    JMenuItem newRepositoryGroupItem;

    // The menu item so new repository groups can be added (Edit Menu)
    JMenuItem newRepositoryGroupItemEditMenu;

    /**
     * This is filled by initNode and read by the table model. It holds the names last returned by
     * the server.
     */
    public String[] repositoryGroups;
    
    /**
     * This constructor is for new nodes
     */
    public RepositoryGroupNodeLabel(String name, String description, String serverName,
				    MainFrame mainFrame) {
        // A failure in jbInit is only printed, so the node exists even if its menu items were not
        // built.
        super(name, description, serverName, mainFrame);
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

	//listener for new repository group
	ActionListener newRepositoryGroupListener =
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    newRepositoryGroup_actionPerformed(e);
		}
	    };
	
	//create the menu items 
	newRepositoryGroupItem = new 
	    JMenuItem(adminRB.getValue("New_Repository_Group")+"...");

	newRepositoryGroupItemEditMenu = new
	    JMenuItem(adminRB.getValue("New_Repository_Group")+"...");

	//add the listeners to the items
	newRepositoryGroupItem.addActionListener
	    (newRepositoryGroupListener);
	newRepositoryGroupItemEditMenu.addActionListener
	    (newRepositoryGroupListener);

	//add the items to the popup
	popup.add(newRepositoryGroupItem);
    }

    /**
     * Launches the AddRepositoryGroupFrame.
     * @param e The event triggering this action
     */
    void newRepositoryGroup_actionPerformed(ActionEvent e) {
	
	try {
	   
	    //check if the admin has rights
	    try {
		adminSH.SecurityEnterCreateRepository(nodeServerName);
	    }catch (EFAException ex) {
		throw new AdminException
		     (adminRB.getValue
		      ("Cannot_add_new_repository_group_to_server") + 
		      ": "+ ex.ErrorMsg +
		      "\n("+ex.ErrorCode.value()+")");
	    }          

	    //launch the AddRepositoryGroupFrame
	    AddRepositoryGroupFrame addRepositoryGroupFrame = new 
		AddRepositoryGroupFrame (adminRB, 
					 adminSH, 
					 mainFrame,
					 nodeServerName,
					 this);
	    addRepositoryGroupFrame.setVisible(true);
	}catch (AdminException ex) { 
	    ex.printStackTrace();
	    mainFrame.addStatusMessage(mainFrame.hostName, 
			     nodeServerName, 
				       StatusMessage.ERROR_MESSAGE,
			     ex.ErrorMsg(), true);
	    // The main frame is enabled again before the error dialog is shown.
	    mainFrame.setEnabled(true);
	    JOptionPane.showMessageDialog(mainFrame.getContentPane(), 
					  ex.ErrorMsg(), 
					  adminRB.getValue("Error"), 
					  JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Initialize the repository group nodes contained by this node.
     * @exception AdminException An error occured retrieving the repository
     * group information from the server.
     */
    public void initNode(boolean refresh) throws AdminException {
        
	if (!isLoadedFlag||refresh) {    //check if the node has already been loaded

	    //check if the admin has rights
	    try {
		// The query right is checked before the list is fetched. A refusal becomes an
		// AdminException and leaves the children untouched.
		adminSH.SecurityEnterQueryRepository(nodeServerName);
	    }catch (EFAException ex) {
		throw new AdminException
		     (adminRB.getValue
		      ("Cannot_retrieve_list_repository_groups")+ 
		      ": "+ ex.ErrorMsg +
		      "\n("+ex.ErrorCode.value()+")");
	    }    
	
            boolean updateTree = false;
	    
            //get the list of repository groups
            repositoryGroups =  
	     	adminSH.getRepositoryGroups(nodeServerName);
	    
	    //an array indicating with repository grous have not been removed
	    boolean[] notRemoved = new boolean[this.getChildCount()];
             
            //loop through the repository groups and create nodes for them
            for (int i = 0; i < repositoryGroups.length; i++) {
                RepositoryGroupNode aRepositoryGroup = new
                    RepositoryGroupNode(repositoryGroups[i], 
					adminRB.getValue("Repository_Group")+
					": "+repositoryGroups[i], 
					nodeServerName, mainFrame);
		
		
		//determine if the candidate repository group is already present 
                boolean found = false;
		for (int j = 0; j < notRemoved.length; j++) {
		    TreeNode node = this.getChildAt(j);
		    // Matching goes through RepositoryGroupNode.equals, which compares names only. The
		    // node built for a group that is already shown is discarded.
		    if (aRepositoryGroup.equals(node)) {
			found = true;
			notRemoved[j] = true;
                    }
		}

		if (!found) { //add the node
		    this.add(aRepositoryGroup);
		    // A new group is loaded with refresh false, so it fetches its tiers only if it is not
		    // already marked loaded.
		    aRepositoryGroup.initNode(false);
		    updateTree=true;
                }
	    }

	   //remove repository groups that have been deleted, from the end so
	   //the indices of the remaining children stay valid
	   for (int k = notRemoved.length - 1; k >= 0; k--) {
	    	// A false flag means the server no longer lists that group. Going from the last index
	    	// down keeps the lower indices valid after each remove.
	    	if (!notRemoved[k]) {
		    remove(k);
		    updateTree=true;
	    	} 
	    }	

	    //update the tree if nodes were added or removed
	    if(updateTree)
            	mainFrame.serverTree.updateServerTree(this, 
                                                      false, true);
	    isLoadedFlag=false;
        }
    }

    /**
     * Updates the Edit menu to contain 'New Repository Group'
     */

    public void updateEditMenu() {

	mainFrame.addMenuItemToEditMenu(newRepositoryGroupItemEditMenu, true);
    }
	

    /**
     * Refresh the details view containing information on all
     * repository groups.
     */
    public void updateNode() {

        RepositoryGroupModel model = new RepositoryGroupModel();

        model.fireTableDataChanged();

        JTable table = new JTable(model);

        table.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
        table.setAutoResizeMode(table.AUTO_RESIZE_ALL_COLUMNS);

        TableColumn column = null;

	// Only the name column gets a width. It is found by index 0, not by header text.
	column = table.getColumnModel().getColumn(0);
	column.setPreferredWidth(400);
	column.setMinWidth(0);
	column.setMaxWidth(1000);


        JScrollPane tableScrollPane = new JScrollPane(table);

	// Update the details view
	mainFrame.updateDetailsPane(tableScrollPane, null);

    }

    private class RepositoryGroupModel extends AbstractTableModel { 

        final String[] columnNames = {adminRB.getValue
                                          ("Repository_Group_Name"),
				      adminRB.getValue
                                          ("Class")};

	//used to indicate which value has been retrieved from the server.
        Hashtable isRetrieved = new Hashtable();

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // initNode must have filled repositoryGroups before a table is built on this model.
            return repositoryGroups.length;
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
                // Hashtable rejects null values. A null class name from the server would throw
                // here instead of being cached.
                isRetrieved.put(row+","+col, dataObj);
                return dataObj;
            } else { //return the value
                return value;
            }    
        }

        //Get the data from the server at row&col
        public Object getDataValueAt(int row, int col) {
            
            try {
                switch(col) {

                    case 0:
                        return repositoryGroups[row];
                    case 1:
			String repositoryGroupClassName;
			// A failed class-name lookup affects only this cell. Its error text is cached, so the
			// lookup is not retried while this model lives.
			try {
			    repositoryGroupClassName = adminSH.getRepositoryGroupClassName(nodeServerName, repositoryGroups[row]);
			}catch(Exception e) {
			    return adminRB.getValue("Error_Retrieving");
			
			}
			return repositoryGroupClassName;
		    default:
		        return "";
		
		}
	    }catch (Exception e) {
		    return adminRB.getValue("Error_Retrieving");
		
	    }					
	}

        public Class getColumnClass(int c) {
            // The column class is taken from row 0. With no groups, index 0 fails inside
            // getDataValueAt's outer catch, so the class becomes String.
            return getValueAt(0, c).getClass();
        }
    } 
}
