/*
 * Shows a small window where the user picks or types a repository name and adds it to the tier
 * held by a RepositoryGroupTierNode. The constructor disables the main frame, fills an editable
 * combo box from adminSH.getRepositories for the node's server, and then builds the layout. If any
 * of that fails, it re-enables the main frame and rethrows as AdminException. OK checks the name,
 * calls AddRepository on the node's tier, posts a status message, refreshes the node and server
 * tree, and closes. Each path that disposes the frame re-enables the main frame first or right
 * after.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.RepositoryGroupTierNode;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.EFAException;

import java.awt.Component;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class AddRepositoryFrame extends JFrame {
    // Variables declaration
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    /**
     * Supplies every visible string, the window icon and the optional width and height keys read
     * in jbInit.
     */
    AdminResourceBundle adminRB;
    AdminServerHandler adminSH;
    MainFrame mainFrame;
    String serverName;
    /**
     * Its nodeServerName picks which repositories are listed, its getTier() receives the new
     * repository, and it is the node refreshed and passed to updateServerTree after a successful
     * add.
     */
    RepositoryGroupTierNode node;

    /**
     * Built in repositoryInit rather than at declaration, so repositoryInit must run before
     * jbInit, which adds this box to mainPanel and wires its focus in setVisible.
     */
    JComboBox repositoryComboBox;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public AddRepositoryFrame(
        AdminResourceBundle adminRB,
        AdminServerHandler adminSH,
        MainFrame mainFrame,
        String serverName,
        RepositoryGroupTierNode node) throws AdminException {
        this.adminRB = adminRB;
        this.adminSH = adminSH;
        this.mainFrame = mainFrame;
        this.serverName = serverName;
        this.node = node;

        // Disable the mainFrame so the user cannot do anything.
        mainFrame.setEnabled(false);

        // TRANSIENT is a CORBA runtime exception and is caught ahead of the generic handler.
        // AdminException carries its text in ErrorMsg(), while the others use getMessage(). All
        // three wrap the cause as "Failed_to_load_frame" plus a newline and the cause text in
        // parentheses.
        try {
            repositoryInit();
            jbInit();
        } catch (TRANSIENT ex) {
            mainFrame.setEnabled(true);
            throw new AdminException(
                adminRB.getValue("Failed_to_load_frame")
                + "\n(" + ex.getMessage() + ")");
        } catch (AdminException ex) {
            mainFrame.setEnabled(true);
            throw new AdminException(
                adminRB.getValue("Failed_to_load_frame")
                + "\n(" + ex.ErrorMsg() + ")");
        } catch (Exception ex) {
            mainFrame.setEnabled(true);
            throw new AdminException(
                adminRB.getValue("Failed_to_load_frame")
                + "\n(" + ex.getMessage() + ")");
        }
    }

    /**
     * Builds the layout only and prints any failure instead of throwing. It neither disables the
     * main frame nor loads the repository list.
     */
    public AddRepositoryFrame() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the server's repositories, then inserts "Repository/" at index 0 and selects it as a
     * prefix for typing. For example, {"a","b"} becomes {"Repository/","a","b"} with the prefix
     * shown. If OK is pressed without editing, the trailing "/" fails the check in
     * okButton_actionPerformed.
     */
    private void repositoryInit() throws AdminException {
        // Get the list of repositories
        String[] repositories = adminSH.getRepositories(node.nodeServerName);
        repositoryComboBox = new JComboBox(repositories);
        repositoryComboBox.insertItemAt("Repository/", 0);
        repositoryComboBox.setSelectedIndex(0);
        repositoryComboBox.setEditable(true);
        repositoryComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    /**
     * Sets the icon only when the bundle finds it, wires the buttons, lays out the panels, sizes
     * the frame from the bundle, centres it over the main frame, and makes OK the default button.
     */
    private void jbInit() throws Exception {
        ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
        if (appIcon != null) {
            setIconImage(appIcon.getImage());
        }

        getContentPane().setLayout(thisLayout);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(adminRB.getValue("Add_New_Repository"));

        mainPanel.setBorder(new TitledBorder(adminRB.getValue("Select_or_Type_Repository")));
        mainPanel.setLayout(gridBagLayout1);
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
        // Column 0 holds mainPanel, which takes all extra space; column 1 holds confirmPanel
        // anchored to the top, with OK in row 0 above Cancel in row 1.
        getContentPane().add(
            mainPanel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 8, 8),
                1,
                35));
        mainPanel.add(
            repositoryComboBox,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(19, 25, 35, 69),
                99,
                0));
        confirmPanel.setLayout(confirmLayout);
        getContentPane().add(
            confirmPanel,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0),
                0,
                0));
        confirmPanel.add(
            cancelButton,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10),
                0,
                0));
        confirmPanel.add(
            okButton,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10),
                22,
                0));

        // A missing or non-numeric value makes Integer.parseInt throw NumberFormatException, so
        // each dimension falls back on its own. For example, a width of "abc" with a height of
        // "220" gives 450 by 220.
        String widthStr = adminRB.getValue("AddRepositoryFrameWidth");
        String heightStr = adminRB.getValue("AddRepositoryFrameHeight");
        int width;
        try {
            width = Integer.parseInt(widthStr);
        } catch (NumberFormatException nfe) {
            width = 450;
        }
        int height;
        try {
            height = Integer.parseInt(heightStr);
        } catch (NumberFormatException nfe) {
            height = 190;
        }
        setSize(width, height);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // Centres this frame on the main frame. With the main frame at x=100 and 800 wide, and
        // this frame 450 wide, x = 100 + 400 - 225 = 275. getLocationOnScreen needs the main frame
        // to be showing, and any exception here is wrapped by the constructor's generic catch.
        double xLoc =
            mainFrame.getLocationOnScreen().getX()
                + mainFrame.getSize().getWidth() / 2
                - this.getSize().getWidth() / 2;
        double yLoc =
            mainFrame.getLocationOnScreen().getY()
                + mainFrame.getSize().getHeight() / 2
                - this.getSize().getHeight() / 2;

        setLocation((int) xLoc, (int) yLoc);

        // Pressing Enter anywhere in the frame fires OK.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * The focus request is queued with invokeLater so it runs after the window has been shown. It
     * is queued on hide as well as show.
     */
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                repositoryComboBox.requestFocus();
            }
        });
    }

    /**
     * Super runs first so the normal close handling still happens. On closing, the main frame is
     * unlocked and this frame is disposed.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            mainFrame.setEnabled(true);
            dispose();
        }
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        mainFrame.setEnabled(true);
        dispose();
    }

    /**
     * In an editable combo box, getSelectedItem returns the typed text as a String. After
     * trimming, an empty name and a name ending in "/" (such as an untouched "Repository/") are
     * each rejected with a dialog, and the frame stays open.
     */
    void okButton_actionPerformed(ActionEvent e) {
        String repositoryName = ((String) repositoryComboBox.getSelectedItem()).trim();
        if (repositoryName.equals("")) {
            JOptionPane.showMessageDialog(
                this,
                adminRB.getValue("Please_enter_the_repository_name"),
                adminRB.getValue("Error"),
                JOptionPane.ERROR_MESSAGE);
        } else if (repositoryName.endsWith("/")) {
            JOptionPane.showMessageDialog(
                this,
                adminRB.getValue("Enter_Name_Message"),
                adminRB.getValue("Error"),
                JOptionPane.ERROR_MESSAGE);
        } else {
            try {
                // The wait cursor is restored in the finally block whatever the outcome, including
                // after dispose.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Call the EFA server object
                node.getTier().AddRepository(repositoryName);
                mainFrame.addStatusMessage(
                    mainFrame.hostName,
                    serverName,
                    StatusMessage.INFO_MESSAGE,
                    adminRB.getValue("Added_repository") + ": " + repositoryName,
                    true);

                // Now update the node and the server tree in the MainFrame
                try {
                    // Reloads the node's data, updates the node, then redraws its branch of the
                    // server tree, in that order, before unlocking the main frame and closing.
                    node.initNode(true);
                    node.updateNode();
                    mainFrame.serverTree.updateServerTree(node, true, true);
                    mainFrame.setEnabled(true);
                    dispose();
                } catch (AdminException ex) {
                    JOptionPane.showMessageDialog(
                        this,
                        adminRB.getValue("Error_Updating_new_Repository")
                            + "\n("
                            + ex.ErrorMsg()
                            + ")",
                        adminRB.getValue("Error"),
                        JOptionPane.ERROR_MESSAGE);
                }

            } catch (EFAException ex) {
                JOptionPane.showMessageDialog(
                    this,
                    adminRB.getValue("Error_adding_new_repository_to_tier")
                        + "\n("
                        + ex.ErrorMsg
                        + ")",
                    adminRB.getValue("Error"),
                    JOptionPane.ERROR_MESSAGE);
            } catch (TRANSIENT ex) {
                JOptionPane.showMessageDialog(
                    this,
                    adminRB.getValue("Error_adding_new_repository_to_tier")
                        + "\n("
                        + ex.getMessage()
                        + ")",
                    adminRB.getValue("Error"),
                    JOptionPane.ERROR_MESSAGE);
            } catch (SystemException ex) {
                // Hands the CORBA failure to the main frame's reload, then unlocks the main frame
                // and closes this window.
                mainFrame.reload(ex);
                mainFrame.setEnabled(true);
                dispose();
            } finally {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
