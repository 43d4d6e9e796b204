/*
 * Builds and runs the admin client's main window: a server tree beside a details panel, above a
 * table of status messages that can be filtered by severity. The constructors set the resource
 * bundle first, then the tree, the table and the layout (jbInit needs the table), and finally the
 * event-channel connection. Status messages go through addStatusMessage, which pushes them to the
 * event logger. If that push fails, they go to the local table model through
 * addLocalStatusMessage. The server handler adminSH is shared by the tree, the menus and the
 * reconnect paths (reload, changeHost), and each reconnect ends by clearing the details pane and
 * rebuilding the tree from the new server list.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.resources.AdminLog;
import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.resources.AdminResourceBundle;

import corba.LogInfo;
import corba.LogType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.TRANSIENT;

/**
 * Description:
 * Main window of the admin client. Holds the server tree, a details pane for the
 * selected node and a status message table that can be filtered by severity.
 */

public class MainFrame extends JFrame implements ActionListener, ItemListener {

    JPanel topPanel = new JPanel();
    JPanel statusPanel = new JPanel();
    JPanel detailsPanel = new JPanel();
    JSplitPane detailsSplitPane = new JSplitPane();
    JSplitPane statusSplitPane = new JSplitPane();
    JMenuBar jMenuBar = new JMenuBar();
    JMenu fileMenu = new JMenu();
    JMenu editMenu = new JMenu();
    JMenu helpMenu = new JMenu();
    JSeparator separator = new JSeparator();
    JMenuItem fileSettingsItem = new JMenuItem();
    JMenuItem fileExitItem = new JMenuItem();
    JMenuItem helpAboutItem = new JMenuItem();
    /**
     * Declared as JMenuItem but built as check-box items; jbInit replaces all three with new check
     * boxes, so the objects created here are never shown.
     */
    JMenuItem infoMenuItem = new JCheckBoxMenuItem();
    JMenuItem warningMenuItem = new JCheckBoxMenuItem();
    JMenuItem errorMenuItem = new JCheckBoxMenuItem();
    JPopupMenu popup = new JPopupMenu();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * Must be set before initStatusTable runs, because the StatusFieldModel column names are read
     * from it when the model is created.
     */
    public AdminResourceBundle adminRB;
    /**
     * Stays null with the no-argument constructor, so any path that calls adminSH methods fails in
     * that setup.
     */
    public AdminServerHandler adminSH;
    public AdminLog adminLog;
    /**
     * Filled from AdminProperties by the second constructor and overwritten by changeHost; used as
     * the host for messages that disableEventChannel posts.
     */
    public String hostName = "";
    /**
     * Created together with eventLogger by initEventChannel, which disconnects the previous
     * instance before building a new one.
     */
    private EventLoggingHandler loggingHandler = null;
    /**
     * Every addStatusMessage call pushes through this logger; while it is null the push throws and
     * the message falls back to the local table.
     */
    private EventLogger eventLogger = null;
    String newline = "\n";
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JScrollPane serverTreeScrollPane = new JScrollPane();
    public ServerTree serverTree;
    JScrollPane statusScrollPane = new JScrollPane();
    JTable statusTable;

    //Construct the frame

    public MainFrame() {

        // Gives a frame with labelled tree root and no server handler, log or event channel; the
        // layout steps run in the same order as in the full constructor.
        adminRB = new AdminResourceBundle();
        try {
            DefaultTreeNode node = new DefaultTreeNode(
            adminRB.getValue("eFA_Servers"),
            adminRB.getValue("eFA_Server_List"), "", this);
            serverTree = new ServerTree(node, this);
            // Changes only UIDefaults. Components built by the field initializers already took
            // their fonts, so jbInit sets the menu fonts explicitly.
            setDefaultFont(new Font("Dialog", Font.PLAIN, 11));
            // Has to come before jbInit, which adds mouse listeners to statusTable and puts it in
            // the scroll pane.
            initStatusTable();
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the properties once here to get the host name, and once more inside initEventChannel
     * to decide whether the event channel is used.
     */
    public MainFrame(AdminResourceBundle adminRB, AdminServerHandler adminSH,
    AdminLog adminLog) {

        this.adminRB = adminRB;
        this.adminSH = adminSH;
        this.adminLog = adminLog;
        try {
        	AdminProperties props = new AdminProperties(adminRB);
        	props.getParameters();       
        	hostName = props.getHostname();
        	// The root node gets null labels here, unlike the resource-bundle labels used by the
        	// no-argument constructor.
        	DefaultTreeNode node = new DefaultTreeNode(null, null, "", this);
            serverTree = new ServerTree(node, this);
            setDefaultFont(new Font("Dialog", Font.PLAIN, 11));
            initStatusTable();
            jbInit();
            // Runs last so that a failing event channel leaves a fully built window; its
            // AdminException is only printed by the first catch.
            initEventChannel();       
        }
        catch (AdminException e) {
			System.out.println(e.ErrorMsg());
		}
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks every UIDefaults key and swaps each font entry for the given font. Entries that were
     * FontUIResource stay FontUIResource, so they keep their marking as look-and-feel values;
     * plain Font entries get the plain font. Only components created after this call pick up the
     * change.
     */
    public static void setDefaultFont(Font ft) {
       UIDefaults uid = UIManager.getDefaults();
       FontUIResource fuir = new FontUIResource(ft);
       Enumeration e = uid.keys();
       while (e.hasMoreElements()) {
          String strKey = e.nextElement().toString();
          Object obj = uid.get(strKey);
          if (obj instanceof FontUIResource) {
             uid.put(strKey, fuir);
          } else if (obj instanceof Font) {
             uid.put(strKey, ft);
          }
       }
    }

    //Component initialization

    private void jbInit() throws Exception {

        ImageIcon appIcon = adminRB.getIcon("ApplicationIcon.gif");
        if (appIcon != null) {
            setIconImage(appIcon.getImage());
        }
        
        setTitle(adminRB.getValue("eFIRST_archive+_Admin"));
        // The content pane layout is set twice; the second call wins, so gridBagLayout1 is what
        // the content pane ends up with, and gridBagLayout4 goes to topPanel further down.
        getContentPane().setLayout(gridBagLayout4);
        getContentPane().setBackground(Color.white);
        getContentPane().setLayout(gridBagLayout1);
        fileMenu.setFont(new Font("Dialog", Font.PLAIN, 11));
        String fileMenuString = adminRB.getValue("File");
        fileMenu.setText(fileMenuString);
        // The mnemonic is the first character of the localized label; the length check keeps an
        // empty resource value from raising StringIndexOutOfBoundsException. Every menu below uses
        // the same pattern.
        if (fileMenuString.length() > 0) {
        	fileMenu.setMnemonic(fileMenuString.charAt(0));
        }
        fileExitItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        String fileExitItemStr = adminRB.getValue("Exit");
        fileExitItem.setText(fileExitItemStr);
        if (fileExitItemStr.length() > 0) {
        	fileExitItem.setMnemonic(fileExitItemStr.charAt(0));
        }
        fileSettingsItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        String fileSettingsItemStr = adminRB.getValue("Settings");
        fileSettingsItem.setText(fileSettingsItemStr);
        if (fileSettingsItemStr.length() > 0) {
        	fileSettingsItem.setMnemonic(fileSettingsItemStr.charAt(0));
        }
        editMenu.setFont(new Font("Dialog", Font.PLAIN, 11));
        String editMenuString = adminRB.getValue("Edit");
        editMenu.setText(editMenuString);
        if (editMenuString.length() > 0) {
        	editMenu.setMnemonic(editMenuString.charAt(0));
        }
        helpMenu.setFont(new Font("Dialog", Font.PLAIN, 11));
        String helpMenuString = adminRB.getValue("Help");
        helpMenu.setText(helpMenuString);
        if (helpMenuString.length() > 0) {
        	helpMenu.setMnemonic(helpMenuString.charAt(0));
        }
        helpAboutItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        String helpAboutItemStr = adminRB.getValue("About");
        helpAboutItem.setText(helpAboutItemStr);
        if (helpAboutItemStr.length() > 0) {
        	helpAboutItem.setMnemonic(helpAboutItemStr.charAt(0));
        }
        statusPanel.setMinimumSize(new Dimension(559, 100));
        topPanel.setMinimumSize(new Dimension(1, 1));
        detailsPanel.setLayout(gridBagLayout3);
        jMenuBar.setFont(new Font("Dialog", Font.PLAIN, 11));
        popup.setFont(new Font("Dialog", Font.PLAIN, 10));
        detailsSplitPane.setLastDividerLocation(200);

        jMenuBar.add(fileMenu);
        jMenuBar.add(editMenu); 
        jMenuBar.add(helpMenu);
        fileMenu.add(fileSettingsItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(fileExitItem);
        helpMenu.add(helpAboutItem);

        setJMenuBar(jMenuBar);

        fileExitItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                fileExitItem_actionPerformed(e);

            }

        });

        fileSettingsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                fileSettingsItem_actionPerformed(e);

            }

        });

        helpAboutItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                helpAboutItem_actionPerformed(e);

            }

        });

        // One listener is shared by all three severity check boxes; filterItem_actionPerformed
        // reads every box each time, so it does not matter which one fired.
        ActionListener filterListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                filterItem_actionPerformed(e);

            }

        };

        // Popup menu

        popup = new JPopupMenu();

        // Info
        infoMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Info"), false);
        infoMenuItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        // All severities start checked, which matches the model's showInfos, showWarnings and
        // showErrors defaults of true.
        infoMenuItem.setSelected(true);
        infoMenuItem.addActionListener(filterListener);
        popup.add(infoMenuItem);

        // Warning
        warningMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Warning"), false);
        warningMenuItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        warningMenuItem.setSelected(true);
        warningMenuItem.addActionListener(filterListener);
        popup.add(warningMenuItem);

        // Error
        errorMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Error"), false);
        errorMenuItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        errorMenuItem.setSelected(true);
        errorMenuItem.addActionListener(filterListener);
        popup.add(errorMenuItem);

        MouseListener popupListener = new PopupListener();

        topPanel.setBackground(SystemColor.control);
        topPanel.setLayout(gridBagLayout4);
        statusPanel.setBackground(SystemColor.control);
        statusPanel.setLayout(gridBagLayout2);

        statusPanel.setMinimumSize(new Dimension(1, 1));
        statusPanel.setMaximumSize(new Dimension(2000, 2000));
        statusSplitPane.setRightComponent(statusPanel);
        statusSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        statusSplitPane.setTopComponent(topPanel);
        statusSplitPane.setBottomComponent(statusPanel);
        statusSplitPane.setOneTouchExpandable(true);
        statusSplitPane.setContinuousLayout(true);
        // The listener is attached to the table, its panel and the scroll pane, so a popup click
        // on an empty area below the rows opens the filter menu too.
        statusTable.addMouseListener(popupListener);
        statusPanel.addMouseListener(popupListener);
        statusScrollPane.addMouseListener(popupListener);
        statusSplitPane.setDividerSize(15);
        statusSplitPane.setResizeWeight(0.5);

        detailsPanel.setBackground(Color.white);
        detailsSplitPane.setRightComponent(detailsPanel);
        detailsSplitPane.setContinuousLayout(true);
        detailsSplitPane.setResizeWeight(0.5);
        // The first three adds all put components in cell 0,0 of the content pane. Adding a
        // component to another container removes it from its old parent, so the later adds move
        // topPanel into the status split and detailsSplitPane into topPanel. Only statusSplitPane
        // stays in the content pane.
        getContentPane().add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(statusSplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 1, 1));
        getContentPane().add(detailsSplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Final nesting: statusSplitPane has topPanel on top and statusPanel at the bottom;
        // topPanel holds detailsSplitPane with the tree scroll pane on the left and detailsPanel
        // on the right.
        statusSplitPane.add(topPanel, "top");
        statusSplitPane.add(statusPanel, "bottom");
        statusPanel.add(statusScrollPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        statusScrollPane.getViewport().add(statusTable,null);
        topPanel.add(detailsSplitPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 412, 148));
        detailsSplitPane.add(detailsPanel, "right");
        detailsSplitPane.add(serverTreeScrollPane, "left");
        serverTreeScrollPane.getViewport().add(serverTree, null);
        // pack sizes the frame to its preferred size first; setSize below then overrides it with
        // the configured or default size.
        pack();

        int width;
        int height;

        String widthStr = adminRB.getValue("MainFrameWidth");
        String heightStr = adminRB.getValue("MainFrameHeight");

        // Integer.parseInt throws NumberFormatException both for non-numeric text and for null, so
        // a missing or bad resource value gives the 640 by 480 default.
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
        // getSize returns a new Dimension, so clamping it only changes the centering below, not
        // the frame's real size. Example: a 640 by 480 frame on a 1280 by 1024 screen is placed at
        // (320, 272); a 2000-wide frame on that screen is clamped to 1280 and placed at x = 0.
        Dimension frameSize = getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        setLocation( (screenSize.width / 2) - (frameSize.width / 2),
        (screenSize.height / 2) - (frameSize.height / 2));

        // Divider positions are set after sizing, so they apply to the final frame size rather
        // than to the packed one.
        detailsSplitPane.setDividerLocation(200);
        statusSplitPane.setDividerLocation(325);

    }

    /**
     * Builds the table on a new StatusFieldModel and gives every column the severity-colour
     * renderer. Columns are found by their localized header, so the comparisons below match the
     * same resource values the model used for its names.
     */
    public void initStatusTable() {

        StatusFieldModel statusFieldModel = new StatusFieldModel();
        statusTable = new JTable(statusFieldModel);
        statusTable.setPreferredScrollableViewportSize(new Dimension(1000, 1000));

        // With auto-resize off, the preferred widths below hold as set, and the wide Message
        // column makes the table scroll sideways.
        statusTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        for (int i = 0; i < statusFieldModel.columnNames.length; i++) {

            String columnName = statusFieldModel.columnNames[i];

            TableColumn column = statusTable.getColumn(columnName);
            // colorRenderer is an instance field with an initializer, so it is already built when
            // the constructor calls this method.
            column.setCellRenderer(colorRenderer);

            if (columnName.equals(adminRB.getValue("Time_Stamp"))) {
                column.setPreferredWidth(120);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            }

            else if (columnName.equals(adminRB.getValue("Host"))) {
                column.setPreferredWidth(70);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            }

            else if (columnName.equals(adminRB.getValue("Server"))) {
                column.setPreferredWidth(70);
                column.setMinWidth(0);
                column.setMaxWidth(1000);
            }

            else if (columnName.equals(adminRB.getValue("Severity"))) {
                column.setPreferredWidth(55);
                column.setMinWidth(0);
                column.setMaxWidth(100);
            }

            else if (columnName.equals(adminRB.getValue("Message"))) {
                column.setPreferredWidth(1000);
                column.setMinWidth(0);
                column.setMaxWidth(5000);
            }

        }

    }

    /**
     * Reads the event-channel settings from the properties. If they are disabled, it takes the
     * disable path. Otherwise it connects to the configured host and port; a failure propagates as
     * an AdminException.
     */
    public void initEventChannel() throws AdminException {
    	AdminProperties props = new AdminProperties(adminRB);
    	props.getParameters();
    	if (props.getEventChannelDisabled())
    		disableEventChannel();
    	else
    		initEventChannel(props.getEventChannelHostname(), props.getEventChannelPortNo().longValue());
    }
    
    /**
     * Replaces the logger first and the logging handler second, disconnecting each old instance
     * before its new one is built. Each success posts an info message through addStatusMessage, so
     * the first message already goes through the new logger. Every failure is rethrown as an
     * AdminException made of the disabled text and the cause's message.
     */
    public void initEventChannel(String eventChannelHostName, long eventChannelPortNo) throws AdminException {

        try {
            // Event logger
            if (eventLogger != null) eventLogger.disconnect();
            eventLogger = new EventLogger(adminSH, adminRB, this, eventChannelHostName, eventChannelPortNo);
            // The server column is "-" because the message concerns the event channel, not one
            // archive server.
            addStatusMessage(eventChannelHostName, "-", StatusMessage.INFO_MESSAGE, adminRB.getValue("Event_logger_enabled"), false);

            // Event logging handler
            if (loggingHandler != null) loggingHandler.disconnect();
            loggingHandler = new EventLoggingHandler(adminSH, adminRB, this, eventChannelHostName, eventChannelPortNo);
            addStatusMessage(eventChannelHostName, "-", StatusMessage.INFO_MESSAGE, adminRB.getValue("Event_logging_enabled"), false);
        }
        catch (TRANSIENT ex) {
            throw new AdminException(adminRB.getValue("Event_logging_disabled") + " (" + ex.getMessage() + ")");
        }
        catch (org.omg.CORBA.ORBPackage.InvalidName ex) {
            throw new AdminException(adminRB.getValue("Event_logging_disabled") + " (" + ex.getMessage() + ")");
        }
        catch (Exception ex) {
            throw new AdminException(adminRB.getValue("Event_logging_disabled") + " (" + ex.getMessage() + ")");
        }
    }

    //Overridden so we can exit when window is closed

    protected void processWindowEvent(WindowEvent e) {

        // The superclass handles the event first; on closing, the servers are logged out and the
        // ORB destroyed. Any exception is swallowed, including the one a null adminSH gives, so
        // System.exit is always reached.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            try {
                adminSH.LogoutAllServers();
                adminSH.getORB().destroy();
            }
            catch (Exception ex) {}
            System.exit(0);
        }

    }

    /**
     * Marks the title with the new-media-requests notice. The tree refresh is queued on the event
     * dispatch thread whatever thread calls this; the title is set directly.
     */
    public void newMediaRequests() {

        setTitle(adminRB.getValue("eFIRST_archive+_Admin") + " ****** " + adminRB.getValue("NEW_MEDIA_REQUESTS") + "******");
        java.awt.EventQueue.invokeLater(new Runnable() {public void run() {serverTree.updateUI();}});
        
    }

    /**
     * Restores the plain title and queues the same tree refresh as newMediaRequests.
     */
    public void noNewMediaRequests() {

        setTitle(adminRB.getValue("eFIRST_archive+_Admin"));
        java.awt.EventQueue.invokeLater(new Runnable() {public void run() {serverTree.updateUI();}});
        
    }

    /**
     * Same shutdown as closing the window: log out all servers, destroy the ORB, ignore any
     * failure and exit with status 0.
     */
    void fileExitItem_actionPerformed(ActionEvent e) {

        try {
            adminSH.LogoutAllServers();
            adminSH.getORB().destroy();
        }
        catch (Exception ex) {}
        System.exit(0);

    }

    void fileSettingsItem_actionPerformed(ActionEvent e) {

        SettingsFrame settingsFrame = new SettingsFrame(adminRB, this, adminSH.args);
        settingsFrame.setVisible(true);

    }

    void helpAboutItem_actionPerformed(ActionEvent e) {

        AboutFrame aboutFrame = new AboutFrame(adminRB);
        aboutFrame.setVisible(true);

    }

    /**
     * Copies all three check-box states into the model, then rebuilds the visible rows. Example:
     * with only Error checked, the table shows only the error list.
     */
    void filterItem_actionPerformed(ActionEvent e) {

        StatusFieldModel statusModel = (StatusFieldModel)statusTable.getModel();
        statusModel.setShowInfos(infoMenuItem.isSelected());
        statusModel.setShowWarnings(warningMenuItem.isSelected());
        statusModel.setShowErrors(errorMenuItem.isSelected());
        statusModel.updateModel();
        statusTable.updateUI();

    }

    public void populateServerList(String[] serverList, String[] args) {

        serverTree.populateServerList(serverList, args);

    }

    public void actionPerformed(ActionEvent e) {}

    public void itemStateChanged(ItemEvent e) {}

    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {

            maybeShowPopup(e);

        }

        public void mouseReleased(MouseEvent e) {

            maybeShowPopup(e);

        }

        private void maybeShowPopup(MouseEvent e) {

            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(),
                e.getX(), e.getY());
            }

        }

    }

    /**
     * A null component leaves the current details untouched. In every case the panel is refreshed
     * and the frame cursor is reset to the default.
     */
    public void updateDetailsPane(Component detailsComponent,
    GridBagConstraints constraints) {

        if (detailsComponent != null) {
            if (constraints == null) {
                // If constraints not passed in then use default
                constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 100, 100);
            }
            // The panel holds one component at a time, so the old details are removed before the
            // new one is added.
            detailsPanel.removeAll();
            detailsPanel.add(detailsComponent,
            constraints);
        }

        detailsPanel.updateUI();
        setCursor(Cursor.getDefaultCursor());

    }

    /**
     * Adds "(by user)" when the handler knows a user for this server. The message is then pushed
     * to the event logger as a LogInfo from source "eFAadmin". toLogFile only takes effect on the
     * fallback path.
     */
    public void addStatusMessage(String host, String server, int severity, String message, boolean toLogFile) {
        
        try {
            String userId;
            if ((userId = adminSH.getUserId(server)) != null)
                message += " (by " + userId + ")";

            LogInfo logInfo = new LogInfo(host, server, "eFAadmin", message, LogType.from_int(severity), 0);
            eventLogger.Push(logInfo);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            addLocalStatusMessage(host, server, severity, message, toLogFile);
        }
    }

    /**
     * Stores the message in the model, which stamps the time. The message is then written either
     * to the admin log file (with that same timestamp) or to standard output; a log-write
     * IOException is reported on standard output instead.
     */
    public void addLocalStatusMessage(String host, String server, int severity, String message, boolean toLogFile) {

        StatusFieldModel statusModel = (StatusFieldModel)statusTable.getModel();
        StatusMessage statusMessage = statusModel.addMessage(host, server, severity, message);
        
        if (toLogFile) {
            try {
                adminLog.logMsg(statusMessage.getTimeStamp(), host, server,
                severity, message);
            }
            catch (java.io.IOException e) {
                System.out.println("Error_writing_to_log_file:" +
                statusMessage.toString());
            }
        }
        else {
            System.out.println(statusMessage.toString());
        }

    }

    /**
     * Warns the user, then builds a new server handler for the same arguments. The old handler is
     * logged out first, and adminSH is null while the new one is built.
     */
    public void reload(Exception e) {

        // Display dialog to warn users that the server has failed
        JOptionPane.showMessageDialog(getContentPane(), 
        adminRB.getValue("The_server_has_failed._You_will_need_to_login_again") + "\n(" + e.getMessage() + ")", 
        adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);

        // Try to set up serverTree with new Name-Service reference. The old handler is kept, so
        // that it stays in place when no new one can be built.
        AdminServerHandler oldSH = adminSH;
        try {
            
            // The arguments are read before adminSH is cleared, since the new handler is built
            // from them.
            String[] args = adminSH.args;
            
            // Logout from all servers
            try {
               adminSH.LogoutAllServers();
            } catch (AdminException ex) {
                System.out.println(ex.ErrorMsg());
            }
            adminSH = null;
            
            // * Parse all arguments from the command line
            boolean foundNameService = false;
            boolean foundEventChannel = false;
            // A substring match is enough: any argument containing "NameService" or
            // "DefaultEventChannel" counts, whether it is an option or its value.
            for (int i = 0; i < args.length; i++) {
                if (args[i].indexOf("NameService") != -1) {
                    foundNameService = true;
                }
                if (args[i].indexOf("DefaultEventChannel") != -1) {
                    foundEventChannel = true;
                }
            }
            
            //Get default host / port / event channel info from properties file
            AdminProperties props = new AdminProperties(adminRB);
            props.getParameters();
            
            // Only when both references are on the command line are the arguments used as they
            // stand; otherwise the properties file must supply at least one non-empty host or
            // non-zero port.
            if ((foundNameService) && (foundEventChannel)) {
                try {
                    
                    adminSH = new AdminServerHandler(args, adminRB);
                    
                } catch (INITIALIZE ex) {
                    // Any failure to build the handler is rethrown and reported by the outer catch.
                    throw new AdminException( adminRB.getValue("Error") + ": " + ex.getMessage());
                } catch (Exception ex) {
                    throw new AdminException(adminRB.getValue("Error") + ": " + ex.getMessage());
                }
            }
            //* Use properties file as backup
            else if ((!props.getHostname().equals(""))
            || (props.getPortNo().longValue() != 0)
            || (!props.getEventChannelHostname().equals(""))
            || (props.getEventChannelPortNo().longValue() != 0)) {
                
                try {
                    // Builds explicit ORB init references from the properties. Example: host "h"
                    // and port 2809 give "NameService=corbaloc::h:2809/NameService", and the
                    // event-channel pair is built the same way.
                    String[] orbArgs = new String[4];
                    orbArgs[0] = "-ORBInitRef";
                    orbArgs[1] = "NameService=corbaloc::" + props.getHostname()
                    + ":" + props.getPortNo() + "/NameService";
                    orbArgs[2] = "-ORBInitRef";
                    orbArgs[3] = "DefaultEventChannel=corbaloc::" + props.getEventChannelHostname()
                    + ":" + props.getEventChannelPortNo() + "/DefaultEventChannel";
                    adminSH = new AdminServerHandler(args, orbArgs, adminRB);
                }
                catch (INITIALIZE ex) {
                    throw new AdminException(adminRB.getValue("Error") + ": " + ex.getMessage());
                } catch (Exception ex) {
                    throw new AdminException(adminRB.getValue("Error") + ": " + ex.getMessage());
                }
                
            }
            else {
                throw new AdminException(adminRB.getValue("Failed_to_connect_to_host"));
            }
            
            // After a new handler exists, the details pane is cleared and the tree is rebuilt from
            // that handler's server list.
            JPanel blank = new JPanel();
            updateDetailsPane(blank, null);
            serverTree.reload(adminSH);
            serverTree.updateUI();
            String[] servers = adminSH.getAdminServerList();
            populateServerList(servers, args);

        }
        catch (AdminException exp) {
            System.out.println(exp.ErrorMsg());
            JOptionPane.showMessageDialog(getContentPane(), exp.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
            // adminSH is still null only when building the handler failed, so the old handler is
            // put back. A later failure keeps the new handler.
            if (adminSH == null)
                adminSH = oldSH;
        }

    }

    
    /**
     * An empty host name does nothing. Otherwise the naming service is switched first, then the
     * servers are logged out and the tree is rebuilt from the handler's new server list.
     */
    public void changeHost(String hostName, int portNo) throws AdminException {
      
        
        if (!hostName.equals("")) {
           
            // First try to connect to the new host
            try {
                // The field is updated before the connection attempt, so after a failure it still
                // holds the host that was tried.
                this.hostName = hostName;
                adminSH.setNamingService(hostName, portNo);
                addStatusMessage(hostName, "-", StatusMessage.INFO_MESSAGE,
                adminRB.getValue("Changed_Host") + ": " + hostName, true);         
            } catch (Exception e) {
                e.printStackTrace();
                throw new AdminException(adminRB.getValue("Failed_to_connect_to_host") + ": " + e.getMessage());
            }
            
            // Try to logout all of the servers
            try {
                adminSH.LogoutAllServers();
            }
            catch (AdminException exp) {
                System.out.println(exp.ErrorMsg());
            }

            JPanel blank = new JPanel();
            updateDetailsPane(blank, null);
            serverTree.reload(adminSH);
            serverTree.updateUI();
            String[] servers = adminSH.getAdminServerList();
            populateServerList(servers, adminSH.args);
            
            
        }
        
        
           
    }
    
    /**
     * Same as initEventChannel with host and port, but wraps any failure in the "failed to connect
     * to event channel" text; the int port widens to long.
     */
    public void changeEventChannel(String eventChannelHostName, int eventChannelPortNo) throws AdminException {
        try {
                initEventChannel(eventChannelHostName, eventChannelPortNo);
        } catch (Exception e) {
            throw new AdminException(adminRB.getValue("Failed_to_connect_to_event_channel") 
            + ": " + e.getMessage());
        }
    }
    
    /**
     * Re-initialises the event channel with an empty host and port 0. If that raises an
     * AdminException, a "logging disabled" info message is posted for hostName.
     */
    public void disableEventChannel() {
        
        try {
            initEventChannel("", 0);
        }
        catch (AdminException e) {
            addStatusMessage(hostName, "-", StatusMessage.INFO_MESSAGE,
            adminRB.getValue("Event_logging_disabled"), false);
        }
        
    }
    
    public void showSettings() {
        
        SettingsFrame settingsFrame = new SettingsFrame(adminRB, this, adminSH.args);
        settingsFrame.setVisible(true);
        
    }
    
    /**
     * With clear set, the Edit menu is emptied first; a null item with clear set just leaves the
     * menu empty. Added items get the same font and first-character mnemonic as the built-in
     * menus.
     */
    public void addMenuItemToEditMenu(JMenuItem newItem, boolean clear) {
        
        if (clear) editMenu.removeAll();

        if (newItem != null) {
            newItem.setFont(new Font("Dialog", Font.PLAIN, 11));
            String newItemStr = newItem.getText();
            if (newItemStr.length() > 0) {
                newItem.setMnemonic(newItemStr.charAt(0));
            }
            
            editMenu.add(newItem);
        }
        editMenu.updateUI();
        
    }
      
    /**
     * Any severity other than the three known ones is shown red, the same as an error.
     */
    private Color getStatusMessageColor(StatusMessage statusMessage) {
        
        // Severity 0 = info, 1 = warning, 2 = error
        switch (statusMessage.getSeverity()) {

            case StatusMessage.INFO_MESSAGE:
                return Color.white;
            case StatusMessage.WARNING_MESSAGE:
                return Color.yellow;
            case StatusMessage.ERROR_MESSAGE:
                return Color.red;

        }

        return Color.red;
        
    }
    
    /**
     * Keeps one list per severity, each newest first, plus the merged list of rows the table
     * shows. The filter flags only choose which lists are merged in updateModel; messages are
     * never dropped when a filter is turned off.
     */
    private class StatusFieldModel extends AbstractTableModel {

        /**
         * Headers come from the resource bundle; initStatusTable looks columns up by these same
         * strings.
         */
        final String[] columnNames = {
                adminRB.getValue("Time_Stamp"),
                adminRB.getValue("Severity"),
                adminRB.getValue("Host"),
                adminRB.getValue("Server"),
                adminRB.getValue("Message")
        };

        /**
         * Rebuilt from the severity lists on every updateModel call; this is the only list the
         * table reads rows from.
         */
        private java.util.ArrayList messages = new java.util.ArrayList();
        private java.util.ArrayList infoMessages = new java.util.ArrayList();
        private java.util.ArrayList warningMessages = new java.util.ArrayList();
        private java.util.ArrayList errorMessages = new java.util.ArrayList();
        private boolean showInfos = true;
        private boolean showWarnings = true;
        private boolean showErrors = true;

        public void setShowInfos(boolean showInfos) {

            this.showInfos = showInfos;

        }

        public void setShowWarnings(boolean showWarnings) {

            this.showWarnings = showWarnings;

        }

        public void setShowErrors(boolean showErrors) {

            this.showErrors = showErrors;

        }

        /**
         * Merges the selected severity lists and sorts them with Collections.sort, so the row
         * order comes from StatusMessage's natural ordering, not from the order the lists were
         * merged in.
         */
        public void updateModel() {

            // Clear the messages list
            messages.clear();
            if (showInfos) messages.addAll(infoMessages);
            if (showWarnings) messages.addAll(warningMessages);
            if (showErrors) messages.addAll(errorMessages);

            Collections.sort(messages);
            fireTableDataChanged();

        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return messages.size();
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        /**
         * Every cell is wrapped with the row's severity colour, so colorRenderer can paint the
         * whole row. Any column index past 4 gets an empty cell.
         */
        public Object getValueAt(int row, int col) {

            StatusMessage aMessage = (StatusMessage)messages.get(row);

            Color c = getStatusMessageColor(aMessage);

            switch (col) {
                case 0:
                    return new ColorText(c, aMessage.getTimeStamp());
                case 1:
                    return new ColorText(c, aMessage.getSeverityMessage());
                case 2:
                    return new ColorText(c, aMessage.getHost());
                case 3:
                    return new ColorText(c, aMessage.getServer());
                case 4:
                    return new ColorText(c, aMessage.getMessage());
                default:
                    return new ColorText(c, "");
            }

        }

        /**
         * Every cell is a ColorText, so the class is read from row 0's cell.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
        /**
         * Adds the new message at index 0 of its severity list, then rebuilds the visible rows. A
         * severity matching none of the three constants creates and returns the message, but it is
         * kept in no list and never shown.
         */
        public StatusMessage addMessage(String host, String server, int severity, String message) {

            StatusMessage newMessage = new StatusMessage(adminRB, host, server, severity, message);

            if (severity == StatusMessage.INFO_MESSAGE) {
                infoMessages.add(0, newMessage);
            }

            if (severity == StatusMessage.WARNING_MESSAGE) {
                warningMessages.add(0, newMessage);
            }

            if (severity == StatusMessage.ERROR_MESSAGE) {
                errorMessages.add(0, newMessage);
            }

            updateModel();
            
            fireTableDataChanged();
            
            return newMessage;
            
        }

    }
    
    /**
     * For ColorText values it paints the cell background in the severity colour with black text.
     * This replaces whatever background the base renderer chose; other values are shown unchanged.
     */
    DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer() {

        public void setValue(Object value) {

            if (value instanceof ColorText) {

                ColorText ct = (ColorText)value;
                Color c = ct.color;
                setBackground(c);
                setForeground(Color.black);
                super.setValue(ct.text);

            }

            else {
                super.setValue(value);
            }

        }

    };
    
    /**
     * Pairs a cell's text with the background colour it should be painted in; built by the model
     * and read by colorRenderer.
     */
    class ColorText {
        Color color;
        String text;
        ColorText(Color color, String text) {
            this.color = color;
            this.text = text;
        }
    }
    
}
