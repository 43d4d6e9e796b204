/*
 * Tree node for a naming context. On load it lists the context's bindings through the admin server
 * handler and turns each resolvable one into a child node whose class follows the kind of server
 * found. It marks each child alive or dead by a remote probe, then merges the children into the
 * tree. Merging adds new children, replaces a child whose name matches but whose state differs,
 * and leaves an equal one alone. The details pane is a blank panel and the edit menu is cleared.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.TRANSIENT;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class ContextNode extends CosNamingNode {
	JMenuItem newMenuItem;

	public ContextNode(
		String[] path,
		String name,
		String description,
		String serverName,
		MainFrame mainFrame)
	{
		super(path, name, description, serverName, mainFrame);
	}
	
	public void initNode(boolean refresh) throws AdminException {
		if ( ! isLoadedFlag || refresh) {
			// get the list of subcontexts
			try {
				if (adminSH.isContext(path)) {
					// get the list of servers and subcontexts 
					String[] children = adminSH.listAdminContext(this.path);
					for (int i=0; i < children.length; i++) {
						// construct the new path
						String[] childPath = new String[this.path.length+1];
						// The child path is the parent's name components plus the child name, e.g.
						// {a, b} with c gives {a, b, c}.
						System.arraycopy(this.path, 0, childPath, 0, this.path.length);
						childPath[childPath.length-1] = children[i];

						// check if it is a valid object in the namespace
						org.omg.CORBA.Object obj = null;
						// Names that fail to resolve are skipped, so they never appear in the
						// tree.
						try {
							obj = adminSH.resolve(childPath);
						} catch (InvalidName ex) {
							continue;
						} catch (CannotProceed ex) {
							continue;
						} catch (NotFound ex) {
							continue;
						}
						
						if (obj != null) {
							CosNamingNode child = null;
							// check whether it is a context or server
							if (adminSH.isContext(childPath)) {							
								child = new ContextNode(childPath, children[i], nodeDescription+": "+children[i], nodeServerName, mainFrame);
							} else if (adminSH.isProfilableServer(childPath)) {
								child = new ProfilableServerNode(childPath, children[i], adminRB.getValue("Corba_Service")+": "+children[i], nodeServerName, mainFrame);
							} else if (adminSH.isCacheServer(childPath)) {
								child = new CacheNode(childPath, children[i], adminRB.getValue("Corba_Service")+": "+children[i], nodeServerName, mainFrame);
							} else if (adminSH.isRepositoryStatsServer(childPath)) {
								child = new RepositoryStatsNode(childPath, children[i], adminRB.getValue("Corba_Service")+": "+children[i], nodeServerName, mainFrame);
							} else if (adminSH.isReposgroupStatsServer(childPath)) {
								child = new ReposGroupStatsNode(childPath, children[i], adminRB.getValue("Corba_Service")+": "+children[i], nodeServerName, mainFrame);
							} else {
								child = new CosNamingNode(childPath, children[i], adminRB.getValue("Corba_Service")+": "+children[i], nodeServerName, mainFrame);
							}	
								
							// Now, check if the server is alive
							try {
								obj._is_a("fubar");
								child.state = CosNamingNode.ALIVE;
							} catch (TRANSIENT ex) {
								child.state = CosNamingNode.DEAD;
							} catch (COMM_FAILURE ex) {
								child.state = CosNamingNode.DEAD;
							}

							// equals needs name and state to match, equalsName only the name. An
							// existing DEAD node x at index 2 and a new ALIVE x give found false
							// and nodePosition 2, so the old node is removed and the new one
							// appended.
							boolean found = false;
							int nodePosition = -1;
							for (int j=0; j < getChildCount(); j++) {
								TreeNode node = getChildAt(j);
								if (child.equals(node)) {
									found = true;
								} else if (child.equalsName(node)) {
									nodePosition = j;
								}
							}
							// if node not already present then add it
							if ( ! found) {
								if (nodePosition != -1) {
									remove(nodePosition);
								}
								add(child);
							}
						}
					}
				}
			} catch (AdminException e) {
				System.out.println(e.ErrorMsg());
			}
			// since the tree changed, update the tree
			mainFrame.serverTree.updateServerTree(this, false, true);
			isLoadedFlag = false;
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

}
