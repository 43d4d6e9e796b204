/*
 * Lists a server's object groups under one tree label and offers a menu item to create a new
 * group. initNode reconciles the children with the group names the server reports: it adds nodes
 * for new names, keeps the ones that match and removes those no longer reported, refreshing the
 * tree only when something changed. Selecting the label shows a one-column table of group names,
 * and building that table refreshes the shared objectGroups array.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.AddObjectGroupFrame;
import raldevan.efa.admin.StatusMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;

public class ObjectGroupNodeLabel extends DefaultTreeNode {
	
	JMenuItem newObjectGroupItem;
    JMenuItem newObjectGroupItemEditMenu;
    /**
     * Group names from the most recent fetch, written both by initNode and by the table model.
     */
    public String[] objectGroups;

    public ObjectGroupNodeLabel(String name, String description,
                String serverName, MainFrame mainFrame) {
        super(name, description, serverName, mainFrame);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        ActionListener newObjectGroupListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newObjectGroup_actionPerformed(e);
            }
        };
        
        newObjectGroupItem = new JMenuItem(adminRB.getValue("New_Object_Group")+"...");
        newObjectGroupItemEditMenu = new JMenuItem(adminRB.getValue("New_Object_Group")+"...");
        
        newObjectGroupItem.addActionListener(newObjectGroupListener);
        newObjectGroupItemEditMenu.addActionListener(newObjectGroupListener);
        popup.add(newObjectGroupItem);
    }

    void newObjectGroup_actionPerformed(ActionEvent e) {
        try {
            AddObjectGroupFrame addObjectGroupFrame = new AddObjectGroupFrame(adminRB,
                                                                                     adminSH,
                                                                                     mainFrame,
                                                                                     nodeServerName,
                                                                                     this);
            addObjectGroupFrame.setVisible(true);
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

	public void initNode(boolean refresh) throws AdminException {
		if(!isLoadedFlag || refresh) {
            boolean updateTree = false;
            // A failed fetch throws AdminException out of initNode before any child is touched.
            objectGroups = adminSH.getObjectGroups(nodeServerName);
            // Sized to the children present before this pass, so nodes appended below are never
            // compared or removed in this call.
            boolean[] notRemoved = new boolean[getChildCount()];
            for(int i = 0; i < objectGroups.length; i++) {
                // Each candidate node is built from a fresh remote lookup of the group, even when
                // an existing child will match it by name.
                ObjectGroupNode aObject = new ObjectGroupNode(adminSH.getObjectGroup(nodeServerName, objectGroups[i]),
                                                              adminRB.getValue("Object_Group")+": "+objectGroups[i],
                                                              nodeServerName,
                                                              mainFrame);
                boolean found = false;
                for(int j = 0; j < notRemoved.length; j++) {
                    TreeNode node = getChildAt(j);
                    // Matching uses ObjectGroupNode.equals, which compares names. With children
                    // [A, B] and server names [B, C], B marks index 1, C is appended at index 2,
                    // and index 0 (A) stays unmarked and is removed below, leaving [B, C].
                    if(aObject.equals(node)) {
                        found = true;
                        notRemoved[j] = true;
                    }
                }
                if(!found) {
                    add(aObject);
                    aObject.initNode(false);
                    updateTree = true;
                }
            }
            // remove from the end so earlier indices stay valid
            for(int k = notRemoved.length - 1; k >= 0; k--) {
                if(!notRemoved[k]) {
                    remove(k);
                    updateTree = true;
                }
            }
            if(updateTree) {
                mainFrame.serverTree.updateServerTree(this, false, true);
            }
			isLoadedFlag = false;
		}
	}

	public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(newObjectGroupItemEditMenu, true);
    }
    
    /**
     * Appends without the name check that initNode performs and without refreshing the tree.
     */
    public void addObjectGroup(ObjectGroupNode newNode) {
        add(newNode);
    }
    
    private class ObjectGroupModel extends AbstractTableModel {
        final String[] columnNames = {adminRB.getValue("Object_Group_Name")};

        public ObjectGroupModel() {
            try {
                // Refreshes the shared array; on failure the message is printed and the names from
                // the previous fetch stay in use.
                objectGroups = adminSH.getObjectGroups(nodeServerName);
            } catch(AdminException e) {
                System.out.println(e.ErrorMsg());
            }
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return objectGroups.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            switch(col) {
                case 0:
                    return objectGroups[row];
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
        ObjectGroupModel objGroupModel = new ObjectGroupModel();
        JTable table = new JTable(objGroupModel);
        table.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        for(int i = 0; i< objGroupModel.columnNames.length; i++) {
            String columnName = objGroupModel.columnNames[i];
            TableColumn column = table.getColumn(columnName);
            if (columnName.equals(adminRB.getValue("Object_Group_Name"))) {
                column.setPreferredWidth(400);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            }
        }
        JScrollPane tableScrollPane = new JScrollPane(table);
        mainFrame.updateDetailsPane(tableScrollPane, null);
    }
}
