/*
 * Shows a window for changing which objects belong to one object group on a server, with the
 * server's other objects in a left table and the group's current members in a right table. The two
 * table models read and replace the frame's objects and selectedObjects arrays, and each records
 * the names moved into it, so the OK handler can send only the net additions and removals to the
 * ObjectGroup. The main frame is disabled while this window is open and is re-enabled on every
 * exit path: cancel, window close, successful OK, a CORBA system error, or a failed construction.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectGroupNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;
import corba.EFA.ObjectGroup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.omg.CORBA.TRANSIENT;

/**
 * Lives for one edit: it is built from a node, shown, and disposed after OK, cancel or close.
 */
public class ModifyObjectGroupFrame extends JFrame {
	
	GridBagLayout thisLayout = new GridBagLayout();
  JPanel confirmPanel = new JPanel();
  GridBagLayout confirmLayout = new GridBagLayout();
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();

  AdminResourceBundle adminRB;
  AdminServerHandler adminSH;
  MainFrame mainFrame;
  String serverName;

  /**
   * Remote group being edited; taken from the node in the full constructor and read by both models
   * and by the OK handler.
   */
  ObjectGroup objectGroup = null;
  ObjectGroupNode node;
  JPanel objectGroupSettingsPanel = new JPanel();
  JScrollPane objectListScrollPane = new JScrollPane();
  JLabel selectedObjectsLabel = new JLabel();
  JTable selectedObjectsTable = new JTable();
  JButton removeObjectButton = new JButton();
  JTable objectsTable = new JTable();
  JScrollPane selectedObjectsScollPane = new JScrollPane();
  JButton addObjectButton = new JButton();
  JLabel objectsLabel = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Backing arrays for the two tables. The models replace them on every add or remove, and the
   * button handlers index them with table row numbers, which match because neither table has a
   * sorter.
   */
  String[] objects;
  String[] selectedObjects;
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
	
	// Constructor
  public ModifyObjectGroupFrame() {
    // mainFrame, objectGroup and the other collaborators stay unset on this path.
    try {
    	adminRB = new AdminResourceBundle();
    	jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Constructor
  public ModifyObjectGroupFrame(AdminResourceBundle adminRB, AdminServerHandler adminSH, MainFrame mainFrame, String serverName, ObjectGroupNode node) throws AdminException {
    this.adminRB = adminRB;
    this.adminSH = adminSH;
    this.mainFrame = mainFrame;
    this.serverName = serverName;
    this.node = node;
    // Must be set before initObjectSettings, which lists the group's members, and before jbInit,
    // which puts the group name in the border title.
    objectGroup = node.getObjectGroup();

    // Blocks input to the main window until this frame ends. Each exit path below sets it back to
    // enabled.
    mainFrame.setEnabled(false);
    
    // initObjectSettings must run first because it replaces objectsTable and selectedObjectsTable
    // with new model-backed tables, and jbInit then places those instances in the scroll panes. In
    // the reverse order, the panes would show the empty tables from the field initializers.
    try {
    	initObjectSettings();
    	jbInit();
    }
    catch(AdminException e) {
    	mainFrame.setEnabled(true);
    	throw new AdminException(adminRB.getValue("Failed_to_load_frame")+"\n("+e.ErrorMsg()+")");
    }
    catch (Exception e) {
      mainFrame.setEnabled(true);
      throw new AdminException(adminRB.getValue("Failed_to_load_frame")+"\n("+e.getMessage()+")");
    }
  }

  // GUI Initializer
  private void jbInit() throws Exception{
  	// Setup Frame
  	ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif"); 
  	if (appIcon != null) {
  		setIconImage(appIcon.getImage());
  	}

  	this.setTitle(adminRB.getValue("Modify_Object_Group"));
  	this.getContentPane().setLayout(thisLayout);
  	this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

  	// OK is both the root pane's default button (set at the end) and first in focus order, so
  	// Enter confirms the dialog.
  	okButton.setSelected(true);
  	okButton.setDefaultCapable(true);
  	okButton.setText(adminRB.getValue("OK"));
  	okButton.addActionListener(new java.awt.event.ActionListener() {
  		public void actionPerformed(ActionEvent e) {
  			okButton_actionPerformed(e);
  		}
  	});
  	cancelButton.setText(adminRB.getValue("Cancel"));
  	cancelButton.setDefaultCapable(false);
  	cancelButton.addActionListener(new java.awt.event.ActionListener() {
  		public void actionPerformed(ActionEvent e) {
  			cancelButton_actionPerformed(e);
  		}
  	});
  	confirmPanel.setLayout(confirmLayout);
  	String title = adminRB.getValue("Object_Group")+": "+objectGroup.GetName();
  	objectGroupSettingsPanel.setBorder(new TitledBorder(title));
    objectGroupSettingsPanel.setLayout(gridBagLayout1);
    objectListScrollPane.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    selectedObjectsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    selectedObjectsLabel.setText(adminRB.getValue("Selected_Objects")+":");
    selectedObjectsTable.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    selectedObjectsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    removeObjectButton.setText("<");
    removeObjectButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeObjectButton_actionPerformed(e);
      }
    });
    removeObjectButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    objectsTable.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    objectsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    selectedObjectsScollPane.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    addObjectButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    addObjectButton.setText(">");
    addObjectButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addObjectButton_actionPerformed(e);
      }
    });
    // Focus order is available table, then ">" then "<", matching the left-to-right layout.
    addObjectButton.setNextFocusableComponent(removeObjectButton);
    objectsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
    objectsLabel.setText(adminRB.getValue("Available_Objects")+":");
    jPanel1.setLayout(gridBagLayout2);
    this.getContentPane().add(objectGroupSettingsPanel, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
    objectGroupSettingsPanel.add(objectsLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    objectGroupSettingsPanel.add(objectListScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    objectGroupSettingsPanel.add(selectedObjectsScollPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    objectGroupSettingsPanel.add(selectedObjectsLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    objectGroupSettingsPanel.add(jPanel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(addObjectButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(removeObjectButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // Adds the tables created in initObjectSettings, not the field-initializer ones.
    selectedObjectsScollPane.getViewport().add(selectedObjectsTable, null);
    objectListScrollPane.getViewport().add(objectsTable, null);
  	this.getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
  	     	,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 0, 0));
  	confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
  	     	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
  	confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
  	     	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));

  	// Size comes from the resource bundle. A value that cannot be parsed as an integer falls back
  	// to 640 or 480.
  	String widthStr = adminRB.getValue("ModifyObjectGroupFrameWidth");
  	String heightStr = adminRB.getValue("ModifyObjectGroupFrameHeight");
  	int width; int height;
  	try { width = Integer.parseInt(widthStr); }
  	catch(NumberFormatException e) { width = 640; }
  	try { height = Integer.parseInt(heightStr); }
  	catch(NumberFormatException e) { height = 480; }
  	this.setSize(width,height);
  	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  	Dimension frameSize = this.getSize();
  	// Clamps the copy returned by getSize. The frame's own size stays as set above.
  	if(frameSize.height > screenSize.height) frameSize.height = screenSize.height;
  	if(frameSize.width > screenSize.width) frameSize.width = screenSize.width;
  	// Centers this frame over the main window. For example, a main window at x=100 that is 800
  	// wide and a 640-wide frame give 100 + 400 - 320 = 180.
  	double xLoc = (mainFrame.getLocationOnScreen().getX()+mainFrame.getSize().getWidth()/2)-(this.getSize().getWidth()/2);
  	double yLoc =	(mainFrame.getLocationOnScreen().getY()+mainFrame.getSize().getHeight()/2)-(this.getSize().getHeight()/2);
  	this.setLocation((int)xLoc,(int)yLoc);
    
    this.getRootPane().setDefaultButton(okButton);
    okButton.setNextFocusableComponent(cancelButton);
  }

  /**
   * The focus request is queued on the event thread so it runs after the frame is showing, when it
   * can take effect.
   */
  public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
  	// Ensure that requested focus is called after this is displayed
  	SwingUtilities.invokeLater( new Runnable()
  	{
  		public void run()
  		{
  			objectsTable.requestFocus();
  		}
  	});
  }
  
  // GUI Data Initializer
  public void initObjectSettings() throws AdminException, EFAException {
  	// **************************************************************
  	// Build Available Objects Pool
  	// **************************************************************
    ObjectGroupModel objGroupModel = new ObjectGroupModel();
    // Builds the model first. Its constructor fills the shared objects array from the server, so
    // the table has rows as soon as it is created.
    objectsTable = new JTable(objGroupModel);
    // Asks for a large viewport. The scroll pane's actual size still comes from the GridBag fill
    // and weights in jbInit.
    objectsTable.setPreferredScrollableViewportSize(new Dimension(1000,1000));
    objectsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    //Set Column Sizes
    for (int i=0; i<objGroupModel.columnNames.length; i++) {
      String columnName = objGroupModel.columnNames[i];

      TableColumn column = objectsTable.getColumn(columnName);
      // Each model has only one column, labelled with the localized "Name", so this branch sets
      // the width of that column.
      if(columnName.equals(adminRB.getValue("Name"))) {
      	column.setPreferredWidth(95);
      	column.setMinWidth(0);
      	column.setMaxWidth(1000);
      }
    }
    
  	// **************************************************************
  	// Build Current Objects in Group
  	// **************************************************************
    ObjectGroupSelectedModel objGroupSelectedModel = new ObjectGroupSelectedModel();
    selectedObjectsTable = new JTable(objGroupSelectedModel);
    selectedObjectsTable.setPreferredScrollableViewportSize(new Dimension(1000,1000));
    selectedObjectsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    selectedObjectsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    //Set Column Sizes
    for (int i=0; i<objGroupSelectedModel.columnNames.length; i++) {
      String columnName = objGroupSelectedModel.columnNames[i];

      TableColumn column = selectedObjectsTable.getColumn(columnName);
      if(columnName.equals(adminRB.getValue("Name"))) {
      	column.setPreferredWidth(95);
      	column.setMinWidth(0);
      	column.setMaxWidth(1000);
      }
    }
  }
  
	// Main Frame Event Listener
	protected void processWindowEvent(WindowEvent e) {
	  // Closing through the window decoration skips the cancel button, so the main frame has to be
	  // re-enabled here as well.
	  super.processWindowEvent(e);
	  if(e.getID() == WindowEvent.WINDOW_CLOSING) {
	  	mainFrame.setEnabled(true);
	  	dispose();
	  } 
	}
	
  // Cancel Button
  void cancelButton_actionPerformed(ActionEvent e) {
  	// Discards all moves made in the tables. Nothing has been sent to the group yet.
  	mainFrame.setEnabled(true);
  	dispose();
  }

  // Ok Button
  void okButton_actionPerformed(ActionEvent e) {
    // Calls go to the remote group one at a time. If an exception is thrown partway through, the
    // calls made before it have already been applied, and the frame stays open for another try
    // except on a general CORBA system error.
    try {
    	// Add selected objects
    	ObjectGroupSelectedModel objGrpSelectedModel = (ObjectGroupSelectedModel) selectedObjectsTable.getModel();
    	// Only names that were not already members when the frame opened. For example, a member
    	// that was moved out and back in is not re-added.
    	String[] newObjects = objGrpSelectedModel.getNewObjects();
    	for(int i=0;i<newObjects.length;i++) {
    		String newObject = newObjects[i];
    		objectGroup.AddObject(newObject);
    	}

    	// Remove unselected objects
    	ObjectGroupModel objGroupModel = (ObjectGroupModel) objectsTable.getModel();
    	// Names that are now in the available list but were not there originally, which means they
    	// were members that the user moved out.
    	String[] toRemoveObjects = objGroupModel.getRemoveObjects();
    	for(int i=0;i<toRemoveObjects.length;i++) {
    		String removeObject = toRemoveObjects[i];
    		objectGroup.RemoveObject(removeObject);
    	}

      // Update node
    	mainFrame.addStatusMessage(mainFrame.hostName, serverName, StatusMessage.INFO_MESSAGE, adminRB.getValue("Modified_object_group")+": "+objectGroup.GetName(), true);
    	node.updateNode();
    	mainFrame.serverTree.updateServerTree(node, true, true);
    	mainFrame.setEnabled(true);
    	dispose();
    }
    catch(EFAException ex) {
      JOptionPane.showMessageDialog(this, adminRB.getValue("Error_updating_object_group")+"\n("+ex.ErrorMsg+")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
    }
    catch(TRANSIENT ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, adminRB.getValue("Error_updating_object_group")+"\n("+ex.getMessage()+")", adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
    }
    catch(org.omg.CORBA.SystemException ex) {
      // Any other CORBA system error closes this frame and hands the exception to the main frame's
      // reload.
      dispose();
      mainFrame.reload(ex);
      mainFrame.setEnabled(true);
    }
  }

  // Action Performs when the add object button is pushed
  void addObjectButton_actionPerformed(ActionEvent e) {
    // Moves every selected available row to the selected table.
    int[] selectedObjectsRows = objectsTable.getSelectedRows();
    ObjectGroupModel objGroupModel = (ObjectGroupModel)objectsTable.getModel();
    ObjectGroupSelectedModel objGroupSelectedModel = (ObjectGroupSelectedModel)selectedObjectsTable.getModel();
    // Walks the selected rows from last to first so that removing a row does not shift the indexes
    // still to be processed. For example, with rows {1,3}, row 3 is moved first, so row 1 still
    // points at the same name. The moved names are appended in reverse order.
    for(int i=selectedObjectsRows.length-1; i >= 0;i--) {
      // Reads the name from the shared array before removeRow replaces that array.
      objGroupSelectedModel.addRow(objects[selectedObjectsRows[i]]);
      objGroupModel.removeRow(selectedObjectsRows[i]);
    }
    // Forces both tables to repaint after the models change.
    objectsTable.updateUI();
    selectedObjectsTable.updateUI();
  }

  // Action Performs when the remove object button is pushed
  void removeObjectButton_actionPerformed(ActionEvent e) {
    // Mirror of the add handler. It moves selected member rows back to the available table, last
    // row first for the same index reason.
    int[] selectedObjectsRows = selectedObjectsTable.getSelectedRows();
    ObjectGroupModel objGroupModel = (ObjectGroupModel)objectsTable.getModel();
    ObjectGroupSelectedModel objGroupSelectedModel = (ObjectGroupSelectedModel)selectedObjectsTable.getModel();
    for(int i=selectedObjectsRows.length-1; i >= 0; i--) {
      objGroupModel.addRow(selectedObjects[selectedObjectsRows[i]]);
      objGroupSelectedModel.removeRow(selectedObjectsRows[i]);
    }
    objectsTable.updateUI();
    selectedObjectsTable.updateUI();
  }

  // Model to hold the objects available for the group
  private class ObjectGroupModel extends AbstractTableModel {
    /**
     * Its one header is the localized "Name". initObjectSettings looks up the table column by this
     * string.
     */
    public final String[] columnNames = {adminRB.getValue("Name")};
    /**
     * Copy of the available list at load time, so getRemoveObjects can drop names that were never
     * members.
     */
    String[] originalToBeSelected;
  	/**
  	 * Every name moved into this model. Names moved out again are removed.
  	 */
  	ArrayList toRemoveObjects = new ArrayList();

    public ObjectGroupModel() throws AdminException {
      try {
        // Available means every object on the server minus the group's current members. The result
        // goes to the outer objects field, not to a model field.
        objects = removeSelected(adminSH.getObjects(serverName), objectGroup.ListObjects());
        originalToBeSelected = objects.clone();
      }
      catch(EFAException e) {
      	throw new AdminException("Error_Retrieving_List_Of_Objects: "+e.ErrorMsg);
      }
    }
    
    /**
     * Keeps the entries of objs that equal no entry of selectedObjs, in their original order. A
     * duplicate in objs is kept twice, and an empty selectedObjs returns all of objs.
     */
    public String[] removeSelected(String[] objs, String[] selectedObjs) {
      ArrayList retObjs = new ArrayList();
      boolean found = false;
      for(int i=0;i<objs.length;i++) {
        for(int j=0;j<selectedObjs.length;j++) {
          if(objs[i].equals(selectedObjs[j])) {
            found = true;
          }
        }
        // found is reset after each outer pass so one match does not hide the later names.
        if(!found) retObjs.add(objs[i]);
        found = false;
      }
      return (String[])retObjs.toArray(new String[retObjs.size()]);
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return objects.length; }
    public String getColumnName(int col) { return columnNames[col]; }
    public Object getValueAt(int row, int col) {
      switch(col) {
        case 0: return objects[row];
        default: return "";
      }
    }

    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
    public String getObject(int row) { return objects[row]; }
    /**
     * Appends at the end by copying into an array one slot longer.
     */
    public void addRow(String objectName) {
      String[] tempObjects = new String[objects.length+1];
      System.arraycopy(objects,0,tempObjects,0,objects.length);
      tempObjects[objects.length] = objectName;
      objects = tempObjects;
      // Records the name as a candidate for removal from the group. Originally available names are
      // filtered out later in getRemoveObjects.
      toRemoveObjects.add(objectName);
      fireTableDataChanged();
    }
    /**
     * Called when a row moves to the selected table.
     */
    public void removeRow(int row) {
    	// ArrayList.remove(Object) drops the first equal entry, which cancels an earlier addRow
    	// for the same name.
    	toRemoveObjects.remove(objects[row]);
      String[] tempObjects = new String[objects.length-1];
      if(row > 0) System.arraycopy(objects,0,tempObjects,0,row);
      // Closes the gap by shifting the tail left. For example, {a,b,c} with row 1 becomes {a,c}: a
      // is copied first, then c is copied into slot 1.
      System.arraycopy(objects,row+1,tempObjects,row,objects.length-row-1);
      objects = tempObjects;
      fireTableDataChanged();
    }
    
    /**
     * Removes every originally available name from the list. The removal is permanent, so a second
     * call returns the same result.
     */
    public String[] getRemoveObjects() {
    	for(int i=0; i<originalToBeSelected.length; i++) {
    		toRemoveObjects.remove(originalToBeSelected[i]);
    	}
    	return (String[])toRemoveObjects.toArray(new String[toRemoveObjects.size()]);
    }
  }

  // Model to hold the objects selected for the group
  private class ObjectGroupSelectedModel extends AbstractTableModel {
    /**
     * Must equal ObjectGroupModel's header so both tables get the same width rule.
     */
    final String[] columnNames = {adminRB.getValue("Name")};
    /**
     * Members at load time, so getNewObjects can leave out names the group already holds.
     */
    String[] originalSelected;
    /**
     * Every name moved into this table. Names moved out again are removed.
     */
    ArrayList newObjects = new ArrayList();

    /**
     * Lists the group's members with a separate call from the one ObjectGroupModel uses for
     * filtering.
     */
    public ObjectGroupSelectedModel() throws EFAException {
      // Fills the outer selectedObjects field, which the remove handler indexes by row.
      selectedObjects = objectGroup.ListObjects();
      originalSelected = selectedObjects.clone();
    }

    public int getColumnCount() { return columnNames.length; }
    public int getRowCount() { return selectedObjects.length; }
    public String getColumnName(int col) { return columnNames[col]; }
    public Object getValueAt(int row, int col) {
      switch(col) {
        case 0: return selectedObjects[row];
        default: return "";
      }
    }

    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
    /**
     * Records the name before growing and appending, mirroring ObjectGroupModel.addRow.
     */
    public void addRow(String objectName) {
      newObjects.add(objectName);
      String[] tempSelectedObjects = new String[selectedObjects.length+1];
      System.arraycopy(selectedObjects,0,tempSelectedObjects,0,selectedObjects.length);
      tempSelectedObjects[selectedObjects.length] = objectName;
      selectedObjects = tempSelectedObjects;
      fireTableDataChanged();
    }
    /**
     * Called when a member row moves back to the available table.
     */
    public void removeRow(int row) {
      // Cancels a pending addition for this name, if one exists.
      newObjects.remove(selectedObjects[row]);
      String[] tempSelectedObjects = new String[selectedObjects.length-1];
      if(row > 0) System.arraycopy(selectedObjects,0,tempSelectedObjects,0,row);
      System.arraycopy(selectedObjects,row+1,tempSelectedObjects,row,selectedObjects.length-row-1);
      selectedObjects = tempSelectedObjects;
      fireTableDataChanged();
    }
    
    /**
     * Drops the original members from the additions list, so the result holds only names that were
     * not in the group at load time.
     */
    public String[] getNewObjects() {
    	for(int i=0; i<originalSelected.length; i++) {
    		newObjects.remove(originalSelected[i]);
    	}
    	return (String[])newObjects.toArray(new String[newObjects.size()]);
    }
  }
}
