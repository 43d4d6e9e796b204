package raldevan.efa.admin.nodes;

import raldevan.efa.admin.MainFrame;

import javax.swing.JPanel;

// ---------- CLASS: ServerListNode ----------
//
/**
 * This class handles a JTree(MainFrame) node for a Server List
 */
public class ServerListNode extends DefaultTreeNode {
    /**
     * Read on each rebuild, so replacing this array and calling initNode(true) rebuilds the server
     * list.
     */
    public String[] servers;

    // ---------- CONSTRUCTOR: ServerListNode ----------
    //
    /**
     * ServerListNode constructor
     *
     * @param name This name of the node
     *
     * @param description Not used
     *
     * @param servers The string array of all servers registered currently with the naming service
     *
     * @param mainFrame The Main Frame that displays the Tree
     */
    public ServerListNode(String name, String description, String[] servers, MainFrame mainFrame) {
        super(name, description, "", mainFrame);
        this.servers = servers;
    }

    /**
     * Rebuilds one ServerNode per entry, using the entry as both name and server name. An empty
     * array leaves the node with no children.
     */
    public void initNode(boolean refresh) {
        if(!isLoadedFlag || refresh) {
            removeAllChildren();
            ServerNode aserver;
            //Create Server Name Nodes
            for(int i=0;i<servers.length;i++) {
                aserver = new ServerNode(servers[i], adminRB.getValue("Archive_Server") + ": " + servers[i], servers[i], mainFrame);
                this.add(aserver);
            }

            isLoadedFlag = true;
        }
    }

    public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(null, true);
    }

    public void updateNode() {
        JPanel blank = new JPanel();
        mainFrame.updateDetailsPane(blank, null);
    }
}
