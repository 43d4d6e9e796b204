package raldevan.efa.admin.nodes;

import raldevan.efa.admin.MainFrame;

import javax.swing.JPanel;

/**
 * This class represents the "Monitor Lists" node in the server directory tree.
 */
public class MonitorListNode extends DefaultTreeNode {
  /**
   * Construct the node given a name string, a description and a main frame reference.
   *
   * @param name a String specifying the node name.
   * @param description a String describing the node.
   * @param mainFrame a MainFrame reference.
   */

  public MonitorListNode(String name, String description, MainFrame mainFrame) {
    // The empty server name means this node is not tied to a server.
    super(name, description, "", mainFrame);
  }

  /**
   * initNode() method which is invoked when the user "opens" the Monitor List
   * node.
   * If this is the initial loading of Monitor List nodes are added in the
   * tree as children.
   */
  public void initNode(boolean refresh) {
    if (!isLoadedFlag || refresh) {
      // Children are cleared first so a refresh does not add a second context node.
      removeAllChildren();
      String[] path = {"RaldeVan", "EFA"};
      // Create root node under which all services will be listed
      ContextNode aChildNode = new ContextNode(path,
        adminRB.getValue("Corba_Services"),
        adminRB.getValue("Corba_Context"),
        "NoServerNeeded",
        mainFrame);
      this.add(aChildNode);
      // Make sure the new node is created in the tree
      mainFrame.serverTree.updateServerTree(this, true, true);
      // Later opens without refresh skip the rebuild.
      isLoadedFlag = true;
    }
  }

  /**
   *  updateEditMenu() call back method.
   */
  public void updateEditMenu() {
    mainFrame.addMenuItemToEditMenu(null, true);
  }

  /**
   * updateNode() event handler.
   * Add a blank panel into the details area.
   */
  public void updateNode() {
    JPanel blank = new JPanel();
    mainFrame.updateDetailsPane(blank, null);
  }


}
