/*
 * Collects a tier name in a frame that acts like a modal dialog over the main admin window: the
 * main frame is disabled when the frame is built and re-enabled on each path that closes it. On
 * OK, the name goes to the server handler, which creates the tier in the named repository group. A
 * tree node is then built for the returned tier and attached under the parent group node, and the
 * server tree is refreshed. Finally this frame is replaced by a ModifyRepositoryGroupTierFrame for
 * the new tier. Both constructors call jbInit, which builds the layout and sets the frame's size
 * and position.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.LimitJTextFieldInput;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.RepositoryGroupNode;
import raldevan.efa.admin.nodes.RepositoryGroupTierNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.Tier;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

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

public class AddRepositoryGroupTierFrame extends JFrame {
    /**
     * Loads its own resource bundle but leaves the handler, main frame and parent node unset; any
     * exception from jbInit is printed rather than thrown.
     */
    public AddRepositoryGroupTierFrame() {
        try {
            adminRB = new AdminResourceBundle();
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    public AddRepositoryGroupTierFrame(AdminResourceBundle adminRB,
									   AdminServerHandler adminSH,
									   MainFrame mainFrame,
									   String repositoryGroupName,
									   String serverName,
									   RepositoryGroupNode node) throws AdminException {
		this.adminRB = adminRB;
		this.adminSH = adminSH;
		this.mainFrame = mainFrame;
        this.repositoryGroupName = repositoryGroupName;
        this.serverName = serverName;
        this.node = node;
		// The main window is disabled before the layout is built. If jbInit fails, the catch
		// re-enables it before throwing, because no frame will exist to do so later.
		mainFrame.setEnabled(false);
		
		try {
			jbInit();
		} catch (Exception e) {
			mainFrame.setEnabled(true);
			
			throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
									 "\n(" + e.getMessage() + ")");
		}
    } // End AddRepositoryGroupTierFrame(...)

    /**
     * Builds the layout, sizes the frame from bundle values and centres it over mainFrame, so
     * mainFrame must already be set when this runs.
     */
    private void jbInit() throws Exception {
        ImageIcon appIcon =
            adminRB.getIcon("ApplicationIcon.gif");
        if (appIcon != null) {
            this.setIconImage(appIcon.getImage());
        }

        this.getContentPane().setLayout(thisLayout);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setTitle(adminRB.getValue("Add_New_Tier"));

        mainPanel.setBorder(new TitledBorder(adminRB.getValue("New_Tier_Settings")));
        mainPanel.setLayout(gridBagLayout3);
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

        tierNameLabel.setText(adminRB.getValue("Tier_Name") + ":");
        tierNameField.setDocument(new LimitJTextFieldInput());

        // The settings panel takes column 0 with weight 1.0 so it absorbs extra width, while the
        // button column 1 keeps its natural size. OK sits in row 0 above Cancel and is widened by
        // 22 pixels of internal padding.
        this.getContentPane().add(mainPanel,
                                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 14, 18));
        mainPanel.add(tierNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        mainPanel.add(tierNameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        this.getContentPane().add(confirmPanel,
                                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        confirmPanel.add(cancelButton,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

        confirmPanel.add(okButton,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 10, 10, 10), 22,
                                                0));

        // Width and height come from the resource bundle. A missing or non-integer value makes
        // parseInt throw NumberFormatException, so 400 by 180 is used instead.
        int width;
        String widthStr = adminRB.getValue("AddRepositoryGroupTierFrameWidth");
        try {
            width = Integer.parseInt(widthStr);
        } catch (NumberFormatException nfe) {
			width = 400;
        }
        int height;
        String heightStr = adminRB.getValue("AddRepositoryGroupTierFrameHeight");
        try {
            height = Integer.parseInt(heightStr);
        } catch (NumberFormatException nfe) {
			height = 180;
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
		// Centres this frame on the main frame. With the main frame at x 100 and 800 wide, and
		// this frame 400 wide, xLoc is 100 + 400 - 200 = 300; y is worked out the same way.
		double xLoc = mainFrame.getLocationOnScreen().getX() +
		  (mainFrame.getSize().getWidth() / 2.0) - (this.getSize().getWidth() / 2.0);
		double yLoc = mainFrame.getLocationOnScreen().getY() +
		  (mainFrame.getSize().getHeight() / 2.0) - (this.getSize().getHeight() / 2.0);
        this.setLocation((int) xLoc, (int) yLoc);
        this.getRootPane().setDefaultButton(okButton);
        
    } //End jbInit()
    
    
    /**
     * Focus is requested through invokeLater so it runs after the show request and pending events
     * are processed, leaving the cursor in the tier name field.
     */
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tierNameField.requestFocus();
            }
        });
    }
    
    
    /**
     * Closing from the title bar re-enables the main frame, as Cancel does; otherwise the main
     * window would stay disabled after this frame is gone.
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
    
    /**
     * Validates the name, creates the tier on the server, then updates the local tree. The two
     * stages have separate error handling because a failure in the second comes after the tier
     * already exists on the server.
     */
    void okButton_actionPerformed(ActionEvent e) {
        String tierName = tierNameField.getText().trim();
        // A blank or whitespace-only name shows a notice and returns, leaving the frame open for
        // another try.
        if (tierName.equals("")) {
            JOptionPane.showMessageDialog(this,
                                          adminRB.getValue("Please_enter_the_tier_name"),
										  adminRB.getValue("Information"),
										  JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Tier newTier;
		
		try {
            // The wait cursor is reset in the finally block whatever the outcome.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            newTier = adminSH.addTier(tierName,
                                    repositoryGroupName,
									serverName);
			mainFrame.addStatusMessage(mainFrame.hostName,
									   serverName,
									   StatusMessage.INFO_MESSAGE,
									   adminRB.getValue("Added_repository_group_tier") + ": " + tierName,
									   true);
			try {
				// The node label is the localized tier prefix, a colon and the name. The node is
				// initialised and attached to the parent group node, then the tree, edit menu and
				// node are refreshed in that order.
				newTierNode = new RepositoryGroupTierNode(newTier,
					adminRB.getValue("Repository_Group_Tier") + ": " + tierName,
					serverName, mainFrame);
				newTierNode.initNode(true);
				
				node.addTier(newTierNode);
				mainFrame.serverTree.updateServerTree(newTierNode, false, true);
				newTierNode.updateEditMenu();
				newTierNode.updateNode();
				
				// The main frame is re-enabled and this frame disposed before the follow-up frame
				// for configuring the new tier is opened.
				mainFrame.setEnabled(true);
				this.dispose();

				ModifyRepositoryGroupTierFrame modifyTierFrame =
					new ModifyRepositoryGroupTierFrame(adminRB,
													   adminSH,
													   mainFrame,
													   serverName,
													   newTierNode);
				modifyTierFrame.setVisible(true);
			} catch (AdminException ae) {
				// A failure while building or attaching the node is shown over the main frame's
				// content pane; the tier was already created on the server, and this frame stays
				// open.
				ae.printStackTrace();
				
		        JOptionPane.showMessageDialog(mainFrame.getContentPane(),
											  ae.ErrorMsg(),
											  adminRB.getValue("Error"),
											  JOptionPane.ERROR_MESSAGE);
									   
			}
        } catch (AdminException ae) {
            // An AdminException from the server call is shown beneath a localized heading, and the
            // frame stays open.
            JOptionPane.showMessageDialog(this,
                                          adminRB.getValue("Error_adding_new_tier_to_repository_group") +
                                          "\n(" + ae.ErrorMsg() + ")",
                                          adminRB.getValue("Error"),
                                          JOptionPane.ERROR_MESSAGE);
        } catch (TRANSIENT te) {
            // TRANSIENT is caught before SystemException because it is a subclass of it; this
            // failure is reported and the frame stays open.
            te.printStackTrace();
            JOptionPane.showMessageDialog(this,
                                          adminRB.getValue("Error_adding_new_tier_to_repository_group") +
                                          "\n(" + te.getMessage() + ")",
                                          adminRB.getValue("Error"),
                                          JOptionPane.ERROR_MESSAGE);
        } catch (SystemException se) {
            // Any other CORBA system error closes this frame, hands the exception to
            // mainFrame.reload and re-enables the main window.
            this.dispose();
            mainFrame.reload(se);
   			mainFrame.setEnabled(true);
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
        
    } // End okButton_actionPerformed()
    
    /**
     * Layouts and widgets are created at field initialisation, so they exist before either
     * constructor calls jbInit.
     */
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    AdminResourceBundle adminRB;
	AdminServerHandler adminSH;
	MainFrame mainFrame;
    String repositoryGroupName;
    String serverName;
    /**
     * Parent repository group node that receives the new tier node.
     */
    RepositoryGroupNode node;
	/**
	 * Set only after the server returns the new tier; null before that.
	 */
	RepositoryGroupTierNode newTierNode;
    JTextField tierNameField = new JTextField();
    JLabel tierNameLabel = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
}
