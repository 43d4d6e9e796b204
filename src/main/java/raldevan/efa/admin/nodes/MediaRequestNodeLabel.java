package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.MediaRequestHandler;
import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.MediaRequest;
import corba.EFA.MediaRequestState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.TRANSIENT;

/**
 * Tree node that shows incoming media requests in a table and lets the operator acknowledge,
 * cancel or delete them. Rows arrive through insertRow.
 */
public class MediaRequestNodeLabel extends DefaultTreeNode {

  static final boolean verbose = false;
  JTable mediaTable;

  MediaRequestHandler mediaRH = null;

  public MediaRequestNodeLabel(String name, String description,
    String serverName, MainFrame mainFrame)
  {
    super(name, description, serverName, mainFrame);
    try {
      // The table has to exist before the handler is created, because the handler is given this
      // node and rows are added through mediaTable. Errors are only printed, so the node is still
      // constructed.
      jbInit();
      initMediaRequestHandler();
    }
    catch (AdminException e) {
      System.out.println(e.ErrorMsg());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   *  Initialization method for the user interface
   *
   */
  private void jbInit() throws Exception {
    // Create new Media Requests Table

    MediaTableModel mediaModel = new MediaTableModel();
    mediaTable = new JTable(mediaModel);
    mediaTable.setPreferredScrollableViewportSize(new Dimension(1000,1000));
    mediaTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Set the colour cell renderer and the widths of each column
    for ( int i=0; i < mediaModel.colNames.length; i++) {
      String columnName = mediaModel.colNames[i];
      // getColumn finds columns by header value, so the localized names in colNames must all
      // differ.
      TableColumn column = mediaTable.getColumn(columnName);
      // Now assign the renderer to the column object
      column.setCellRenderer(colorRenderer);
      // Compares against the same resource values used in colNames. A column that matches none of
      // them keeps the default widths.
      if ( columnName.equals(adminRB.getValue("Date"))) {
        column.setPreferredWidth(100);
        column.setMinWidth(   0);
        column.setMaxWidth(1000);
      }
      else if (columnName.equals(adminRB.getValue("Media_ID"))) {
        column.setPreferredWidth(100);
        column.setMinWidth(   0);
        column.setMaxWidth(1000);
      }
      else if (columnName.equals(adminRB.getValue("Device_Name"))) {
        column.setPreferredWidth( 80);
        column.setMinWidth(    0);
        column.setMaxWidth( 200);
      }
      else if( columnName.equals(adminRB.getValue("State"))) {
        column.setPreferredWidth(80);
        column.setMinWidth(    0);
        column.setMaxWidth( 200);
      }
    }


    // Install the listener to get mouse clicks at the table.
    mediaTable.addMouseListener(
      new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          mediaTable_mouseClicked(e);
        }
      }
    );
  } // end initialization method

  public void initMediaRequestHandler() {
  AdminProperties props = new AdminProperties(adminRB);
    props.getParameters();
    // Connect to the Event Channel so we can get media requests
    if (!props.getEventChannelDisabled()) {
      initMediaRequestHandler(props.getEventChannelHostname(), props.getEventChannelPortNo().longValue());
    }
    else {
      // When disabled in the properties, no handler is created and only a status message is shown.
      this.mainFrame.addStatusMessage(props.getEventChannelHostname(), "-", StatusMessage.INFO_MESSAGE, adminRB.getValue("Media_Requests_disabled"), false);
    }
  }

  /**
   * Reconnects. Any earlier handler is disconnected first, so only one delivers requests. The
   * status level is 0 on success, 1 for TRANSIENT, and 2 for a naming or any other failure.
   */
  public void initMediaRequestHandler(String eventChannelHostName, long eventChannelPortNo) {
    try {
      if (mediaRH != null) {
        mediaRH.disconnect();
      }
      mediaRH = new MediaRequestHandler(adminSH, adminRB, this, eventChannelHostName, eventChannelPortNo);
      this.mainFrame.addStatusMessage(eventChannelHostName, "-", StatusMessage.INFO_MESSAGE, adminRB.getValue("Media_Requests_enabled"), false);
    } catch(TRANSIENT ex) {
      this.mainFrame.addStatusMessage(eventChannelHostName, "-", StatusMessage.WARNING_MESSAGE, adminRB.getValue("Media_Requests_disabled")+" ("+ex.getMessage()+")", false);
    } catch(InvalidName ex) {
      this.mainFrame.addStatusMessage(eventChannelHostName, "-", StatusMessage.ERROR_MESSAGE, adminRB.getValue("Media_Requests_disabled")+" ("+ex.getMessage()+")", false);
    } catch (Exception ex) {
      this.mainFrame.addStatusMessage(eventChannelHostName, "-", StatusMessage.ERROR_MESSAGE, adminRB.getValue("Media_Requests_disabled")+" ("+ex.getMessage()+")", false);
    }
  }

  /**
   * initNode() method which is invoked when the user "opens" the media
   * request node.
   * If this is the initial loading or a refresh, the loaded flag is reset;
   * otherwise nothing is performed.
   */
  public void initNode(boolean refresh) throws AdminException {

    // Only the flag is reset. Rows are not fetched here; they arrive through insertRow.
    if (!isLoadedFlag || refresh) {
      isLoadedFlag = false;

    }

  }

  /**
   *  updateEditMenu() call back method.
   */
  public void updateEditMenu() {
    mainFrame.addMenuItemToEditMenu(null, true);
  }

  /**
   * updateNode() event handler.
   * Just put the table pane in the details pane.
   *
   */
  public void updateNode() {

    // The same table is wrapped in a new scroll pane on every call. A Swing component has a single
    // parent, so the table moves into the new pane.
    JScrollPane tableScrollPane = new JScrollPane(mediaTable);
    mainFrame.updateDetailsPane(tableScrollPane, null);

  }


  /**
   * Insert or update a media request row and update the media request
   * indicator of the main frame.
   */
  public void insertRow(MediaRequest mediaRequest) {
    MediaTableModel mediaTableModel = (MediaTableModel)mediaTable.getModel();
    // Replaces a row with the same mediaId and device name, otherwise appends one.
    mediaTableModel.insertRow(mediaRequest);
    // Tell any listeners that the table model has completely changed.
    // Note if JTable is listening for this then it will set the column widths.
    mediaTableModel.fireTableChanged(new TableModelEvent(mediaTableModel));
    // Beeps on every call, for updates as well as new rows.
    Toolkit.getDefaultToolkit().beep();
    // The indicator follows the count of rows still waiting for the operator.
    if (mediaTableModel.getUncompleteRowCount() > 0) {
      this.mainFrame.newMediaRequests();
    }
    else {
      this.mainFrame.noNewMediaRequests();
    }
  }

  void deleteRow(int row) {
    MediaTableModel mediaTableModel = (MediaTableModel)mediaTable.getModel();
    mediaTableModel.deleteRow(row);
    mainFrame.serverTree.updateUI();
  }

  /**
   * Returns 0 if the count cannot be read, for example while mediaTable is not built.
   */
  public int getNoOfUncompleteMediaRequests() {
    int no = 0;

    try {
      MediaTableModel mediaTableModel = (MediaTableModel)mediaTable.getModel();
      no = mediaTableModel.getUncompleteRowCount();
    }
    catch(Exception ex) {
    }
    return no;
  }

  /**
   * Handle double clicks on the media table
   *
   */
  private void mediaTable_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {   // Double Click on Media Table
      int selectedRow = mediaTable.getSelectedRow();
      MediaTableModel mediaTableModel = (MediaTableModel)mediaTable.getModel();
      MediaRequest mediaRequest = mediaTableModel.getMediaRequest(selectedRow);
      // Requests in PREPARE, LOAD, UNLOAD or REGISTER still await the operator and get the
      // acknowledge/cancel dialog. All other states get the delete dialog.
      boolean goOn = mediaRequest.state == MediaRequestState.PREPARE ||
      mediaRequest.state == MediaRequestState.LOAD ||
      mediaRequest.state == MediaRequestState.UNLOAD ||
      mediaRequest.state == MediaRequestState.REGISTER;
      if (!goOn) {
        // Show choice: ALL or SELECTED
        JPanel deletePanel = new JPanel(new GridLayout(0,1));
        deletePanel.add(new JLabel(adminRB.getValue("Delete_COMPLETED_and_CANCELLED_media_requests")));
        String[] options = {adminRB.getValue("Delete_ALL"), adminRB.getValue("Delete_SELECTED"), adminRB.getValue("Cancel")};
        // With custom options the buttons come from options, and answer is the pressed index: 0, 1
        // or 2, or -1 when the dialog is closed. Both 2 and -1 change nothing.
        int answer = JOptionPane.showOptionDialog(
          mainFrame.getRootPane().getContentPane(),
          deletePanel,"",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,     //don't use a custom Icon
          options,  //the titles of buttons
          options[2]); //default button title

        if ( answer == 0) {
          int rowCount = mediaTableModel.getRowCount();
          try {
            // remove all completed and cancelled media requests from the end
            for (int i=rowCount-1; i>=0; i--) {
              MediaRequest mr = mediaTableModel.getMediaRequest(i);
              MediaRequestState mrs = mr.state;
              // Rows in an _OK state are kept; only cancelled and COMPLETED rows are removed.
              if ( mrs == MediaRequestState.PREPARE_CANCEL
              || mrs == MediaRequestState.LOAD_CANCEL
              || mrs == MediaRequestState.UNLOAD_CANCEL
              || mrs == MediaRequestState.REGISTER_CANCEL
              || mrs == MediaRequestState.COMPLETED) {
                deleteRow(i);
              }
            }
          } catch(Exception ex) {}
        }
        if (answer == 1) {
          // Delete a selected media item from the data table
          try {
            // Removes the row from the local table only; nothing is sent to the server.
            deleteRow(selectedRow);
          } catch(Exception ex) {}
        }
      }
      else {  // show change media request status section
        JPanel changePanel = new JPanel(new GridLayout(0,2));
        changePanel.add(new JLabel(adminRB.getValue("Media_request_ID")));
        changePanel.add(new JLabel(""+mediaRequest.mediaId));
        changePanel.add(new JLabel(adminRB.getValue("Device_Name")));
        changePanel.add(new JLabel(mediaRequest.deviceName));
        changePanel.add(new JLabel(adminRB.getValue("Media_request_state")));
        changePanel.add(new JLabel(getMediaStateName(mediaRequest.state).text));
        String[] options = {adminRB.getValue("Acknowledge"), adminRB.getValue("Delete"), adminRB.getValue("Cancel")};
        int answer = JOptionPane.showOptionDialog(
          mainFrame.getRootPane().getContentPane(),
          changePanel,"",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,     //don't use a custom Icon
          options,  //the titles of buttons
          options[2]); //default button title

        // Send appropriate media request status value to EFA server
        if ( answer == 0) { // Acknowledge Selected Media Item
          // The reply carries only the id, the device name and the new state. The local row is not
          // changed here.
          MediaRequest h = new MediaRequest();
          h.mediaId = mediaRequest.mediaId;
          h.deviceName = mediaRequest.deviceName;
          // goOn guarantees that one of these branches matches. Each waiting state maps to its _OK
          // reply.
          if (mediaRequest.state == MediaRequestState.PREPARE)
          h.state = MediaRequestState.PREPARE_OK;
          else if (mediaRequest.state == MediaRequestState.LOAD)
          h.state = MediaRequestState.LOAD_OK;
          else if (mediaRequest.state == MediaRequestState.UNLOAD)
          h.state = MediaRequestState.UNLOAD_OK;
          else if (mediaRequest.state == MediaRequestState.REGISTER)
          h.state = MediaRequestState.REGISTER_OK;
          mediaRH.pushToServer(h);
        }
        if (answer == 1) { // Delete Selected Media Item
          MediaRequest h = new MediaRequest();
          h.mediaId = mediaRequest.mediaId;
          h.deviceName = mediaRequest.deviceName;
          // Same mapping as above, to the _CANCEL reply.
          if (mediaRequest.state == MediaRequestState.PREPARE)
          h.state = MediaRequestState.PREPARE_CANCEL;
          else if (mediaRequest.state == MediaRequestState.LOAD)
          h.state = MediaRequestState.LOAD_CANCEL;
          else if (mediaRequest.state == MediaRequestState.UNLOAD)
          h.state = MediaRequestState.UNLOAD_CANCEL;
          else if (mediaRequest.state == MediaRequestState.REGISTER)
          h.state = MediaRequestState.REGISTER_CANCEL;
          mediaRH.pushToServer(h);
        }
      }
      // Recomputed after either dialog, since rows may have been deleted.
      if (mediaTableModel.getUncompleteRowCount() > 0) {
        this.mainFrame.newMediaRequests();
      }
      else {
        this.mainFrame.noNewMediaRequests();
      }
    }
  }

  /**
   * Translate the MediaRequestState object to a human readable string
   *
   *@param  mediaRequestState  The state id
   *@return            The string describing the state id
   */
  private ColorText getMediaStateName(MediaRequestState mediaRequestState) {
    // Red marks states waiting for the operator, the same four counted by getUncompleteRowCount.
    // White marks the OK and CANCEL replies, green COMPLETED, and yellow anything else. The colour
    // becomes the background of the whole row.
    if (mediaRequestState == MediaRequestState.PREPARE)
    return new ColorText(Color.red, adminRB.getValue("PREPARE"));
    else if (mediaRequestState == MediaRequestState.PREPARE_OK)
    return new ColorText(Color.white, adminRB.getValue("PREPARE_OK"));
    else if (mediaRequestState == MediaRequestState.PREPARE_CANCEL)
    return new ColorText(Color.white, adminRB.getValue("PREPARE_CANCEL"));
    else if (mediaRequestState == MediaRequestState.LOAD)
    return new ColorText(Color.red, adminRB.getValue("LOAD"));
    else if (mediaRequestState == MediaRequestState.LOAD_OK)
    return new ColorText(Color.white, adminRB.getValue("LOAD_OK"));
    else if (mediaRequestState == MediaRequestState.LOAD_CANCEL)
    return new ColorText(Color.white, adminRB.getValue("LOAD_CANCEL"));
    else if (mediaRequestState == MediaRequestState.UNLOAD)
    return new ColorText(Color.red, adminRB.getValue("UNLOAD"));
    else if (mediaRequestState == MediaRequestState.UNLOAD_OK)
    return new ColorText(Color.white, adminRB.getValue("UNLOAD_OK"));
    else if (mediaRequestState == MediaRequestState.UNLOAD_CANCEL)
    return new ColorText(Color.white, adminRB.getValue("UNLOAD_CANCEL"));
    else if (mediaRequestState == MediaRequestState.REGISTER)
    return new ColorText(Color.red, adminRB.getValue("REGISTER"));
    else if (mediaRequestState == MediaRequestState.REGISTER_OK)
    return new ColorText(Color.white, adminRB.getValue("REGISTER_OK"));
    else if (mediaRequestState == MediaRequestState.REGISTER_CANCEL)
    return new ColorText(Color.white, adminRB.getValue("REGISTER_CANCEL"));
    else if (mediaRequestState == MediaRequestState.COMPLETED)
    return new ColorText(Color.green, adminRB.getValue("COMPLETED"));
    else
    return new ColorText(Color.yellow, adminRB.getValue("UNKNOWN_REQUEST"));
  }

  /**
   * Inner class to handle the media requests data model
   */
  class MediaTableModel extends AbstractTableModel {
    /**
     * The order must match the column numbers in getValueAt: 0 date, 1 media ID, 2 device name, 3
     * state.
     */
    String[]  colNames  = { adminRB.getValue("Date"),
      adminRB.getValue("Media_ID"),
      adminRB.getValue("Device_Name"),
    adminRB.getValue("State")};
    /**
     * Parallel vectors: index i in both refers to the same request, so every insert and removal
     * has to touch both.
     */
    Vector    mediaRequestVector = new Vector();
    Vector    timeStampVector = new Vector();
    DateFormat dateFormat = null;

    /**
     * Constructor - create a new date format object for the timestamps
     */
    MediaTableModel() {
      // Time only, in the default locale. The stamp records when the request reached this table,
      // not a server time.
      dateFormat = DateFormat.getTimeInstance();
    }


    /**
     * Return the column names
     *
     *@param  index  Which column
     *@return        The column name
     */
    public String getColumnName(int index) {
      return colNames[index];
    }


    /**
     * Return the number of columns
     *
     *@return    The ColumnCount value
     */
    public int getColumnCount() {
      return colNames.length;
    }


    /**
     * Get the number of rows in the table, one for each media request.
     *
     *@return    The RowCount value
     */
    public int getRowCount() {
      return mediaRequestVector.size();
    }

    /**
     * The object for a cell in the table
     *
     *@param  row     The row index
     *@param  column  The column index
     *@return         The ValueAt value
     */
    public Object getValueAt(int row, int column) {
      MediaRequest mediaRequest = (MediaRequest)mediaRequestVector.elementAt(row);
      // The state colour is applied to every cell of the row, not just the state column.
      Color c = getMediaStateName(mediaRequest.state).color;

      switch (column) {
        case 0:
        return new ColorText(c, (String)timeStampVector.elementAt(row));
        case 1:
        return new ColorText(c, ""+mediaRequest.mediaId);
        case 2:
        return new ColorText(c, mediaRequest.deviceName);
        case 3:
        return getMediaStateName(mediaRequest.state);
        default:
        return null;
      }
    }

    /**
     * All cells are not editable - return false
     *
     *@param  row     The row index
     *@param  column  The column index
     *@return         Is the cell editable false
     */
    public boolean isCellEditable(int row, int column) {
      return false;
    }


    /**
     * Because no cells are editable the overriding method doesn't do anything.
     *
     */
    public void setValueAt(Object value, int row, int col) {
    }


    /**
     * Get the media request data for a particular row
     *
     *@param  row  The row index
     *@return      The media request of the row
     */
    public MediaRequest getMediaRequest(int row) {
      return (MediaRequest)mediaRequestVector.elementAt(row);
    }


    /**
     * Add a row of data to the table and update the timestamp.
     *
     *@param  mediaRequest  The data object to be added
     */
    public void insertRow(MediaRequest mediaRequest) {
      // Check the mediaId & Device Name does not already exist
      // In these cases it should be updated
      int size = mediaRequestVector.size();
      boolean newMediaRequest = true;
      for (int i=0; i<size; i++) {
        MediaRequest h = (MediaRequest)mediaRequestVector.elementAt(i);
        // A request is identified by mediaId plus deviceName. A match replaces the stored request
        // and refreshes its timestamp.
        if ( mediaRequest.mediaId == h.mediaId && mediaRequest.deviceName.equals(h.deviceName)) {
          newMediaRequest = false;
          mediaRequestVector.setElementAt(mediaRequest,i);
          timeStampVector.setElementAt(dateFormat.format(new Date()), i);
          fireTableRowsUpdated(i,i);
        }
      }
      if ( newMediaRequest ) {
        mediaRequestVector.add(mediaRequest);
        timeStampVector.add(dateFormat.format(new Date()));
        this.fireTableDataChanged();
      }
    }

    /**
     * Delete a row of data and its timestamp from the table.
     *
     *@param  row  The row to be deleted
     */
    public void deleteRow(int row) {
      // Throws if row is outside 0..getRowCount()-1.
      mediaRequestVector.remove(row);
      timeStampVector.remove(row);
      this.fireTableRowsDeleted(row,row);
    }

    /**
     * getUncompleteRowCount() Method
     * Return the number of media requests which are still waiting for an
     * acknowledge or cancel
     *
     *@return    The RowCount value
     */
    public int getUncompleteRowCount() {
      // Counts the same four waiting states that the double-click handler treats as pending.
      int rowCount = 0;
      int size = mediaRequestVector.size();
      for (int i=0; i<size; i++) {
        MediaRequest mr = (MediaRequest)mediaRequestVector.elementAt(i);
        MediaRequestState mrs = mr.state;
        if (      mrs == MediaRequestState.LOAD
        || mrs == MediaRequestState.PREPARE
        || mrs == MediaRequestState.REGISTER
        || mrs == MediaRequestState.UNLOAD) {
          rowCount++;
        }
      }
      return rowCount;
    }
  }


  /**
   * Cell renderer that will set the color of table cell according to the data value in the cell.
   */
  DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer() {
    // setValue runs after the default renderer has picked the selection colours, so the state
    // colour also replaces the selection highlight. Text is always black. The background stays set
    // on the shared renderer for the cells drawn after this one.
    public void setValue(Object value)
    {
      if( value instanceof ColorText )
      {
        ColorText ct = (ColorText)value;
        Color c = ct.color;
        setBackground(c);
        setForeground(Color.black);
        super.setValue(ct.text);
      }
      else
      super.setValue(value);
    }
  };


  /**
   * Inner class for storing a data value and a color in a single object
   */
  public class ColorText {
    Color color;
    String text;


    /**
     *  Constructor for the ColorText
     *
     *@param  color  The color of the cell
     *@param  text   The value in the cell
     */
    ColorText( Color color, String text ) {
      this.color = color;
      this.text = text;
    }
  }
}
