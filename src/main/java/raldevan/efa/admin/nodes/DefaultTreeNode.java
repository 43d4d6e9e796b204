/*
 * Common base for admin tree nodes. It stores the name, description and server name, takes the
 * resource bundle and server handler from the main frame, and supplies default popup, edit-menu
 * and details-pane behaviour that subclasses replace.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.resources.AdminResourceBundle;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultTreeNode extends DefaultMutableTreeNode {
	public String nodeName;
	public String nodeDescription;
	public String nodeServerName;
	protected boolean isLoadedFlag = false;
	public AdminResourceBundle adminRB = null;
	public AdminServerHandler adminSH = null;
	JPopupMenu popup = new JPopupMenu();
	MainFrame mainFrame;
    
	public DefaultTreeNode(
		String name, 
		String description, 
		String serverName,
		MainFrame mainFrame)
	{
		super(name);
		this.nodeName = name;
		this.nodeDescription = description;
		this.nodeServerName = serverName;
		this.mainFrame = mainFrame;
		// mainFrame must be non-null and already hold its handler and bundle, because subclass
		// constructors use both while building their menus right after this returns.
		adminSH = mainFrame.adminSH;
		adminRB = mainFrame.adminRB;
	}
	
	public void showPopup(MouseEvent e) {
		 // The item-count check keeps the popup hidden for nodes that added no items to it.
		 if ( e.isPopupTrigger() && popup.getSubElements().length > 0) {
			  popup.show(e.getComponent(), e.getX(), e.getY());				
		 }
	}
	
	public void initNode(boolean refresh) throws AdminException
	{
		if ( ! isLoadedFlag || refresh) {
			System.out.println("DefaultTreeNode.initNode called for " + this.toString());
			isLoadedFlag = true;
 		}
	}
	
	public void updateEditMenu()
	{
		// remove something from the edit menu
		mainFrame.addMenuItemToEditMenu(null, true);
	}
	
	public boolean isLoaded() {
		return isLoadedFlag;
	}
	
	public void updateNode()
	{
		JPanel blank = new JPanel();
		mainFrame.updateDetailsPane(blank, null);
	}
}
