/*
 * Lets an administrator pick fields of an object definition that have no index yet and build a
 * list of new index definitions, which the OK button hands back to the ModifyObjectFrame that
 * opened this frame. The constructor reads the definition from the node, disables that parent
 * frame, builds both table models in initObjectSettings and only then lays out the window in
 * jbInit. The left table (ObjectFieldModel) lists fields whose names match no existing index. The
 * right table (ObjectIndexModel) holds the pending IndexDef array that addIndicies, the remove
 * button and the clear button edit. Child frames for index settings, new fields and field deletion
 * receive this frame as their parent while it is disabled, and OK, cancel, window close, a failed
 * load and a failed refresh each re-enable the parent frame.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectNode;
import raldevan.efa.admin.resources.AdminResourceBundle;

import corba.EFA.EFAException;
import corba.EFA.FieldDef;
import corba.EFA.IndexDef;
import corba.EFA.ObjectDefinition;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class AddIndexFrame extends JFrame {
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    AdminResourceBundle adminRB;
	AdminServerHandler adminSH;
	MainFrame mainFrame;
	/**
	 * Parent frame, disabled while this frame is in use; every exit path below re-enables it
	 * before or as this frame goes away.
	 */
	ModifyObjectFrame modifyFrame;
	String serverName;
	/**
	 * Taken from the node in the constructor; both table models query it for the field list and
	 * the current index list.
	 */
	ObjectDefinition objectDefinition = null;
	ObjectNode node;

    JButton removeIndexButton = new JButton();
    JPanel indexPanel = new JPanel();
    JScrollPane fieldListScrollPane = new JScrollPane();
    JLabel fieldsLabel = new JLabel();
    JScrollPane indexScollPane = new JScrollPane();
    /**
     * Replaced in initObjectSettings by a table bound to ObjectFieldModel before jbInit puts it
     * into its scroll pane; only the default constructor keeps this initial instance.
     */
    JTable fieldTable = new JTable();
    /**
     * Replaced in initObjectSettings by a table bound to ObjectIndexModel, in the same way as
     * fieldTable.
     */
    JTable indexTable = new JTable();
    JLabel selectedFieldsLabel = new JLabel();
    JButton addIndexButton = new JButton();
    JButton newFieldButton = new JButton();
    JButton clearFieldsButton = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel indexButtonsPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton deleteFieldButton = new JButton();
    JPanel fieldButtonsPanel = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Builds only the layout with a fresh resource bundle; no node, server handler or parent frame
     * is set, and any exception is printed rather than thrown.
     */
    public AddIndexFrame(){
        try{
            adminRB = new AdminResourceBundle();
            jbInit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public AddIndexFrame(AdminResourceBundle adminRB,
    					AdminServerHandler adminSH,
    					MainFrame mainFrame,
    					ModifyObjectFrame modifyFrame,
    					String serverName,
						ObjectNode node)
	throws AdminException{

		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
		this.modifyFrame = modifyFrame;
		this.serverName = serverName;
		this.node = node;
		// Must be read before initObjectSettings, because both model constructors go through
		// objectDefinition.
		objectDefinition = node.getDefinition();

		// Disabled first so the parent cannot be edited while this frame loads; each catch below
		// re-enables it before rethrowing.
		modifyFrame.setEnabled(false);

		try{
			// initObjectSettings must run before jbInit: it replaces fieldTable and indexTable,
			// and jbInit then styles those same instances and adds them to the scroll panes. In
			// the reverse order the scroll panes would hold the tables created by the field
			// initializers.
			initObjectSettings();
			jbInit();
		}catch(AdminException adminEx){
			modifyFrame.setEnabled(true);
			throw new AdminException(adminRB.getValue("Failed_to_load_frame")
				+ "\n(" + adminEx.ErrorMsg() + ")");
		}catch(TRANSIENT trans){
			modifyFrame.setEnabled(true);
			throw new AdminException(adminRB.getValue("Failed_to_load_frame")
				+ "\n(" + trans.getMessage() + ")");
		}catch(Exception e){
			e.printStackTrace();
			modifyFrame.setEnabled(true);
			throw new AdminException(adminRB.getValue("Failed_to_load_frame")
				+ "\n(" + e.getMessage() + ")");
		}
	}

    /**
     * Sets up icon, title, fonts, listeners and the GridBag layout, then sizes the frame from the
     * resource bundle and centers it over the parent frame, so modifyFrame must already be set.
     */
    private void jbInit() throws Exception {
        ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
        if (appIcon != null) {
            setIconImage(appIcon.getImage());
        }
        setTitle(adminRB.getValue("Add_New_Indices"));
        getContentPane().setLayout(thisLayout);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        okButton.setSelected(true);
        okButton.setDefaultCapable(true);
        okButton.setText(adminRB.getValue("OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.setText(adminRB.getValue("Cancel"));
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        confirmPanel.setLayout(confirmLayout);
        removeIndexButton.setText("<");
        removeIndexButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeIndexButton_actionPerformed(e);
            }
        });
        removeIndexButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        indexPanel.setBorder(new TitledBorder(adminRB.getValue("Select_Fields")));
        indexPanel.setLayout(gridBagLayout2);
        fieldListScrollPane.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        fieldsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        fieldsLabel.setText(adminRB.getValue("Available_Fields") + ":");
        indexScollPane.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        fieldTable.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        // The same mode initObjectSettings sets.
        fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        indexTable.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        indexTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        selectedFieldsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        selectedFieldsLabel.setText(adminRB.getValue("New_Indices") + ":");
        addIndexButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        addIndexButton.setText(">");
        addIndexButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addIndexButton_actionPerformed(e);
            }
        });
        newFieldButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        newFieldButton.setMaximumSize(new Dimension(91, 27));
        newFieldButton.setMinimumSize(new Dimension(63, 27));
        newFieldButton.setPreferredSize(new Dimension(63, 27));
        newFieldButton.setText(adminRB.getValue("New_Field") + "...");
        newFieldButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newFieldButton_actionPerformed(e);
            }
        });
        clearFieldsButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        clearFieldsButton.setMaximumSize(new Dimension(91, 27));
        clearFieldsButton.setMinimumSize(new Dimension(68, 27));
        clearFieldsButton.setPreferredSize(new Dimension(68, 27));
        clearFieldsButton.setText("Clear ...");
        clearFieldsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearFieldsButton_actionPerformed(e);
            }
        });
        indexButtonsPanel.setLayout(gridBagLayout1);
        deleteFieldButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        deleteFieldButton.setMaximumSize(new Dimension(91, 27));
        deleteFieldButton.setMinimumSize(new Dimension(63, 27));
        deleteFieldButton.setPreferredSize(new Dimension(63, 27));
        deleteFieldButton.setText(adminRB.getValue("Delete_Fields") + "...");
        deleteFieldButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteFieldButton_actionPerformed(e);
            }
        });
        fieldButtonsPanel.setLayout(gridBagLayout3);
        // The selection panel in column 0 takes all extra space; the OK/Cancel column at the right
        // keeps its preferred size and sticks to the top.
        getContentPane().add(indexPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        indexPanel.add(fieldsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 52, 1));
        indexPanel.add(selectedFieldsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 91, 6));
        indexPanel.add(fieldListScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
        indexPanel.add(indexScollPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 1, 10), 0, 0));
        indexPanel.add(clearFieldsButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 26, 0));
        // The > and < buttons sit in the middle column and span both the table row and the button
        // row beneath it.
        indexPanel.add(indexButtonsPanel, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        indexButtonsPanel.add(removeIndexButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        indexButtonsPanel.add(addIndexButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        indexPanel.add(fieldButtonsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        fieldButtonsPanel.add(newFieldButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 30, 0));
        fieldButtonsPanel.add(deleteFieldButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 42, 0));
        indexScollPane.getViewport().add(indexTable, null);
        fieldListScrollPane.getViewport().add(fieldTable, null);
        getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 0, 0));
        confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));
        // Makes Enter trigger OK while this frame has focus.
        this.getRootPane().setDefaultButton(okButton);

        // Size comes from the resource bundle; a missing or non-numeric value makes parseInt throw
        // NumberFormatException (it does so for null too), so the frame falls back to 1000 x 480.
        String widthStr = adminRB.getValue("AddIndexFrameWidth");
        String heightStr = adminRB.getValue("AddIndexFrameHeight");
        int width;
        int height;

        try{
			width = Integer.parseInt(widthStr);
		}catch(NumberFormatException nfe){
			width = 1000;
		}

		try{
			height = Integer.parseInt(heightStr);
		}catch(NumberFormatException nfe){
			height = 480;
		}
		this.setSize(width, height);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // Center this frame over the modify frame
        double xLoc = modifyFrame.getLocationOnScreen().getX() +
						(modifyFrame.getSize().getWidth() / 2) -
						(this.getSize().getWidth() / 2);
		double yLoc = modifyFrame.getLocationOnScreen().getY() +
						(modifyFrame.getSize().getHeight() / 2) -
						(this.getSize().getHeight() / 2);

        // Example: a parent at x 100 and 800 wide with this frame 1000 wide gives 100 + 400 - 500
        // = 0. getLocationOnScreen needs the parent to be showing on screen.
        this.setLocation((int)xLoc, (int)yLoc);
        // Tab order cycles through the buttons: add, remove, new field, delete fields, clear, OK,
        // cancel, then back to add.
        addIndexButton.setNextFocusableComponent(removeIndexButton);
        removeIndexButton.setNextFocusableComponent(newFieldButton);
        newFieldButton.setNextFocusableComponent(deleteFieldButton);
        deleteFieldButton.setNextFocusableComponent(clearFieldsButton);
        clearFieldsButton.setNextFocusableComponent(okButton);
        okButton.setNextFocusableComponent(cancelButton);
        cancelButton.setNextFocusableComponent(addIndexButton);

    }

    /**
     * The focus request is queued with invokeLater so it runs after the show has been handled on
     * the event thread, putting the keyboard on the field table. It is also queued when the frame
     * is hidden, as OK does.
     */
    public void setVisible(boolean isVisible){
		super.setVisible(isVisible);

		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				fieldTable.requestFocus();
			}
		});
	}

    /**
     * Creates both tables on fresh models and sets their column widths. The ObjectFieldModel
     * constructor fetches fields and indices from the server, so an EFAException here aborts
     * loading the frame.
     */
    public void initObjectSettings()
    throws AdminException, EFAException{
		ObjectFieldModel objFieldModel = new ObjectFieldModel();
		fieldTable = new JTable(objFieldModel);
		fieldTable.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
		fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Columns are found by their localized header text, which is also the column identifier,
		// so each branch compares against the same bundle value the model used.
		for (int i = 0; i < objFieldModel.columnNames.length; i++) {
			String columnName = objFieldModel.columnNames[i];
			TableColumn column = fieldTable.getColumn(columnName);

			if (columnName.equals(adminRB.getValue("Name"))){
				column.setPreferredWidth(100);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}else if(columnName.equals(adminRB.getValue("Min"))){
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}else if(columnName.equals(adminRB.getValue("Max"))){
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}else if(columnName.equals(adminRB.getValue("Data_Type"))){
				column.setPreferredWidth(100);
				column.setMinWidth(0);
				column.setMaxWidth(100);
			}

		}

		ObjectIndexModel objIndexModel = new ObjectIndexModel();
		indexTable = new JTable(objIndexModel);
		indexTable.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
		indexTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Single selection matches the remove button, which deletes only getSelectedRow.
		indexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		for (int i = 0; i < objIndexModel.columnNames.length; i++) {
			String columnName = objIndexModel.columnNames[i];
			TableColumn column = indexTable.getColumn(columnName);

			if (columnName.equals(adminRB.getValue("Name"))){
				column.setPreferredWidth(95);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}else if(columnName.equals(adminRB.getValue("Min"))){
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}else if(columnName.equals(adminRB.getValue("Max"))){
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}

		}
	}

	/**
	 * Installs a freshly fetched field model instead of refreshing the current one; if fetching
	 * fails, the error is only printed and the old model stays in place.
	 */
	public void updateFieldList(){
		try{
			fieldTable.setModel(new ObjectFieldModel());
			fieldTable.updateUI();
		}catch(EFAException e){
			System.out.println(e.ErrorMsg
				+ " (" + e.ErrorCode.value() + ")");
		}
	}

	/**
	 * Closing through the window decorations re-enables the parent and disposes this frame, just
	 * as cancel does.
	 */
	protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            modifyFrame.setEnabled(true);
            this.dispose();
        }
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        modifyFrame.setEnabled(true);
        this.dispose();
    }

	/**
	 * Passes the pending array to the parent exactly as the index model holds it, then re-enables
	 * the parent and hides this frame rather than disposing it.
	 */
	void okButton_actionPerformed(ActionEvent e) {
	    ObjectIndexModel indexModel = (ObjectIndexModel)indexTable.getModel();
	    IndexDef[] newIndices = indexModel.getNewIndices();

	    modifyFrame.updateIndexList(newIndices);

	    modifyFrame.setEnabled(true);
	    this.setVisible(false);
	}

	/**
	 * Needs at least one selected field; otherwise only an info message appears. This frame stays
	 * disabled while the settings frame, opened with this frame as parent, is up.
	 */
	void addIndexButton_actionPerformed(ActionEvent e) {

	    int[] selectedFields = fieldTable.getSelectedRows();

	    if(selectedFields.length <= 0){
			JOptionPane.showMessageDialog(this,
				adminRB.getValue("Please_select_some_fields"),
				adminRB.getValue("Info"),
				JOptionPane.INFORMATION_MESSAGE);
		}else {
			try{
		    	setEnabled(false);
		    	IndexSettingsFrame indexSettingsFrame =
		    		new IndexSettingsFrame(adminRB,
								    		adminSH,
								    		mainFrame,
								    		this,
								    		serverName);
				indexSettingsFrame.setVisible(true);
			}catch(AdminException ex){
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this,
					ex.ErrorMsg(),
					adminRB.getValue("Error"),
					JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Reads fieldTable's selection at the moment it runs and creates one index per selected field
	 * with the same flags and limits. Length bounds and data type come from each field. Example:
	 * rows 0 and 2 selected with min 1 and max 3 give two entries, both 1/3, each with its own
	 * field's lengths.
	 */
	public void addIndicies(boolean isSearchable,
							boolean isModifiable,
							boolean isUnique,
							boolean isRequired,
							int minRequired,
							int maxAllowed){

	    int[] selectedFields = fieldTable.getSelectedRows();

	    ObjectFieldModel fieldModel =
	    	(ObjectFieldModel)fieldTable.getModel();

		ObjectIndexModel indexModel =
			(ObjectIndexModel)indexTable.getModel();

	    for(int i=0;i<selectedFields.length;i++){
			FieldDef fieldDef =
				fieldModel.getFieldDef(selectedFields[i]);

			indexModel.addRow(fieldDef.name,
							isSearchable,
							isModifiable,
							isUnique,
							isRequired,
							minRequired,
							maxAllowed,
							fieldDef.minLen,
							fieldDef.maxLen,
							fieldDef.datatype);

		}

		// addRow fires no change event when it replaces an entry in place, so the table is
		// repainted here.
		indexTable.updateUI();

	}

	/**
	 * Copies each given definition into the pending list field by field. A name already present
	 * replaces that entry and new names are appended in order; an empty array changes nothing.
	 */
	public void addIndicies(IndexDef[] indicesDef){

	    ObjectIndexModel indexModel =
	    	(ObjectIndexModel)indexTable.getModel();

		for(int i=0;i<indicesDef.length;i++){
			indexModel.addRow(indicesDef[i].name,
								indicesDef[i].searchable,
								indicesDef[i].modifiable,
								indicesDef[i].unique,
								indicesDef[i].required,
								indicesDef[i].minRequired,
								indicesDef[i].maxAllowed,
								indicesDef[i].minLen,
								indicesDef[i].maxLen,
								indicesDef[i].datatype);

		}

		indexTable.updateUI();
	}

	/**
	 * Re-fetches the field list into the current model; on failure the error is printed, this
	 * frame is disposed and the parent re-enabled.
	 */
	public void refreshFieldList(){
		ObjectFieldModel objFieldModel =
			(ObjectFieldModel)fieldTable.getModel();
		try{
			objFieldModel.refreshData();
		}catch(EFAException e){
			System.out.println(adminRB.getValue("Failed_to_refresh_field_list") + ": "
				+ e.ErrorMsg
				+ " (" + e.ErrorCode.value() + ")");
			this.dispose();
	    	modifyFrame.setEnabled(true);
		}
	}

	/**
	 * Editable table over the pending IndexDef array; the name column is read-only, and the other
	 * columns edit limits and flags in place.
	 */
	private class ObjectIndexModel extends AbstractTableModel {
		final String[] columnNames = {
			adminRB.getValue("Name"),
			adminRB.getValue("Min"),
			adminRB.getValue("Max"),
			adminRB.getValue("Searchable"),
			adminRB.getValue("Modifiable"),
			adminRB.getValue("Unique"),
			adminRB.getValue("Required")
		};

		/**
		 * Starts empty; rows are added and removed by copying into a new array, and array order is
		 * the displayed row order.
		 */
		IndexDef[] indicesDef = new IndexDef[0];

		public ObjectIndexModel() throws EFAException {
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return indicesDef.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Integers and booleans are boxed so getColumnClass reports Integer or Boolean, which lets
		 * JTable use its number editor and checkboxes.
		 */
		public Object getValueAt(int row, int col) {
			switch (col) {
				case 0:
				return indicesDef[row].name;
				case 1:
				return new Integer(indicesDef[row].minRequired);
				case 2:
				return new Integer(indicesDef[row].maxAllowed);
				case 3:
				return new Boolean(indicesDef[row].searchable);
				case 4:
				return new Boolean(indicesDef[row].modifiable);
				case 5:
				return new Boolean(indicesDef[row].unique);
				case 6:
				return new Boolean(indicesDef[row].required);
				default:
				return "";
			}
		}

		public void setValueAt(Object value, int row, int col) {
			Integer intValue = null;
			Boolean boolValue = null;

			// Example for the bound rules below: with min 2 and max 5, setting min to 7 gives 7/7
			// and setting max to 1 gives 1/1; a null Integer leaves both unchanged. Column 0 is
			// never edited here because isCellEditable rejects it.
			switch (col) {
				case 1:
					intValue = (Integer)value;
					// A minimum above the maximum raises the maximum too
					if(intValue != null){
						if(intValue.intValue() <= indicesDef[row].maxAllowed){
							indicesDef[row].minRequired = intValue.intValue();
						}else{
							indicesDef[row].minRequired = intValue.intValue();
							indicesDef[row].maxAllowed = intValue.intValue();
						}
					}
				break;
				case 2:
					intValue = (Integer)value;
					// A maximum below the minimum lowers the minimum too
					if(intValue != null){
						if(intValue.intValue() >= indicesDef[row].minRequired){
							indicesDef[row].maxAllowed = intValue.intValue();
						}else{
							indicesDef[row].minRequired = intValue.intValue();
							indicesDef[row].maxAllowed = intValue.intValue();
						}
					}
				break;
				case 3:
					boolValue = (Boolean)value;
					indicesDef[row].searchable = boolValue.booleanValue();
				break;
				case 4:
					boolValue = (Boolean)value;
					indicesDef[row].modifiable = boolValue.booleanValue();
				break;
				case 5:
					boolValue = (Boolean)value;
					indicesDef[row].unique = boolValue.booleanValue();
				break;
				case 6:
					boolValue = (Boolean)value;
					indicesDef[row].required = boolValue.booleanValue();
				break;
			}
			// A full data-change event follows every edit, whatever the column.
			fireTableDataChanged();
		}

		public boolean isCellEditable(int row, int col) {
			if (col > 0) {
				return true;
			}else{
				return false;
			}
		}

		/**
		 * Takes each column's class from the value in row 0.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		// Replaces an index with the same name, otherwise appends a new one
		public void addRow(String fieldName,
	        				boolean searchable,
	        				boolean modifiable,
	        				boolean unique,
	        				boolean required,
	        				int minRequired,
	        				int maxAllowed,
	        				int minLength,
	        				int maxLength,
	        				String dataType){

			// Every entry is scanned without breaking, so when several names match after trimming,
			// the last match is replaced. Example: with " ID" at row 0, adding "ID" replaces row
			// 0.
			int row = -1;
			for(int i=0;i<indicesDef.length;i++){
				if((indicesDef[i].name.trim()).equals(fieldName.trim())){
					row = i;
				}
			}

			IndexDef newIndex = new IndexDef(fieldName,
	        									searchable,
		        								modifiable,
		        								unique,
		        								required,
		        								minRequired,
		        								maxAllowed,
		        								minLength,
		        								maxLength,
		        								dataType);

		    // A replacement keeps the row's position and fires no event; only an append grows the
		    // array and fires one.
		    if(row >= 0){
				indicesDef[row] = newIndex;
			}else if(row == -1){
				IndexDef[] tempIndicesDef = new IndexDef[indicesDef.length + 1];
				System.arraycopy(indicesDef, 0, tempIndicesDef, 0, indicesDef.length);
				tempIndicesDef[indicesDef.length] = newIndex;

				indicesDef = tempIndicesDef;
				fireTableDataChanged();

			}
		}

		/**
		 * Example: with four rows, removing row 1 copies row 0, then rows 2 and 3 into positions 1
		 * and 2. The row must lie between 0 and length minus 1; the only caller passes a selected
		 * row.
		 */
		public void removeRow(int row){

			IndexDef[] tempIndicesDef = new IndexDef[indicesDef.length - 1];

			if(row > 0){
				System.arraycopy(indicesDef, 0, tempIndicesDef, 0, row);
			}
			System.arraycopy(indicesDef,
								row + 1,
								tempIndicesDef,
								row,
								indicesDef.length - row - 1);
			indicesDef = tempIndicesDef;
			fireTableDataChanged();
		}

		public void removeAll(){
			indicesDef = new IndexDef[0];
			fireTableDataChanged();
		}

		/**
		 * Returns the model's own array rather than a copy.
		 */
		public IndexDef[] getNewIndices(){
			return indicesDef;
		}

		/**
		 * True once at least one index is pending; the clear button asks for confirmation only in
		 * that case.
		 */
		public boolean isNewIndices(){

			if(indicesDef.length > 0){
				return true;
			}else{
				return false;
			}

		}

	}

	/**
	 * Read-only table of the fields of the object definition's adaptor that have no index yet. The
	 * list is fetched from the server on construction and again in refreshData.
	 */
	private class ObjectFieldModel extends AbstractTableModel {
		public final String[] columnNames = {
	    	adminRB.getValue("Name"),
	    	adminRB.getValue("Min"),
	    	adminRB.getValue("Max"),
	    	adminRB.getValue("Data_Type")
	    };
	    FieldDef[] fieldsDef;

		public ObjectFieldModel() throws EFAException {
	    	fieldsDef = removeCurrentIndices(objectDefinition.GetAdaptor().GetFieldManager().GetFieldList(),
	    										objectDefinition.GetIndexList());
		}

		public void refreshData() throws EFAException{
			fieldsDef = removeCurrentIndices(objectDefinition.GetAdaptor().GetFieldManager().GetFieldList(),
	    										objectDefinition.GetIndexList());
	    	fireTableDataChanged();
		}

		// Keeps only the fields that are not already indexed
		public FieldDef[] removeCurrentIndices(FieldDef[] fieldsDef, IndexDef[] indicesDef){
			// Names are compared exactly, without the trimming addRow uses. Example: fields A, B,
			// C with an index on B yield A and C; found is reset after each field so that one
			// match does not hide the fields after it.
			ArrayList tempFieldsDef = new ArrayList();
			boolean found = false;
			for(int i=0;i<fieldsDef.length;i++){

				for(int j=0;j<indicesDef.length;j++){
					if(fieldsDef[i].name.equals(indicesDef[j].name)){
						found = true;
					}
				}

				if(!found){
					tempFieldsDef.add(fieldsDef[i]);
				}

				found = false;
			}

			return (FieldDef[])tempFieldsDef.toArray(new FieldDef[tempFieldsDef.size()]);
		}

	    public int getColumnCount() {
			return columnNames.length;
	    }

	    public int getRowCount() {
			return fieldsDef.length;
	    }

	    public String getColumnName(int col) {
			return columnNames[col];
	    }

	    public Object getValueAt(int row, int col) {
			switch (col) {
				case 0:
				return fieldsDef[row].name;
				case 1:
				return new Integer(fieldsDef[row].minLen);
				case 2:
				return new Integer(fieldsDef[row].maxLen);
				case 3:
				return fieldsDef[row].datatype;
			default:
				return "";
	    	}
	    }

	    /**
	     * Takes each column's class from the value in row 0; the data type column is whatever type
	     * the field definition holds.
	     */
	    public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
	    }

	    /**
	     * Used by addIndicies to map a selected row back to its field definition.
	     */
	    public FieldDef getFieldDef(int row){
			return fieldsDef[row];
		}
	}

	/**
	 * Gives DeleteFieldFrame the indices already on the object followed by the pending ones.
	 * Example: 3 existing and 2 pending make an array of 5, with the pending entries at positions
	 * 3 and 4. This frame stays disabled while the child is open and is re-enabled here only if
	 * building the child fails.
	 */
	void deleteFieldButton_actionPerformed(ActionEvent e) {
		ObjectIndexModel indexModel =
			(ObjectIndexModel)indexTable.getModel();
	    IndexDef[] newIndices = indexModel.getNewIndices();

		try{

			setEnabled(false);

		    IndexDef[] currentIndices = objectDefinition.GetIndexList();
		    IndexDef[] allIndices = new IndexDef[currentIndices.length + newIndices.length];
		    System.arraycopy(currentIndices, 0, allIndices, 0, currentIndices.length);
		    System.arraycopy(newIndices, 0, allIndices, currentIndices.length, newIndices.length);

			DeleteFieldFrame deleteFieldFrame = new DeleteFieldFrame(adminRB,
									adminSH,
									mainFrame,
									this,
									serverName,
									node,
									allIndices);
			deleteFieldFrame.setVisible(true);
		}catch(AdminException ex){
			setEnabled(true);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
				ex.ErrorMsg(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);

		}catch(EFAException ex){
			setEnabled(true);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
				ex.ErrorMsg,
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);

		}

	}

	/**
	 * Asks only when indices are pending. showOptionDialog returns the index of the chosen option,
	 * so Yes at index 0 equals OK_OPTION; No returns 1 and closing the dialog returns
	 * CLOSED_OPTION, and both leave the list intact.
	 */
	void clearFieldsButton_actionPerformed(ActionEvent e) {
		ObjectIndexModel indexModel =
			(ObjectIndexModel)indexTable.getModel();
		if(indexModel.isNewIndices()){

			int choice = JOptionPane.showOptionDialog(getContentPane(),
				adminRB.getValue("Are_you_sure_you_want_to_clear_the_defined_indices") + "?",
				adminRB.getValue("Confirm"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new String[]{adminRB.getValue("Yes"),adminRB.getValue("No")},
				adminRB.getValue("No"));
			if(choice == JOptionPane.OK_OPTION){
				indexModel.removeAll();
				indexTable.updateUI();
			}
		}
	}

	/**
	 * Opens AddFieldFrame with this frame as parent and keeps this frame disabled while it is
	 * open; this frame is re-enabled here only if the child fails to load.
	 */
	void newFieldButton_actionPerformed(ActionEvent e) {
		try{
			setEnabled(false);

			AddFieldFrame addFieldFrame = new AddFieldFrame(adminRB,
									adminSH,
									mainFrame,
									this,
									serverName,
									node);
			addFieldFrame.setVisible(true);
		}catch(AdminException ex){
			setEnabled(true);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
				ex.ErrorMsg(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * getSelectedRow returns -1 when nothing is selected, and the click is then ignored.
	 */
	void removeIndexButton_actionPerformed(ActionEvent e) {

		int selectedIndex = indexTable.getSelectedRow();

		if(selectedIndex != -1){
			ObjectIndexModel indexModel =
				(ObjectIndexModel)indexTable.getModel();
			indexModel.removeRow(selectedIndex);
			indexTable.updateUI();
		}

	}
}
