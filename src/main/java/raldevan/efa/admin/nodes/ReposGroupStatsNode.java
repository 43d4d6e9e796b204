/*
 * Tree node for a repository group's statistics in the admin tool. It looks up the group's CORBA
 * object by path, turns stats collection on or off, resets stats, rebuilds one child node per
 * tier, and shows a two-column name/value table in the details pane. Each server call resolves the
 * group again through adminSH; on any exception it prints the stack trace and marks the node DEAD.
 * The toggle and reset handlers call initNode(true) and then updateNode, so the children and the
 * pane follow the server state. The table model reads the reposGroupStatsData snapshot that
 * initNode stores.
 */
package raldevan.efa.admin.nodes;

import raldevan.efa.admin.AdminException;
import raldevan.efa.admin.MainFrame;

import corba.EFA.RGTierStats;
import corba.EFA.ReposGroupStatsData;
import corba.EFA.ReposGroupType;
import corba.EFA.RepositoryGroup;
import corba.EFA.RepositoryGroupHelper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;

// CosNamingNode for Repository Group.
public class ReposGroupStatsNode extends CosNamingNode
{
  /**
   * Each action exists twice, once for the popup menu and once for the Edit menu, and the handlers
   * keep the two checkboxes in step.
   */
  JCheckBoxMenuItem profilerMenuItem;
  JCheckBoxMenuItem profilerMenuItemEditMenu;
  JMenuItem clearProfileStatsMenuItem;
  JMenuItem clearProfileStatsMenuItemEditMenu;
  /**
   * Snapshot from the last initNode call; it stays null until initNode has run.
   */
  ReposGroupStatsData reposGroupStatsData = null;

  public ReposGroupStatsNode(String[] path, String name, String description,
     String serverName, MainFrame mainFrame)
  {
    super(path, name, description, serverName, mainFrame);
    try
    {
      // If building the menus fails, the error is only printed and the node is still constructed.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // One listener is shared by both checkboxes; profilerMenuItem_actionPerformed uses the event
    // source to tell which one was clicked.
    ActionListener profilerActionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        profilerMenuItem_actionPerformed(e);
      }
    };

    ActionListener clearProfileStatsListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        clearProfileStatsMenuItem_actionPerformed(e);
      }
    };

    profilerMenuItem = new JCheckBoxMenuItem(adminRB.getValue("Profiler"),
       false);
    profilerMenuItemEditMenu = new JCheckBoxMenuItem(
       adminRB.getValue("Profiler"), false);
    clearProfileStatsMenuItem = new JMenuItem(adminRB.getValue(
       "Clear_Profile_Stats"));
    clearProfileStatsMenuItemEditMenu = new JMenuItem(adminRB.getValue(
                        "Clear_Profile_Stats"));

    profilerMenuItem.addActionListener(profilerActionListener);
    profilerMenuItemEditMenu.addActionListener(profilerActionListener);
    clearProfileStatsMenuItem.addActionListener(clearProfileStatsListener);
    clearProfileStatsMenuItemEditMenu.addActionListener(
                                        clearProfileStatsListener);
    // The popup holds only the popup copies; the Edit menu copies are added in updateEditMenu.
    popup = new JPopupMenu();
    popup.add(profilerMenuItem);
    popup.add(clearProfileStatsMenuItem);

    // The server is asked once, so both checkboxes start out matching it; if the lookup fails,
    // isProfilingEnabled returns false and marks the node DEAD.
    boolean isProfiling = isProfilingEnabled();
    profilerMenuItem.setSelected(isProfiling);
    profilerMenuItemEditMenu.setSelected(isProfiling);
  }

  // Toggle profiling of repository group stats.
  void profilerMenuItem_actionPerformed(ActionEvent e)
  {
    // Update server.
    try
    {
      RepositoryGroup rg = RepositoryGroupHelper.narrow(
         adminSH.resolve(path));

      // Swing has already flipped the clicked item before the action fires. The other item is set
      // from StatsEnabled() instead of copied, so it shows what the server reports.
      if( e.getSource().equals(profilerMenuItem) )
      {
        if( profilerMenuItem.isSelected() )
        {
          rg.EnableStats(true);
          profilerMenuItemEditMenu.setSelected(rg.StatsEnabled());
        }
        else
        {
          rg.EnableStats(false);
          profilerMenuItemEditMenu.setSelected(rg.StatsEnabled());
        }
      }
      else if( e.getSource().equals(profilerMenuItemEditMenu) )
      {
        if( profilerMenuItemEditMenu.isSelected() )
        {
          rg.EnableStats(true);
          profilerMenuItem.setSelected(rg.StatsEnabled());
        }
        else
        {
          rg.EnableStats(false);
          profilerMenuItem.setSelected(rg.StatsEnabled());
        }
      }
      // Children are reloaded first, then the pane is redrawn from the fresh state.
      initNode(true);
      updateNode();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
      state = CosNamingNode.DEAD;
    }
  }

  // Clear profile stats for repository group.
  void clearProfileStatsMenuItem_actionPerformed(ActionEvent e)
  {
    // Update server.
    try
    {
      RepositoryGroup rg = RepositoryGroupHelper.narrow(
         adminSH.resolve(path));

      // After the reset, the same refresh as a toggle rebuilds the children and the table.
      rg.ResetStats();
      initNode(true);
      updateNode();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
      state = CosNamingNode.DEAD;
    }
  }

  // Returns True if profiling is enabled for Repository Group.
  public boolean isProfilingEnabled()
  {
    try
    {
      RepositoryGroup rg = RepositoryGroupHelper.narrow(
         adminSH.resolve(path));

      return rg.StatsEnabled();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
      state = CosNamingNode.DEAD;
      // A group that cannot be reached is reported as not profiling.
      return false;
    }
  }

  // Set whether profiling is enabled for Repository Group.
  public void setProfilingEnabled(boolean profilingState)
  {
    try
    {
      RepositoryGroup rg = RepositoryGroupHelper.narrow(
         adminSH.resolve(path));

      rg.EnableStats(profilingState);
      // Both checkboxes are set from the server's readback rather than from profilingState.
      profilerMenuItem.setSelected(rg.StatsEnabled());
      profilerMenuItemEditMenu.setSelected(rg.StatsEnabled());
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
      state = CosNamingNode.DEAD;
    }
  }

  // Initialize Node.
  public void initNode(boolean refresh) throws AdminException
  {
    TierStatsNode child;

    if( !isLoadedFlag || refresh )
    {
      boolean bNeedTreeUpdate = false;
      try
      {
        // Load stats node children (Tier Stats nodes)
        RepositoryGroup rg = RepositoryGroupHelper.narrow(
           adminSH.resolve(path));

        // The node is marked ALIVE before the fetch; any later exception in this block sets it
        // back to DEAD.
        state = CosNamingNode.ALIVE;
        reposGroupStatsData = rg.GetStats(false);

        if(rg.StatsEnabled())
        {
          RGTierStats rgTierStats[] = null;
          // The union discriminator decides which branch carries the tier list. For a type other
          // than volume or single, the list stays null.
          if( reposGroupStatsData.discriminator().value() == ReposGroupType._VOLUME_REPOS_GROUP )
            rgTierStats = reposGroupStatsData.volumeRGStatsData().rGTierStats;
          else if( reposGroupStatsData.discriminator().value() == ReposGroupType._SINGLE_REPOS_GROUP )
            rgTierStats = reposGroupStatsData.singleRGStatsData().rGTierStats;

          // Update Tier Stat nodes
          Vector toRemove = new Vector();

          // One flag per existing child, all starting true. A flag is set to false when a server
          // tier matches that child, and children still flagged true are removed below.
          for( int j = 0; j < getChildCount(); j++ )
            toRemove.add(new Boolean(true));

          for( int i = 0; i < rgTierStats.length; i++ )
          {
            // A candidate node is built for each tier and compared with the existing children
            // using TierStatsNode.equals. Only unmatched candidates are appended, so matched
            // children keep their identity in the tree.
            child = new TierStatsNode(path,
               rgTierStats[i].id,
               rgTierStats[i].name,
               reposGroupStatsData.discriminator(),
               adminRB.getValue("Tier_Node") + ": " + rgTierStats[i].name,
              nodeServerName, mainFrame);

            boolean found = false;
            for( int j = 0; j < getChildCount(); j++ )
            {
              TreeNode node = getChildAt(j);
              if( child.equals((TierStatsNode)node) )
              {
                found = true;
                toRemove.setElementAt(new Boolean(false),j);
                break;
              }
            }

            if( !found )
            {
              bNeedTreeUpdate = true;
              // Appended children sit past the end of toRemove, so the removal pass never touches
              // them. Example: children A, B, C and server tiers A, C, D give flags false, true,
              // false; D is added at index 3, then index 1 (B) is removed.
              add(child);
            }
          }

          // Remove from the end so the remaining indices stay valid.
          for( int j = toRemove.size() - 1; j >= 0 ; j-- )
          {
            if( ((Boolean)toRemove.elementAt(j)).booleanValue() )
            {
              bNeedTreeUpdate = true;
              remove(j);
            }
          }
        }
        else
        {
          // With stats off, every tier child is dropped.
          bNeedTreeUpdate = true;
          removeAllChildren();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
        state = CosNamingNode.DEAD;
      }

      // The tree view is refreshed only when a child was added or removed.
      if( bNeedTreeUpdate )
        mainFrame.serverTree.updateServerTree(this, false, true);
      isLoadedFlag = false;
    }
  }

  // Determine which menu items to add to Edit menu for a Rep Group.
  public void updateEditMenu()
  {
    // The Edit menu copies are added here, separately from the popup items built in jbInit.
    mainFrame.addMenuItemToEditMenu(profilerMenuItemEditMenu, true);
    mainFrame.addMenuItemToEditMenu(clearProfileStatsMenuItemEditMenu, false);
  }

  // Update stats in window pane.
  public void updateNode()
  {
    // If stats are off or the lookup fails, an empty scroll pane replaces whatever table was shown
    // before.
    JScrollPane tableScrollPane = new JScrollPane();

    try
    {
      // Load repository group stats.
      RepositoryGroup rg = RepositoryGroupHelper.narrow(
         adminSH.resolve(path));

      state = CosNamingNode.ALIVE;
      if( rg.StatsEnabled() )
      {
        // A new model is built on every call, so its value cache starts empty on each refresh.
        ReposGroupModel reposGroupModel = new ReposGroupModel();

        JTable table = new JTable(reposGroupModel);
        // A large preferred viewport combined with AUTO_RESIZE_ALL_COLUMNS lets the table fill the
        // pane.
        table.setPreferredScrollableViewportSize(new Dimension(2000, 2000));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Set preferred, minimum and maximum widths of the stat columns.
        for(int i = 0; i < reposGroupModel.columnNames.length; i++)
        {
          String columnName = reposGroupModel.columnNames[i];
          // Columns are looked up by their localized header text, which matches because both come
          // from the same adminRB keys.
          TableColumn column = table.getColumn(columnName);

          if( columnName.equals(adminRB.getValue("ReposGroupStatName")) )
          {
            column.setPreferredWidth(250);
            column.setMinWidth(0);
            column.setMaxWidth(1000);
          }
          else if( columnName.equals(adminRB.getValue("ReposGroupStatValue")) )
          {
            column.setPreferredWidth(250);
            column.setMinWidth(0);
            column.setMaxWidth(1000);
          }
        }
        tableScrollPane.getViewport().add(table, null);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      state = CosNamingNode.DEAD;
    }

    mainFrame.updateDetailsPane(tableScrollPane, null);
  }

  public String toString()
  {
    // The tree displays the node name.
    return(nodeName);
  }

  public boolean equalsName(Object o)
  {
    // Compares only the display names of the two nodes.
    if(o instanceof CosNamingNode &&
        toString().equals(o.toString()))
      return true;
    return false;
  }

  public boolean equals(Object o)
  {
    // Unlike equalsName, this also requires the same state, so a node that went DEAD no longer
    // equals an ALIVE node with the same name.
    if(o instanceof CosNamingNode &&
        toString().equals(o.toString()) &&
        ((CosNamingNode)o).state == state)
      return true;
    return false;
  }

  // Model to display repository group stats in table.
  private class ReposGroupModel extends AbstractTableModel
  {
    /**
     * The headers come from the resource bundle; updateNode uses these same strings to find the
     * columns.
     */
    final String columnNames[] = {
      adminRB.getValue("ReposGroupStatName"),
      adminRB.getValue("ReposGroupStatValue")};
    /**
     * Cache of computed cells, keyed by strings such as "2,1" for row 2, column 1.
     */
    Hashtable isRetrieved = new Hashtable();

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      // The row counts match the cases in getDataValueAt: 6 for a volume group, 3 for a single
      // group, and 0 for any other type.
      if(reposGroupStatsData.discriminator().value() == ReposGroupType._VOLUME_REPOS_GROUP)
        return 6;
      else if(
        reposGroupStatsData.discriminator().value() == ReposGroupType._SINGLE_REPOS_GROUP)
        return 3;
      else
        return 0;
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      Object value = isRetrieved.get(row + "," + col);

      // On a cache miss, the cell is computed from the snapshot and stored, so later repaints skip
      // the switch.
      if( value == null )
      {
        Object dataObj = getDataValueAt(row, col);
        isRetrieved.put(row + "," + col, dataObj);
        return dataObj;
      }

      return value;
    }

    public Object getDataValueAt(int row, int col)
    {
      try
      {
        // When the lookup fails, the cell shows the localized error text and the node is marked
        // DEAD.
        state = CosNamingNode.ALIVE;
        if( reposGroupStatsData.discriminator().value() == ReposGroupType._VOLUME_REPOS_GROUP )
        {
          // Column 0 holds localized stat labels and column 1 holds the matching values from the
          // volume branch of the union.
          switch(col)
          {
            case 0:
              switch(row)
              {
                case 0:
                  return adminRB.getValue("ReposGroupCountVolumes");

                case 1:
                  return adminRB.getValue("ReposGroupCountOpenVolumes");

                case 2:
                  return adminRB.getValue("ReposGroupCountDeferredVolumes");

                case 3:
                  return adminRB.getValue("ReposGroupHighestVolume");

                case 4:
                  return adminRB.getValue("ReposGroupVolumeSize");

                case 5:
                  return adminRB.getValue("ReposGroupOpenVolumes");

                default:
                  return "";
              }

            case 1:
              switch(row)
              {
                case 0:
                  return new Integer(reposGroupStatsData.volumeRGStatsData().lCountVolumes);

                case 1:
                  return new Integer(reposGroupStatsData.volumeRGStatsData().lCountOpenVolumes);

                case 2:
                  return new Integer(reposGroupStatsData.volumeRGStatsData().lCountDeferredVolumes);

                case 3:
                  return new Integer(reposGroupStatsData.volumeRGStatsData().lHighestVolume);

                case 4:
                  return new Integer(reposGroupStatsData.volumeRGStatsData().lVolumeSize);

                case 5:
                  // The open volume numbers are joined with a trailing space, so {3, 7} becomes "3
                  // 7 ".
                  String openVolumes = "";
                  for( int i = 0; i < reposGroupStatsData.volumeRGStatsData().
                     openVolumes.length; i++ )
                  {
                    openVolumes = openVolumes +
                       reposGroupStatsData.volumeRGStatsData().openVolumes[i];
                    openVolumes = openVolumes + " ";
                  }
                  return openVolumes;

                default:
                  return "";
              }

            default:
              return "";
          }
        }
        else if(
           reposGroupStatsData.discriminator().value() == ReposGroupType._SINGLE_REPOS_GROUP )
        {
          // For a single group, the same label/value layout is used with three item counters.
          switch(col)
          {
            case 0:
              switch(row)
              {
                case 0:
                  return adminRB.getValue("ReposGroupCountItems");

                case 1:
                  return adminRB.getValue("ReposGroupCountDeferredItems");

                case 2:
                  return adminRB.getValue("ReposGroupLastItemId");

                default:
                  return "";
              }

            case 1:
              switch(row)
              {
                case 0:
                  return new Integer(reposGroupStatsData.singleRGStatsData().lCountItems);

                case 1:
                  return new Integer(reposGroupStatsData.singleRGStatsData().lCountDeferredItems);

                case 2:
                  return new Integer(reposGroupStatsData.singleRGStatsData().lLastItemId);

                default:
                  return "";
              }

            default:
              return "";
          }
        }
        else
          return "";
      }
      catch( Exception e )
      {
        e.printStackTrace();
        state = CosNamingNode.DEAD;
        return adminRB.getValue("Error_Retrieving");
      }
    }

    public Class getColumnClass(int c)
    {
      // The column class is taken from row 0. That gives String for column 0 and Integer for
      // column 1 (lCountVolumes or lCountItems), so JTable renders the value column as numbers.
      return getValueAt(0, c).getClass();
    }
  }
}
