package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

// ---------- CLASS: TemplateNode ----------
//
/**
 * This class is a template for a JTree(MainFrame) node
 */
public class TemplateNode extends DefaultTreeNode {
    JMenuItem newMenuItem;
    public String[] repositoryGroups;

    // ---------- CONSTRUCTOR: TemplateNode ----------
    //
    /**
     * TemplateNode constructor
     *
     * @param name The name of the node
     *
     * @param description Not Used
     *
     * @param mainFrame The Main Frame that displays the Tree
     */
    public TemplateNode(String name, String description, String serverName, MainFrame mainFrame) {
        super(name, description, serverName, mainFrame);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the superclass popup with a single item. Its label is fixed text rather than a
     * resource-bundle value.
     */
    private void jbInit() throws Exception {
        newMenuItem = new JMenuItem("Edit...");
        popup = new JPopupMenu();
        popup.add(newMenuItem);

        newMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newMenuItem_actionPerformed(e);
            }
        });
    }

    void newMenuItem_actionPerformed(ActionEvent e) {
    }

    /**
     * Builds no children and only marks the node as loaded.
     */
    public void initNode(boolean refresh) throws AdminException {
        if(!isLoadedFlag || refresh) {
            isLoadedFlag = true;
        }
    }

    public void updateEditMenu() {
        mainFrame.addMenuItemToEditMenu(null, true);
    }

    /**
     * Shows an empty panel in the details pane.
     */
    public void updateNode() {
        JPanel blank = new JPanel();
        mainFrame.updateDetailsPane(blank, null);
    }
}
