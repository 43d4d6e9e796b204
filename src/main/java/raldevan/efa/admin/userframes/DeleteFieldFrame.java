/*
 * A Swing window that lists the fields of an object definition not named by the given new indices,
 * lets the user select rows, and removes those fields through the node's adaptor field manager.
 * The full constructor disables the calling index frame, loads the table model from the server in
 * initObjectSettings, and only then lays out the window in jbInit. The cancel, close and OK paths,
 * and a failed construction, each re-enable the index frame. OK also collects per-field removal
 * failures into one error dialog and asks the index frame to refresh its field list.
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.omg.CORBA.TRANSIENT;

public class DeleteFieldFrame extends JFrame {

   GridBagLayout thisLayout = new GridBagLayout();

   JPanel mainPanel = new JPanel();
   JPanel confirmPanel = new JPanel();

   GridBagLayout confirmLayout = new GridBagLayout();
   
   JButton cancelButton = new JButton();
   JButton okButton = new JButton();
   
   AdminResourceBundle adminRB;
   AdminServerHandler adminSH;
   /**
    * Window that stays disabled while this frame is open and is used as the anchor for centring in
    * jbInit.
    */
   AddIndexFrame indexFrame;
   MainFrame mainFrame;
   String serverName;
   ObjectNode node;
   /**
    * Read by the ObjectFieldModel constructor, so it must be assigned before initObjectSettings
    * runs.
    */
   ObjectDefinition objectDefinition = null;

   /**
    * Any field whose name equals the name of one of these indices is left out of the table.
    */
   IndexDef[] newIndices;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane fieldListScrollPane = new JScrollPane();
  JTable fieldTable = new JTable();

   /**
    * Creates its own resource bundle and builds the layout without loading any fields; exceptions
    * are printed rather than thrown.
    */
   public DeleteFieldFrame() {
      try {
         adminRB = new AdminResourceBundle();
          
         jbInit();
      }
      catch (Exception e) {
          e.printStackTrace();
      }
   }

   public DeleteFieldFrame(AdminResourceBundle adminRB,
                           AdminServerHandler adminSH,
                           MainFrame mainFrame,
                           AddIndexFrame indexFrame,
                           String serverName,
                           ObjectNode node,
                           IndexDef[] newIndices) throws AdminException {
      this.adminRB = adminRB;
      this.adminSH = adminSH;
      this.mainFrame = mainFrame;
      this.indexFrame = indexFrame;
      this.serverName = serverName;
      this.node = node;
      
      this.objectDefinition = node.getDefinition();
      this.newIndices = newIndices;
      // Disabled before loading so the user cannot work in the index frame meanwhile; each catch
      // below re-enables it, because no window will exist to do so later.
      indexFrame.setEnabled(false);

      try {
         // Order matters: initObjectSettings replaces fieldTable with a table bound to the loaded
         // model, and jbInit then puts that table into the scroll pane's viewport. Reversed, the
         // viewport would hold the empty default table.
         initObjectSettings();
         jbInit();
      }
      catch (AdminException e) {
         indexFrame.setEnabled(true);            
         // The message is the localized text followed by the cause's message in parentheses on a
         // new line; TRANSIENT is the CORBA system exception raised when the server object cannot
         // be reached.
         throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
                                  "\n(" + e.ErrorMsg() + ")");
      }
      catch (TRANSIENT e) {
         indexFrame.setEnabled(true);            
         throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
                                  "\n(" + e.getMessage() + ")");
      }
      catch (Exception e) {
         e.printStackTrace();
         indexFrame.setEnabled(true);            
         throw new AdminException(adminRB.getValue("Failed_to_load_frame") +
                                  "\n(" + e.getMessage() + ")");
      }
   }

   /**
    * Reads the frame size and labels from the resource bundle, and needs the index frame to be
    * showing on screen for the centring step at the end.
    */
   private void jbInit() throws Exception {
       ImageIcon icon = adminRB.getIcon("ApplicationIcon.gif");

       if (icon != null)
           setIconImage(icon.getImage());
      
      this.getContentPane().setLayout(thisLayout);
      this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      this.setTitle(adminRB.getValue("Delete_Fields"));
      // OK is also made the root pane's default button below, so pressing Enter triggers deletion.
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

      mainPanel.setBorder(BorderFactory.createEtchedBorder());
      mainPanel.setBorder(new TitledBorder(adminRB.getValue("Fields")));
      mainPanel.setMinimumSize(new Dimension(600, 500));
      mainPanel.setPreferredSize(new Dimension(300, 262));

      // The main panel in column 0 has weight 1.0 and fill BOTH, so it takes all extra space. The
      // confirm panel in column 1 has zero weight, so the buttons keep their natural size at the
      // top right, with OK in row 0 above Cancel in row 1.
      this.getContentPane().add(mainPanel,
                                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                       GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                       new Insets(12, 14, 7, 0), 0, -26));
      mainPanel.add(fieldListScrollPane,
                    new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(5, 5, 5, 5), 0, 0));
      fieldListScrollPane.getViewport().add(fieldTable, null);
      this.getContentPane().add(confirmPanel,
                                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                                       new Insets(10, 0, 0, 0), 1, 1));
      confirmPanel.add(cancelButton,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                              new Insets(10, 10, 0, 10), 1, 1));
      confirmPanel.add(okButton,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                              new Insets(10, 10, 10, 10), 1, 1));

      this.getRootPane().setDefaultButton(okButton);
      String widthStr = adminRB.getValue("DeleteFieldFrameWidth");
      String heightStr = adminRB.getValue("DeleteFieldFrameHeight");
      int width, height;
      // A bundle value that does not parse as an integer (parseInt also throws
      // NumberFormatException on null) falls back to 500 wide by 280 high.
      try {
         width = Integer.parseInt(widthStr);
      }
      catch (NumberFormatException e) {
         width = 500;
      }
      try {
         height = Integer.parseInt(heightStr);
      }
      catch (NumberFormatException e) {
         height = 280;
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

      //Center the frame over the index frame
      double xLoc = ( indexFrame.getLocationOnScreen().getX() + indexFrame.getSize().getWidth() / 2.0)
          - (this.getSize().getWidth() / 2.0);
      double yLoc = ( indexFrame.getLocationOnScreen().getY() + indexFrame.getSize().getHeight() / 2.0)
          - (this.getSize().getHeight() / 2.0);
      // Centres this frame on the index frame. For example, an index frame at (100, 50) sized
      // 800x600 and this frame at 500x280 give x = 100 + 400 - 250 = 250 and y = 50 + 300 - 140 =
      // 210.
      this.setLocation( (int) xLoc, (int) yLoc);

   }
   
   /**
    * The focus request is queued with invokeLater so it runs after the window has been shown,
    * letting keyboard selection start in the table.
    */
   public void setVisible(boolean isVisible) {
      super.setVisible(isVisible);
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            fieldTable.requestFocus();
         }
      });
   }
   /**
    * Builds the field table (fields not used by the new indices) and sets its column widths
    */
   public void initObjectSettings() throws AdminException, EFAException {
          
      // The model constructor queries the server, so an EFAException from the field list
      // propagates out of this method.
      ObjectFieldModel objFieldModel = new ObjectFieldModel();
      fieldTable = new JTable(objFieldModel);
      fieldTable.setPreferredScrollableViewportSize(new Dimension(1000, 1000));
      fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // Set column width
      for (int i=0; i<objFieldModel.columnNames.length; i++) {
         String columnName = objFieldModel.columnNames[i];
         TableColumn column = fieldTable.getColumn(columnName);

         if ( columnName.equals(adminRB.getValue("Name")) ) {
            column.setPreferredWidth(100);
            column.setMinWidth(0);
            column.setMaxWidth(1000);
         }
         else if ( columnName.equals(adminRB.getValue("Min")) ) {
            column.setPreferredWidth(35);
            column.setMinWidth(0);
            column.setMaxWidth(80);
         }
         else if ( columnName.equals(adminRB.getValue("Max")) ) {
            column.setPreferredWidth(35);
            column.setMinWidth(0);
            column.setMaxWidth(80);
         }
         else if ( columnName.equals(adminRB.getValue("Data_Type")) ) {
            column.setPreferredWidth(100);
            column.setMinWidth(0);
            column.setMaxWidth(100);
         }
      }
         
   }
   
   /** Overridden so the index frame is re-enabled when this window is closed */
   protected void processWindowEvent(WindowEvent e) {
      super.processWindowEvent(e);
      // Re-enables the index frame whenever the user closes the window, mirroring the cancel
      // button.
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          indexFrame.setEnabled(true);
          dispose();
      }
   }

   void cancelButton_actionPerformed(ActionEvent e) {
       indexFrame.setEnabled(true);
       dispose();
   }
   
   void okButton_actionPerformed(ActionEvent e) {
      // Removes each selected row's field by name with one server call per field. A failure is
      // recorded and the loop moves on, so the other selected fields are still attempted.
      int[] selectedFields = fieldTable.getSelectedRows();
      ObjectFieldModel fieldModel = (ObjectFieldModel)fieldTable.getModel();
      List failedFields = new List();
      
      for (int i=0; i<selectedFields.length; i++) {
         FieldDef fieldDef = fieldModel.getFieldDef(selectedFields[i]);
         
         try {
            node.objectDef.GetAdaptor().GetFieldManager().RemoveField(fieldDef.name);
         }
         catch (EFAException ex) {
            // EFAException failures carry the server's message, giving a line such as "name
            // (message)"; any other exception records only the field name.
            failedFields.add(fieldDef.name + " (" + ex.ErrorMsg + ")");
         }
         catch (Exception ex) {
            failedFields.add(fieldDef.name);
         }
      }

      if (failedFields.getItemCount() > 0) {   
         // The recorded failures are joined one per line beneath a localized heading and shown in
         // a single error dialog.
         String failedFieldsStr = new String();

         for (int i=0; i < failedFields.getItemCount(); i++) {
            failedFieldsStr = failedFieldsStr.concat(failedFields.getItem(i) + "\n");
         }
         JOptionPane.showMessageDialog(this, adminRB.getValue("Failed_to_delete_the_following_fields") + ":\n\n" + failedFieldsStr,
                                       adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
      }

      indexFrame.setEnabled(true);
      dispose();
      // The refresh runs after any partial success as well, so the index frame shows whatever
      // fields remain on the server.
      indexFrame.refreshFieldList();
   }

   /**
    * Table model over a snapshot of the field list taken when it is constructed; it is not
    * reloaded after deletions because the frame closes on OK.
    */
   private class ObjectFieldModel extends AbstractTableModel {
               
      /**
       * The header order here fixes the column positions 0 to 3 that getValueAt switches on.
       */
      public final String[] columnNames = { adminRB.getValue("Name"),
                                            adminRB.getValue("Min"),
                                            adminRB.getValue("Max"),
                                            adminRB.getValue("Data_Type")
      };
      FieldDef[] fieldsDef;

      public ObjectFieldModel() throws EFAException {
         fieldsDef = removeCurrentIndices(objectDefinition.GetAdaptor().GetFieldManager().GetFieldList(), newIndices);
      }
      
      /**
       * Keeps each field whose name equals no index name, preserving the original order. For
       * example, fields a, b, c with one index named b yield a, c; an empty index array keeps
       * every field.
       */
      public FieldDef[] removeCurrentIndices(FieldDef[] fieldsDef, IndexDef[] indicesDef) {
         ArrayList tempFieldsDef = new ArrayList();
         boolean found = false;
         
         for (int i=0; i<fieldsDef.length; i++) {
            for (int j=0; j<indicesDef.length; j++) {
               if ( fieldsDef[i].name.equals(indicesDef[j].name) ) {
                  found = true;
               }
            }
            if (!found) {
               tempFieldsDef.add(fieldsDef[i]);
            }
            // Reset for the next field; without it, one match would hide every later field.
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
         switch(col){
            case 0: return fieldsDef[row].name;
            // Min and Max lengths are boxed as Integer, so getColumnClass reports Integer for
            // columns 1 and 2.
            case 1: return new Integer(fieldsDef[row].minLen);
            case 2: return new Integer(fieldsDef[row].maxLen);
            case 3: return fieldsDef[row].datatype;
            // Any column index beyond the four defined columns shows an empty string.
            default: return "";
         }
      }

      public Class getColumnClass(int c) {
          // Derives each column's class from the value in row 0.
          return getValueAt(0, c).getClass();
      }

      /**
       * Row numbers map directly into fieldsDef because the table is neither sorted nor filtered;
       * okButton_actionPerformed relies on this to find the field for each selected row.
       */
      public FieldDef getFieldDef(int row) {
          return fieldsDef[row];
      }      
   }
}
