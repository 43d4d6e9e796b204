package raldevan.efa.admin.resources;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/** 
  *
  * AdminResourceBundle:
  * This class is used by the eFAAdmin GUI.  It retrieves Strings from the
  * resource bundle file (efaadmin_*.properties) in a locale sensitive manner,
  * and pre-loads the Icons.
  *
  * getValue(key) replaces '_' with ' ' in strings as this is a convention
  * here for dealing with spaces in strings.
  *
  */
public class AdminResourceBundle 
{
	/** The resource bundle properties file, eg: efaadmin.properties */
	private ResourceBundle myResourceBundle;

	// Icons currently used by the Administration GUI and stored in ImageIcons once read
	public static final String ICON_DEFAULT   = "DefaultIcon.gif";
	/**
	 * New icons must also be added to ALL_ICONS, or they are never preloaded and getIcon returns
	 * null for them.
	 */
	public static final String ICON_ABOUT   = "AboutIcon.gif";
	public static final String ICON_APPLICATION   = "ApplicationIcon.gif";
	public static final String ICON_SERVER                 = "ServerIcon.gif";
	public static final String ICON_SERVER_LOGGED_IN       = "ServerLoggedInIcon.gif";
	public static final String ICON_OBJECT_LABEL           = "ObjectLabelIcon.gif";
	public static final String ICON_OBJECT                 = "ObjectIcon.gif";
	public static final String ICON_INDEX                 = "IndexIcon.gif";
	public static final String ICON_OBJECT_GROUP_LABEL     = "ObjectGroupLabelIcon.gif";
	public static final String ICON_OBJECT_GROUP           = "ObjectGroupIcon.gif";
	public static final String ICON_REPOSITORY_GROUP_LABEL = "RepositoryGroupLabelIcon.gif";
	public static final String ICON_REPOSITORY_GROUP       = "RepositoryGroupIcon.gif";
	public static final String ICON_REPOSITORY_TIER        = "RepositoryGroupTierIcon.gif";
	public static final String ICON_REPOSITORY             = "RepositoryIcon.gif";
	public static final String ICON_SECURITY_RULES         = "SecurityRulesIcon.gif";
	public static final String ICON_CONTEXT                = "ContextIcon.gif";
	public static final String ICON_DEAD_CONTEXT           = "DeadContextIcon.gif";
	public static final String ICON_COSNAMING              = "CosNamingIcon.gif";
	public static final String ICON_PROFILING_OFF		   = "ProfilingOffIcon.gif";
	public static final String ICON_MEDIA_REQUEST		   = "MediaRequestIcon.gif";

	// List of all icons
	public static final String[] ALL_ICONS = new String[] {
		ICON_DEFAULT,
		ICON_ABOUT,

		ICON_APPLICATION,
		ICON_SERVER,
		ICON_SERVER_LOGGED_IN,
		ICON_OBJECT_LABEL,
		ICON_OBJECT,
		ICON_INDEX,
		ICON_OBJECT_GROUP_LABEL,
		ICON_OBJECT_GROUP,
		ICON_REPOSITORY_GROUP_LABEL,
		ICON_REPOSITORY_GROUP,
		ICON_REPOSITORY_TIER,
		ICON_REPOSITORY,
		ICON_SECURITY_RULES,
		ICON_CONTEXT,
		ICON_DEAD_CONTEXT,
		ICON_COSNAMING,
		ICON_PROFILING_OFF,
		ICON_MEDIA_REQUEST
	};

	// Icons currently used by the Administration GUI and stored in ImageIcons once read
	private Hashtable icons = new Hashtable();


	/**
	*
	* Constructor
	* Get the default locale and search for the resource bundle file in the CLASSPATH,
	* eg. efaadmin_en_US.properties
	*
	*/
	public AdminResourceBundle()
  	{
		// getBundle falls back from language_country to language and then to the base
		// efaadmin.properties.
		Locale adminLocale = Locale.getDefault();
		try
		{
			// Open the property file (no extension needed)
			myResourceBundle = ResourceBundle.getBundle("efaadmin", adminLocale);
		  	Locale myLocale = myResourceBundle.getLocale();

		  	// An empty language means the base bundle was chosen, with no locale-specific file.
		  	if(myLocale.getLanguage().equals(""))
		  	{
				// getValue works here because myResourceBundle has already been assigned.
				System.out.println(getValue("Opened_default_Resource_bundle_file") + " efaadmin.properties");
			}
		  	else
			{
		  		System.out.println(getValue("Opened_Resource_bundle_file") + " efaadmin_" +
		  			myLocale.getLanguage() + "_" + myLocale.getCountry() + ".properties");
			}
		}
		catch(MissingResourceException e)
		{
		  System.out.println("Failed to open property file efaadmin_" +
			  adminLocale.getLanguage() + "_" + adminLocale.getCountry() +
			  ".properties for locale: " + adminLocale.getDisplayName() +
			  "\n" + ". Make sure the property file is in the classpath");

		  // With no bundle, getValue returns the key itself with '_' turned into ' ', so the GUI
		  // still shows readable text.
		  myResourceBundle = null;
		}

		// pre-load the Icons		
		String name = null;
		ImageIcon icon = null;
		for(int i=0; i<ALL_ICONS.length; i++)
		{
			try 
			{
				name = ALL_ICONS[i];
				// The name is resolved relative to this class's package. A missing file gives a
				// null URL, the ImageIcon constructor then throws, and the icon is left out of the
				// table.
				icon = new ImageIcon(getClass().getResource(name));
				icons.put(name, icon);
			}
			catch(Exception e)
			{
				// name is set before the load, so the message names the icon that failed.
				System.out.println("AdminResourceBundle: " + getValue("Could_not_load_image") + 
				                   ": \"" + name + "\"");
			}
		}

  	} // AdminResourceBundle constructor


	/**
	  * getValue()
	  * Get the resource String value
	  */
  	public String getValue(String key)
  	{
		if(myResourceBundle == null)
		{
			return(key.replace('_', ' '));
		}

		try
		{
			return(myResourceBundle.getString(key).replace('_', ' '));
		}
		catch(MissingResourceException e)
		{
			try
			{
			 // The warning text is itself looked up, so it appears in the bundle's language when
			 // that key exists.
			 String warningMsg = myResourceBundle.getString("Warning!_String_not_found_in_resource_file,_key");
			 System.out.println(warningMsg + ": " + key);
			 return(key.replace('_', ' '));
			}catch(MissingResourceException ex)
			{
				System.out.println("Warning! String not found in resource file, key: " + key);
				return(key.replace('_', ' '));
			}
		}
  	} // AdminResourceBundle.getValue()


	/**
	  * getIcon()
	  * Get the Icon
	  */
  	public ImageIcon getIcon(String name)
	{
		// Returns null for names not in ALL_ICONS and for icons that failed to load.
		return (ImageIcon) icons.get(name);
  	} // AdminResourceBundle.getIcon()


} // end of class AdminResourceBundle
