/*
 * Provides a Swing window for editing one object definition on an administration server: its
 * content type, its repository group, its lifetime (a number of days or forever) and extra
 * indices. The full constructor disables the main frame, builds the table and combo boxes from the
 * definition and server, lays out the window, then fills in the current values. Indices picked in
 * a separate add-index window come back through updateIndexList and are held in newIndicesDef,
 * which the table model, the renderer and the OK handler all read. Pressing OK validates the input
 * through dialogs, writes the settings and new indices to the definition, then refreshes the node,
 * the server tree and the status log. The cancel, window-close and successful-OK paths each
 * re-enable the main frame.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.MutableValueModel;

import corba.EFA.EFAException;
import corba.EFA.IndexDef;
import corba.EFA.Lifetime;
import corba.EFA.LifetimeType;
import corba.EFA.ObjectDefinition;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.omg.CORBA.TRANSIENT;

public class ModifyObjectFrame extends JFrame {

	private static final String NONE = "<NONE>";

	/**
	 * Builds the window with a fresh resource bundle and no server, main frame or definition; any
	 * exception is only printed.
	 */
	public ModifyObjectFrame() {
		try {
			adminRB = new AdminResourceBundle();
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The steps run in a fixed order: initObjectSettings creates the index table and both combo
	 * boxes, jbInit then styles and places them, and displayObjectSettings fills them with the
	 * definition's current values. jbInit also reads the main frame's screen position to center
	 * this window. The main frame is disabled first so it can't be used while this window is open.
	 * Each failure re-enables it and rethrows as an AdminException whose message is the localized
	 * load-failure text followed by the cause in parentheses.
	 */
	public ModifyObjectFrame(AdminResourceBundle adminRB, AdminServerHandler adminSH, MainFrame mainFrame, String serverName, ObjectNode node) throws AdminException {
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
		this.serverName = serverName;
		this.node = node;
		objectDefinition = node.getDefinition();

		mainFrame.setEnabled(false);

		try {
			initObjectSettings();
			jbInit();
			displayObjectSettings();
		} catch(TRANSIENT e) {
			mainFrame.setEnabled(true);
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") + "\n(" + e.getMessage() + ")");
		}
		catch(AdminException e) {
			mainFrame.setEnabled(true);
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") + "\n(" + e.ErrorMsg() + ")");
		}
		catch(Exception e) {
			mainFrame.setEnabled(true);
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") + "\n(" + e.getMessage() + ")");
		}
	}
	//Component initialization
	private void jbInit() throws Exception  {
		// Set the window icon
		ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
		if(appIcon != null)	{
			this.setIconImage(appIcon.getImage());
		}

		// Sets every caption from the resource bundle and arranges the controls in nested grid
		// bags. The settings panel on the left holds the combo boxes, the lifetime options to
		// their right and the index table below; OK and Cancel are stacked on the right.
		setTitle(adminRB.getValue("Modify_Object"));
		getContentPane().setLayout(thisLayout);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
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
		objectLifetimeField.setPreferredSize(new Dimension(46, 1));
		objectLifetimeField.setFont(new java.awt.Font("dialog", 0, 10));
		// The spinner accepts whole days from 0 up to Integer.MAX_VALUE, stepping by 1 and starting
		// at 1.
		objectLifetimeField.setDataProperties(new DataProperties(new JCLongValidator
		(null,new Long("0"),new Long(Integer.MAX_VALUE),null,true,null,new Long("1"),"#,##0.###;-#,##0.###",false,false,false,null,new Long("1")),new MutableValueModel(Long.class,new Long("1")),new JCInvalidInfo(true,JCInvalidInfo.RESTORE_DEFAULT,
		java.awt.Color.black, java.awt.Color.white)));
		objectLifeTimeLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		objectLifeTimeLabel.setText(adminRB.getValue("Object_Lifetime_(days)") + ":");
		objectSettingsPanel.setBorder(new TitledBorder(adminRB.getValue("Object_Settings")));
		objectSettingsPanel.setLayout(gridBagLayout2);
		contentTypeLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		contentTypeLabel.setText(adminRB.getValue("Content_Type") + ":");
		lifetimeCheckBox.setText(adminRB.getValue("Forever"));
		lifetimeCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		lifetimeCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lifetimeCheckBox_actionPerformed(e);
			}
		});
		retentionPanel.setLayout(gridBagLayout3);
		retentionPanel.setBorder(BorderFactory.createEtchedBorder());
		retentionPanel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		TitledBorder retentionPanelTitle = new TitledBorder(adminRB.getValue("Object_Lifetime_Options"));
		retentionPanelTitle.setTitleFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		retentionPanel.setBorder(retentionPanelTitle);
		contentTypeComboBox.setFont(new java.awt.Font("SansSerif", 0, 10));
		repositoryGroupLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		repositoryGroupLabel.setText(adminRB.getValue("Repository_Group") + ":");
		repositoryGroupComboBox.setFont(new java.awt.Font("SansSerif", 0, 10));
		repositoryGroupComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		repositoryGroupComboBox.setEditable(true);
		indexPanel.setBorder(new TitledBorder(adminRB.getValue("Object_Indices")));
		indexPanel.setLayout(gridBagLayout1);
		indexScollPane.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		addIndexButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		addIndexButton.setMinimumSize(new Dimension(63, 1));
		addIndexButton.setPreferredSize(new Dimension(63, 1));
		addIndexButton.setText(adminRB.getValue("Add_Indices") + "...");
		addIndexButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addIndexButton_actionPerformed(e);
			}
		});
		indexTable.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
		indexTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		getContentPane().add(objectSettingsPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		objectSettingsPanel.add(contentTypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 0), 110, 8));
		objectSettingsPanel.add(contentTypeComboBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 0), 173, -1));
		objectSettingsPanel.add(repositoryGroupLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 0), 94, 8));
		objectSettingsPanel.add(repositoryGroupComboBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 10, 0), 57, 0));
		objectSettingsPanel.add(retentionPanel, new GridBagConstraints(1, 0, 1, 5, 1.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
		retentionPanel.add(lifetimeCheckBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 0, 20), 12, 4));
		retentionPanel.add(objectLifetimeField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 8, 10, 10), 1, 21));
		retentionPanel.add(objectLifeTimeLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 1, 7), 14, 12));
		objectSettingsPanel.add(indexPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 0, 0), 0, 0));
		indexPanel.add(addIndexButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 50, 21));
		indexPanel.add(indexScollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 150));
		indexScollPane.getViewport().add(indexTable, null);
		getContentPane().add(confirmPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 0, 0));
		confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));

		// Set the dialog size with the values in resource bundle
		String widthStr = adminRB.getValue("ModifyObjectFrameWidth");
		String heightStr = adminRB.getValue("ModifyObjectFrameHeight");
		int width, height;

		// A value that isn't a whole number falls back to 640 by 480; parseInt throws the same
		// exception for null.
		try {
			width = Integer.parseInt(widthStr);
		}
		catch (NumberFormatException e) {
			width = 640;
		}

		try {
			height = Integer.parseInt(heightStr);
		}
		catch (NumberFormatException e) {
			height = 480;
		}

		setSize(width, height);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width  > screenSize.width ) {
			frameSize.width = screenSize.width;
		}

		// Set the window location
		double xLoc = (mainFrame.getLocationOnScreen().getX() + ((mainFrame.getSize().getWidth() / 2.0) - (this.getSize().getWidth() / 2.0)));
		double yLoc = (mainFrame.getLocationOnScreen().getY() + ((mainFrame.getSize().getHeight() / 2.0) - (this.getSize().getHeight() / 2.0)));
		// Centers this window over the main frame. For example, a main frame at x=100 that is 800
		// wide, with this window 640 wide, gives 100 + (400 - 320) = 180. getLocationOnScreen
		// needs the main frame to be showing.
		setLocation((int)xLoc,(int)yLoc);

		// Enter triggers OK from anywhere in the window.
		getRootPane().setDefaultButton(okButton);
		// Tab order runs through the content type, repository group, Forever checkbox, day field,
		// add-index button, OK and Cancel, then back to content type, forming a closed loop.
		contentTypeComboBox.setNextFocusableComponent(repositoryGroupComboBox);
		repositoryGroupComboBox.setNextFocusableComponent(lifetimeCheckBox);
		lifetimeCheckBox.setNextFocusableComponent(objectLifetimeField);
		objectLifetimeField.setNextFocusableComponent(addIndexButton);
		addIndexButton.setNextFocusableComponent(okButton);
		okButton.setNextFocusableComponent(cancelButton);
		cancelButton.setNextFocusableComponent(contentTypeComboBox);
	}

	public void setVisible(boolean isVisible) {

		super.setVisible(isVisible);

		// Ensure the content type combo box gains focus
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					contentTypeComboBox.requestFocus();
				}
			}
		);
	}

	/**
	 * Must run before jbInit, which assumes indexTable and both combo boxes already exist. The
	 * table model loads the definition's current index list, and ObjectIndexRenderer is registered
	 * only for String-typed columns.
	 */
	public void initObjectSettings() throws AdminException, EFAException {
		// Initialise the index table
		ObjectIndexModel objIndexModel = new ObjectIndexModel();
		indexTable = new JTable(objIndexModel);

		ObjectIndexRenderer renderer = new ObjectIndexRenderer();
		indexTable.setDefaultRenderer(String.class, renderer);
		indexTable.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
		indexTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		indexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


		// Set the column sizes
		for (int i=0; i < objIndexModel.columnNames.length; i++) {

			String columnName = objIndexModel.columnNames[i];
			TableColumn column = indexTable.getColumn(columnName);

			if (columnName.equals(adminRB.getValue("Name"))) {
				column.setPreferredWidth(95);
				column.setMinWidth(0);
				column.setMaxWidth(1000);
			}
			else if (columnName.equals(adminRB.getValue("Min"))) {
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}
			else if (columnName.equals(adminRB.getValue("Max"))) {
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}
			else if (columnName.equals(adminRB.getValue("New"))) {
				column.setPreferredWidth(35);
				column.setMinWidth(0);
				column.setMaxWidth(80);
			}
		}

		// Initialise the object settings
		String[] reposGroups;
		objectDefinition.GetRepositoryGroup();

		// The repository group list comes from the server; jbInit later makes this combo box
		// editable, so a name that isn't in the list can be typed.
		reposGroups = adminSH.getRepositoryGroups(serverName);

		repositoryGroupComboBox = new JComboBox(reposGroups);

		// Content type choices come from the definition itself, and the box also accepts typed
		// text.
		String[] contentTypes = objectDefinition.GetContentTypeList();
		contentTypeComboBox = new JComboBox(contentTypes);
		contentTypeComboBox.setEditable(true);
	}

	public void displayObjectSettings() throws EFAException {
		// The settings panel's border title becomes the object's name followed by its adaptor's
		// name in parentheses, replacing the generic title set in jbInit.
		String title = objectDefinition.GetName() + " (" + objectDefinition.GetAdaptor().GetName() + ")";
		objectSettingsPanel.setBorder(new TitledBorder(title));

		// Display the repository group and content type settings
		String repositoryGroupName = objectDefinition.GetRepositoryGroup();
		repositoryGroupComboBox.setSelectedItem(repositoryGroupName);

		contentTypeComboBox.setSelectedItem(objectDefinition.GetContentType());

		// Display the lifetime settings
		Lifetime lifetime = objectDefinition.GetLifetime();
		// Lifetime is a union. The days branch enables the day field with the stored count; any
		// other discriminator is shown as Forever, with the field reset to 1 and disabled.
		// Discriminators are compared through value() because they are enum objects, not ints.
		LifetimeType lifetimeType = lifetime.discriminator();
		if (lifetimeType.value()==LifetimeType.LIFETIME_DAYS.value()) {
			objectLifetimeField.setValue(new Long(lifetime.Days()));
			objectLifetimeField.enable();
			lifetimeCheckBox.setSelected(false);
		}
		else {
			lifetimeCheckBox.setSelected(true);
			objectLifetimeField.setValue(new Long(1));
			objectLifetimeField.disable();
		}
		objectLifetimeField.updateUI();
		lifetimeCheckBox.setEnabled(true);
	}

	protected void processWindowEvent(WindowEvent e)  {
		super.processWindowEvent(e);
		// Closing from the title bar must re-enable the main frame just as Cancel does, because
		// the constructor disabled it.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)  {
			mainFrame.setEnabled(true);
			dispose();
		}
	}

	void cancelButton_actionPerformed(ActionEvent e)  {
		mainFrame.setEnabled(true);
		dispose();
	}

	/**
	 * The checks run in order, and each can clear continueFlag. A space in the content type blocks
	 * the update outright. An empty content type, an empty or not-running repository group, or no
	 * indices each ask for confirmation. The lifetime check runs even after an earlier check
	 * failed, so its message can follow another one. Changes are written only if every check
	 * passes.
	 */
	void okButton_actionPerformed(ActionEvent e)  {
		boolean continueFlag=true;
		// Both combo boxes are editable, so the selected item may be typed text that isn't in the
		// list.
		String selectedRepositoryGroup = (String)repositoryGroupComboBox.getSelectedItem();
		String contentType = (String)contentTypeComboBox.getSelectedItem();

		if (contentType.indexOf(" ") >= 0) {
			JOptionPane.showMessageDialog(this,
						adminRB.getValue("Content_type_does_not_allow_spaces"),
						adminRB.getValue("Info"),
						JOptionPane.INFORMATION_MESSAGE);
			continueFlag = false;
		}

		if (continueFlag && contentType.equals("")) {
			// The options are Yes then No, so Yes returns index 0, which equals
			// JOptionPane.OK_OPTION. No returns 1 and closing the dialog returns CLOSED_OPTION
			// (-1); both count as a refusal. No is preselected.
			int choice = JOptionPane.showOptionDialog(getContentPane(),
				adminRB.getValue("You_have_not_entered_a_content_type")+"\n"+adminRB.getValue("Are_you_sure_you_want_to_continue")+"?",
				adminRB.getValue("Confirm"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
				adminRB.getValue("No"));

			if (choice != JOptionPane.OK_OPTION) {
				continueFlag=false;
			}
		}

		// Check if the repository group is empty
		if (continueFlag && selectedRepositoryGroup.equals("")) {
			int choice = JOptionPane.showOptionDialog(getContentPane(),
				adminRB.getValue("You_have_not_entered_a_repository_group")+"\n"+adminRB.getValue("Are_you_sure_you_want_to_continue")+"?",
				adminRB.getValue("Confirm"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
				adminRB.getValue("No"));

			if (choice != JOptionPane.OK_OPTION) {
				continueFlag=false;
			}
		}
		// Ask whether to continue if the repository group is not running
		else if (continueFlag && !adminSH.isRealRepositoryGroup(serverName, selectedRepositoryGroup)) {
			int choice = JOptionPane.showOptionDialog(getContentPane(),
				adminRB.getValue("The_repository_group_you_have_entered_is_not_running") + "\n" +
				adminRB.getValue("Are_you_sure_you_want_to_continue")+"?",
				adminRB.getValue("Confirm"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
				adminRB.getValue("No"));

			if (choice != JOptionPane.OK_OPTION) {
				continueFlag=false;
			}
		}

		// Ask if the user wants to continue if no indices have been added
		ObjectIndexModel indexModel = (ObjectIndexModel)indexTable.getModel();
		if (continueFlag && indexModel.getRowCount() == 0) {
			int choice = JOptionPane.showOptionDialog(getContentPane(),
				adminRB.getValue("You_have_not_added_any_indices")+"\n"+adminRB.getValue("Are_you_sure_you_want_to_continue")+"?",
				adminRB.getValue("Confirm"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				new String[] {adminRB.getValue("Yes"), adminRB.getValue("No")},
				adminRB.getValue("No"));

			if (choice != JOptionPane.OK_OPTION) {
				continueFlag=false;
			}
		}

		// Check if a lifetime has been specified
		Long objectLifetimeDays=(Long)objectLifetimeField.getValue();
		if (objectLifetimeDays == null) {
			JOptionPane.showMessageDialog(this,
					adminRB.getValue("You_must_enter_the_objects_lifetime_in_days"),
					adminRB.getValue("Info"),
					JOptionPane.INFORMATION_MESSAGE);
			continueFlag = false;
		}

		if (continueFlag) {
			try {
				objectDefinition.SetContentType((String)contentTypeComboBox.getSelectedItem());

				// An empty name leaves the definition's repository group as it was rather than
				// clearing it.
				if (!(selectedRepositoryGroup.equals(""))) {
					objectDefinition.SetRepositoryGroup(selectedRepositoryGroup);
				}

				// Forever is written as the union's default branch, and anything else as the day
				// count. The field's validator caps the value at Integer.MAX_VALUE, so intValue
				// keeps the number.
				Lifetime updatedLifetime = new Lifetime();
				if (lifetimeCheckBox.isSelected()) {
					updatedLifetime.__default();
				}
				else {
					updatedLifetime.Days(objectLifetimeDays.intValue());
				}
				objectDefinition.SetLifetime(updatedLifetime);

				// Add the new indices
				List failedIndices = new List();
				// New indices are added last to first. A failure is recorded with the server's
				// error text when it is an EFAException, or just the index name otherwise, and the
				// loop goes on with the rest. java.awt.List serves only as a list of strings here.
				for (int i=newIndicesDef.length-1; i>=0; i--) {
					IndexDef newIndex = newIndicesDef[i];
					try {
						objectDefinition.AddIndex(newIndex.name, newIndex.minRequired, newIndex.maxAllowed,
							newIndex.searchable,newIndex.modifiable, newIndex.unique, newIndex.required);
					}
					catch (EFAException ex) {
						failedIndices.add(newIndex.name+" ("+ex.ErrorMsg+")");
					}
					catch (Exception ex) {
						failedIndices.add(newIndex.name);
					}
				}

				// Report all failed indices
				if (failedIndices.getItemCount() > 0) {
					String failedIndicesStr=new String();

					for (int i=0; i<failedIndices.getItemCount(); i++) {
						failedIndicesStr=failedIndicesStr.concat(failedIndices.getItem(i)+"\n");
					}
					JOptionPane.showMessageDialog(this,
							adminRB.getValue("Failed_to_add_the_following_indices")+":\n\n"+failedIndicesStr,
							adminRB.getValue("Error"),
							JOptionPane.ERROR_MESSAGE);
				}

				// A failure to reload the node is ignored; the tree and node are refreshed either
				// way.
				try {
					node.initNode(true);
				}
				catch (AdminException ex) {
				}
				mainFrame.serverTree.updateServerTree(node, false, true);
				node.updateNode();

				mainFrame.addStatusMessage(mainFrame.hostName, serverName, StatusMessage.INFO_MESSAGE,
						adminRB.getValue("Modified_object") + ": " + objectDefinition.GetName(),
						true);

				mainFrame.setEnabled(true);
				dispose();
			}
			catch (EFAException ex) {
				 JOptionPane.showMessageDialog(this,
					adminRB.getValue("Error_updating_object")+"\n("+ex.ErrorMsg+")",
					adminRB.getValue("Error"),
					JOptionPane.ERROR_MESSAGE);
			}
			catch (NumberFormatException ex) {
				 JOptionPane.showMessageDialog(this,
					adminRB.getValue("Please_enter_the_object_lifetime_number_of_days"),
					adminRB.getValue("Warning"),
					JOptionPane.WARNING_MESSAGE);
			}
			catch (TRANSIENT ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this,
					adminRB.getValue("Error_updating_object")+"\n("+ex.getMessage()+")",
					adminRB.getValue("Error"),
					JOptionPane.ERROR_MESSAGE);
			}
			catch (org.omg.CORBA.SystemException ex) {
				this.dispose();
				mainFrame.reload(ex);
				mainFrame.setEnabled(true);
			}
		}
	}

	/**
	 * Checking Forever only disables the day field; the value in it is kept, and OK ignores it
	 * while the box is checked.
	 */
	void lifetimeCheckBox_actionPerformed(ActionEvent e)  {
		if (lifetimeCheckBox.isSelected()) {
			objectLifetimeField.disable();
		}
		else {
			objectLifetimeField.enable();
		}
		objectLifetimeField.updateUI();
	}

	void addIndexButton_actionPerformed(ActionEvent e)  {
		try {
			// This window stays disabled while the add-index window is open; it is re-enabled here
			// only if that window fails to open.
			setEnabled(false);

			AddIndexFrame addIndexFrame = new AddIndexFrame(adminRB, adminSH, mainFrame, this, serverName, node);

			// Pass the previously added indices back to the add index frame
			// The indices already chosen in this session are passed in, so they appear again in
			// the add index frame.
			addIndexFrame.addIndicies(newIndicesDef);

			addIndexFrame.setVisible(true);
		}
		catch(AdminException ex) {
			setEnabled(true);

			JOptionPane.showMessageDialog(this,
				ex.ErrorMsg(),
				adminRB.getValue("Error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Rebuilds the table from the definition's current index list alone, without appending new
	 * indices. An EFAException is only printed to standard output with its code.
	 */
	public void updateIndexList() {
		try {
			// Reload the index model
			indexTable.setModel(new ObjectIndexModel());

			// repaint the index table
			indexTable.updateUI();
		}
		catch (EFAException e) {
			System.out.println(e.ErrorMsg + " (" + e.ErrorCode.value() + ")");
		}
	}


	/**
	 * Reloads the existing indices and appends indicesDef. The model's addIndicies also stores
	 * this array in the frame's newIndicesDef, which is the array OK later sends to the server.
	 */
	public void updateIndexList(IndexDef[] indicesDef) {
		try {
			ObjectIndexModel objIndexModel = new ObjectIndexModel();
			objIndexModel.addIndicies(indicesDef);
			indexTable.setModel(objIndexModel);

			// repaint the index table
			indexTable.updateUI();
		}
		catch (EFAException e) {
			System.out.println(e.ErrorMsg + " (" + e.ErrorCode.value() + ")");
		}
	}

	/**
	 * Rows before the last newIndicesDef.length rows are existing indices and are drawn gray. For
	 * example, with 5 rows and 2 new, rows 0 to 2 are gray and rows 3 and 4 are black, or white
	 * when selected. Because it is registered only for String columns, only the Name column uses
	 * it.
	 */
	private class ObjectIndexRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean cellHasFocus, int row, int col) {

			super.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, col);

			// set colors
			if (row < table.getRowCount()-newIndicesDef.length) {
				setForeground(java.awt.Color.gray);
			}
			else if (isSelected){
				setForeground(java.awt.Color.white);
			}
			else {
				setForeground(java.awt.Color.black);
			}
			return this;
		}
	}

	/**
	 * Rows are the definition's index list followed by any added indices. The columns are name,
	 * min, max and four flags, each titled from the resource bundle.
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

		IndexDef[] indicesDef;
		IndexDef[] newIndiciesDef=new IndexDef[0];

		public ObjectIndexModel() throws EFAException {
			super();

			indicesDef = objectDefinition.GetIndexList();
		}

		public int getColumnCount()  {
			return columnNames.length;
		}

		public int getRowCount()  {
			return indicesDef.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col)  {
			switch (col) {
				case 0: return indicesDef[row].name;
				case 1: return new Integer(indicesDef[row].minRequired);
				case 2: return new Integer(indicesDef[row].maxAllowed);
				case 3: return new Boolean(indicesDef[row].searchable);
				case 4: return new Boolean(indicesDef[row].modifiable);
				case 5: return new Boolean(indicesDef[row].unique);
				case 6: return new Boolean(indicesDef[row].required);
				default: return "";
			}
		}

		/**
		 * Min and max are kept so that min is never above max. Setting min to 5 when max is 3 sets
		 * both to 5, and setting max to 2 when min is 4 sets both to 2. Edits change the IndexDef
		 * objects in place, and the new rows share those objects with newIndicesDef, so the edits
		 * reach the OK handler.
		 */
		public void setValueAt(Object value, int row, int col)  {

			Integer intValue;
			Boolean boolValue;

			switch (col) {
				case 1:
					intValue=(Integer)value;
					if (intValue != null) {
						if (intValue.intValue() > indicesDef[row].maxAllowed) {
							indicesDef[row].minRequired=intValue.intValue();
							indicesDef[row].maxAllowed=intValue.intValue();
						}
						else {
							indicesDef[row].minRequired=intValue.intValue();
						}
					}
					break;
				case 2:
					intValue=(Integer)value;
					if (intValue != null) {
						if (intValue.intValue() < indicesDef[row].minRequired) {
							indicesDef[row].minRequired=intValue.intValue();
							indicesDef[row].maxAllowed=intValue.intValue();
						}
						else {
							indicesDef[row].maxAllowed=intValue.intValue();
						}
					}
					break;
				case 3:
					boolValue=(Boolean)value;
					indicesDef[row].searchable=boolValue.booleanValue();
					break;
				case 4:
					boolValue=(Boolean)value;
					indicesDef[row].modifiable=boolValue.booleanValue();
					break;
				case 5:
					boolValue=(Boolean)value;
					indicesDef[row].unique=boolValue.booleanValue();
					break;
				case 6:
					boolValue=(Boolean)value;
					indicesDef[row].required=boolValue.booleanValue();
					break;
			}
			fireTableDataChanged();
		}
		public boolean isCellEditable(int row, int col)  {
			// Only new rows are editable, and never the name column; the row count comes from the
			// table.
			if (col>0 && row>=indexTable.getRowCount()-newIndicesDef.length) {
				return true;
			}
			return false;
		}
		public Class getColumnClass(int c)  {
			return getValueAt(0,c).getClass();
		}

		/**
		 * Assigns to the frame's newIndicesDef (the model's own field is spelled newIndiciesDef),
		 * then replaces indicesDef with a larger array that holds the old rows first and the new
		 * ones after.
		 */
		public void addIndicies(IndexDef[] newIndices) {
			newIndicesDef=newIndices;
			IndexDef copyIndicesDef[] = indicesDef;
			indicesDef = new IndexDef[copyIndicesDef.length+newIndicesDef.length];
			System.arraycopy(copyIndicesDef, 0, indicesDef, 0, copyIndicesDef.length);
			System.arraycopy(newIndicesDef, 0, indicesDef, copyIndicesDef.length, newIndicesDef.length);
		}
	}

	// Private members

	GridBagLayout thisLayout = new GridBagLayout();
	JPanel confirmPanel = new JPanel();
	GridBagLayout confirmLayout = new GridBagLayout();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();

	// User specified values
	AdminResourceBundle adminRB;
	AdminServerHandler adminSH;

	MainFrame mainFrame;
	String serverName;
	/**
	 * Set once in the full constructor from the node; every read and write of the object's
	 * settings in this window goes through it.
	 */
	ObjectDefinition objectDefinition=null;
	ObjectNode node;

	/**
	 * Indices added in this session but not yet sent to the server. It starts empty and is
	 * replaced by ObjectIndexModel.addIndicies, and the last rows of the table correspond to it.
	 */
	IndexDef[] newIndicesDef=new IndexDef[0];

	JCSpinField objectLifetimeField = new JCSpinField();
	JLabel objectLifeTimeLabel = new JLabel();
	JPanel objectSettingsPanel = new JPanel();
	JLabel contentTypeLabel = new JLabel();
	JCheckBox lifetimeCheckBox = new JCheckBox();
	JPanel retentionPanel = new JPanel();
	/**
	 * Created in initObjectSettings rather than here, because its items come from the definition.
	 */
	JComboBox contentTypeComboBox;
	JLabel repositoryGroupLabel = new JLabel();
	/**
	 * Created in initObjectSettings from the server's repository group list.
	 */
	JComboBox repositoryGroupComboBox;
	JPanel indexPanel = new JPanel();
	JScrollPane indexScollPane = new JScrollPane();
	/**
	 * Created in initObjectSettings along with its model and renderer; updateIndexList swaps in
	 * new models later.
	 */
	JTable indexTable;
	JButton addIndexButton = new JButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

}
