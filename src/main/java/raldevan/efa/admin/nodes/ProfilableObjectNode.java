package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;
import raldevan.efa.admin.userframes.ModifyCacheSizeFrame;
import raldevan.efa.admin.StatusMessage;

import corba.EFA.ProfilableObject;
import corba.EFA.ServerProfileItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * <p>Title: EFA.Admin</p>
 *
 * <p>Description: Tree node for a single profilable object. It shows the
 * object's profile statistics and offers menu items to control profiling
 * and the object's cache.
 * </p>
 *
 */
public class ProfilableObjectNode extends CosNamingNode implements ProfilableObjectBase
{
   /**
    * Each menu action has two items, one for the popup and one for the Edit menu, because a Swing
    * component can sit in only one menu at a time. The two profiler checkboxes must be kept
    * showing the same state.
    */
   JCheckBoxMenuItem profilerMenuItem;
   JCheckBoxMenuItem profilerMenuItemEditMenu;

   JMenuItem setCacheSizeMenuItem;
   JMenuItem setCacheSizeMenuItemEditMenu;
   JMenuItem clearCachedStatsMenuItem;
   JMenuItem clearCachedStatsMenuItemEditMenu;
   JMenuItem clearCachedObjectsMenuItem;
   JMenuItem clearCachedObjectsMenuItemEditMenu;
   JMenuItem clearProfileStatsMenuItem;
   JMenuItem clearProfileStatsMenuItemEditMenu;
   ProfilableObject profilableObject;
   /**
    * This is filled in the constructor and fetched again each time a table model is built in
    * updateNode.
    */
   ServerProfileItem[] serverProfileItems;
   /**
    * This is the Constructor for ProfilableObjectNode
    *
    * @param path String[] is the ContexNode Path to this ProfilableObjectNode.
    * @param profilableObject ProfilableObject is the IDL Interface that Manages the data for this ProfilableObjectNode
    * @param nodeName String is the name of this node
    * @param nodeDescription String is the description of this node
    * @param nodeServerName String is the Node Server name (IDL server) for this node.
    * @param mainFrame1 MainFrame is the parent frame for this node.
    */
   public ProfilableObjectNode(String[] path, ProfilableObject profilableObject, String nodeName, String nodeDescription, String nodeServerName, MainFrame mainFrame1)
   {
      super(path, nodeName, nodeDescription, nodeServerName, mainFrame1);

      // If GetProfileSet throws here, jbInit is skipped and every menu field stays null; the error
      // is only printed.
      try
      {
         this.profilableObject = profilableObject;
         serverProfileItems = profilableObject.GetProfileSet();
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   /**
    * Creates the menu items, wires their listeners and builds the popup menu.
    */
   private void jbInit() throws Exception
   {
      // One listener serves both items of a pair, so only the profiler handler needs to check
      // which item was clicked.
      ActionListener profilerActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            profilerMenuItem_actionPerformed(e);
         }
      };

      ActionListener setCacheSizeMenuItemActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            setCacheSizeMenuItem_actionPerformed(e);
         }
      };

      ActionListener clearCachedStatsActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            clearCachedStatsMenuItem_actionPerformed(e);
         }
      };

      ActionListener clearCachedObjectsActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            clearCachedObjectsMenuItem_actionPerformed(e);
         }
      };

      ActionListener clearProfileStatsActionListener = new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            clearProfileStatsMenuItem_actionPerformed(e);
         }
      };

      profilerMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Profiler"), false);
      profilerMenuItemEditMenu = new JCheckBoxMenuItem(adminRB.getValue("Profiler"), false);

      setCacheSizeMenuItem = new JMenuItem(adminRB.getValue("Set_Cache_Size"));
      setCacheSizeMenuItemEditMenu = new JMenuItem(adminRB.getValue("Set_Cache_Size"));

      clearCachedStatsMenuItem = new JMenuItem(adminRB.getValue("Clear_Cached_Stats"));
      clearCachedStatsMenuItemEditMenu = new JMenuItem(adminRB.getValue("Clear_Cached_Stats"));

      clearCachedObjectsMenuItem = new JMenuItem(adminRB.getValue("Clear_Cached_Objects"));
      clearCachedObjectsMenuItemEditMenu = new JMenuItem(adminRB.getValue("Clear_Cached_Objects"));

      clearProfileStatsMenuItem = new JMenuItem(adminRB.getValue("Clear_Profile_Stats"));
      clearProfileStatsMenuItemEditMenu = new JMenuItem(adminRB.getValue("Clear_Profile_Stats"));


      profilerMenuItem.addActionListener(profilerActionListener);
      profilerMenuItemEditMenu.addActionListener(profilerActionListener);

      setCacheSizeMenuItem.addActionListener(setCacheSizeMenuItemActionListener);
      setCacheSizeMenuItemEditMenu.addActionListener(setCacheSizeMenuItemActionListener);

      clearCachedStatsMenuItem.addActionListener(clearCachedStatsActionListener);
      clearCachedStatsMenuItemEditMenu.addActionListener(clearCachedStatsActionListener);

      clearCachedObjectsMenuItem.addActionListener(clearCachedObjectsActionListener);
      clearCachedObjectsMenuItemEditMenu.addActionListener(clearCachedObjectsActionListener);

      clearProfileStatsMenuItem.addActionListener(clearProfileStatsActionListener);
      clearProfileStatsMenuItemEditMenu.addActionListener(clearProfileStatsActionListener);

      // create the popup menu
      popup = new JPopupMenu();
      // Only the popup copies go in here; the Edit menu copies are added by updateEditMenu.
      popup.add(profilerMenuItem);
      popup.add(setCacheSizeMenuItem);
      popup.add(clearCachedStatsMenuItem);
      popup.add(clearCachedObjectsMenuItem);
      popup.add(clearProfileStatsMenuItem);

      // make sure both menu items are set from the state the object reports
      boolean profilingEnabled = profilableObject.ProfilingEnabled();
      profilerMenuItem.setSelected(profilingEnabled);
      profilerMenuItemEditMenu.setSelected(profilingEnabled);
   }

   /**
    * Opens the dialog used to change the cache size of this object.
    */
   void setCacheSizeMenuItem_actionPerformed(ActionEvent e)
   {
      try
      {
         ModifyCacheSizeFrame modifyCacheSizeFrame = new ModifyCacheSizeFrame(adminRB, adminSH, mainFrame, this);
         modifyCacheSizeFrame.setVisible(true);
      }
      catch(AdminException ex)
      {
         ex.printStackTrace();
         // A failure is logged to the status list at level 2 and also shown in a modal error box.
         mainFrame.addStatusMessage(mainFrame.hostName, nodeServerName, StatusMessage.ERROR_MESSAGE, ex.ErrorMsg(), true);
         JOptionPane.showMessageDialog(mainFrame.getContentPane(), ex.ErrorMsg(), adminRB.getValue("Error"), JOptionPane.ERROR_MESSAGE);
      }
   }

   void clearCachedStatsMenuItem_actionPerformed(ActionEvent e)
   {
      profilableObject.ClearCacheStats();
      // updateNode builds a new table model, which fetches the profile set again, so the cleared
      // values show at once.
      updateNode();
   }

   void clearCachedObjectsMenuItem_actionPerformed(ActionEvent e)
   {
      profilableObject.ClearCachedObjects();
      updateNode();
   }

   void clearProfileStatsMenuItem_actionPerformed(ActionEvent e)
   {
      profilableObject.ClearProfileSet();
      updateNode();
   }

   /**
    * Switches profiling on the server according to the clicked menu item and
    * keeps the other profiler menu item in step with the server's state.
    */
   void profilerMenuItem_actionPerformed(ActionEvent e)
   {
      // Swing has already toggled the clicked checkbox, so its selection is the requested state.
      // The other checkbox is then set from what the server reports, not from the request.
      if(e.getSource().equals(profilerMenuItem))
      {
         profilableObject.EnableProfiling(profilerMenuItem.isSelected());
         profilerMenuItemEditMenu.setSelected(profilableObject.ProfilingEnabled());
      }
      else if(e.getSource().equals(profilerMenuItemEditMenu))
      {
         profilableObject.EnableProfiling(profilerMenuItemEditMenu.isSelected());
         profilerMenuItem.setSelected(profilableObject.ProfilingEnabled());
      }

      // The tree is refreshed before the details pane is rebuilt.
      mainFrame.serverTree.updateServerTree(this, false, true);
      updateNode();
   }
   /**
    * This method returns the maximum number of objects that can be in this cache.
    * @return int The Maximum number of cached objects.
    */
   public int getMaxObjects()
   {
      // A value of zero is shown as unlimited by ProfilableServerNode.
      return profilableObject.GetMaxObjects();
   }
   /**
    * This method is used to set the maximum number of objects that are allowed
    * in this cache to the specified number.
    * @param numObj int to maximum number of allowed objects in the cache.
    */
   public void setMaxObjects(int numObj)
   {
      profilableObject.SetMaxObjects( numObj );
   }
   /**
    * This method tells the users whether or not ProfilingEnabled is on or off.
    * This methods does not actually ask the server.
    */
   public boolean isProfilingEnabled()
   {
      // Only the local checkbox is read. It reflects the last click or the last
      // setProfilingEnabled call.
      return profilerMenuItem.isSelected();
   }
   /**
    * This method causes the server to set it's profilingState according to what
    * is specified in the passed argument.
    *
    * @param profilingState boolean to specify the new profilingState
    */
   public void setProfilingEnabled(boolean profilingState)
   {
      profilableObject.EnableProfiling(profilingState);
      // Both checkboxes take the state the server reports back, which may differ from
      // profilingState.
      profilerMenuItem.setSelected(profilableObject.ProfilingEnabled());
      profilerMenuItemEditMenu.setSelected(profilableObject.ProfilingEnabled());
   }
   /**
    * This is the InitNode Method, it is called after the Constructor and is used to
    * prepare the Node.
    *
    * @param nodeInitFlag boolean if set to true the node is reinitialized.
    */
   public void initNode(boolean nodeInitFlag) throws AdminException
   {
      if(!isLoadedFlag || nodeInitFlag)
      {
         // The flag stays false because this node has no children to load.
         isLoadedFlag = false;  // Object Node doesn't require init
      }
   }
   /**
    * This is the updateEditMenu Method, it is called to update the Edit menu entry's
    * under this node.
    */
   public void updateEditMenu()
   {
      // Only the first entry gets a separator, so the whole group is set off from the rest of the
      // menu.
      mainFrame.addMenuItemToEditMenu(profilerMenuItemEditMenu, true); // add seperator above this entry.
      mainFrame.addMenuItemToEditMenu(setCacheSizeMenuItemEditMenu, false);
      mainFrame.addMenuItemToEditMenu(clearCachedStatsMenuItemEditMenu, false);
      mainFrame.addMenuItemToEditMenu(clearCachedObjectsMenuItemEditMenu, false);
      mainFrame.addMenuItemToEditMenu(clearProfileStatsMenuItemEditMenu, false);
   }
   /**
    * This is the updateNode Method, it is called to update the detailsPane,
    * only the specific data for this specific node is set.
    */
   public void updateNode()
   {
      // Nothing is redrawn once state is nonzero. A failed fetch sets state to 1 in the table
      // model, but the call that hit the failure still finishes drawing.
      if(state == CosNamingNode.ALIVE)
      {
         // table model repsonsible for supplying the table with data
         ServerProfileItemModel serverProfileItemModel = new ServerProfileItemModel();

         // table that contains the display
         JTable profileTable = new JTable(serverProfileItemModel);
         // The oversized preferred size lets the table fill the scroll pane. With
         // AUTO_RESIZE_ALL_COLUMNS the widths below act as proportions rather than exact pixels.
         profileTable.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
         profileTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

         // set the column widths
         for(int i = 0; i<serverProfileItemModel.columnNames.length; i++)
         {
            String colName = serverProfileItemModel.columnNames[i];
            // Columns are looked up by header text, so these names must match columnNames exactly.
            TableColumn col = profileTable.getColumn(colName);

            if (colName.equals(adminRB.getValue("Operation")))
            {
               col.setPreferredWidth(150);
               col.setMinWidth(0);
               col.setMaxWidth(1000);
            }
            else if (colName.equals(adminRB.getValue("Count")))
            {
               col.setPreferredWidth(50);
               col.setMinWidth(0);
               col.setMaxWidth(1000);
            }
            else if (colName.equals(adminRB.getValue("Total_time")))
            {
               col.setPreferredWidth(50);
               col.setMinWidth(0);
               col.setMaxWidth(1000);
            }
            else if (colName.equals(adminRB.getValue("Average_Time")))
            {
               col.setPreferredWidth(80);
               col.setMinWidth(0);
               col.setMaxWidth(1000);
            }
         }

         // create a new scroll pane to hold the table
         JScrollPane profileTableScrollPane = new JScrollPane();
         profileTableScrollPane.getViewport().add(profileTable, null);

         // update detail panel, with table model
         mainFrame.updateDetailsPane(profileTableScrollPane, null);
      }
   }
   /**
    * This is the toString Method, it Returns a string representation of this node
    *
    * @return Returns a String represnting this Node in text form.
    */
   public String toString()
   {
      return (nodeName);
   }
   /**
    * This is the equalsName Method, it Returns a boolean denoting if toString()
    * Value's match, this is a quick check to help find/avoid duplicate names.
    *
    * @param obj java.lang.Object passed to method for compare.
    * @return Returns a boolean denoting if toString() Value's match
    */
   public boolean equalsName(java.lang.Object obj)
   {
      // Only names are compared, so two nodes with the same name match even if their state
      // differs.
      if(obj instanceof CosNamingNode)
      {
         if(toString().equals(obj.toString()))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * This is the equals Method, it Returns a boolean denoting if toString() and
    * state Values match, this is a quick check to help find/avoid duplicate nodes.
    *
    * @param obj java.lang.Object passed to method for compare.
    * @return Returns a boolean denoting if toString() amd State Values match
    */
   public boolean equals(java.lang.Object obj)
   {
      if(obj instanceof CosNamingNode)
      {
         if(toString().equals(obj.toString()))
         {
            // Nodes with the same name but a different state are treated as different.
            if(state == ((CosNamingNode) obj).state)
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * This class is responsible for providing a ServerProfileItemModel as the
    * Table Data Model for the Details Panel
    */
   private class ServerProfileItemModel extends AbstractTableModel
   {
      /**
       * This order must match the case numbers in getDataValueAt.
       */
      final String[] columnNames = {adminRB.getValue("Operation"), adminRB.getValue("Count"), adminRB.getValue("Total_time"), adminRB.getValue("Average_Time") };
      /**
       * Each cell is fetched once and cached under a key such as "2,3" for row 2, column 3. A cell
       * is only fetched again when updateNode builds a new model. A null value is not cached and
       * is fetched on every call.
       */
      Hashtable isRetrieved = new Hashtable();

      public ServerProfileItemModel()
      {
         try
         {
            // If this fails, the previous array stays in place and the node is marked with state
            // 1.
            serverProfileItems = profilableObject.GetProfileSet();
         }
         catch(Exception e1)
         {
            state = CosNamingNode.DEAD;
         }
      }
      public int getColumnCount()
      {
         return columnNames.length;
      }

      public int getRowCount()
      {
         return serverProfileItems.length;
      }

      public String getColumnName(int col)
      {
         return columnNames[col];
      }

      public Object getValueAt(int row, int col)
      {
         Object obj = isRetrieved.get(row + "," + col);
         if (obj == null)
         {
            obj = getDataValueAt(row,col);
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
                  return serverProfileItems[row].operation;
               case 1:
                  return new Integer(serverProfileItems[row].count);
               case 2:
                  return new Float(serverProfileItems[row].totalTime);
               case 3:
                  // The average is totalTime divided by count, so a total of 12.0 over a count of
                  // 4 gives 3.0.
                  return new Float (serverProfileItems[row].totalTime / serverProfileItems[row].count);
            }
         }
         catch(Exception e)
         {
            // Any failure marks the node with state 1 and puts the error text in the cell instead
            // of a value.
            state = CosNamingNode.DEAD;
            return adminRB.getValue("Error_Retrieving");
         }
         // This is reached only for a column index outside 0 to 3.
         return "";
      }

      public Class getColumnClass(int c)
      {
         // The column class is taken from the cached value in row 0.
         return getValueAt(0, c).getClass();
      }
   }
}
