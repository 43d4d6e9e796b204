/*
 * Shows one repository of a tier as a leaf tree node whose only action removes that repository
 * from the tier. jbInit wires one delete listener to both a popup item and an edit-menu item. The
 * handler checks with SecurityEnterCreateRepository, asks for confirmation, calls removeRepository
 * and then drops the node from the tree. updateNode fetches the repository's configuration
 * parameters through adminSH and shows them as a two-column name/value table in the details pane.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.CfgParam;
import corba.EFA.EFAException;
import corba.EFA.Repository;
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

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

/**
 * The node representing a repository which is a service provider to the 
 * parent tier in a repository group.
 */
public class RepositoryNode extends DefaultTreeNode
 {
  /**
   * Two items share one listener: the first goes in the popup and the second is given to the edit
   * menu by updateEditMenu, since a Swing component can have only one parent.
   */
  JMenuItem deleteRepositotyItem;
  JMenuItem deleteRepositotyItemEditMenu;

  // The parent tier of this repository
  Tier thisTier;

  /**
   * Constructor.
   */
  public RepositoryNode(Tier tier, String name, String description, String serverName, MainFrame mainFrame)
   {
    // The name passed in becomes the node name, which toString returns, equals compares and
    // removeRepository receives.
    super(name, description, serverName, mainFrame);
    thisTier = tier;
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
    ActionListener deleteRepositotyListener = new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
       {
        deleteRepositotyItem_actionPerformed(e);
       }
     };

    // Set up popup menu
    deleteRepositotyItem = new JMenuItem(adminRB.getValue("Delete"));

    // Set up the edit menu
    deleteRepositotyItemEditMenu = new JMenuItem(adminRB.getValue("Delete"));

    deleteRepositotyItem.addActionListener(deleteRepositotyListener);
    deleteRepositotyItemEditMenu.addActionListener(deleteRepositotyListener);

    // Only the popup item is added here.
    popup.add(deleteRepositotyItem);
   }

  /**
   * Called when the delete repository item is selected. 
   */
  void deleteRepositotyItem_actionPerformed(ActionEvent e)
   {
    try
     {
      // An EFAException from the permission call becomes an AdminException with the localized
      // reason, the server message and the error code. It then reaches the first catch below
      // before the confirmation dialog opens.
      try
       { adminSH.SecurityEnterCreateRepository(nodeServerName); }
      catch (EFAException ex)
       { throw new AdminException(adminRB.getValue("Cannot_delete_repository") + ": " + ex.ErrorMsg + "\n(" + ex.ErrorCode.value() + ")"); }

      // The options are custom strings, so the result is the button index: Yes gives 0
      // (YES_OPTION). No, the default, gives 1, and closing the window gives CLOSED_OPTION; both
      // leave the repository untouched. The tier name is fetched from the Tier object while the
      // message is built.
      int choice = JOptionPane.showOptionDialog(mainFrame.getContentPane(),
                                                adminRB.getValue("Are_you_sure_you_want_to_delete_the_repository") +
                                                " " + nodeName + " " +
                                                adminRB.getValue("from_the_tier") +
                                                " " + thisTier.GetName() + "?",
                                                adminRB.getValue("Confirm"),
                                                JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.WARNING_MESSAGE,
                                                null,
                                                new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
                                                adminRB.getValue("No"));
      if (choice == JOptionPane.YES_OPTION)
       {
        // The repository is removed on the server before the node leaves the tree, so if
        // removeRepository throws, the node and the edit menu stay as they were.
        adminSH.removeRepository(thisTier, nodeName);
        mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.INFO_MESSAGE, adminRB.getValue("Deleted_repository") + ": " + nodeName, true);
        mainFrame.serverTree.removeNode(this);
        mainFrame.addMenuItemToEditMenu(null, true);
       }
     }
    catch (AdminException ex)
     {
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), adminRB.getValue("Error_removing_repository_from_tier") + ": \n(" + ex.ErrorMsg() + ")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
    catch (TRANSIENT ex)
     {
      // TRANSIENT is a subclass of the CORBA SystemException and so is caught first and shown in a
      // dialog; any other system exception is logged and passed to mainFrame.reload.
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
      JOptionPane.showMessageDialog(mainFrame.getContentPane(), adminRB.getValue("Error_removing_repository_from_tier") + ": \n(" + ex.getMessage() + ")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
     }
    catch (SystemException ex)
     {
      mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.getMessage(), true);
      mainFrame.reload(ex);
     }
   }

  /**
   * Update the node information. Only marks the node as loaded, as a
   * repository node adds no children. 
   */
  public void initNode(boolean refresh) throws AdminException
   {
    if ((!isLoadedFlag) || (refresh))
     {
      isLoadedFlag = true;
     }
   }

  /**
   * Called to update the edit menu with the menu items needed for this node.
   */
  public void updateEditMenu()
   {
    mainFrame.addMenuItemToEditMenu(deleteRepositotyItemEditMenu, true);
   }

  public String toString()
   {
    return nodeName;
   }

  public boolean equals(Object o)
   {
    // Equality is by node name only, which lets RepositoryGroupTierNode.initNode use a freshly
    // built node to find an existing child with the same repository name.
    if ((o instanceof RepositoryNode) && (toString().equals(o.toString())))
     { return true; }
    else
     { return false; }
   }

  /**
   * Called when the node is first selected to display the repository information.
   * Will add all the repository parameters to a table model and then create a 
   * JTable based on the model. 
   */
  public void updateNode()
   {
    // Set up the table and get the model
    RepositoryModel repositoryModel = new RepositoryModel();
    JTable table = new JTable(repositoryModel);
    table.setPreferredScrollableViewportSize(new Dimension(2000,2000));
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // Set up the preferred size of the columns
    for (int i = 0; i < repositoryModel.columnNames.length; i++)
     {
      String columnName = repositoryModel.columnNames[i];
      // getColumn looks up a column by its identifier, which for automatically created columns is
      // the header value from getColumnName, so the localized names in columnNames find them.
      TableColumn column = table.getColumn(columnName);
      column.setPreferredWidth(250);
      column.setMinWidth(0);
      column.setMaxWidth(1000);
     }
    JScrollPane tableScrollPane = new JScrollPane(table);    

    // Update the details panel
    mainFrame.updateDetailsPane(tableScrollPane, null);
   }

  private class RepositoryModel extends AbstractTableModel
   {
    /**
     * Stays null if the lookup in the constructor fails; getRowCount then reports 0 rows.
     */
    CfgParam [] cfgParams;

    final String[] columnNames = { 
    adminRB.getValue("Parameter_Name"),
    adminRB.getValue("Parameter_Value") };

    public RepositoryModel()
     {
      // For a node name such as group/tier/repo, the lookup uses repo; a name with no slash gives
      // lastIndexOf -1, so the whole name is used.
      try
       {
        // Get the Repository object by the last part of the node name.
        Repository repository = adminSH.getRepository(nodeName.substring(nodeName.lastIndexOf("/") + 1), nodeServerName);
        cfgParams = repository.GetCfgParams();
       }
      catch (AdminException ex)
       { 
        // Each failure is only printed to standard output with its stack trace, and the model is
        // still built, with no rows.
        System.out.println("AdminException: " + ex.toString() + " " + ex.ErrorMsg()); 
        ex.printStackTrace();
       }
      catch (TRANSIENT ex)
       { 
        System.out.println("TRANSIENT: " + ex.toString() + " " + ex.getMessage()); 
        ex.printStackTrace();
       }
      catch (SystemException ex)
       { 
        System.out.println("SystemException: " + ex.toString() + " " + ex.getMessage()); 
        ex.printStackTrace();
       }
      catch (EFAException ex)
       { 
        System.out.println("EFAException: " + ex.toString() + " " + ex.ErrorMsg); 
        ex.printStackTrace();
       }
      catch (Exception ex)
      { 
       // This general handler comes last, so the more specific handlers above take their own cases
       // first.
       System.out.println("Exception: " + ex.toString() + " " + ex.getMessage()); 
       ex.printStackTrace();
      }
     }

    public int getColumnCount()
     {
      return columnNames.length;
     }

    public int getRowCount()
     {
      if (cfgParams != null)
       { return cfgParams.length; }
      else
       { return 0; }
     }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      switch (col)
       {
        // Column 0 holds the parameter name and column 1 its value; any other index yields the
        // text Error.
        case 0 : return cfgParams[row].name;
        case 1 : return cfgParams[row].value;
        default : return "Error";
       }
    }

    public Class getColumnClass(int c)
     {
      // The column class is taken from the value in row 0 of that column.
      return getValueAt(0, c).getClass();
     }
   }

 }
