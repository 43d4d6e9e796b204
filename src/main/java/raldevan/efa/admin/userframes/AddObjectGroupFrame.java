/*
 * Collects a name for a new object group on one server, asks the admin server handler to create
 * it, and then opens an editing frame on the group. The full constructor disables the main frame
 * while this frame is open, and cancel, window closing, a successful add and a failed load all
 * re-enable it. Unlike the object frame, it needs no list from the server before it is built.
 * After a successful add, the group is wrapped in a tree node and attached under the given label,
 * with the server tree refreshed around that step.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.LimitJTextFieldInput;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.ObjectGroupNode;
import raldevan.efa.admin.nodes.ObjectGroupNodeLabel;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.ObjectGroup;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class AddObjectGroupFrame extends JFrame {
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
	/**
	 * Tree label that receives the new group's node after the server has created it.
	 */
	ObjectGroupNodeLabel	node;
	JTextField	objectGroupNameField = new JTextField();
	JLabel		nameLabel = new JLabel();
	GridBagLayout	gridBagLayout1 = new GridBagLayout();

	/**
	 * Uses a fresh resource bundle and no handler, main frame or node; exceptions are printed and
	 * not rethrown.
	 */
	public AddObjectGroupFrame() {
		try{
			adminRB = new AdminResourceBundle();
			jbInit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The main frame is disabled first, and any exception from building the layout re-enables it
	 * and is rethrown as "Failed_to_load_frame" plus the cause's message.
	 */
	public AddObjectGroupFrame(
				AdminResourceBundle	adminRB,
				AdminServerHandler	adminSH,
				MainFrame		mainFrame,
				String			serverName,
				ObjectGroupNodeLabel	node
	)
		throws AdminException
	{
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
		this.serverName = serverName;
		this.node = node;
		this.mainFrame.setEnabled(false);
		try{
			jbInit();
		}catch(Exception ex){
			this.mainFrame.setEnabled(true);
			throw new AdminException(
				adminRB.getValue("Failed_to_load_frame") + 
				"\n(" + ex.getMessage() + ")"
			);
		}
	}
	
	private void jbInit() throws Exception {
		ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
		if(appIcon != null) setIconImage(appIcon.getImage());
		this.getContentPane().setLayout(thisLayout);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setTitle(adminRB.getValue("Add_New_Object_Group"));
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
		// The field's input is governed by LimitJTextFieldInput at its DEFAULT_LIMIT. Installing
		// the document also clears any existing text.
		objectGroupNameField.setDocument(new LimitJTextFieldInput(LimitJTextFieldInput.DEFAULT_LIMIT));
		// The settings panel keeps its preferred size (fill NONE) plus 108 by 29 of internal
		// padding, anchored west in column 0. The field inside it is widened by 257 pixels instead
		// of stretching to fill.
		this.getContentPane().add(mainPanel, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 14, 11, 0), 108, 29));
		mainPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 10), 6, 8));
		mainPanel.add(objectGroupNameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 257, 2));
		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		mainPanel.setBorder(new TitledBorder(adminRB.getValue("New_Object_Group_Settings")));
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
		String		widthStr = adminRB.getValue("AddObjectGroupFrameWidth");
		String		heightStr = adminRB.getValue("AddObjectGroupFrameHeight");
		int		width;
		int		height;

		// A null or non-numeric bundle value falls back to 500 wide by 200 high.
		try {
			width = Integer.parseInt(widthStr);
		} catch (NumberFormatException e) {
			width = 500;
		}

		try {
			height = Integer.parseInt(heightStr);
		} catch (NumberFormatException e) {
			height = 200;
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
	 * The focus request waits for invokeLater so it lands after the window is actually shown.
	 */
	public void setVisible(boolean isVisible){
		super.setVisible(isVisible);
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				objectGroupNameField.requestFocus();
			}
		});
	}
	
	/**
	 * A close from the window manager re-enables the main frame along with disposing this frame.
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
		String name = objectGroupNameField.getText().trim();
		// The name is trimmed, so a blank entry only shows a prompt and the frame stays open.
		if(name.equals(""))
		{
			JOptionPane.showMessageDialog(this
				,adminRB.getValue("Please_enter_the_object_group_name")
				,adminRB.getValue("Information")
				,JOptionPane.INFORMATION_MESSAGE
			);
			return;
		}
		try{
			// The finally block restores the default cursor on every exit path.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ObjectGroup newObjectGroup = adminSH.addObjectGroup(serverName, name);
			mainFrame.addStatusMessage(
				mainFrame.hostName
				,serverName
				,StatusMessage.INFO_MESSAGE
				,adminRB.getValue("Added_object_group") + ": " + name
				,true
			);
			// The tree is refreshed once right after the server call and again once the new node
			// has been attached.
			mainFrame.serverTree.updateServerTree(node,true, true);
			mainFrame.setEnabled(true);
			
			this.dispose();
			
			try{

				// The display label is built from the name the server returned, not from the text
				// that was typed.
				ObjectGroupNode newOGNode = 
					new ObjectGroupNode( 
						newObjectGroup,
						adminRB.getValue("Object_Group") + ": " + newObjectGroup.GetName(),
						serverName,
						mainFrame
					);
				node.addObjectGroup(newOGNode);
				mainFrame.serverTree.updateServerTree(node,true, true);
				node.updateNode();
				
				mainFrame.setEnabled(true);
				
				this.dispose();
				
				// The editing frame opens on the newly attached group node.
				ModifyObjectGroupFrame modifyObjectGroupFrame = new ModifyObjectGroupFrame(
					adminRB,
					adminSH,
					mainFrame,
					serverName,
					newOGNode
				);
				modifyObjectGroupFrame.setVisible(true);
			}catch(AdminException ex){
				ex.printStackTrace();
				JOptionPane.showMessageDialog(
					mainFrame.getContentPane()
					,ex.ErrorMsg()
					,adminRB.getValue("Error")
					,JOptionPane.ERROR_MESSAGE
				);
			}
			
		}catch(AdminException ex){
			// A handler failure keeps this frame open and the main frame disabled, so the user can
			// retry.
			JOptionPane.showMessageDialog(this
				,adminRB.getValue("Error_adding_new_object_group") +
					"\n(" + ex.ErrorMsg() + ")"
				,adminRB.getValue("Error")
				,JOptionPane.ERROR_MESSAGE
			);
		}catch(TRANSIENT ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this
				,adminRB.getValue("Error_adding_new_object_group") +
					"\n(" + ex.getMessage() + ")"
				,adminRB.getValue("Error")
				,JOptionPane.ERROR_MESSAGE
			);
		}catch(SystemException ex){
			// Any CORBA system failure other than TRANSIENT closes the frame and reloads the main
			// frame with the exception before re-enabling it.
			this.dispose();
			mainFrame.reload(ex);
			mainFrame.setEnabled(true);
		}finally{
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
}
