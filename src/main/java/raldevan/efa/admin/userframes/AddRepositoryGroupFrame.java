/*
 * Shows a small window where the user enters a name, chooses a class and adds a repository group
 * on a server. The constructor disables the main frame, fills a combo box with class names from
 * adminSH.getRepositoryGroupClassNames(serverName), and then builds the layout. If any of that
 * fails, it re-enables the main frame and rethrows as AdminException. OK requires a non-empty
 * name, calls adminSH.addRepositoryGroup, posts a status message, refreshes the node and server
 * tree, and closes. Cancel, window closing and CORBA system errors also unlock the main frame and
 * dispose this one.
 */
package raldevan.efa.admin.userframes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.AdminServerHandler;
import raldevan.efa.admin.LimitJTextFieldInput;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.nodes.RepositoryGroupNodeLabel;
import raldevan.efa.admin.resources.AdminResourceBundle;
import raldevan.efa.admin.StatusMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class AddRepositoryGroupFrame extends JFrame {
    GridBagLayout thisLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel confirmPanel = new JPanel();
    GridBagLayout confirmLayout = new GridBagLayout();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    AdminResourceBundle adminRB;
    AdminServerHandler adminSH;
    MainFrame mainFrame;
    String serverName;
    /**
     * Its document is replaced with LimitJTextFieldInput in jbInit, so all typed text goes through
     * that document.
     */
    JTextField repositoryGroupNameField = new JTextField();
    /**
     * Refreshed after a successful add and passed to updateServerTree so the new group appears in
     * the tree.
     */
    RepositoryGroupNodeLabel node;
    JLabel nameLabel = new JLabel();
    JLabel classLabel = new JLabel();
    /**
     * Created in initRepositoryGroupClassComboBox, which the constructor calls before jbInit
     * places the box in row 3 of mainPanel.
     */
    JComboBox repositoryGroupClassComboBox;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public AddRepositoryGroupFrame(
        AdminResourceBundle adminRB,
        AdminServerHandler adminSH,
        MainFrame mainFrame,
        String serverName,
        RepositoryGroupNodeLabel node) throws AdminException {
        this.adminRB = adminRB;
        this.adminSH = adminSH;
        this.mainFrame = mainFrame;
        this.serverName = serverName;
        this.node = node;

        // Disable the mainFrame so the user cannot do anything.
        mainFrame.setEnabled(false);

        // TRANSIENT and generic exceptions use getMessage(), while AdminException uses ErrorMsg().
        // Each is wrapped as "Failed_to_load_frame" plus the cause in parentheses, after the main
        // frame is unlocked.
        try {
            // Get the repository group class names
            initRepositoryGroupClassComboBox();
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
     * Creates its own AdminResourceBundle and builds the layout only, printing any failure. It
     * does not load class names or disable the main frame.
     */
    public AddRepositoryGroupFrame() {
        try {
            adminRB = new AdminResourceBundle();
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one entry per class name returned by the server. The box is not editable, so only
     * listed classes can be chosen, and a non-empty list starts with its first name selected.
     */
    private void initRepositoryGroupClassComboBox() throws AdminException {
        String[] classNames = adminSH.getRepositoryGroupClassNames(serverName);
        repositoryGroupClassComboBox = new JComboBox(classNames);
    }

    private void jbInit() throws Exception {
        ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
        if (appIcon != null) {
            setIconImage(appIcon.getImage());
        }

        getContentPane().setLayout(thisLayout);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(adminRB.getValue("Add_New_Repository_Group"));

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
        mainPanel.setLayout(gridBagLayout1);
        confirmPanel.setLayout(confirmLayout);
        // Input typed into the name field passes through LimitJTextFieldInput rather than the
        // default document.
        repositoryGroupNameField.setDocument(new LimitJTextFieldInput());

        nameLabel.setText(adminRB.getValue("Name") + ":");
        classLabel.setText(adminRB.getValue("Class") + ":");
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
                new Insets(10, 10, 10, 10),
                1,
                1));
        // Grid rows fix the order on screen, not the order of the add calls: name label in row 0,
        // name field in row 1, class label in row 2 and class box in row 3.
        mainPanel.add(
            nameLabel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(30, 10, 5, 10),
                0,
                0));
        mainPanel.add(
            repositoryGroupNameField,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 10, 10),
                1,
                1));
        mainPanel.add(
            repositoryGroupClassComboBox,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 30, 10),
                0,
                0));
        mainPanel.add(
            classLabel,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 5, 10),
                1,
                1));
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setBorder(new TitledBorder(adminRB.getValue("Repository_Group_Settings")));
        // confirmPanel sits in column 1 anchored to the top, with OK in row 0 above Cancel in row
        // 1; mainPanel in column 0 takes the extra width.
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
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 10, 10),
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


        // Enter anywhere in the frame fires OK.
        getRootPane().setDefaultButton(okButton);
        // A missing or non-numeric value falls back on its own, to 500 wide or 200 high. For
        // example, "x" and "240" give 500 by 240.
        String widthStr = adminRB.getValue("AddRepositoryGroupFrameWidth");
        String heightStr = adminRB.getValue("AddRepositoryGroupFrameHeight");
        int width;
        try {
            width = Integer.parseInt(widthStr);
        } catch (NumberFormatException nfe) {
            width = 500;
        }
        int height;
        try {
            height = Integer.parseInt(heightStr);
        } catch (NumberFormatException nfe) {
            height = 200;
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

        // Centres this frame on the main frame. With the main frame at y=50 and 600 high, and this
        // frame 200 high, y = 50 + 300 - 100 = 250. The main frame must be showing for
        // getLocationOnScreen to succeed.
        double xLoc =
            mainFrame.getLocationOnScreen().getX()
                + mainFrame.getSize().getWidth() / 2
                - this.getSize().getWidth() / 2;
        double yLoc =
            mainFrame.getLocationOnScreen().getY()
                + mainFrame.getSize().getHeight() / 2
                - this.getSize().getHeight() / 2;

        setLocation((int) xLoc, (int) yLoc);
    }

    /**
     * The focus request for the name field is queued with invokeLater so it runs after the window
     * has been shown. It is queued on hide as well.
     */
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                repositoryGroupNameField.requestFocus();
            }
        });
    }

    /**
     * After the default handling, a closing event unlocks the main frame and disposes this frame.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            mainFrame.setEnabled(true);
            dispose();
        }
    }

    /**
     * Unlocks the main frame before closing, since the constructor disabled it.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        mainFrame.setEnabled(true);
        dispose();
    }

    /**
     * The name is trimmed, but the class name is passed as selected. With an empty class list,
     * getSelectedItem returns null.
     */
    void okButton_actionPerformed(ActionEvent e) {
        String name = repositoryGroupNameField.getText().trim();
        String className = (String) repositoryGroupClassComboBox.getSelectedItem();

        // Only a blank name is rejected here, and it is shown as information rather than an error.
        // The frame stays open for another try.
        if (name.equals("")) {
            JOptionPane.showMessageDialog(
                this,
                adminRB.getValue("Please_enter_the_repository_group_name"),
                adminRB.getValue("Information"),
                JOptionPane.INFORMATION_MESSAGE);
        } else {
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Call the EFA server object
                adminSH.addRepositoryGroup(name, className, serverName);
                mainFrame.addStatusMessage(
                    mainFrame.hostName,
                    serverName,
                    StatusMessage.INFO_MESSAGE,
                    adminRB.getValue("Added_repository_group") + ": " + name,
                    true);

                // Now update the node and the server tree in the MainFrame
                node.initNode(true);
                node.updateNode();
                mainFrame.serverTree.updateServerTree(node, true, true);
                mainFrame.setEnabled(true);
                dispose();
            } catch (AdminException ex) {
                JOptionPane.showMessageDialog(
                    this,
                    adminRB.getValue("Error_adding_new_repository_group")
                        + "\n("
                        + ex.ErrorMsg()
                        + ")",
                    adminRB.getValue("Error"),
                    JOptionPane.ERROR_MESSAGE);
            } catch (TRANSIENT ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(
                    this,
                    adminRB.getValue("Error_adding_new_repository_group")
                        + "\n("
                        + ex.getMessage()
                        + ")",
                    adminRB.getValue("Error"),
                    JOptionPane.ERROR_MESSAGE);
            } catch (SystemException ex) {
                dispose();
                mainFrame.reload(ex);
                mainFrame.setEnabled(true);
            } finally {
                // The default cursor is restored whatever path was taken, including the paths that
                // dispose the frame.
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
