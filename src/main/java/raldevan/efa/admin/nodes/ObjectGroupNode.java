/*
 * Represents one server-side object group as a leaf in the admin tree and holds the group's remote
 * ObjectGroup reference. Its menu items open a modify dialog after a security check, or delete the
 * group after the user confirms, and they report outcomes in the status area and in dialogs.
 * Selecting the node builds a one-column table of the group's member objects, fetched from the
 * server each time updateNode runs. Equality is by name only, which ObjectGroupNodeLabel.initNode
 * relies on when it matches fetched groups against existing children.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.ModifyObjectGroupFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;
import corba.EFA.ObjectGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class ObjectGroupNode extends DefaultTreeNode {
	
	JMenuItem modifyObjectGroupItem;
    JMenuItem removeObjectGroupItem;
    JMenuItem modifyObjectGroupItemEditMenu;
    JMenuItem removeObjectGroupItemEditMenu;
    
    /**
     * Remote reference the node was built from; the node name is read from it once through GetName
     * at construction and is not refreshed later.
     */
    public ObjectGroup objGroup;

    public ObjectGroupNode(ObjectGroup objGroup, String description,
                String serverName, MainFrame mainFrame) {
        // GetName is a remote call made while building the arguments for super, so creating the
        // node needs a reachable group reference.
        super(objGroup.GetName(), description, serverName, mainFrame);
        this.objGroup = objGroup;
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        ActionListener modifyObjectGroupListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modifyObjectGroupItem_actionPerformed(e);
            }
        };
        
        ActionListener removeObjectGroupListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeObjectGroupItem_actionPerformed(e);
            }
        };
        
        modifyObjectGroupItem = new JMenuItem(adminRB.getValue("Modify_Object_Group")+"...");
        modifyObjectGroupItemEditMenu = new JMenuItem(adminRB.getValue("Modify_Object_Group")+"...");
        removeObjectGroupItem = new JMenuItem(adminRB.getValue("Delete"));
        removeObjectGroupItemEditMenu = new JMenuItem(adminRB.getValue("Delete"));
        
        modifyObjectGroupItem.addActionListener(modifyObjectGroupListener);
        modifyObjectGroupItemEditMenu.addActionListener(modifyObjectGroupListener);
        removeObjectGroupItem.addActionListener(removeObjectGroupListener);
        removeObjectGroupItemEditMenu.addActionListener(removeObjectGroupListener);
        // Only the popup items are added here; the edit-menu twins are placed by updateEditMenu,
        // since a Swing item can belong to only one menu at a time.
        popup.add(modifyObjectGroupItem);
        popup.add(removeObjectGroupItem);
    }

    public ObjectGroup getObjectGroup() {
        return objGroup;
    }

    void modifyObjectGroupItem_actionPerformed(ActionEvent e) {
        try {
            try {
                // The security check runs before any frame is built. A refusal comes as an
                // EFAException and is turned into an AdminException carrying the localized prefix,
                // the server's message and, on a new line, the error code in parentheses, so the
                // single catch below reports both refusals and frame construction failures.
                adminSH.SecurityEnterCreateObjectGroup(nodeServerName);
            } catch(EFAException ex) {
                throw new AdminException(adminRB.getValue("Cannot_modify_object_group")+": "+ex.ErrorMsg+"\n("+ex.ErrorCode.value()+")");
            }
            ModifyObjectGroupFrame modifyObjectGroupFrame = new ModifyObjectGroupFrame(adminRB,
                                                                                     adminSH,
                                                                                     mainFrame,
                                                                                     nodeServerName,
                                                                                     this);
            modifyObjectGroupFrame.setVisible(true);
        } catch(AdminException ex) {
            ex.printStackTrace();
            mainFrame.addStatusMessage(mainFrame.hostName,
                                       nodeServerName,
                                       StatusMessage.ERROR_MESSAGE,
                                       ex.ErrorMsg(),
                                       true);
            JOptionPane.showMessageDialog(mainFrame.getContentPane(), ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    void removeObjectGroupItem_actionPerformed(ActionEvent e) {
        try {
            // The options are Yes then No, with No as the default; showOptionDialog returns the
            // chosen index, so Yes gives 0, which equals OK_OPTION, while No gives 1 and closing
            // the dialog gives CLOSED_OPTION, and both leave the group untouched.
            int choice = JOptionPane.showOptionDialog(mainFrame.getContentPane(),
                                                      adminRB.getValue("Are_you_sure_you_want_to_delete_the_object_group")+" "+nodeName+" "+adminRB.getValue("from_the_server")+" "+nodeServerName+"?",
                                                      adminRB.getValue("Confirm"),
                                                      JOptionPane.DEFAULT_OPTION,
                                                      JOptionPane.WARNING_MESSAGE,
                                                      null,
                                                      new String[]{adminRB.getValue("Yes"),adminRB.getValue("No")},
                                                      adminRB.getValue("No"));
            if(choice == JOptionPane.OK_OPTION) {
                // The server delete comes first; only if it returns normally is the node dropped
                // from the tree and the edit menu updated.
                adminSH.removeObjectGroup(nodeServerName, nodeName);
                mainFrame.addStatusMessage(mainFrame.hostName,
                                           nodeServerName,
                                           StatusMessage.INFO_MESSAGE,
                                           adminRB.getValue("Deleted_object_group")+": "+nodeName,
                                           true);
                mainFrame.serverTree.removeNode(this);
                mainFrame.addMenuItemToEditMenu(null, true);
            }
        } catch(AdminException ex) {
            mainFrame.addStatusMessage(mainFrame.hostName,
                                       nodeServerName,
                                       StatusMessage.ERROR_MESSAGE,
                                       ex.ErrorMsg(),
                                       true);
            JOptionPane.showMessageDialog(mainFrame.getContentPane(), adminRB.getValue("Error_removing_object_group")+": \n("+ex.ErrorMsg()+")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
        } catch(TRANSIENT ex) {
            mainFrame.addStatusMessage(mainFrame.hostName,
                                       nodeServerName,
                                       StatusMessage.ERROR_MESSAGE,
                                       ex.getMessage(),
                                       true);
            JOptionPane.showMessageDialog(mainFrame.getContentPane(), adminRB.getValue("Error_removing_object_group")+": \n("+ex.getMessage()+")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
        } catch(SystemException ex) {
            mainFrame.addStatusMessage(mainFrame.hostName,
                                       nodeServerName,
                                       StatusMessage.ERROR_MESSAGE,
                                       ex.getMessage(),
                                       true);
            mainFrame.reload(ex);
        }
    }

	/**
	 * The node has no children to load, so this only records the flag.
	 */
	public void initNode(boolean refresh) throws AdminException {
		if(!isLoadedFlag || refresh) {
			isLoadedFlag = true;
		}
	}

	public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(modifyObjectGroupItemEditMenu, true);
        mainFrame.addMenuItemToEditMenu(removeObjectGroupItemEditMenu, false);
    }
    
    /**
     * Member names are fetched once when the model is built; on an EFAException the table is empty
     * and the server message is printed to standard output.
     */
    private class ObjectGroupModel extends AbstractTableModel {
        String[] objects;
        
        final String[] columnNames = {adminRB.getValue("Object_Name")};

        public ObjectGroupModel() {
            try {
                objects = objGroup.ListObjects();
            } catch(EFAException e) {
                objects = new String[0];
                System.out.println(e.ErrorMsg);
            }
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return objects.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        /**
         * Only column 0 exists; any other column index gives an empty string.
         */
        public Object getValueAt(int row, int col) {
            switch(col) {
                case 0:
                    return objects[row];
                default:
                    break;
            }
            return "";
        }
        
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
    }
    
    public void updateNode() {
        // A new model on each call, so the table lists the group's members as they are when the
        // node is shown.
        ObjectGroupModel objGroupModel = new ObjectGroupModel();
        JTable table = new JTable(objGroupModel);
        table.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        for(int i = 0; i< objGroupModel.columnNames.length; i++) {
            String columnName = objGroupModel.columnNames[i];
            TableColumn column = table.getColumn(columnName);
            if (columnName.equals(adminRB.getValue("Object_Name"))) {
                column.setPreferredWidth(400);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            }
        }
        JScrollPane tableScrollPane = new JScrollPane(table);
        mainFrame.updateDetailsPane(tableScrollPane, null);
    }

    public String toString() {
        return nodeName;
    }

    /**
     * Same-name test that ObjectGroupNodeLabel.initNode uses to decide whether a fetched group
     * already has a child node.
     */
    public boolean equals(Object obj) {
        if(obj instanceof ObjectGroupNode && toString().equals(obj.toString())) {
            return true;
        }
        return false;
    }
}
