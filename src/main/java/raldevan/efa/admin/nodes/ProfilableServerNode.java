package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.ProfilableObject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * <p>Title: ProfilableServerNode</p>
 *
 * <p>Description: Context node for a server whose objects can be profiled;
 * its children are the server's profilable objects.</p>
 *
 */
public class ProfilableServerNode extends ContextNode
{
   /**
    * Plain items are used here, not checkboxes, because these are one-shot commands with no state
    * to show. Each has a popup copy and an Edit menu copy.
    */
   JMenuItem profilerOnMenuItem;
   JMenuItem profilerOnMenuItemEditMenu;

   JMenuItem profilerOffMenuItem;
   JMenuItem profilerOffMenuItemEditMenu;

   /**
    * This is replaced only in initNode. The details table reads its rows straight from this array.
    */
   ProfilableObject[] profilableObjects;

   /**
    * This is the Constructor for ProfilableServerNode
    * @param path String[] is the ContexNode Path to this node.
    * @param nodeName String is the name of this node
    * @param nodeDescription String is the description of this node
    * @param nodeServerName String is the Node Server name (IDL server) for this node.
    * @param mainFrame1 MainFrame is the parent frame for this node.
    */
   public ProfilableServerNode(String[] path, String nodeName, String nodeDescription, String nodeServerName, MainFrame mainFrame1)

   {
        super(path, nodeName, nodeDescription, nodeServerName, mainFrame1);
        // Constructor errors are printed and the node is still created.
        try
        {
        	jbInit();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
   }

   private void jbInit() throws Exception
   {
      ActionListener profilerOnActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            profilerOnMenuItem_actionPerformed(e);
         }
      };

      ActionListener profilerOffActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            profilerOffMenuItem_actionPerformed(e);
         }
      };

      profilerOnMenuItem = new JMenuItem(adminRB.getValue("All_Profilers_On"));
      profilerOnMenuItemEditMenu = new JMenuItem(adminRB.getValue("All_Profilers_On"));

      profilerOffMenuItem = new JMenuItem(adminRB.getValue("All_Profilers_Off"));
      profilerOffMenuItemEditMenu = new JMenuItem(adminRB.getValue("All_Profilers_Off"));

      // Both copies of each command share one listener, so the popup and the Edit menu do the same
      // thing.
      profilerOnMenuItem.addActionListener(profilerOnActionListener);
      profilerOnMenuItemEditMenu.addActionListener(profilerOnActionListener);

      profilerOffMenuItem.addActionListener(profilerOffActionListener);
      profilerOffMenuItemEditMenu.addActionListener(profilerOffActionListener);

      // create the popup menu
      popup = new JPopupMenu();
      popup.add(profilerOnMenuItem);
      popup.add(profilerOffMenuItem);
   }

   /**
    * This is the InitNode Method, it is called after the Constructor and is used to
    * prepare the Node.
    *
    * @param nodeInitFlag boolean if set to true the children are loaded again, otherwise
    * they are only loaded once.
    */
   public void initNode(boolean nodeInitFlag) throws AdminException
   {
      // Children load once unless a reload is forced. Old children are removed first so a reload
      // does not duplicate nodes.
      if(!isLoadedFlag || nodeInitFlag)
      {
         // clear out all of the old children
         removeAllChildren();

         // get the new child nodes
         profilableObjects = adminSH.getProfilableObjects(path);

         ProfilableObjectNode profilableObjectNode;
         String objectName = "";

         for (int i=0; i < profilableObjects.length; i++)
         {
            // get the names of the new node
            objectName = profilableObjects[i].GetName();

            // compute the path for the new node
            String[] newPath;
            // The child path is this path plus the object name, so {"a","b"} with "obj" gives
            // {"a","b","obj"}.
            newPath = new String[path.length+1];
            System.arraycopy(path, 0, newPath, 0, path.length);
            newPath[newPath.length-1] = objectName;

            // create the new node
            profilableObjectNode = new ProfilableObjectNode(newPath, profilableObjects[i], objectName, adminRB.getValue("Profile_Node") + ": " + objectName, nodeServerName, mainFrame);
            // Each child node gets the remote object reference directly and makes its own calls on
            // it.
            add(profilableObjectNode);
         }

         // check if the context object supports ObjectAdaptorStats
         // if it does, add the ObjectAdaptorStatsNode
         boolean isObjAdaptor = adminSH.isObjectAdaptorStatsServer(path);
         // The stats node is added after all object nodes, so it is always the last child, and it
         // uses this node's path rather than its own.
         if (isObjAdaptor == true)
         {
            ObjectAdaptorStatsNode objectAdaptorStatsNode = new ObjectAdaptorStatsNode(path, adminRB.getValue("ObjectAdaptorStatsNodeName"), adminRB.getValue("ObjectAdaptorStatsNodeName"), nodeServerName, mainFrame);
            add(objectAdaptorStatsNode);
         }

         // update tree on screen
         mainFrame.serverTree.updateServerTree(this, false, true);

         // This is set only after a full load. If a remote call throws earlier, the flag stays
         // false and the next call tries again.
         isLoadedFlag = true;
      }
   }

   /**
    * This is the updateEditMenu Method, it is called to update the Edit menu entry's
    * under this node.
    */
   public void updateEditMenu()
   {
      // Insert seperator line for these menu items
      mainFrame.addMenuItemToEditMenu(profilerOnMenuItemEditMenu, true);
      // Only the first entry gets a separator, so the pair stays grouped.
      mainFrame.addMenuItemToEditMenu(profilerOffMenuItemEditMenu, false);
   }

   /**
    * This is the updateNode Method, it is called to update the detailsPane,
    * only the specific data for this specific node is set.
    */

   public void updateNode()
   {
      // table model repsonsible for supplying the table with data
      ProfilableObjectModel profilerModel = new ProfilableObjectModel();

      // table that contains the display
      JTable table = new JTable(profilerModel);
      // The large viewport and automatic resizing make the table fill the pane, so widths act as
      // proportions.
      table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

      // set the column widths
      for(int i = 0; i<profilerModel.columnNames.length; i++)
      {
         String colName = profilerModel.columnNames[i];
         TableColumn col = table.getColumn(colName);

         // Only the name column gets a preferred width; the other columns keep their defaults.
         if (colName.equals(adminRB.getValue("Object_Name")))
         {
            col.setPreferredWidth(150);
            col.setMinWidth(0);
            col.setMaxWidth(1000);
         }
      }

      // create a new scroll pane to hold the table
      JScrollPane tableScrollPane = new JScrollPane();
      tableScrollPane.getViewport().add(table, null);

      // update detail panel, with table model
      mainFrame.updateDetailsPane(tableScrollPane, null);
   }


   void profilerOnMenuItem_actionPerformed(ActionEvent e)
   {
      // enable profiling for all of the children
      Enumeration children = children();
      while(children.hasMoreElements())
      {
         // Every child must implement ProfilableObjectBase, or this cast throws
         // ClassCastException.
         ProfilableObjectBase aChild = (ProfilableObjectBase) children.nextElement();
         aChild.setProfilingEnabled(true);
      }

      // The tree is refreshed once after all children have been changed.
      mainFrame.serverTree.updateServerTree(this, true, true);
   }

   void profilerOffMenuItem_actionPerformed(ActionEvent e)
   {
      // disable profiling for all of the children
      Enumeration children = children();
      while(children.hasMoreElements())
      {
         // Every child must implement ProfilableObjectBase, or this cast throws
         // ClassCastException.
         ProfilableObjectBase aChild = (ProfilableObjectBase) children.nextElement();
         aChild.setProfilingEnabled(false);
      }

      mainFrame.serverTree.updateServerTree(this, true, true);
   }

   /**
    * This class is responsible for providing a ProfilableObjectModel as the
    * Table Data Model for the Details Panel
    */
   private class ProfilableObjectModel extends AbstractTableModel
   {
      /**
       * This order must match the case numbers in getDataValueAt.
       */
      final String[] columnNames = {adminRB.getValue("Object_Name"), adminRB.getValue("Threads"), adminRB.getValue("Objects"), adminRB.getValue("Size"), "% " + adminRB.getValue("full"), "% " + adminRB.getValue("hit_rate") };
      Hashtable isRetrieved = new Hashtable();

      public ProfilableObjectModel()
      {

      }
      public int getColumnCount()
      {
         return columnNames.length;
      }

      public int getRowCount()
      {
         return profilableObjects.length;
      }

      public String getColumnName(int col)
      {
         return columnNames[col];
      }

      public Object getValueAt(int row, int col)
      {
         // Each cell is fetched from the server once per model and cached under a key such as
         // "1,4". A new model is built on every updateNode.
         Object obj = isRetrieved.get(row + "," + col);
         if (obj == null)
         {
            obj = getDataValueAt(row,col); // get new data value
            isRetrieved.put(row + "," + col, obj);
         }
         return obj;
      }

      public Object getDataValueAt(int row, int col)
      {
         try
         {
            switch (col)
            {
               case 0:
                  return profilableObjects[row].GetName();
               case 1:
                  return new Integer(profilableObjects[row].GetNumThreads());
               case 2:
                  return new Integer(profilableObjects[row].GetNumObjects());
               case 3:
               {
                  int size = profilableObjects[row].GetMaxObjects();
                  // A maximum of zero means no limit, so the localized text is shown instead of a
                  // number.
                  if (size == 0)
                     return adminRB.getValue("Unlimited");
                  else
                     return new Integer(size);
               }
               case 4:
               {
                  // The fill percentage is objects over maximum times 100, so 25 of 200 gives
                  // 12.5. A maximum of zero shows 0 rather than dividing by zero.
                  int size = profilableObjects[row].GetMaxObjects();
                  if (size == 0)
                     return new Float(0.0);
                  else
                  {
                     // Float operands make the division fractional; integer division would give 0
                     // for any partly full cache.
                     float used = profilableObjects[row].GetNumObjects();
                     float total = size;
                     return new Float ((used/total) * 100.0);
                  }
               }
               case 5:
                  // The hit rate is shown exactly as the server returns it, with no scaling.
                  return new Float (profilableObjects[row].GetCacheHitRate());
            }
         }
         catch(Exception e)
         {
            // Any remote failure marks the node with state 1 and shows the error text in that
            // cell.
            state = CosNamingNode.DEAD;
            return adminRB.getValue("Error_Retrieving");
         }
         return "";
      }

      public Class getColumnClass(int c)
      {
         // The class comes from row 0 when every row holds that class, so the size column reports
         // String when the objects are unlimited and Integer when all have a size. A column that
         // mixes classes, such as a number beside the error text, reports Object.
         Class c0 = getValueAt(0, c).getClass();
         for (int row = 1; row < getRowCount(); row++)
            if (getValueAt(row, c).getClass() != c0)
               return Object.class;
         return c0;
      }
   }
}
