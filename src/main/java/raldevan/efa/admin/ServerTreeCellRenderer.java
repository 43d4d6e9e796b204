/*
 * Renders each row of the admin server tree. It starts from the standard Swing label setup, then
 * swaps the icon, and sometimes the text colour, according to the node's runtime type. The
 * instanceof tests run in a fixed order and the first match wins, so a type must be tested before
 * any of its supertypes or its branch is never reached. Nodes whose state equals
 * CosNamingNode.DEAD are drawn grey with the dead-context icon. Icons are looked up by file name
 * in the resource bundle given to the constructor.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.nodes.ContextNode;
import raldevan.efa.admin.nodes.CosNamingNode;
import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.nodes.IndexNode;
import raldevan.efa.admin.nodes.MediaRequestNodeLabel;
import raldevan.efa.admin.nodes.ObjectAdaptorStatsNode;
import raldevan.efa.admin.nodes.ObjectGroupNode;
import raldevan.efa.admin.nodes.ObjectGroupNodeLabel;
import raldevan.efa.admin.nodes.ObjectNode;
import raldevan.efa.admin.nodes.ObjectNodeLabel;
import raldevan.efa.admin.nodes.ProfilableObjectNode;
import raldevan.efa.admin.nodes.ReposGroupStatsNode;
import raldevan.efa.admin.nodes.RepositoryGroupNode;
import raldevan.efa.admin.nodes.RepositoryGroupNodeLabel;
import raldevan.efa.admin.nodes.RepositoryGroupTierNode;
import raldevan.efa.admin.nodes.RepositoryNode;
import raldevan.efa.admin.nodes.RepositoryStatsNode;
import raldevan.efa.admin.nodes.SecurityRulesNodeLabel;
import raldevan.efa.admin.nodes.ServerNode;
import raldevan.efa.admin.resources.AdminResourceBundle;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ServerTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Source of every icon and the tooltip-free label text; all icon lookups go through its
	 * getIcon by file name.
	 */
	AdminResourceBundle adminRB = null;
	ImageIcon myDefaultIcon = null;	
	/**
	 * The bundle is dereferenced right away to load the default icon, so a null argument fails
	 * here rather than at paint time.
	 */
	public ServerTreeCellRenderer(AdminResourceBundle adminRB) {		
		super();
		this.adminRB = adminRB;
		this.myDefaultIcon = adminRB.getIcon("DefaultIcon.gif");		
	}

	/**
	 * One renderer instance paints every row and returns itself. Colours and icons set here carry
	 * over to later rows until the super call resets them.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Runs first so that it sets text, selection colours and the leaf or folder icon. The
		// setIcon and setForeground calls below then override those values; doing it in the other
		// order would discard them.
		super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
		if(value instanceof DefaultTreeNode) {
			DefaultTreeNode node = (DefaultTreeNode)value;
			if(node instanceof ServerNode) {
				// A loaded server gets the logged-in icon; otherwise the plain server icon is
				// shown.
				if(node.isLoaded()) {
					setIcon(adminRB.getIcon("ServerLoggedInIcon.gif"));				
				}
				else {
					setIcon(adminRB.getIcon("ServerIcon.gif"));				
				}
			}else if(node instanceof RepositoryGroupNode) {
				setIcon(adminRB.getIcon("RepositoryGroupIcon.gif"));				
			}else if(node instanceof ObjectNodeLabel) {
				setIcon(adminRB.getIcon("ObjectLabelIcon.gif"));				
			}else if(node instanceof RepositoryGroupNodeLabel) {
				setIcon(adminRB.getIcon("RepositoryGroupLabelIcon.gif"));				
			}else if(node instanceof RepositoryGroupTierNode) {
				setIcon(adminRB.getIcon("RepositoryGroupTierIcon.gif"));				
			}else if(node instanceof RepositoryNode) {
				setIcon(adminRB.getIcon("RepositoryIcon.gif"));				
			} else if (node instanceof ObjectNode) {
				setIcon(adminRB.getIcon("ObjectIcon.gif"));
			} else if (node instanceof IndexNode) {
				setIcon(adminRB.getIcon("IndexIcon.gif"));
			} else if (node instanceof ObjectGroupNodeLabel) {
				setIcon(adminRB.getIcon("ObjectGroupLabelIcon.gif"));
			} else if (node instanceof ObjectGroupNode) {
				setIcon(adminRB.getIcon("ObjectGroupIcon.gif"));
			} else if (node instanceof SecurityRulesNodeLabel) {
				setIcon(adminRB.getIcon("SecurityRulesIcon.gif"));
			} else if (node instanceof ContextNode) {
				ContextNode aContextNode = (ContextNode)node;
				// Grey replaces the selection or non-selection colour chosen by the super call,
				// but only for this paint.
				if (aContextNode.state == CosNamingNode.DEAD) {
					setForeground(Color.gray);
					setIcon(adminRB.getIcon("DeadContextIcon.gif"));
				} else {
					setIcon(adminRB.getIcon("ContextIcon.gif"));
				}
			} else if (node instanceof ProfilableObjectNode) {
				ProfilableObjectNode aProfilableObjectNode = (ProfilableObjectNode)node;
				
				// The same rule repeats for the three stats node types below: dead means grey with
				// the dead icon; alive shows the naming icon when profiling is on and the
				// profiling-off icon when it is off.
				if (aProfilableObjectNode.state == CosNamingNode.DEAD) {
					setForeground(Color.gray);
					setIcon(adminRB.getIcon("DeadContextIcon.gif"));
				} else {
					if (aProfilableObjectNode.isProfilingEnabled()) {
						setIcon(adminRB.getIcon("CosNamingIcon.gif"));
					} else {
						
						setIcon(adminRB.getIcon("ProfilingOffIcon.gif"));
					}
				}
			} else if (node instanceof RepositoryStatsNode) {
				RepositoryStatsNode aRepositoryStatsNode = (RepositoryStatsNode)node;
				
				if (aRepositoryStatsNode.state == CosNamingNode.DEAD) {
					setForeground(Color.gray);
					setIcon(adminRB.getIcon("DeadContextIcon.gif"));
				} else {
					if (aRepositoryStatsNode.isProfilingEnabled()) {
						setIcon(adminRB.getIcon("CosNamingIcon.gif"));
					} else {
						
						setIcon(adminRB.getIcon("ProfilingOffIcon.gif"));
					}
				}
			} else if (node instanceof ReposGroupStatsNode) {
				ReposGroupStatsNode aReposGroupStatsNode = (ReposGroupStatsNode)node;
				
				if (aReposGroupStatsNode.state == CosNamingNode.DEAD) {
					setForeground(Color.gray);
					setIcon(adminRB.getIcon("DeadContextIcon.gif"));
				} else {
					if (aReposGroupStatsNode.isProfilingEnabled()) {
						setIcon(adminRB.getIcon("CosNamingIcon.gif"));
					} else {
						
						setIcon(adminRB.getIcon("ProfilingOffIcon.gif"));
					}
				}
			} else if (node instanceof ObjectAdaptorStatsNode) {
				ObjectAdaptorStatsNode aObjectAdaptorStatsNode = (ObjectAdaptorStatsNode)node;
				
				if (aObjectAdaptorStatsNode.state == CosNamingNode.DEAD) {
					setForeground(Color.gray);
					setIcon(adminRB.getIcon("DeadContextIcon.gif"));
				} else {
					if (aObjectAdaptorStatsNode.isProfilingEnabled()) {
						setIcon(adminRB.getIcon("CosNamingIcon.gif"));
					} else {
						
						setIcon(adminRB.getIcon("ProfilingOffIcon.gif"));
					}
				}
			} else if (node instanceof CosNamingNode) {
				CosNamingNode aCosNamingNode = (CosNamingNode)node;
				if (aCosNamingNode.state == CosNamingNode.DEAD) {
					setForeground(Color.gray);
					setIcon(adminRB.getIcon("DeadContextIcon.gif"));
				} else {
					setIcon(adminRB.getIcon("CosNamingIcon.gif"));
				}
			} else if (node instanceof MediaRequestNodeLabel) {
				
				try	{
					MediaRequestNodeLabel aMediaRequestNodeLabel = (MediaRequestNodeLabel) node;
					
					// Any count above zero turns the label red; a count of zero leaves the colour
					// set by the super call.
					if (aMediaRequestNodeLabel.getNoOfUncompleteMediaRequests() > 0)	{
						setForeground(Color.red);
						updateUI();
					}
				} catch (Exception e) {
					// if the count cannot be read, highlight the label anyway
					setForeground(Color.red);
				}

				// Set after the try so the icon appears whether or not reading the count threw.
				setIcon(adminRB.getIcon("MediaRequestIcon.gif"));
			} else {
				// Any other DefaultTreeNode subtype falls back to the default icon.
				setIcon(adminRB.getIcon("DefaultIcon.gif"));
			}
			// Every DefaultTreeNode branch ends here, so each row's tooltip comes from its node's
			// nodeDescription.
			setToolTipText(node.nodeDescription);
			return this;
		}else {
			// Values that are not DefaultTreeNode get the unchanged Swing rendering, with no
			// custom icon or tooltip.
			return super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);		
		}
	}	
}
