/*
 * Shows the admin and monitoring nodes as a tree with a hidden root, and turns clicks, key
 * releases and popup triggers into node selections. Each of these routes ends in
 * processNodeSelection, which logs in to the node's server when needed and then initialises and
 * refreshes the node under a wait cursor. populateServerList rebuilds the root's children from the
 * server list and the command-line arguments. updateServerTree reloads the model and moves the
 * view and the selection.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.nodes.MonitorListNode;
import raldevan.efa.admin.nodes.ServerListNode;
import raldevan.efa.admin.resources.AdminResourceBundle;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class ServerTree extends JTree
{

	DefaultTreeNode rootNode=null;
	TreePath selectedpath=null;
	ServerTreeCellRenderer renderer = null;

	private AdminResourceBundle adminRB = null;
	private AdminServerHandler adminSH = null;
   	private MainFrame mainFrame = null;


  /**
   * Only the listeners are set up here; mainFrame, adminSH and rootNode stay null, so selecting
   * and populating need the two-argument constructor.
   */
  public ServerTree()
  {

    try
    {
       jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public ServerTree(DefaultTreeNode rootNode,MainFrame mainFrame)
  {
    super(rootNode);
    this.mainFrame = mainFrame;
    adminRB = mainFrame.adminRB;
    adminSH = mainFrame.adminSH;
    this.rootNode=rootNode;
    renderer = new ServerTreeCellRenderer(adminRB);
    // JTree shows cell-renderer tooltips only after it is registered with the shared
    // ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(this);

    putClientProperty("JTree.lineStyle", "Angled");

	setCellRenderer (renderer);

    try
    {
       jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.setRootVisible(false);

	MouseListener popupListener = new PopupListener();
	addMouseListener(popupListener);

	this.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Any key release reprocesses the current selection, so moving the selection with the
        // arrow keys loads the newly selected node.
        this_keyReleased(e);
      }
    });
	this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        this_mouseClicked(e);
      }
	});
  }

void this_mouseClicked(MouseEvent e)
{
	// Handles plain single clicks only. Popup triggers and right-button clicks, which follow a
	// popup trigger, are left to PopupListener.
	if(!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e) && (e.getClickCount() == 1))
	{
		Point where = e.getPoint();
		TreePath path = getPathForLocation(where.x, where.y);
		if (path != null) {
			DefaultTreeNode selectedTreeNode = (DefaultTreeNode) path.getLastPathComponent();
			processNodeSelection(selectedTreeNode);
		}
	}
}
	void this_keyReleased(KeyEvent e)
	{
		TreePath path = this.getSelectionPath();
		if (path != null) {
			DefaultTreeNode selectedTreeNode = (DefaultTreeNode) path.getLastPathComponent();
			processNodeSelection(selectedTreeNode);
		}
	}
	public void processNodeSelection(DefaultTreeNode node)
	{
		// The edit menu is updated before any server check, so it reflects the node even when
		// login is pending or fails.
		node.updateEditMenu();

			//find the serverName
			String serverName = node.nodeServerName;

			// An empty server name marks a node with no server: the edit menu gets the null entry
			// and the node is only refreshed.
			if (serverName.equals("")){
				mainFrame.addMenuItemToEditMenu(null,true);
				node.updateNode();
				return;
			}

			//check if server is logged on
			if(!adminSH.isServerLoggedIn(serverName) && !serverName.equals("NoServerNeeded"))
			{
				// A node whose server is not logged in disables the main frame and opens
				// LoginFrame with that node; "NoServerNeeded" skips login.
				mainFrame.setEnabled(false);
				LoginFrame myLoginFrame = new LoginFrame(serverName,adminRB,adminSH,mainFrame,node);
				myLoginFrame.setVisible(true);
			}
			// Login state is read again, so the node is initialised here only if its server is
			// logged in by this point or needs no server.
			if( adminSH.isServerLoggedIn(serverName) || serverName.equals("NoServerNeeded"))
			{
			    try{
					mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
					node.initNode(false);
					node.updateNode();
				}catch(AdminException e)
					{
						JOptionPane.showMessageDialog(this,e.ErrorMsg(),adminRB.getValue("Error"),JOptionPane.ERROR_MESSAGE);
					}catch(TRANSIENT e)
					{
						// TRANSIENT is a subclass of SystemException, so it must stay caught
						// before it; TRANSIENT only reports the error, while any other system
						// exception goes to mainFrame.reload. The finally block resets the cursor
						// on these returns too.
						e.printStackTrace();
						JOptionPane.showMessageDialog(this,adminRB.getValue("System_Exception")+": "+e.getMessage(),adminRB.getValue("Error"),JOptionPane.ERROR_MESSAGE);
						return;
					}catch(SystemException e)
					{
						e.printStackTrace();	
						mainFrame.reload(e);
						return;//return if connection failed
					}
					finally{
						mainFrame.setCursor(Cursor.getDefaultCursor());
					}
			}
	}

	public void populateServerList(String[] servers,String[] args)
    {
      ServerListNode aServerListNode  = null;
      rootNode.removeAllChildren();

      boolean noAdmin = false;
      for(int i=0;i<args.length;i++)
      {
      	// The test is a case-insensitive prefix match, so both "-NoAdmin" and "-noadminX" switch
      	// off the Admin branch.
      	if(args[i].toLowerCase().startsWith("-noadmin"))
        {
        	noAdmin=true;
            mainFrame.setTitle(adminRB.getValue("eFIRST_archive+_Monitoring"));
            break;
        }
      }
      if (!noAdmin)
      {
      	aServerListNode = new ServerListNode(adminRB.getValue("Admin"),adminRB.getValue("Administrating_eFa"), servers,mainFrame);
      	rootNode.add(aServerListNode);
      	aServerListNode.initNode(false);
      	updateServerTree(aServerListNode,true,true);
      }

      MonitorListNode aMonitorListNode = new MonitorListNode(adminRB.getValue("Monitoring"),adminRB.getValue("Monitoring_eFa"), mainFrame);
      aMonitorListNode.initNode(false);
      rootNode.add(aMonitorListNode);
      // Reloading the root picks up both new children. The Admin node is selected last, so it ends
      // selected when it exists; otherwise Monitoring stays selected.
      updateServerTree(rootNode,true,false);
      updateServerTree(aMonitorListNode,true,true);
      if (!noAdmin)
        updateServerTree(aServerListNode,true,true);
    }

	public void updateServerTree(DefaultTreeNode node,boolean viewChildren,boolean selectPath)
	{

      DefaultTreeModel model = (DefaultTreeModel)this.getModel();
      // reload(node) drops cached structure below the node, so children added or removed directly
      // on it become visible.
      model.reload(node);
      this.updateUI();

      if (viewChildren)
      {
      	if (node.getChildCount()>0)
          {
      	    DefaultTreeNode childNode = (DefaultTreeNode)node.getFirstChild();
      	    TreePath childPath = new TreePath(model.getPathToRoot(childNode));
      	    // Scrolling to the first child makes its path visible, which expands the node.
      	    this.scrollPathToVisible(childPath);
          }
      }
      if (selectPath)
      {
          TreePath parentPath = new TreePath(model.getPathToRoot(node));
	      this.setSelectionPath(parentPath);
      }

	}
	public void removeNode(DefaultTreeNode node)
	{
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();

		node.removeAllChildren();
		model.removeNodeFromParent(node);
	}
	/**
	 * Unlike removeNode, this does not notify the model; the change shows only after a reload such
	 * as updateServerTree.
	 */
	public void removeChildren(DefaultTreeNode node)
	{
		node.removeAllChildren();
	}
	public void reload(AdminServerHandler adminSH)
	{
		this.adminSH = adminSH;
		// The model is not reloaded here; a later populateServerList rebuilds and reloads the
		// root.
		rootNode.removeAllChildren();
	}
	class PopupListener extends MouseAdapter
	{
		/**
		 * The check runs on both press and release because platforms differ in which of these
		 * events is the popup trigger.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger())
			{
				Point where = e.getPoint();
				ServerTree myServerTree = (ServerTree) e.getComponent();
				TreePath path = myServerTree.getPathForLocation(where.x, where.y);
				if (path != null)
				{
					TreeNode selectedNode =
						(TreeNode)path.getLastPathComponent();										
				    DefaultTreeNode selectedTreeNode = (DefaultTreeNode) selectedNode;
	 				DefaultTreeModel model = (DefaultTreeModel)ServerTree.this.getModel();
					TreePath nodePath = new TreePath(model.getPathToRoot(selectedNode));
	
					// A node other than the selected one is selected and processed before its
					// popup opens; right-clicking the node that is already selected only shows the
					// popup.
					if(ServerTree.this.getSelectionPath()!=null)
					{
						if(!ServerTree.this.getSelectionPath().equals(nodePath)){
				 			ServerTree.this.setSelectionPath(nodePath);
							processNodeSelection(selectedTreeNode);
						}
						selectedTreeNode.showPopup(e);
					}
					else{
						ServerTree.this.setSelectionPath(nodePath);
						processNodeSelection(selectedTreeNode);
						selectedTreeNode.showPopup(e);
					}
				}
			}
		}
	}
}
