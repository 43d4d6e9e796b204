/*
 * Collects a name and an object adaptor for a new object on one server, asks the admin server
 * handler to create it, and then opens an editing frame for the result. The full constructor
 * disables the main frame first and re-enables it on every failure path, so this frame acts like a
 * modal dialog; cancel, window closing and a successful add also re-enable it before disposing.
 * The adaptor list is fetched before the layout is built, because the combo box that the layout
 * places only exists once that fetch succeeds. After a successful add, the new object is wrapped
 * in a tree node, attached under the given node label, and the server tree is refreshed.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.LimitJTextFieldInput;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectNode;
import raldevan.efa.admin.nodes.ObjectNodeLabel;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.ObjectDefinition;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class AddObjectFrame extends JFrame {
	
	GridBagLayout	thisLayout = new GridBagLayout();
	JPanel		mainPanel = new JPanel();
	JPanel		confirmPanel = new JPanel();
	GridBagLayout	confirmLayout = new GridBagLayout();
	JButton		cancelButton = new JButton();
	JButton		okButton = new JButton();
	AdminResourceBundle	adminRB;
	AdminServerHandler	adminSH;
	MainFrame	mainFrame;
	String		serverName;
	JTextField	ObjectNameField = new JTextField();
	/**
	 * Tree label under which the created object's node is attached once the server has accepted
	 * it.
	 */
	ObjectNodeLabel	node;
	JLabel		nameLabel = new JLabel();
	JLabel		objectAdaptorLabel = new JLabel();
	/**
	 * Stays null until initObjectAdaptorComboBox succeeds; jbInit adds it to the panel, so that
	 * call has to come first.
	 */
	JComboBox	objectAdaptorComboBox;
	GridBagLayout	gridBagLayout1 = new GridBagLayout();

	/**
	 * Builds the layout with a fresh resource bundle and no server handler, main frame or node;
	 * any exception is printed and not rethrown.
	 */
	public AddObjectFrame() {
		try{
			adminRB = new AdminResourceBundle();
			jbInit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The main frame is disabled before anything that can fail, and each catch re-enables it
	 * before rethrowing, so a failed load never leaves it locked. A TRANSIENT or other exception
	 * becomes "Failed_to_load_frame" plus the cause's message, while an AdminException keeps its
	 * own message. TRANSIENT is caught ahead of the general Exception so that it gets its own
	 * branch.
	 */
	public AddObjectFrame(
			AdminResourceBundle	adminRB,
			AdminServerHandler	adminSH,
			MainFrame		mainFrame,
			String			serverName,
			ObjectNodeLabel		node
	)
		throws	AdminException
	{
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
		this.serverName = serverName;
		this.node = node;
		this.mainFrame.setEnabled(false);
		try{
			initObjectAdaptorComboBox();
			jbInit();
		}catch(TRANSIENT ex){
			this.mainFrame.setEnabled(true);
			throw new AdminException(
				adminRB.getValue("Failed_to_load_frame") + 
				"\n(" + ex.getMessage() + ")"
			);
		}catch(AdminException ex){
			this.mainFrame.setEnabled(true);
			throw new AdminException(ex.ErrorMsg());
		}catch(Exception ex){
			this.mainFrame.setEnabled(true);
			throw new AdminException(
				adminRB.getValue("Failed_to_load_frame") + 
				"\n(" + ex.getMessage() + ")"
			);
		}
	}
	
	/**
	 * An empty adaptor array aborts construction with a localized message, so the frame is never
	 * shown without a choice. The combo lists the names in the order returned and starts with the
	 * first one selected.
	 */
	private void initObjectAdaptorComboBox()
		throws	AdminException
	{
		String[]	objectAdaptorNames = adminSH.getObjectAdaptors(serverName);
		if(objectAdaptorNames.length == 0){
			throw new AdminException(
				adminRB.getValue("An_Object_Adaptor_must_be_running_to_add_an_object")
			);
		}
		objectAdaptorComboBox = new JComboBox(objectAdaptorNames);
	}
	
	private void jbInit() throws Exception {
		ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
		if(appIcon != null) setIconImage(appIcon.getImage());
		this.getContentPane().setLayout(thisLayout);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setTitle(adminRB.getValue("Add_New_Object"));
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
		mainPanel.setLayout(gridBagLayout1);
		confirmPanel.setLayout(confirmLayout);
		nameLabel.setText("Name:");
		objectAdaptorLabel.setText("Object Adaptor:");
		// Installing a new document also clears any text the field already held.
		ObjectNameField.setDocument(new LimitJTextFieldInput());
		ObjectNameField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ObjectNameField_actionPerformed(e);
			}
		});
		// The content pane has two columns: the settings panel in column 0 takes all spare space,
		// and the OK/Cancel panel sits in column 1. Inside the panel, rows come from gridy (0 name
		// label, 1 field, 2 adaptor label, 3 combo), not from the order of the add calls.
		this.getContentPane().add(mainPanel, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
		mainPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 10), 6, 8));
		mainPanel.add(ObjectNameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 60), 0, 2));
		mainPanel.add(objectAdaptorComboBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 60), 138, 2));
		mainPanel.add(objectAdaptorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 78, 8));
		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		mainPanel.setBorder(new TitledBorder(adminRB.getValue("New_Object_Settings")));
		this.getContentPane().add(confirmPanel, 
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		confirmPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		confirmPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 22, 0));
		// Pressing Enter anywhere in the frame fires the OK action.
		this.getRootPane().setDefaultButton(okButton);

		// Frame size from the resource bundle, with defaults.
		String		widthStr = adminRB.getValue("AddObjectFrameWidth");
		String		heightStr = adminRB.getValue("AddObjectFrameHeight");
		int		width;
		int		height;

		// A null or non-numeric bundle value, such as "abc", falls back to 440 wide by 250 high.
		try {
			width = Integer.parseInt(widthStr);
		} catch (NumberFormatException e) {
			width = 440;
		}

		try {
			height = Integer.parseInt(heightStr);
		} catch (NumberFormatException e) {
			height = 250;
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

		// Position frame in middle of main frame.
		double xLoc = mainFrame.getLocationOnScreen().getX() + (mainFrame.getSize().getWidth() / 2) - (this.getSize().getWidth() / 2);
		double yLoc = mainFrame.getLocationOnScreen().getY() + (mainFrame.getSize().getHeight() / 2) - (this.getSize().getHeight() / 2);

		this.setLocation((int)xLoc, (int)yLoc);
	}
	
	/**
	 * The focus request is queued with invokeLater so it runs after the window has been shown and
	 * laid out.
	 */
	public void setVisible(boolean isVisible){
		super.setVisible(isVisible);
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				ObjectNameField.requestFocus();
			}
		});
	}
	
	/**
	 * A close from the window manager must also re-enable the main frame, which the default
	 * dispose would not do.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			mainFrame.setEnabled(true);
			this.dispose();
		}
	}
	
	void cancelButton_actionPerformed(ActionEvent e) {
		mainFrame.setEnabled(true);
		this.dispose();
	}
	
	void okButton_actionPerformed(ActionEvent e) {
		String name = ObjectNameField.getText().trim();
		String objectAdaptorName = (String)objectAdaptorComboBox.getSelectedItem();
		// The name is trimmed first, so a name of only spaces is rejected and the frame stays open
		// for another try.
		if(name.equals(""))
		{
			JOptionPane.showMessageDialog(this
				,adminRB.getValue("Please_enter_the_object_name")
				,adminRB.getValue("Information")
				,JOptionPane.INFORMATION_MESSAGE
			);
			return;
		}
		try{
			// The finally block resets the cursor on every path, including failures from the
			// handler.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ObjectDefinition newObject = null;
			newObject = adminSH.addObject(
				name
				,objectAdaptorName
				,serverName
			);
			mainFrame.addStatusMessage(
				mainFrame.hostName
				,serverName
				,StatusMessage.INFO_MESSAGE
				,adminRB.getValue("Added_object") + ": " + name
				,true
			);
			// The main frame is released and this frame closed before the node is built. Any later
			// error is therefore shown over the main frame's content pane.
			mainFrame.setEnabled(true);
			this.dispose();
			
			try{
				ObjectNode  newObjectNode = 
					new ObjectNode
						( newObject
						, adminRB.getValue("Object") + ": " + newObject.GetName()
						, serverName
						, mainFrame );
						
				// The node is attached before the tree is redrawn and the label refreshed, so the
				// redraw includes the new object.
				node.addObject(newObjectNode);
				mainFrame.serverTree.updateServerTree(node, true, true);
				node.updateNode();
				
				// The editing frame opens straight away on the newly added node.
				ModifyObjectFrame modifyObjectFrame = new ModifyObjectFrame(
					adminRB,
					adminSH,
					mainFrame,
					serverName,
					newObjectNode
				);
				modifyObjectFrame.setVisible(true);
				
			}catch(AdminException ex){
				ex.printStackTrace();
				JOptionPane.showMessageDialog(
					mainFrame.getContentPane()
					,ex.ErrorMsg()
					,adminRB.getValue("Error")
					,JOptionPane.ERROR_MESSAGE
				);			}
				
		}catch(AdminException ex){
			// A handler failure leaves this frame open and the main frame still disabled, so the
			// user can correct the input and retry.
			JOptionPane.showMessageDialog(this
				,adminRB.getValue("Error_adding_new_object") +
					"\n(" + ex.ErrorMsg() + ")"
				,adminRB.getValue("Error")
				,JOptionPane.ERROR_MESSAGE
			);
		}catch(TRANSIENT ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this
				,adminRB.getValue("Error_adding_new_object") +
					"\n(" + ex.getMessage() + ")"
				,adminRB.getValue("Error")
				,JOptionPane.ERROR_MESSAGE
			);
		}catch(SystemException ex){
			// TRANSIENT is a SystemException, so it must be caught above. Any other CORBA system
			// failure closes the frame and has the main frame reload with the exception before it
			// is re-enabled.
			this.dispose();
			mainFrame.reload(ex);
			mainFrame.setEnabled(true);
		}finally{
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	void ObjectNameField_actionPerformed(ActionEvent e) {
	}
	
}
