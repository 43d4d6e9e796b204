/*
 * Shows one tier of a repository group as a tree node whose children are repository nodes, one per
 * name from the tier's GetRepositories. jbInit builds popup and edit-menu items that share one
 * listener per action. Each action handler first calls SecurityEnterCreateRepository on the node's
 * server, and reports a failure in the status bar and an error dialog, before it opens a dialog or
 * deletes the tier. initNode reconciles the children with the tier's current repository list, and
 * updateNode shows that list as a one-column table in the details pane. The repositories field is
 * written both by initNode and by the table model's constructor.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.AddRepositoryFrame;
import raldevan.efa.admin.userframes.CacheConfigFrame;
import raldevan.efa.admin.userframes.ModifyRepositoryGroupTierFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;
import corba.EFA.Tier;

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

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

/**
 * The node representing a tier in a repository group.
 */
public class RepositoryGroupTierNode extends DefaultTreeNode
 {
  /**
   * Items shown in the node's popup menu; each one shares its listener with the matching edit-menu
   * item below.
   */
  JMenuItem newRepositotyItem;
  JMenuItem cacheConfig;
  JMenuItem modifyTierItem;
  JMenuItem deleteTierItem;

  /**
   * A second set of items with the same labels and listeners, handed to the main frame's edit menu
   * by updateEditMenu; separate instances are needed because a Swing component can have only one
   * parent.
   */
  JMenuItem newRepositotyItemEditMenu;
  JMenuItem cacheConfigEditMenu;
  JMenuItem modifyTierItemEditMenu;
  JMenuItem deleteTierItemEditMenu;

  // This is the Tier this node is associated with
  Tier thisTier;

  // This is the list of repositories in the tier
  String [] repositories;

  /**
   * Constructor.
   */
  public RepositoryGroupTierNode(Tier tier, String description, String serverName, MainFrame mainFrame)
   {
    // The tier's name becomes the node name, which toString returns and equals compares.
    super(tier.GetName(), description, serverName, mainFrame);
    thisTier = tier;
    // A failure while building the menus is only printed, so the node is still created, possibly
    // without its menu items.
    try
     {
      jbInit();
     }
    catch (Exception e)
     {
      e.printStackTrace();
     }
   }

  private void jbInit() throws Exception
   {
    // One listener per action is created here and attached to both the popup item and the
    // edit-menu item, so both menus run the same handler.
    ActionListener modifyTierListener = new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
       {
        modifyTierItem_actionPerformed(e);
       }
     };

    ActionListener newRepositotyListener = new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
       {
        newRepositotyItem_actionPerformed(e);
       }
     };

    ActionListener cacheConfigListener = new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
       {
        cacheConfig_actionPerformed(e);
       }
     };

    ActionListener deleteTierListener = new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
       {
        deleteTierItem_actionPerformed(e);
       }
     };

    // Set up popup menu
    modifyTierItem = new JMenuItem(adminRB.getValue("Modify_Tier") + "...");
    newRepositotyItem = new JMenuItem(adminRB.getValue("New_Repository") + "...");
    cacheConfig = new JMenuItem(adminRB.getValue("Cache_Configuration") + "...");
    deleteTierItem = new JMenuItem(adminRB.getValue("Delete"));

    modifyTierItem.addActionListener(modifyTierListener);
    newRepositotyItem.addActionListener(newRepositotyListener);
    cacheConfig.addActionListener(cacheConfigListener);
    deleteTierItem.addActionListener(deleteTierListener);

    // Set up edit menu
    modifyTierItemEditMenu = new JMenuItem(adminRB.getValue("Modify_Tier") + "...");
    newRepositotyItemEditMenu = new JMenuItem(adminRB.getValue("New_Repository") + "...");
    cacheConfigEditMenu = new JMenuItem(adminRB.getValue("Cache_Configuration") + "...");
    deleteTierItemEditMenu = new JMenuItem(adminRB.getValue("Delete"));

    modifyTierItemEditMenu.addActionListener(modifyTierListener);
    newRepositotyItemEditMenu.addActionListener(newRepositotyListener);
    cacheConfigEditMenu.addActionListener(cacheConfigListener);
    deleteTierItemEditMenu.addActionListener(deleteTierListener);

    // Only the popup items are added here; the edit-menu items reach the menu through
    // updateEditMenu.
    popup.add(modifyTierItem);
    popup.add(newRepositotyItem);
    popup.add(cacheConfig);
    popup.add(deleteTierItem);
   }

  /**
   * Called when the new repository item is selected. Will bring up a new
   * repository dialog for adding a new repository.
   */
  void newRepositotyItem_actionPerformed(ActionEvent e)
   {
    AddRepositoryFrame addRepositoryFrame;
    try
     {
      // The permission call runs before any dialog opens. An EFAException from it is rethrown as
      // an AdminException carrying the localized reason, the server message and the numeric error
      // code, so the single catch below reports it.
      try
       { adminSH.SecurityEnterCreateRepository(nodeServerName); }
      catch (EFAException ex)
       { throw new AdminException(adminRB.getValue("Cannot_add_repository_to_tier") + ": " + ex.ErrorMsg + "\n(" + ex.ErrorCode.value() + ")"); }

      addRepositoryFrame = new AddRepositoryFrame(adminRB, adminSH, mainFrame, nodeServerName, this);
      addRepositoryFrame.setVisible(true);
     }
    catch (AdminException ex)
     {
      // The error goes to three places: the stack trace, the status bar as an error message, and a
      // modal error dialog.
      ex.printStackTrace();
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
   }

  /**
   * Called when the cache configuration item is selected. Will bring up a
   * dialog for configuring the tier cache.
   */
  void cacheConfig_actionPerformed(ActionEvent e)
   {
    CacheConfigFrame cacheConfigFrame;
    try
     {
      // The same server call guards this dialog as the add-repository one; only the error text
      // differs.
      try
       { adminSH.SecurityEnterCreateRepository(nodeServerName); }
      catch (EFAException ex)
       { throw new AdminException(adminRB.getValue("Cannot_configure_tier_cache") + ": " + ex.ErrorMsg + "\n(" + ex.ErrorCode.value() + ")"); }

      cacheConfigFrame = new CacheConfigFrame(adminRB, adminSH, mainFrame, nodeServerName, this);
      cacheConfigFrame.setVisible(true);
     }
    catch (AdminException ex)
     {
      ex.printStackTrace();
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
   }

  /**
   * Called when the modify tier item is selected. Will bring up a new
   * tier dialog for modifing a tier.
   */
  void modifyTierItem_actionPerformed(ActionEvent e)
   {
    ModifyRepositoryGroupTierFrame modifyTierFrame;
    try
     {
      try
       { adminSH.SecurityEnterCreateRepository(nodeServerName); }
      catch (EFAException ex)
       { throw new AdminException(adminRB.getValue("Cannot_modify_tier") + ": " + ex.ErrorMsg + "\n(" + ex.ErrorCode.value() + ")"); }

      modifyTierFrame = new ModifyRepositoryGroupTierFrame(adminRB, adminSH, mainFrame, nodeServerName, this);
      modifyTierFrame.setVisible(true);
     }
    catch (AdminException ex)
     {
      ex.printStackTrace();
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
   }

  /**
   * Called when the delete tier item is selected. 
   */
  void deleteTierItem_actionPerformed(ActionEvent e)
   {
    try
     {
      // As in the other handlers, the check runs before the confirmation dialog, so a refused user
      // never sees the question.
      try
       { adminSH.SecurityEnterCreateRepository(nodeServerName); }
      catch (EFAException ex)
       { throw new AdminException(adminRB.getValue("Cannot_delete_tier") + ": " + ex.ErrorMsg + "\n(" + ex.ErrorCode.value() + ")"); }

      // The buttons are custom strings, so the returned value is the index of the chosen button:
      // Yes gives 0, which equals YES_OPTION. No gives 1 and closing the window gives
      // CLOSED_OPTION, and both leave the tier in place. No is the default button. The message
      // casts the parent to DefaultTreeNode, so the node must be attached under one.
      int choice = JOptionPane.showOptionDialog(mainFrame.getContentPane(),
                                                adminRB.getValue("Are_you_sure_you_want_to_delete_the_tier") +
                                                " " + nodeName + " " +
                                                adminRB.getValue("from_the_repository_group") +
                                                " " + ((DefaultTreeNode) getParent()).nodeName + "?",
                                                adminRB.getValue("Confirm"),
                                                JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.WARNING_MESSAGE,
                                                null,
                                                new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
                                                adminRB.getValue("No"));
      if (choice == JOptionPane.YES_OPTION)
       {
        // The name is read before removeTier, so the status message does not need the tier object
        // after it is removed.
        String tierName = thisTier.GetName();
        adminSH.removeTier(thisTier);
        mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.INFO_MESSAGE, adminRB.getValue("Deleted_repository_group_tier") + ": " + tierName, true);
        // The node leaves the tree only after the server-side removal returns. The edit menu is
        // then given a null item with true, the flag that updateEditMenu uses for the first item
        // it adds.
        mainFrame.serverTree.removeNode(this);
        mainFrame.addMenuItemToEditMenu(null, true);
       }
     }
    catch (AdminException ex)
     {
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), adminRB.getValue("Error_removing_tier_from_repository_group") + ": \n(" + ex.ErrorMsg() + ")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
    catch (TRANSIENT ex)
     {
      // TRANSIENT is a subclass of the CORBA SystemException, so it must be caught first; it is
      // shown in a dialog, while any other system exception is logged and handed to
      // mainFrame.reload.
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), adminRB.getValue("Error_removing_tier_from_repository_group") + ": \n(" + ex.getMessage() + ")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
    catch (SystemException ex)
     {
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
      mainFrame.reload(ex);
     }
   }

  /**
   * Update the node information.
   */
  public void initNode(boolean refresh) throws AdminException
   {
    // Runs on first load or when a refresh is forced.
    if ((!isLoadedFlag) || (refresh))
     {
      // Add the repositories as children.
      boolean updateTree = false;

      // Reconciles the children with the server list by name. notRemoved is sized from the
      // children present before any are added, so nodes appended in this pass are neither compared
      // again nor removed. Example: with children [A, B, C] and repositories [B, D], B matches
      // child 1 and D is added as child 3. The loop below then removes child 2 (C) and child 0
      // (A), leaving [B, D].
      repositories = thisTier.GetRepositories();
      boolean [] notRemoved = new boolean [getChildCount()];
      for (int i = 0; i < repositories.length; i++)
       {
        // A candidate node is built for every name. RepositoryNode.equals compares only names, so
        // the candidate serves as the search key and is added only when no existing child matches.
        RepositoryNode aRepository = new RepositoryNode(thisTier, 
                                                        repositories[i], 
                                                        adminRB.getValue("Repository") + ": " + repositories[i], 
                                                        nodeServerName, mainFrame);
        boolean found = false;
        for (int j = 0; j < notRemoved.length; j++)
         {
          TreeNode node = getChildAt(j);
          if (aRepository.equals(node))
           {
            found = true;
            notRemoved[j] = true;
           }
         }

        if (!found)
         {
          add(aRepository);
          // A new child is initialized at once, which for a repository node only marks it as
          // loaded.
          aRepository.initNode(false);
          updateTree = true;
         }
       }

      // Remove all the nodes that are not in the list, from the end so the
      // remaining indexes stay valid
      for (int k = notRemoved.length - 1; k >= 0; k--)
       {
        if (!notRemoved[k])
         {
          remove(k);
          updateTree = true;
         }
       }

      // The tree is told to refresh only when a child was added or removed.
      if (updateTree)
       { mainFrame.serverTree.updateServerTree(this, false, false); }
      isLoadedFlag = false;
     }
   }

  /**
   * Called to update the edit menu with the menu items needed for this node.
   */
  public void updateEditMenu()
   {
    // Only the first item is passed with true; the three that follow are passed with false.
    mainFrame.addMenuItemToEditMenu(newRepositotyItemEditMenu, true);
    mainFrame.addMenuItemToEditMenu(cacheConfigEditMenu, false);
    mainFrame.addMenuItemToEditMenu(modifyTierItemEditMenu, false);
    mainFrame.addMenuItemToEditMenu(deleteTierItemEditMenu, false);
   }

  /**
   * Called when the node is first selected to display the tier information.
   * Will add the names of the tier's repositories to a table model and then
   * create a JTable based on the model. 
   */
  public void updateNode()
   {
    // Set up the table with the servicing repositories from the RepositoryTierModel
    JTable table = new JTable(new RepositoryTierModel());
    // Building the model above fetched the tier's repository list again, so the table shows the
    // server's current list rather than the one initNode last stored.
    table.setPreferredScrollableViewportSize(new Dimension(1000,1000));
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    TableColumn column = null;
    // The model has exactly one column, so index 0 is the only one to size: 400 preferred, within
    // 0 to 1000.
    column = table.getColumnModel().getColumn(0);
    column.setPreferredWidth(400);
    column.setMinWidth(0);
    column.setMaxWidth(1000);
    JScrollPane tableScrollPane = new JScrollPane(table);    

    // Update the details panel
    mainFrame.updateDetailsPane(tableScrollPane, null);
   }

  public String toString()
   {
    return nodeName;
   }

  /**
   * Two tier nodes are equal when both are tier nodes with the same name; the description, server
   * and Tier object are not compared.
   */
  public boolean equals(Object o)
   {
    if ((o instanceof RepositoryGroupTierNode) && (toString().equals(o.toString())))
     { return true; }
    else
     { return false; }
   }

  /**
   * Returns the Tier which this node is associated with. 
   */
  public Tier getTier()
   {
    return thisTier;
   }

  /**
   * This class is used to contain the information about the servicing 
   * repositories for the tier.
   * These are contained in an array of Strings. 
   */
  private class RepositoryTierModel extends AbstractTableModel
   {
    /**
     * A single header, so getColumnCount returns 1.
     */
    final String[] columnNames = { 
    adminRB.getValue("Repository_Name") };

    public RepositoryTierModel()
     {
      // Writes the enclosing node's repositories field, which getRowCount and getValueAt read, so
      // the rows come from whichever of this constructor and initNode fetched the list last.
      repositories = thisTier.GetRepositories();
     }

    public int getColumnCount()
     {
      return columnNames.length;
     }

    public int getRowCount()
     {
      return repositories.length;
     }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      // The column index is not used, since the table has only one column.
      return repositories[row];
    }

    public Class getColumnClass(int c)
     {
      // The column class is taken from the value in row 0.
      return getValueAt(0, c).getClass();
     }
   }
 }
