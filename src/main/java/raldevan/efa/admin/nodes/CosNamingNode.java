/*
 * Base node for any object bound in the CORBA naming service, holding its name path and an ALIVE
 * or DEAD state; equality takes both name and state, while equalsName compares the name only.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class CosNamingNode extends DefaultTreeNode {
	JMenuItem newMenuItem;

	public static final int ALIVE = 0;
	public static final int DEAD = 1;
	/**
	 * An int field defaults to 0, which equals ALIVE, so a node counts as alive until a probe sets
	 * DEAD.
	 */
	public int state;
	/**
	 * Name components from the naming-service root, passed to the admin server handler to resolve
	 * or classify the object.
	 */
	public String[] path;

	public CosNamingNode(
		String[] path, 
		String name, 
		String description, 
		String serverName,
		MainFrame mainFrame)
	{
		super(name, description, serverName, mainFrame);
		this.path = path;
		try  {
			jbInit();
		} catch (Exception e)  {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
	}
	
	public void initNode(boolean refresh) throws AdminException
	{
		if ( ! isLoadedFlag || refresh) {
			if (adminSH.isProfilableServer(path)) {
			}
			isLoadedFlag = true;
 		}
	}
	
	public void updateEditMenu()
	{
		// remove something from the edit menu
		mainFrame.addMenuItemToEditMenu(null, true);
	}

	public void updateNode()
	{
		JPanel blank = new JPanel();
		mainFrame.updateDetailsPane(blank, null);
	}

	public String toString()
	{
		return nodeName;
	}

	public boolean equalsName(Object o)
	{
		if (o instanceof CosNamingNode) {
			if (this.toString().equals(o.toString())) {
				return true;
			} else { 
				return false;
			} 
		} else {
			return false;
		}
	}
	
	public boolean equals(Object o) {
		if (o instanceof CosNamingNode) {
			if (this.toString().equals(o.toString())) {
				if (this.state == ((CosNamingNode)o).state) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			} 
		} else {
			return false;
		}
	}
}
