/*
 * Builds a window where an administrator edits one server's ordered list of security rules in a
 * table and sends the list back to the server. The constructor disables the main frame and asks
 * the server handler for the rules and for the user, service and object-name lists. It then builds
 * the table, the layout and a right-click menu. The menu items and the Up/Down buttons reshape the
 * rule array held by the inner table model. OK sends that array back through the handler. Cancel
 * and closing the window re-enable the main frame and dispose of this window.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.SecurityRulesNodeLabel;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.SecurityRule;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

/**
 * Edit window whose table rows are the server's security rules, shown in their stored order.
 */
public class ModifySecurityRulesFrame extends JFrame
{
  GridBagLayout thisLayout = new GridBagLayout();
  JPanel confirmPanel = new JPanel();
  GridBagLayout confirmLayout = new GridBagLayout();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();
  AdminResourceBundle adminRB;
  AdminServerHandler adminSH;
  MainFrame mainFrame;
  SecurityRulesNodeLabel node;
  String serverName;
  JPanel securitySettingsPanel = new JPanel();
  JScrollPane securityRulesScrollPane = new JScrollPane();
  /**
   * Left unset at declaration; initSecuritySettings creates it, so it must run before jbInit or
   * any handler touches the table.
   */
  JTable securityRulesTable;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * These four menu fields are replaced with new instances near the end of jbInit; only those
   * later instances are shown to the user.
   */
  JMenuItem insertBeforeMenuItem = new JMenuItem();
  JMenuItem insertAfterMenuItem = new JMenuItem();
  JMenuItem deleteMenuItem = new JMenuItem();
  JPopupMenu popup = new JPopupMenu();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton upButton = new JButton();
  JButton downButton = new JButton();

  public ModifySecurityRulesFrame()
  {
    try
    {
      adminRB = new AdminResourceBundle();
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public ModifySecurityRulesFrame(AdminResourceBundle adminRB, AdminServerHandler adminSH, MainFrame mainFrame,
      String serverName, SecurityRulesNodeLabel node) throws AdminException
  {
    this.adminRB = adminRB;
    this.adminSH = adminSH;
    this.mainFrame = mainFrame;
    this.serverName = serverName;
    this.node = node;
    // The main frame stays disabled while this window is open. Cancel, window close, a successful
    // OK, a CORBA system failure on OK and each constructor failure below re-enable it.
    mainFrame.setEnabled(false);

    try
    {
      // This order is required because jbInit configures the table and adds it to the scroll pane,
      // and the table only exists once initSecuritySettings has built it.
      initSecuritySettings();
      jbInit();
    }
    catch (AdminException e)
    {
      // Failure re-enables the main frame first, so the caller gets an exception without being
      // left with a locked main window. AdminException carries its text in ErrorMsg(); the other
      // catches use getMessage().
      mainFrame.setEnabled(true);
      throw new AdminException(
          adminRB.getValue("Failed_to_load_frame") + "\n(" + e.ErrorMsg() + ")");
    }
    catch (TRANSIENT e)
    {
      mainFrame.setEnabled(true);
      throw new AdminException(
          adminRB.getValue("Failed_to_load_frame") + "\n(" + e.getMessage() + ")");
    }
    catch (Exception e)
    {
      mainFrame.setEnabled(true);
      throw new AdminException(
          adminRB.getValue("Failed_to_load_frame") + "\n(" + e.getMessage() + ")");
    }
  }

  /**
   * Lays out the rule table with the Up/Down buttons beside it and the OK/Cancel column to the
   * right. It then sizes and places the window and builds the row popup menu.
   */
  private void jbInit() throws Exception
  {
    ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
    if (appIcon != null)
    {
      this.setIconImage(appIcon.getImage());
    }

    this.getContentPane().setLayout(thisLayout);
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setTitle(adminRB.getValue("Modify_Security"));
    // OK is also registered as the root pane's default button further down, so Enter triggers it.
    okButton.setSelected(true);
    okButton.setDefaultCapable(true);
    okButton.setText(adminRB.getValue("OK"));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setText(adminRB.getValue("Cancel"));
    cancelButton.setDefaultCapable(false);
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButton_actionPerformed(e);
      }
    });
    confirmPanel.setLayout(confirmLayout);

    // SecurityPanel
    //
    securitySettingsPanel.setBorder(new TitledBorder(adminRB.getValue("Modify_Security_Rules")));
    securitySettingsPanel.setLayout(gridBagLayout1);
    // Lets a single cell, not only a whole row, be selected for editing.
    securityRulesTable.setCellSelectionEnabled(true);
    jPanel1.setLayout(gridBagLayout2);
    upButton.setText(" Up");
    upButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        upButton_actionPerformed(e);
      }
    });
    downButton.setText("Down");
    downButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        downButton_actionPerformed(e);
      }
    });
    getContentPane().add(securitySettingsPanel, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 20), 0, 0));
    securitySettingsPanel.add(securityRulesScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 10, 10, 0), 0, 0));
    securitySettingsPanel.add(jPanel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    jPanel1.add(upButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    jPanel1.add(downButton,
        new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    securityRulesScrollPane.getViewport().add(securityRulesTable, null);

    // ConfirmPanel
    //
    getContentPane().add(confirmPanel,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.NONE, new Insets(10, 1, 39, 0), 0, 0));
    confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));

    // Get the stored values for frame width and height. If not available or corrupt,
    // use default values.
    //
    int width;
    int height;
    // Stored sizes come back as strings; any value that is not a parsable integer falls back to
    // 640 wide or 380 high on its own, so a bad width does not discard a good height.
    String widthStr = adminRB.getValue("ModifySecurityRulesFrameWidth");
    String heightStr = adminRB.getValue("ModifySecurityRulesFrameHeight");
    try
    {
      width = Integer.parseInt(widthStr);
    }
    catch (NumberFormatException e)
    {
      width = 640;
    }
    try
    {
      height = Integer.parseInt(heightStr);
    }
    catch (NumberFormatException e)
    {
      height = 380;
    }
    this.setSize(width, height);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height)
    {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width)
    {
      frameSize.width = screenSize.width;
    }
    // Centers this window over the main frame. Example: main frame at x 100 and 800 wide, this
    // window 640 wide, gives 100 + 400 - 320 = 180. getLocationOnScreen needs the main frame to be
    // showing on screen.
    double xLoc = mainFrame.getLocationOnScreen().getX() + mainFrame.getSize().getWidth() / 2.0 - this.getSize().getWidth() / 2.0;
    double yLoc = mainFrame.getLocationOnScreen().getY() + mainFrame.getSize().getHeight() / 2.0 - this.getSize().getHeight() / 2.0;
    this.setLocation((int) xLoc, (int) yLoc);
    getRootPane().setDefaultButton(okButton);

    // ----------------------------
    // Creation of the popup
    // ----------------------------
    //
    ActionListener insertBeforeListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        insertBefore_actionPerformed(e);
      }
    };
    ActionListener insertAfterListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        insertAfter_actionPerformed(e);
      }
    };
    ActionListener deleteListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        delete_actionPerformed(e);
      }
    };

    // Each menu item forwards to a handler that acts on the table's selected row; PopupListener
    // selects the clicked row before showing the menu.
    popup = new JPopupMenu();
    insertBeforeMenuItem = new JMenuItem(adminRB.getValue("Insert_Before"));
    insertAfterMenuItem = new JMenuItem(adminRB.getValue("Insert_After"));
    deleteMenuItem = new JMenuItem(adminRB.getValue("Delete"));

    insertBeforeMenuItem.addActionListener(insertBeforeListener);
    insertAfterMenuItem.addActionListener(insertAfterListener);
    deleteMenuItem.addActionListener(deleteListener);
    popup.add(insertBeforeMenuItem);
    popup.add(insertAfterMenuItem);
    popup.add(deleteMenuItem);

    //Add listener to the table so the popup menu can come up.
    MouseListener popupListener = new PopupListener();
    securityRulesTable.addMouseListener(popupListener);
  }

  /**
   * The focus request is queued with invokeLater, so it runs on the event thread after the current
   * show request has been handled.
   */
  public void setVisible(boolean isVisible)
  {
    super.setVisible(isVisible);
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        securityRulesTable.requestFocus();
      }
    });
  }

  // This method loads from the server the security settings specific to the server
  // into the frame
  //
  public void initSecuritySettings() throws AdminException
  {
    // Passing true makes the model fetch the rules from the server, which may throw
    // AdminException.
    securityRulesTable = new JTable(new SecurityRuleModel(true));
    securityRulesTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    // The model reports column classes from row 0, so this registers the combo-based editor for
    // String cells, that is columns 0 to 2. The Boolean "Allow" column keeps JTable's own
    // check-box editor.
    securityRulesTable.setDefaultEditor(securityRulesTable.getColumnClass(0), new SecurityRuleCellEditor(new JTextField()));
  }

  void insertBefore_actionPerformed(ActionEvent e)
  {
    // Does nothing when no row is selected (-1).
    int selectedRow = securityRulesTable.getSelectedRow();
    if (selectedRow != -1)
    {
      // A cell still being edited is written to its own rule before the rows change.
      if (securityRulesTable.isEditing())
        securityRulesTable.getCellEditor().stopCellEditing();
      SecurityRuleModel securityModel = (SecurityRuleModel) securityRulesTable.getModel();
      // The new wildcard rule takes the selected index, so reselecting that same index highlights
      // the new row while the old one moves down.
      securityModel.insertRowBefore(selectedRow);
      ListSelectionModel selectionModel = securityRulesTable.getSelectionModel();
      // updateUI forces the table to repaint with the reshaped model and selection.
      selectionModel.setSelectionInterval(selectedRow, selectedRow);
      securityRulesTable.updateUI();
    }
  }

  void insertAfter_actionPerformed(ActionEvent e)
  {
    int selectedRow = securityRulesTable.getSelectedRow();
    if (selectedRow != -1)
    {
      // The open editor is stopped first so its value is written into the rule it belongs to
      // before row indexes shift.
      if (securityRulesTable.isEditing())
        securityRulesTable.getCellEditor().stopCellEditing();
      SecurityRuleModel securityModel = (SecurityRuleModel) securityRulesTable.getModel();
      securityModel.insertRowAfter(selectedRow);
      ListSelectionModel selectionModel = securityRulesTable.getSelectionModel();
      // The new rule sits just below the clicked one, so selection moves to selectedRow + 1.
      selectionModel.setSelectionInterval(selectedRow + 1, selectedRow + 1);
      securityRulesTable.updateUI();
    }
  }

  void delete_actionPerformed(ActionEvent e)
  {
    int selectedRow = securityRulesTable.getSelectedRow();
    if (selectedRow != -1)
    {
      if (securityRulesTable.isEditing())
        securityRulesTable.getCellEditor().stopCellEditing();
      SecurityRuleModel securityModel = (SecurityRuleModel) securityRulesTable.getModel();
      // The selection is not reset here, so the same index now points at the rule that followed
      // the deleted one.
      securityModel.deleteRow(selectedRow);
    }
  }

  void upButton_actionPerformed(ActionEvent e)
  {
    int selectedRow = securityRulesTable.getSelectedRow();
    if (selectedRow != -1)
    {
      if (securityRulesTable.isEditing())
        securityRulesTable.getCellEditor().stopCellEditing();
      SecurityRuleModel securityModel = (SecurityRuleModel) securityRulesTable.getModel();
      // moveRowUp returns the rule's new index, or 0 when it was already first, so the selection
      // follows the moved rule.
      int row = securityModel.moveRowUp(selectedRow);
      ListSelectionModel selectionModel = securityRulesTable.getSelectionModel();
      selectionModel.setSelectionInterval(row, row);
      securityRulesTable.updateUI();
    }
  }

  void downButton_actionPerformed(ActionEvent e)
  {
    int selectedRow = securityRulesTable.getSelectedRow();
    if (selectedRow != -1)
    {
      if (securityRulesTable.isEditing())
        securityRulesTable.getCellEditor().stopCellEditing();
      SecurityRuleModel securityModel = (SecurityRuleModel) securityRulesTable.getModel();
      // moveRowDown returns the new index, or the last index when the rule was already at the
      // bottom.
      int row = securityModel.moveRowDown(selectedRow);
      ListSelectionModel selectionModel = securityRulesTable.getSelectionModel();
      selectionModel.setSelectionInterval(row, row);
      securityRulesTable.updateUI();
    }
  }

  /**
   * Window event to respond to the user closing the window.
   */
  protected void processWindowEvent(WindowEvent e)
  {
    // The superclass handles the event first, so the DISPOSE_ON_CLOSE default still applies before
    // the main frame is re-enabled.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      mainFrame.setEnabled(true);
      dispose();
    }
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    mainFrame.setEnabled(true);
    dispose();
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    try
    {
      // The model's array is sent as it stands, so its row order is the order the server receives.
      SecurityRuleModel securityModel = (SecurityRuleModel) securityRulesTable.getModel();
      if (securityRulesTable.getRowCount() > 0)
      {
        // Reads the pending value from the shared String editor and stores it into the cell being
        // edited, so a typed but uncommitted entry is included in what is sent.
        SecurityRuleCellEditor cellEditor = (SecurityRuleCellEditor) securityRulesTable.getDefaultEditor(securityRulesTable.getColumnClass(0));
        String value = (String) cellEditor.getCellEditorValue();
        securityModel.setValueAt(value, securityRulesTable.getEditingRow(), securityRulesTable.getEditingColumn());
      }
      adminSH.setSecurityRules(serverName, securityModel.getRules());
      // After a successful save, the tree node is asked to update and an info message is logged
      // before the window closes.
      node.updateNode();
      mainFrame.addStatusMessage(mainFrame.hostName, serverName, StatusMessage.INFO_MESSAGE,
                                 adminRB.getValue("Modified_Security_Rules"), true);
      mainFrame.setEnabled(true);
      dispose();
    }
    catch (AdminException ex)
    {
      // Inform user than an error has occured
      //
      JOptionPane.showMessageDialog(this,
          adminRB.getValue("Error_updating_security_rules") + "\n(" + ex.ErrorMsg() + ")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
    }
    catch (TRANSIENT ex)
    {
      ex.printStackTrace();
      // Inform user than an error has occured
      //
      JOptionPane.showMessageDialog(this,
          adminRB.getValue("Error_updating_security_rules") + "\n(" + ex.getMessage() + ")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
    }
    catch (SystemException ex)
    {
      dispose();
      mainFrame.reload(ex);
      mainFrame.setEnabled(true);
    }
  }

  /**
   * Reacts to both press and release because platforms differ on which mouse event is the popup
   * trigger.
   */
  class PopupListener extends MouseAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e)
    {
      if (e.isPopupTrigger())
      {
        // The row under the pointer is selected before the menu opens, since every menu action
        // works on the selected row.
        int row = securityRulesTable.rowAtPoint(e.getPoint());
        ListSelectionModel selectionModel = securityRulesTable.getSelectionModel();
        selectionModel.setSelectionInterval(row, row);
        securityRulesTable.updateUI();
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Table model over a plain SecurityRule array. Each insert or delete builds a new array one
   * element longer or shorter; moves swap neighbours in place.
   */
  private class SecurityRuleModel extends AbstractTableModel
  {

    /**
     * Initialized when the model is constructed, which happens after the outer constructor has
     * assigned adminRB.
     */
    final String[] columnNames =
    {
      adminRB.getValue("User_or_User_Group"), adminRB.getValue("Operation"),
      adminRB.getValue("Object_Name"), adminRB.getValue("Allow")
    };
    SecurityRule[] securityRules;

    public SecurityRuleModel(boolean loadRules) throws AdminException
    {
      if (loadRules)
      {
        securityRules = adminSH.getSecurityRules(serverName);
        // An empty server list is replaced by one wildcard rule with allow false. This gives the
        // user a row to edit and the right-click menu a row to act on, and it gives getColumnClass
        // a row 0 to inspect.
        if (securityRules.length == 0)
        {
          securityRules = new SecurityRule[1];
          securityRules[0] = new SecurityRule("*", "*", "*", false);
        }
      }
      else
      {
        securityRules = new SecurityRule[0];
      }
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return securityRules.length;
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      switch (col)
      {
        // Return the string form of fields that are strings, boolean otherwise
        case 0:
          return securityRules[row].user;
        case 1:
          return securityRules[row].service;
        case 2:
          return securityRules[row].objectName;
        case 3:
          // Boxing allow as a Boolean gives column 3 the Boolean column class, so JTable renders
          // and edits it as a check box.
          return new Boolean(securityRules[row].allow);
        default:
          return "";
      }
    }

    // This method updates the object model when a cell value is changed
    //
    public void setValueAt(Object value, int row, int col)
    {
      // Columns 0 to 2 expect String values and column 3 expects a Boolean; other columns are
      // ignored.
      switch (col)
      {
        case 0:
          securityRules[row].user = (String) value;
          break;
        case 1:
          securityRules[row].service = (String) value;
          break;
        case 2:
          securityRules[row].objectName = (String) value;
          break;
        case 3:
          Boolean isAllowed = (Boolean)value;
          securityRules[row].allow = isAllowed.booleanValue();
          break;
      }
    }

    // This method returns the class type of a specific column. This is used by
    // the JTable renderer to determine the appropriate renderer for the column
    //
    public Class<?> getColumnClass(int c)
    {
      // The class comes from the value in row 0, giving String for columns 0 to 2 and Boolean for
      // column 3. This needs at least one row.
      return getValueAt(0, c).getClass();
    }

    // This method returns TRUE if the specified cell should be editable and FALSE if it should not be
    //
    public boolean isCellEditable(int row, int col)
    {
      return true;
    }

    public SecurityRule[] getRules()
    {
      // Returns the live array the table edits, not a copy.
      return securityRules;
    }

    public void deleteRow(int row)
    {
      // Example: four rules, delete row 1. Rule 0 is copied, then rules 2 and 3 move to indexes 1
      // and 2, giving three rules. The row must be in range and the array non-empty.
      SecurityRule[] tempSecurityRules = new SecurityRule[securityRules.length - 1];
      if (row > 0)
      {
        System.arraycopy(securityRules, 0, tempSecurityRules, 0, row);
      }
      System.arraycopy(securityRules, row + 1, tempSecurityRules, row, securityRules.length - row - 1);
      securityRules = tempSecurityRules;
      fireTableDataChanged();
    }

    public void insertRowBefore(int row)
    {
      // Example: three rules, insert before row 1. Rule 0 is copied, the new wildcard rule goes to
      // index 1, and old rules 1 and 2 shift to indexes 2 and 3.
      SecurityRule[] tempSecurityRules = new SecurityRule[securityRules.length + 1];
      if (row > 0)
      {
        System.arraycopy(securityRules, 0, tempSecurityRules, 0, row);
      }
      tempSecurityRules[row] = new SecurityRule("*", "*", "*", false);
      System.arraycopy(securityRules, row, tempSecurityRules, row + 1, securityRules.length - row);
      securityRules = tempSecurityRules;
      fireTableDataChanged();
    }

    public void insertRowAfter(int row)
    {
      SecurityRule[] tempSecurityRules = new SecurityRule[securityRules.length + 1];
      // Example: three rules, insert after row 1. Rules 0 and 1 are copied, the new rule goes to
      // index 2, and old rule 2 moves to index 3.
      System.arraycopy(securityRules, 0, tempSecurityRules, 0, row + 1);
      tempSecurityRules[row + 1] = new SecurityRule("*", "*", "*", false);
      System.arraycopy(securityRules, row + 1, tempSecurityRules, row + 2, securityRules.length - row - 1);
      securityRules = tempSecurityRules;
      fireTableDataChanged();
    }

    // Move a security rule one position up, swapping it with the rule
    // above its current location
    //
    public int moveRowUp(int row)
    {
      // Row 0 cannot move up, so the array is left unchanged.
      if (row > 0)
      {
        SecurityRule tempSecurityRule = securityRules[row - 1];
        securityRules[row - 1] = securityRules[row];
        securityRules[row] = tempSecurityRule;
        fireTableDataChanged();
        return row - 1;
      }
      return 0;
    }

    // Move a security rule one position down, swapping it with the rule
    // below its current location
    //
    public int moveRowDown(int row)
    {
      // The last row cannot move down, so nothing is swapped and the last index is returned.
      if (row < securityRules.length - 1)
      {
        SecurityRule tempSecurityRule = securityRules[row + 1];
        securityRules[row + 1] = securityRules[row];
        securityRules[row] = tempSecurityRule;
        fireTableDataChanged();
        return row + 1;
      }
      return securityRules.length - 1;
    }
  }

  /**
   * This Editor offers combo boxes for the user, operation and object name of a security rule
   */
  public class SecurityRuleCellEditor extends DefaultCellEditor
  {
    /**
     * One combo box per text column; each list starts with "*" ahead of the entries the server
     * returned.
     */
    JComboBox serviceListComboBox;
    JComboBox userListComboBox;
    JComboBox objectNameListComboBox;
    /**
     * These flags record which combo box was last handed to the table, so getCellEditorValue knows
     * which one to read.
     */
    boolean isServiceList = false;
    boolean isUserList = false;
    boolean isObjectNameList = false;

    /**
     * Each constructor passes a different base component to DefaultCellEditor, which is used for
     * columns other than 0 to 2. Each also loads the three lists from the server, so a failure
     * there stops construction with AdminException.
     */
    public SecurityRuleCellEditor(JComboBox c) throws AdminException
    {
      super(c);
      initCombos();
    }

    public SecurityRuleCellEditor(JCheckBox c) throws AdminException
    {
      super(c);
      initCombos();
    }

    public SecurityRuleCellEditor(JTextField c) throws AdminException
    {
      super(c);
      initCombos();
    }

    public void initCombos() throws AdminException
    {
      // Support the use of the global "*" service also
      //
      String[] tempServices = adminSH.getServiceList(serverName);
      String[] services = new String[tempServices.length + 1];
      services[0] = "*";
      System.arraycopy(tempServices, 0, services, 1, tempServices.length);
      // The service combo is not editable, so an operation can only be "*" or one of the listed
      // services.
      serviceListComboBox = new JComboBox(services);

      // Support the use of the global "*" user also
      //
      String[] tempUsers = adminSH.getUsersAndGroupsList(serverName);
      String[] users = new String[tempUsers.length + 1];
      users[0] = "*";
      System.arraycopy(tempUsers, 0, users, 1, tempUsers.length);
      userListComboBox = new JComboBox(users);
      // The user and object-name combos are editable, so names not in the server's lists can also
      // be typed.
      userListComboBox.setEditable(true);

      // Support the use of the global "*" object name also
      //
      String[] tempObjectNames = adminSH.getObjects(serverName);
      String[] objectNames = new String[tempObjectNames.length + 1];
      objectNames[0] = "*";
      System.arraycopy(tempObjectNames, 0, objectNames, 1, tempObjectNames.length);
      objectNameListComboBox = new JComboBox(objectNames);
      objectNameListComboBox.setEditable(true);
    }    

    // Determine which combo-box should be returned, then set which combo box was selected to the
    // editor value.
    //
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column)
    {
      isUserList = false;
      isServiceList = false;
      switch (column)
      {
        case 0:
          isUserList = true;
          // Preselects the item whose text equals the cell's current value; with no match the
          // combo keeps its previous selection.
          for (int i = 0; i < userListComboBox.getItemCount(); i++)
          {
            if (userListComboBox.getItemAt(i).toString().equals(value.toString()))
            {
              userListComboBox.setSelectedIndex(i);
              break;
            }
          }
          return userListComboBox;
        case 1:
          isServiceList = true;
          for (int i = 0; i < serviceListComboBox.getItemCount(); i++)
          {
            if (serviceListComboBox.getItemAt(i).toString().equals(value.toString()))
            {
              serviceListComboBox.setSelectedIndex(i);
              break;
            }
          }
          return serviceListComboBox;
        case 2:
          isObjectNameList = true;
          for (int i = 0; i < objectNameListComboBox.getItemCount(); i++)
          {
            if (objectNameListComboBox.getItemAt(i).toString().equals(value.toString()))
            {
              objectNameListComboBox.setSelectedIndex(i);
              break;
            }
          }
          return objectNameListComboBox;          
        default:
          // Any column other than 0 to 2 uses DefaultCellEditor's base component.
          return super.getTableCellEditorComponent(table, value, isSelected, row, column);
      }
    }

    // Return the value contained within the desired combo-box
    //
    public Object getCellEditorValue()
    {
      // The flags are checked in a fixed order: service, then user, then object name, then the
      // base component.
      if (isServiceList)
      {
        return serviceListComboBox.getSelectedItem();
      }
      else
      {
        if (isUserList)
        {
          return userListComboBox.getSelectedItem();
        }
        else
        {
          if (isObjectNameList)
          {
            return objectNameListComboBox.getSelectedItem();
          }
          else
          {
            return super.getCellEditorValue();
          }
        }
      }
    }
  }
}
