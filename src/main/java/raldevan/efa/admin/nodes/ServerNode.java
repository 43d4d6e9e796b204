/*
 * Represents one archive server in the tree. Expanding it adds five fixed child labels for that
 * server, and its popup and edit menu offer logout. The popup appears only while adminSH reports
 * the server as logged in. Logging out clears the load flag and the children, so the next initNode
 * rebuilds them.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.StatusMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

// ---------- CLASS: ServerNode ----------
//
/**
 * This class handles a JTree(MainFrame) node for a Server Name
 */
public class ServerNode extends DefaultTreeNode {
    JMenuItem logoutItem;
    JMenuItem logoutItemEditMenu;

    // ---------- CONSTRUCTOR: ServerNode ----------
    //
    /**
     * ServerNode constructor
     *
     * @param name This name of the servername
     *
     * @param description Not Used
     *
     * @param mainFrame The Main Frame that displays the Tree
     */
    public ServerNode(String name, String description, String serverName, MainFrame mainFrame) {
        super(name, description, serverName, mainFrame);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the popup only on the platform's popup trigger, only when it holds items, and only
     * while the server is logged in.
     */
    public void showPopup(MouseEvent e) {
        if(e.isPopupTrigger() && popup.getSubElements().length > 0 && adminSH.isServerLoggedIn(nodeServerName)) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Logout goes into the popup; its twin is added to the edit menu by updateEditMenu, and both
     * run logoutItem_actionPerformed.
     */
    private void jbInit() throws Exception {
        ActionListener logoutListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logoutItem_actionPerformed(e);
            }
        };
        logoutItem = new JMenuItem(adminRB.getValue("Logout"));
        logoutItemEditMenu = new JMenuItem(adminRB.getValue("Logout"));
        logoutItem.addActionListener(logoutListener);
        logoutItemEditMenu.addActionListener(logoutListener);

        popup.add(logoutItem);
    }

    /**
     * On first load or on refresh, existing children are removed before the five labels are added,
     * so repeated calls don't duplicate them; each label gets this node's server name.
     */
    public void initNode(boolean refresh) {
        if(!isLoadedFlag || refresh) {
            removeAllChildren();
            //Create a childnode of Objects
            DefaultTreeNode aChildNode = new ObjectNodeLabel(adminRB.getValue("Objects"), adminRB.getValue("Objects"), nodeServerName, mainFrame);
            this.add(aChildNode);
            aChildNode = new ObjectGroupNodeLabel(adminRB.getValue("Object_Groups"), adminRB.getValue("Object_Groups"), nodeServerName, mainFrame);
            this.add(aChildNode);
            aChildNode = new RepositoryGroupNodeLabel(adminRB.getValue("Repository_Groups"), adminRB.getValue("Repository_Groups"), nodeServerName, mainFrame);
            this.add(aChildNode);
            aChildNode = new SecurityRulesNodeLabel(adminRB.getValue("Security_Rules"), adminRB.getValue("Security_Rules"), nodeServerName, mainFrame);
            this.add(aChildNode);
            aChildNode = new MediaRequestNodeLabel(adminRB.getValue("Media_Requests"), adminRB.getValue("Media_Requests"), nodeServerName, mainFrame);
            this.add(aChildNode);
            isLoadedFlag = true;
        }
    }

    public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(logoutItemEditMenu, true);
    }

    public void updateNode() {
        JPanel blank = new JPanel();
        mainFrame.updateDetailsPane(blank, null);
    }

    /**
     * A failed logout is reported as an error status message but doesn't stop the reset that
     * follows. The flag is cleared so initNode rebuilds the children later, the details pane is
     * blanked, and the children are removed before the tree is refreshed.
     */
    void logoutItem_actionPerformed(ActionEvent e) {
        try {
            adminSH.Logout(nodeServerName);
            mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.INFO_MESSAGE, adminRB.getValue("Logged_out_server") + " " + nodeServerName, true);
        } catch(AdminException ex) {
            mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
        }
        isLoadedFlag = false;
        updateNode();
        mainFrame.serverTree.removeChildren(this);
        mainFrame.serverTree.updateServerTree(this, false, true);
    }
}
