/*
 * Lists a server's security rules in a table in the details pane, one rule per row: user,
 * operation (the rule's service field), object name and an allow flag. The table is built once in
 * the constructor with an empty model, so column widths can be set before any remote call. Later
 * models load their rules from adminSH.getSecurityRules for this node's server and replace the old
 * one. A popup item and its edit-menu twin both open ModifySecurityRulesFrame, passing this node
 * along.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.ModifySecurityRulesFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.SecurityRule;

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

// ---------- CLASS: SecurityRulesNodeLabel ----------
//
/**
 * This class handles a JTree(MainFrame) node for Security Rules List
 */
public class SecurityRulesNodeLabel extends DefaultTreeNode {
    /**
     * Popup entry; its twin below goes to the main frame's edit menu, and both share one listener.
     */
    JMenuItem modifySecurityRuleItem;
    JMenuItem modifySecurityRuleItemEditMenu;
    /**
     * One table kept for the node's whole life; only its model changes, which keeps the column
     * widths set in jbInit.
     */
    JTable table;

    // ---------- CONSTRUCTOR: SecurityRulesNodeLabel ----------
    //
    /**
     * SecurityRulesNodeLabel constructor
     *
     * @param name This name of the security rules list
     *
     * @param description Not Used
     *
     * @param mainFrame The Main Frame that displays the Tree
     */
    public SecurityRulesNodeLabel(String name, String description, String serverName, MainFrame mainFrame) {
        super(name, description, serverName, mainFrame);
        try {
            jbInit();
        } catch(AdminException e) {
            System.out.println(e.ErrorMsg());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds only the popup twin to the inherited popup, then builds the table from an empty model,
     * so constructing the node makes no server call.
     */
    private void jbInit() throws Exception {
        ActionListener modifySecurityRuleListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modifySecurityRule_actionPerformed(e);
            }
        };
        modifySecurityRuleItem = new JMenuItem(adminRB.getValue("Modify_Security_Rules") + "...");
        modifySecurityRuleItemEditMenu = new JMenuItem(adminRB.getValue("Modify_Security_Rules") + "...");
        
        modifySecurityRuleItem.addActionListener(modifySecurityRuleListener);
        modifySecurityRuleItemEditMenu.addActionListener(modifySecurityRuleListener);

        popup.add(modifySecurityRuleItem);

        SecurityRuleModel secRuleModel = new SecurityRuleModel(false);
        table = new JTable(secRuleModel);
        table.setPreferredScrollableViewportSize(new Dimension(1000,1000));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The columns stay when a loaded model replaces this one, so the widths below are kept.
        table.setAutoCreateColumnsFromModel(false);
        for(int i=0;i<secRuleModel.columnNames.length;i++) {
            String columnName = secRuleModel.columnNames[i];
            TableColumn column = table.getColumn(columnName);
            if(columnName.equals(adminRB.getValue("User"))) {
                column.setPreferredWidth(100);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            } else if(columnName.equals(adminRB.getValue("Operation"))) {
                column.setPreferredWidth(100);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            } else if(columnName.equals(adminRB.getValue("Object_Name"))) {
                column.setPreferredWidth(100);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            } else if(columnName.equals(adminRB.getValue("Allow"))) {
                column.setPreferredWidth(80);
                column.setMinWidth(0);
                column.setMaxWidth(200);
            }
        }
    }

    /**
     * If opening the frame throws AdminException, the error goes to the status log and to an error
     * dialog, and the node is left unchanged.
     */
    void modifySecurityRule_actionPerformed(ActionEvent e) {
        try {
            ModifySecurityRulesFrame modifySecurityRulesFrame = new ModifySecurityRulesFrame(adminRB, adminSH, mainFrame, nodeServerName, this);
            modifySecurityRulesFrame.setVisible(true);
        } catch(AdminException ex) {
            ex.printStackTrace();
            mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
            JOptionPane.showMessageDialog(mainFrame.getContentPane(), ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads the rules whenever the flag is false or a refresh is asked for; because the flag is
     * then set false, each later call loads them again.
     */
    public void initNode(boolean refresh) throws AdminException {
        if(!isLoadedFlag || refresh) {
            table.setModel(new SecurityRuleModel(true));
            isLoadedFlag = false;
        }
    }

    public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(modifySecurityRuleItemEditMenu, true);
    }

    /**
     * Fetches the rules again on every call and wraps the table in a new scroll pane; if the fetch
     * throws, the old model and the current details pane stay as they are.
     */
    public void updateNode() {
        try {
            table.setModel(new SecurityRuleModel(true));
            JScrollPane tableScrollPane = new JScrollPane(table);
            mainFrame.updateDetailsPane(tableScrollPane, null);
        } catch(AdminException e) {
            System.out.println(e.ErrorMsg());
        }
    }

    /**
     * Row count is the number of rules; a model built with loadRules false has zero rows but still
     * supplies the headers.
     */
    private class SecurityRuleModel extends AbstractTableModel {
        final String[] columnNames = {adminRB.getValue("User"),
            adminRB.getValue("Operation"),
            adminRB.getValue("Object_Name"),
            adminRB.getValue("Allow")};
        SecurityRule[] securityRules;
        Hashtable isRetrieved = new Hashtable();

        /**
         * Only the true branch contacts the server, and its AdminException passes to the caller.
         */
        public SecurityRuleModel(boolean loadRules) throws AdminException {
            if(loadRules) {
                securityRules = adminSH.getSecurityRules(nodeServerName);
            } else {
                securityRules = new SecurityRule[0];
            }
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return securityRules.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            // Values are cached per "row,col" key, so a model keeps showing the rules as they were
            // when it was built.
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
         * Any exception, such as a row past the end of securityRules, returns the error text
         * instead of propagating.
         */
        public Object getDataValueAt(int row, int col) {
            try {
                switch(col) {
                    case 0:
                        return securityRules[row].user;
                    case 1:
                        return securityRules[row].service;
                    case 2:
                        return securityRules[row].objectName;
                    case 3:
                        return new Boolean(securityRules[row].allow);
                    default:
                        return "";
                }
            } catch(Exception e){
                return adminRB.getValue("Error_Retrieving");
            }
        }

        /**
         * Uses row 0's value. With no rules that row doesn't exist, so getDataValueAt catches the
         * index error and returns text, and every column then reports String.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
    }
}
