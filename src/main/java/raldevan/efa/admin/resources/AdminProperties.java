package raldevan.efa.admin.resources;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Keeps the server and event channel host and port in eFaAdmin.props under the user's home folder.
 * Every setter rewrites that file at once.
 */
public class AdminProperties 
{
  AdminResourceBundle adminRB;

  private boolean DEBUG = false;

  // name of the file used to store the server name and the server port name
  private String propertiesFilename;
  private String propertiesDescription;
  public Properties properties = null;

  // Server name and port name
  private String  hostname = "";
  private String  hostnameName = "server.name";
  private Long    portNo = new Long(0);
  private String  portNoName = "server.port";

  // Server name and port name for event channel
  private String  eventChannelHostname = "";
  private String  eventChannelHostnameName = "eventchannelserver.name";
  private Long    eventChannelPortNo = new Long(0);
  private String  eventChannelPortNoName = "eventchannelserver.port";
  private String  eventChannelDisabled = "";
  /**
   * This key must be the same when loading and storing. Renaming it loses the values held in files
   * that already exist.
   */
  private String  eventChannelDisabledName = 
                  "eventchanelserver.isdisabled";


  /**
  * Initialise properties filename and description.
  */
  public AdminProperties(AdminResourceBundle adminRB) 
  {
    this.adminRB = adminRB;

    propertiesFilename = "eFaAdmin.props";
    propertiesDescription = "eFaAdmin Properties";
   
  } // end of constructor()


  /**
  * Get parameters either from property file or defaults
  * and store them in private variables
  */
  public void getParameters()
  {
    // Defaults are used only for keys missing from the file. store() writes only the values put
    // directly into properties.
    Properties defaults  = new Properties();
    FileInputStream in   = null;

    // Default parameters
    defaults.put(hostnameName, hostname);
    defaults.put(portNoName, portNo);
    defaults.put(eventChannelHostnameName, eventChannelHostname);
    defaults.put(eventChannelPortNoName, eventChannelPortNo);
    defaults.put(eventChannelDisabledName, eventChannelDisabled);

    // Create property values hash table and populate with 
    // defaults
    properties = new Properties(defaults);
    
    // Update property values from property file
    try
    {
      // Create an input stream from the application properties file
      // and set the properties
      String folder = System.getProperty("user.home");
      String filesep = System.getProperty("file.separator");
      in = new FileInputStream(folder + filesep + propertiesFilename);
      // Values loaded here override the defaults set above.
      properties.load(in);
    }
    catch (FileNotFoundException e)
    {
      // The Property file has not been created yet
      // so just set the in variable to null
      in = null;
    }
    catch (IOException e)
    {
    }
    finally {
      // Close the file
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
        }
        in = null;
      }
    }

    // Runs whether or not the file was found, so the fields end up holding file values or
    // defaults.
    updateSettingsFromProperties();
  
  } // getParameters()


  /**
  * Store all the parameters in the properties file
  */
  public void saveParameters() 
  {
    // The fields must be copied into properties before store(), or the file gets stale values.
    updatePropertiesFromSettings();

    // Set the properties
    if(DEBUG)
    {
      System.out.println("Just set properties: " + 
                         propertiesDescription);
      System.out.println(toString());
    }
    // Set the properties in the property file
    FileOutputStream out = null;
    try
    {
      String folder = System.getProperty("user.home");
      String filesep = System.getProperty("file.separator");
      // FileOutputStream truncates the file, so the whole set of properties is written again each
      // time.
      out = new FileOutputStream(folder + filesep + propertiesFilename);
      properties.store(out, propertiesDescription);
    }
    catch (IOException e)
    {
      // The failure goes only to stderr and the caller is not told. The finally block still closes
      // the stream.
      System.err.println(adminRB.getValue("Failed_to_save_properties"));
      return;
    }
    finally
    {
      // Close the file
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
        }
        out = null;
      }
    }

  } // saveParameters()


  /**
  * Update local vars from the properties object
  */
  public void updateSettingsFromProperties()
  {
    try
    {
      hostname = properties.getProperty(hostnameName);
      // A value that won't parse throws NumberFormatException and stops the assignments that
      // follow. Fields set earlier keep their new values; later ones keep their old values.
      portNo = new Long(properties.getProperty(portNoName));
      eventChannelHostname = properties.getProperty(eventChannelHostnameName);
      eventChannelPortNo = new Long(properties.getProperty(eventChannelPortNoName));
      eventChannelDisabled = properties.getProperty(eventChannelDisabledName);

    }
    catch (NumberFormatException e)
    {
      // Parse error
    }

  } // updateSettingsFromProperties()


  /**
  * Update properties from the local vars
  */
  public void updatePropertiesFromSettings()
  {
    properties.put(hostnameName, hostname);
    // Ports are stored as Strings because Properties.store only handles String keys and values.
    properties.put(portNoName, portNo.toString());
    properties.put(eventChannelHostnameName, eventChannelHostname);
    properties.put(eventChannelPortNoName, eventChannelPortNo.toString());
    properties.put(eventChannelDisabledName, eventChannelDisabled);
  
  } // updatePropertiesFromSettings()


  /**
  * Return a string representation of this object
  */
  public String toString()
  {
    return "[" + 
           hostname + "," + portNo + 
           "," +
           eventChannelHostname + "," + eventChannelPortNo + 
           "," +
           eventChannelDisabled + 
           "]";
  
  } // toString()


  public void setHostname(String hostname) 
  {
    this.hostname = hostname;
    // Saves on every change, so setting several values rewrites the file once per call.
    saveParameters();

  } // setHostname()


  public String getHostname()
  {
    return hostname;

  } // getHostname()


  public void setPortNo(Long portNo) 
  {
    this.portNo = portNo;
    saveParameters();

  } // setPortNo()


  public Long getPortNo()
  {
    return portNo;

  } // getPortNo()


  public void setEventChannelHostname(String hostname) 
  {
    this.eventChannelHostname = hostname;
    saveParameters();

  } // setEventChannelHostname()


  public String getEventChannelHostname()
  {
    return eventChannelHostname;

  } // getEventChannelHostname()


  public void setEventChannelPortNo(Long portNo) 
  {
    this.eventChannelPortNo = portNo;
    saveParameters();

  } // setEventChannelPortNo()


  public Long getEventChannelPortNo()
  {
    return eventChannelPortNo;

  } // getEventChannelPortNo()


  public boolean getEventChannelDisabled() 
  {
    // Only an exact "Y" means disabled. Anything else, including "" or "y", counts as enabled.
    if(eventChannelDisabled.equals("Y"))
    {
      return true;
    }

    return false;
  
  } // getEventChannelDisabled()


  public void setEventChannelDisabled(boolean isDisabled)
  {
    if(isDisabled)
    {
      eventChannelDisabled = "Y";
    }
    else
    {
      eventChannelDisabled = "N";
    }
    saveParameters();
  
  } // setEventChannelDisabled()


  /***************************** getDefault() ********************************
  * Default value accessors.
  */
  public String getDefaultHostname() 
  {
    try
    {
      // Falls back to "" when the local host name can't be resolved.
      return InetAddress.getLocalHost().getHostName();
    }
    catch(UnknownHostException e)
    {
      return ("");
    }
  }

  public Long getDefaultPortNo() 
  {
    // getParameters does not use this; when the file has no value its fallback is 0.
    return (new Long(5000));
  }

  public String getDefaultEventChannelHostname() 
  {
    try
    {
      return InetAddress.getLocalHost().getHostName();
    }
    catch(UnknownHostException e)
    {
      return ("");
    }
  }

  public Long getDefaultEventChannelPortNo() 
  {
    return (new Long(5001));
  }


} // end of class AdminProperties
