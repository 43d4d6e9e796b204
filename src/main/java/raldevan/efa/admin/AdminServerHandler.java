/*
 * Wraps the EFA CORBA objects for an administration client. Each method builds a naming path
 * RaldeVan/EFA/<server>/<kind>[/<name>], resolves or lists it through the inherited resolve and
 * listContext calls, and narrows the result to the EFA interface. Naming, EFA and some CORBA
 * system exceptions become AdminException with text from adminRB. Login caches a per-server
 * EFAServer session and user name under the server name, and the object, object group and security
 * methods fail with Cannot_retrieve_efa_server without that session. Each session lookup also
 * writes the shared efaserver field, and the SecurityEnter methods act on whatever server that
 * field last held, so a lookup of the same server must come first.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminResourceBundle;

import corba.EFA.EFAException;
import corba.EFA.ObjectAdaptor;
import corba.EFA.ObjectAdaptorHelper;
import corba.EFA.ObjectDefinition;
import corba.EFA.ObjectGroup;
import corba.EFA.ProfilableObject;
import corba.EFA.ProfilableServer;
import corba.EFA.ProfilableServerHelper;
import corba.EFA.Repository;
import corba.EFA.RepositoryGroup;
import corba.EFA.RepositoryGroupHelper;
import corba.EFA.RepositoryGroupManager;
import corba.EFA.RepositoryGroupManagerHelper;
import corba.EFA.RepositoryHelper;
import corba.EFA.RepositoryStats;
import corba.EFA.RepositoryStatsHelper;
import corba.EFA.Security;
import corba.EFA.SecurityRule;
import corba.EFA.Tier;
import corba.EFA.UserAuth;
import corba.EFA.UserAuthHelper;
import corba.EFA.cacheHelper;
import corba.EFAServer;
import corba.EFAUtil;
import corba.LoginController;
import corba.LoginFailedEx;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Admin front end over the EFA CORBA objects: resolves them under the naming path
 * RaldeVan/EFA/<server>/..., keeps one login session per server, and turns naming and EFA
 * exceptions into AdminException with text from the resource bundle.
 */
public class AdminServerHandler extends EFAUtil
{


	/**
	 * Maps a server name to the EFAServer session returned by LoginController.Login. An entry
	 * exists only between a successful Login and the matching Logout, and isServerLoggedIn and
	 * every session-based method test for it.
	 */
	Hashtable efaLoggedInServers = null;
	/**
	 * Maps a server name to the user name that logged in there. It is written and removed together
	 * with efaLoggedInServers, and read by getUserId and by the SecurityEnter methods as the user
	 * passed to Enter.
	 */
	Hashtable efaLoggedInUsers = null;
	
	/**
	 * Holds the session of the server most recently looked up. Each method that reads
	 * efaLoggedInServers overwrites it, with null when that server is not logged in, so its value
	 * depends on call order rather than on any one server.
	 */
	EFAServer efaserver = null;
    
    AdminResourceBundle adminRB;
	
	ORB atempORB = null;
	
  String[] orbArgs = new String[4];
  /**
   * Keeps the arguments given to the constructor; the second constructor stores these while
   * handing a separate array to the ORB.
   */
  public String[] args;
  
  // static final's to use for EFA Security calls
  static final String Enter_CreateObjectGroup = "CreateObjectGroup";
  static final String Enter_CreateObject = "CreateObject";
  /**
   * The CreateRepository and QueryRepository checks pass "*" as the object, so they are not bound
   * to a named repository.
   */
  static final String Enter_CreateRepository = "CreateRepository";
  static final String Enter_QueryRepository = "QueryRepository"; 
  
    /**
     * Passes Args to EFAUtil for ORB setup, then sizes both session tables from the naming
     * service's server list; InvalidName or CannotProceed from that lookup ends construction with
     * AdminException.
     */
    public AdminServerHandler(String[] Args, AdminResourceBundle adminRB) throws org.omg.CORBA.ORBPackage.InvalidName, AdminException
   {
			super( Args );
			args = Args;
		
			// adminRB must be set before getAdminServerList runs, because that call builds its
			// error text from adminRB; if it were still null, a naming failure would raise
			// NullPointerException instead of AdminException.
			this.adminRB = adminRB;
			
			// A missing server context yields length 0 here, which Hashtable accepts as an initial
			// capacity, so construction still succeeds with no servers registered.
			efaLoggedInServers = new Hashtable(getAdminServerList().length); 
			efaLoggedInUsers = new Hashtable(getAdminServerList().length); 
					
			// Activating the root POA manager is what lets the ORB dispatch incoming requests to
			// servants on this side; any failure is swallowed, so lookups and logins, which are
			// outgoing calls, still work.
			try {
				// activate the 'master' POAManager message 'dispatcher'
				POA rootPOA = POAHelper.narrow(getORB().resolve_initial_references("RootPOA"));
            	org.omg.PortableServer.POAManager manager = rootPOA.the_POAManager();
            	manager.activate();
            // on failure only a warning is printed
			} catch (Exception ex) {
			    System.out.println(adminRB.getValue("Event_channel_disabled"));
			}
    }

	
    /**
     * Sets up the same way as the first constructor, except that the ORB is initialised from
     * argsORB while the args field keeps Args, so ORB options and the caller's own arguments stay
     * separate.
     */
    public AdminServerHandler(String[] Args, String[] argsORB, AdminResourceBundle adminRB) throws org.omg.CORBA.ORBPackage.InvalidName, AdminException, Exception
		{
			super( argsORB );
			args = Args;
			
			this.adminRB = adminRB;
			
			efaLoggedInServers = new Hashtable(getAdminServerList().length); 
			efaLoggedInUsers = new Hashtable(getAdminServerList().length); 
			
			try {
            	// activate the 'master' POAManager 'callback dispatcher'
				POA rootPOA = POAHelper.narrow(getORB().resolve_initial_references("RootPOA"));
            	org.omg.PortableServer.POAManager manager = rootPOA.the_POAManager();
            	manager.activate();
            // on failure only a warning is printed
			} catch (Exception ex) {
			    System.out.println(adminRB.getValue("Event_channel_disabled"));
			}
		}

    
  /**
   * Answers whether the path names a naming context. Narrowing a non-context object raises a CORBA
   * system exception and a missing binding raises NotFound; both give false, while malformed names
   * and CannotProceed are reported as AdminException. Java requires the specific catches to come
   * before the catch of Exception.
   */
  public boolean isContext( String[]  a_path) throws AdminException
	{
		try {
		    
			NamingContextHelper.narrow(resolve( a_path ) );
    		    
		} catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
			throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
		} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
			throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
		} catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
			return false;
		} catch (Exception ex) {
			return false;
		}
        return true;
	}
    
  /**
   * Lists the bindings of the context at a_path through the inherited listContext(NamingContext);
   * an absent path gives an empty array. A path bound to a non-context object lets narrow's CORBA
   * system exception propagate unwrapped.
   */
  public String[] listAdminContext(String[] a_path) throws AdminException
	{
		try {
			NamingContext nc = NamingContextHelper.narrow( resolve( a_path ) );
            return this.listContext(nc);
		} catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
			throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
		} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
			throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
		} catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
			return new String[0];
		}
	}
    
	/**
	 * Connects and authenticates only when no session is cached for a_efaserver. If one exists,
	 * the call returns at once and user and password are not checked against it. On success the
	 * session and user name are stored together under the server name, the state every
	 * session-based method reads.
	 */
	public void Login(String a_efaserver, String user, char[] password) throws AdminException
	{    
        LoginController efalogin = null;
		
		efaserver = (EFAServer)efaLoggedInServers.get(a_efaserver);
		
    	if ( efaserver == null )	{

	
          try {
			 efalogin = connectToEFA( a_efaserver ) ;	
          } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
				throw new AdminException(adminRB.getValue("Invalid_name_exception") + ":" + e.getMessage());
	      } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
				throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	      } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
				throw new AdminException(adminRB.getValue("Login_controller_not_found") + ": " + e.getMessage());
	      }
         		
         // A connectToEFA result of null without an exception is treated the same as a server that
         // is not running.
         if (efalogin == null) throw new AdminException(adminRB.getValue("Server_is_not_running"));
         
         	// logon to the server
         	try {
     		  	// The char array is turned into a String because the remote Login takes one.
     		  	// LoginFailedEx becomes Invalid_username_or_password, an EFAException passes on
     		  	// its own message, and any CORBA SystemException, such as a lost connection, is
     		  	// reported as Server_is_not_running.
     		  	efaserver =	efalogin.Login( user, new String(password) );
       			efaLoggedInServers.put(a_efaserver, efaserver);
     			efaLoggedInUsers.put(a_efaserver, user);
     		} catch (LoginFailedEx ex) {
     			throw new AdminException(adminRB.getValue("Invalid_username_or_password"));
      		} catch (EFAException ex) {
     			throw new AdminException(ex.ErrorMsg);
      		} catch (SystemException e) {
			   throw new AdminException(adminRB.getValue("Server_is_not_running"));
    		}
				
           
		}
			
	}
    
    public void Logout(String a_efaserver) throws AdminException
	{		
		
		// Sets the shared efaserver to this server's session before disconnecting it; after a
		// logout the field may still refer to the disconnected session until the next lookup.
		efaserver = (EFAServer)efaLoggedInServers.get(a_efaserver);
		
        if (efaserver != null) {
			try {
				efaserver.Disconnect();
			} catch (Exception e) {
	            // if had an excpetion, assume could not logout (bad server?), so remove from the list of logged in users/servers
	            efaLoggedInServers.remove(a_efaserver);
			    efaLoggedInUsers.remove(a_efaserver);
			    throw new AdminException(adminRB.getValue("Error_logging_out_of_server") + " " + a_efaserver + ": " + e.getMessage());
			}
            // no exceptions, so remove server from list of logged in users
			efaLoggedInServers.remove(a_efaserver);
            efaLoggedInUsers.remove(a_efaserver);
		} else {
		    throw new AdminException(adminRB.getValue("Server_not_logged_in"));
		}
	}	


    /**
     * Tries every cached server and rethrows only the last failure once all have been attempted.
     * With three servers where the first and third fail, all three are logged out of the tables
     * and the third one's exception is thrown.
     */
    public void LogoutAllServers() throws AdminException
    {
        String serverName;
        AdminException failed = null;
        Enumeration  allServers = efaLoggedInServers.keys();
        while (allServers.hasMoreElements()) {
       		serverName = (String)allServers.nextElement();
			// call existing Logout methods; a server that fails does not keep the rest logged in
			try {
				Logout(serverName);
			} catch (AdminException ex) {
				failed = ex;
			}
        }
        if (failed != null) throw failed;
    }

	
	/**
	 * Also sets efaserver to this server's session, or to null, as a side effect.
	 */
	public boolean isServerLoggedIn( String a_efaserver)
	{	
		efaserver = (EFAServer)efaLoggedInServers.get(a_efaserver);
		
        if (efaserver == null) return (false); else return (true);
	}
    
    /**
     * Wraps the inherited getServerList and maps naming errors to AdminException; the constructors
     * rely on it to size the session tables.
     */
    public String[] getAdminServerList( ) throws AdminException
    {
          try {
              return getServerList()  ;	
       	  } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
		      throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
    	  } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	    	  throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	      } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
		        // no servers
	            return new String[0];
	      }
    }	
	
	public String[] getRepositoryGroups(String currentServerName) throws AdminException
	{	
        // Lists the RaldeVan/EFA/<server>/RepositoryGroup context; a missing context gives an empty
        // array.
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "RepositoryGroup"
				 			};
					    	    
        try {
            return listContext(a_path) ;	
	      } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
		      throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
    	  } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	    	  throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	      } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
		        // no repository groups
	            return new String[0];
	      }
	}
    
    /**
     * Tests whether the group is reachable by making a remote GetName call on it. A lookup
     * failure, a stale reference or any CORBA error gives false rather than an exception.
     */
    public boolean isRealRepositoryGroup(String currentServerName, String selectedRepository)
    {
        RepositoryGroup aGroup = null;
        
        try {
            
            aGroup = getRepositoryGroup(currentServerName, selectedRepository);
            aGroup.GetName();
            return true;
            
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resolves RaldeVan/EFA/<server>/RepositoryGroup/<name>. Unlike the list methods, a missing
     * binding is an error here (Cannot_find_repository_group) rather than an empty result;
     * isRealRepositoryGroup, removeRepositoryGroup and addTier go through it.
     */
    public RepositoryGroup getRepositoryGroup(String currentServerName, String repositoryGroupName) throws AdminException 
    {
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "RepositoryGroup",
							    repositoryGroupName
						};
        try {
	   		return RepositoryGroupHelper.narrow( resolve( a_path ) );
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
	        throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	        throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
         throw new AdminException(adminRB.getValue("Cannot_find_repository_group") + ": " + e.getMessage());
       }
    }

    /**
     * Repeats the group lookup of getRepositoryGroup inline and returns the group's remote
     * GetClass value; any CORBA system exception from that call propagates unwrapped.
     */
    public String getRepositoryGroupClassName(String currentServerName, String repositoryGroupName) throws AdminException 
    {
        RepositoryGroup aGroup = null;
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "RepositoryGroup",
							    repositoryGroupName
						};
        try {
	   		aGroup = RepositoryGroupHelper.narrow( resolve( a_path ) );
            return aGroup.GetClass();
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
	        throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	        throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
         throw new AdminException(adminRB.getValue("Cannot_find_repository_group") + ": " + e.getMessage());
       }
    }
	
	/**
	 * Works in two stages. A missing group returns an empty tier array rather than an error, while
	 * an EFAException from GetTiers is reported with its message and, on a new line in brackets,
	 * the numeric value of its error code.
	 */
	public Tier[] getRepositoryGroupsTiers(String currentServerName, String repositoryGroupName) throws AdminException
	{	
		RepositoryGroup myRepositoryGroup = null;
		
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "RepositoryGroup",
							    repositoryGroupName
						};
        
        try {
	   		myRepositoryGroup = RepositoryGroupHelper.narrow( resolve( a_path ) );
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
	        throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	        throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
            // presume this means that there are no tiers
            return new Tier[0]; 
       }

       try {
           return myRepositoryGroup.GetTiers();
         } catch (EFAException e) {
       	    throw new AdminException(adminRB.getValue("EFA_Exception_retrieving_tiers") +": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
        }
	}
    
    /**
     * Lists the server's Repository context and returns names qualified relative to the server, so
     * a binding Main comes back as Repository/Main.
     */
    public String[] getRepositories(String currentServerName) throws AdminException
    {
        String[] repositories;
        
        String[] a_path  =  {
			    "RaldeVan",
			    "EFA",
			    currentServerName ,
			    "Repository"
		 	};
        
        try {
            repositories = listContext(a_path) ;	
	      } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
		      throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
    	  } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	    	  throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	      } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
		        // no repositories 
		        return new String[0];
	      }
      
        // prefix each name with its "Repository/" context
       
        for (int i = 0; i < repositories.length; i++) {
        	repositories[i] = "Repository/" + repositories[i];
        }
      
        return repositories;
      
     }
	
	
    /**
     * Takes the repository name first and the server second, the reverse of the argument order of
     * most methods here. A missing binding reports the full path, built from all five a_path
     * elements.
     */
    public Repository getRepository(String repositoryName, String currentServerName) throws AdminException
    {
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName,
							    "Repository",
							    repositoryName
						};
        
        try {
	   		return RepositoryHelper.narrow( resolve( a_path ) );
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
	        throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	        throw new AdminException(adminRB.getValue("Cannot_proceed") + ": " + e.getMessage());
	     } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
         // The message names the full path, e.g. RaldeVan/EFA/S1/Repository/Main.
         throw new AdminException(adminRB.getValue("Cannot_find_repository") + " " + a_path[0] + "/" + a_path[1] + "/" + a_path[2] + "/" + a_path[3] +"/" + a_path[4] + ": " + e.getMessage());
       }
	}

    /**
     * Returns the names bound under the server's Caches context, unqualified; a missing context
     * gives an empty array.
     */
    public String[] getCaches(String currentServerName) throws AdminException
    {
        
        String[] a_path  =  {
			    "RaldeVan",
			    "EFA",
			    currentServerName ,
			    "Caches"
		 	};
        
        String[] caches = null;
        
        try {
            caches = listContext(a_path) ;	
	      } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
		      throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
    	  } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
	    	  throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	      } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
		        // no caches
		        return new String[0];
	      }
        
        return caches;
    }  
	
    
    
	/**
	 * Removes the named repository from a tier reference supplied by the caller, for example one
	 * from getRepositoryGroupsTiers, through one remote call.
	 */
	public void removeRepository(Tier theTier, String theRepository) throws AdminException
	{
		try {
			theTier.RemoveRepository( theRepository );
		} catch (EFAException e) {
		    throw new AdminException(adminRB.getValue("Cannot_delete_repository") + ": " + e.ErrorMsg+"\n(" + e.ErrorCode.value() + ")");
		}
	}

	/**
	 * Deletes the tier itself; an EFA error becomes Cannot_delete_tier with its message and
	 * numeric code.
	 */
	public void removeTier(Tier theTier) throws AdminException
   {
       try {
           theTier.Delete();
       }
       catch(EFAException acceptedError)
       {
       	  throw new AdminException(adminRB.getValue("Cannot_delete_tier") + ": " + acceptedError.ErrorMsg +"\n(" + acceptedError.ErrorCode.value() + ")");
       }
       
	}

	/**
	 * Resolves the group and deletes it. Naming failures surface as the AdminException from
	 * getRepositoryGroup, and only EFA errors from Delete are mapped to
	 * Cannot_delete_repository_group.
	 */
	public void removeRepositoryGroup(String serverName, String theName) throws AdminException
	{
   	
		RepositoryGroup myRepositoryGroup = null;
    	    	    	
       try {
       	   
           myRepositoryGroup = getRepositoryGroup(serverName, theName);
           
           myRepositoryGroup.Delete();
       }
       catch(EFAException acceptedError)
       {
       	  throw new AdminException(adminRB.getValue("Cannot_delete_repository_group") + ": " + acceptedError.ErrorMsg +"\n(" + acceptedError.ErrorCode.value() + ")");
       }
       
   
}
	
	/**
	 * Creates a tier in an existing group and returns the new remote Tier; a missing group fails
	 * in getRepositoryGroup before anything is created.
	 */
	public Tier addTier(String tierName, String to_repositoryGroup, String currentServerName ) throws AdminException
	{
    	
		RepositoryGroup myRepositoryGroup = null;
    	    	    	
       try {
          myRepositoryGroup = getRepositoryGroup(currentServerName, to_repositoryGroup);
          
          return  myRepositoryGroup.CreateTier(tierName);
           
       }
       catch(EFAException acceptedError)
       {
       	  throw new AdminException(adminRB.getValue("Cannot_add_new_tier_to_repository_group") + ": " + acceptedError.ErrorMsg  +"\n(" + acceptedError.ErrorCode.value() + ")");
       }
 	}

	/**
	 * Resolves the server's RepositoryGroupManager and asks it to create a group with the given
	 * class string. Lookup and creation sit in separate try blocks, so a missing manager and a
	 * refused creation give distinct messages.
	 */
	public void addRepositoryGroup(String repositoryGroupName, String classes, String currentServerName) throws AdminException
	{
		
		RepositoryGroupManager myRepositoryGroupManager = null;
    	    	    	
    	String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "RepositoryGroupManager"
				 			};
    	
		try {
		 	myRepositoryGroupManager = RepositoryGroupManagerHelper.narrow( resolve( a_path ) );
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
	    	throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
    	} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
     		throw new AdminException(adminRB.getValue("Cannot_proceed") + ": " + e.getMessage());
	  	 } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
	      	throw new AdminException(adminRB.getValue("Cannot_find_repository_group_manager") + ": " + e.getMessage());
    	}
            
    	try {
	    	myRepositoryGroupManager.CreateRepositoryGroup(repositoryGroupName, classes);
    	} catch(EFAException e) {
    		throw new AdminException(adminRB.getValue("Cannot_add_new_repository_group_to_server") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
    	}
 	}
	
	
	/**
	 * Performs the same manager lookup as addRepositoryGroup. A CORBA TRANSIENT failure of
	 * ListClasses is caught next to EFAException and reported with its minor code, while other
	 * system exceptions propagate.
	 */
	public String[] getRepositoryGroupClassNames(String currentServerName) throws AdminException
	{	

		RepositoryGroupManager myRepositoryGroupManager = null;
    	    	    	
    	String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "RepositoryGroupManager"
				 			};
    	
		try {
		 	myRepositoryGroupManager = RepositoryGroupManagerHelper.narrow( resolve( a_path ) );
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
	    	throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
    	} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
     		throw new AdminException(adminRB.getValue("Cannot_proceed") + ": " + e.getMessage());
	  	 } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
	      	throw new AdminException(adminRB.getValue("Cannot_find_repository_group_manager") + ": " + e.getMessage());
    	}
            
         try {
    	   return myRepositoryGroupManager.ListClasses();
    	} catch(org.omg.CORBA.TRANSIENT e) {
    		throw new AdminException(adminRB.getValue("Cannot_retrieve_list_of_classes_from_repository_group_manager") + ": " + e.getMessage() + "\n(" + e.minor + ")");
    	} catch(EFAException e) {
    		throw new AdminException(adminRB.getValue("Cannot_retrieve_list_of_classes_from_repository_group_manager") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
    	}
	 }
     
     
    /*
    ******************************
     Object Definitions
    ******************************
    */
    public String[] getObjects(String currentServerName) throws AdminException
    {
        	// Requires a Login session for the server; the names come from that session's
        	// ListObjects.
        	efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
    	
			if (efaserver != null) {
				try {
					return efaserver.ListObjects();
                } catch(EFAException e) {
                    throw new AdminException(adminRB.getValue("Cannot_retrieve_list_of_objects") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
                }
            } else {
                throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
            }
    }
    
	public ObjectDefinition getObjectDefinition(String currentServerName, String name) throws AdminException
	{
            	    	
    	// Sets efaserver as a side effect; removeObject relies on this before its security check.
    	efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
    	
		if (efaserver != null) {
        
        	try {
       	    	return efaserver.GetObjectDefinition(name);
            } catch(EFAException e) {
                throw new AdminException(adminRB.getValue("Cannot_retrieve_object_definition") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
            }
         } else {
           throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
        }
 	}				

	/**
	 * Builds a definition for every name ListObjects returns but tolerates names that no longer
	 * resolve. An EFAException with error code 17, or OBJECT_NOT_EXIST from the GetName probe,
	 * drops that name; the latter also prints it to stdout. Any other EFAException aborts the
	 * whole call. For a list A, B, C where B raises OBJECT_NOT_EXIST, the result holds the
	 * definitions of A and C.
	 */
	public ObjectDefinition[] getObjectDefinitions(String currentServerName) throws AdminException
	{
        
        ObjectDefinition objectDef;
        ObjectDefinition[] objectsDef;
        
        String[] objects;
    	    	
    	efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
    	
		if (efaserver != null) {
				
            try {
            	objects = efaserver.ListObjects();
            } catch(EFAException e) {
            	throw new AdminException(adminRB.getValue("Cannot_retrieve_list_of_objects") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
            }
            ArrayList objectsDefList = new ArrayList();
            // go through each object in the list and retrive the object definition,
            // if objet is in the returned lists but does not actual exist in the EFA object space 
            // then getObjectDefinition
            // ignore that object.
            for(int i=0; i<objects.length; i++) {
            	try {
            	   objectDef = efaserver.GetObjectDefinition(objects[i]);
            	   // do a sanity test
            	   objectDef.GetName();
            	   objectsDefList.add(objectDef);
            	} catch(EFAException e) {
            		if (e.ErrorCode.value() == 17) {
            			//ignore object
            		} else {
            	    	throw new AdminException(adminRB.getValue("Cannot_retrieve_object_definition") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
            		}
            	} catch(OBJECT_NOT_EXIST ex) {
            		//	if we get here then an object has been returned in the list but does not exist
            		System.out.println(objects[i] + " (" + ex.getClass().getName() + ")");
            	}
            			
            }
            // convert the returned array to an object then convert to an ObjectDefinition array
            Object[] objectsDefArray = objectsDefList.toArray();
            // The copy into a typed array is needed because toArray() without an argument returns
            // Object[], which cannot be cast to ObjectDefinition[].
            objectsDef = new ObjectDefinition[objectsDefArray.length];
            for (int j=0; j<objectsDefArray.length; j++) {
                objectsDef[j] = (ObjectDefinition)objectsDefArray[j];
            }
            
            return objectsDef;
           
        } else {
            throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
        }
 	}
     	
	/**
	 * Creates a definition through the session; the remote call takes the adaptor first and the
	 * name second, the reverse of this method's parameter order.
	 */
	public ObjectDefinition addObject(String theName, String the_ObjAdaptor, String currentServerName) throws AdminException
    {
   
        
        efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
		if (efaserver != null) {
      
		  
		  try {
		     return efaserver.CreateObjectDefinition(the_ObjAdaptor, theName);
          } catch(EFAException e) {
            throw new AdminException(adminRB.getValue("Cannot_add_object") +": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
          }
		} else {
            throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
        }	 
    }
    	
	public void removeObject(String efaservername, String theName) throws AdminException
	{
		try {
		    // The lookup sets efaserver to this server, so the security check that follows runs on
		    // it; an EFAException from Enter stops the deletion and is reported as
		    // Cannot_delete_object. An AdminException from getObjectDefinition passes through unwrapped.
			ObjectDefinition myObject = getObjectDefinition(efaservername, theName);
		    SecurityEnterCreateObject(efaservername, theName);
			myObject.Delete();
        } catch(EFAException e){
            throw new AdminException(adminRB.getValue("Cannot_delete_object") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
        }
	}
    
    public void removeField(ObjectDefinition theObj, String theName) throws AdminException
    {
        try  {
			// Fields belong to the object's adaptor, so removal takes two remote calls, GetAdaptor
			// and GetFieldManager, before RemoveField.
			theObj.GetAdaptor().GetFieldManager().RemoveField(theName);
		} catch (EFAException e) {
            throw new AdminException(adminRB.getValue("Cannot_delete_field") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
        }
    }

    public void removeIndex(ObjectDefinition theObj, String theName) throws AdminException
    {
        try  {
			// Indexes are removed on the definition itself, not through the adaptor as fields are.
			theObj.RemoveIndex(theName);
		} catch (EFAException e) {
            throw new AdminException(adminRB.getValue("Cannot_delete_index") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
        }
    }
	
    /**
     * Returns the names under the server's ObjectAdaptors context; an absent context gives an
     * empty array.
     */
    public String[] getObjectAdaptors(String currentServerName) throws AdminException
    {
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName,
							    "ObjectAdaptors"
		 	  					};
                     
        try {
		    return listContext(a_path) ;
        } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
		    throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
	    } catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
		    throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	    } catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
		        // no entries
		    return new String[0];
	    }
    }    
	
	/**
	 * Passes minLen and maxLen to AddField unchanged; no range check is made here.
	 */
	public void addField(ObjectDefinition theObj, String name, int minLen, int maxLen, String type) throws AdminException
	{
        try  {
			theObj.GetAdaptor().GetFieldManager().AddField(name, minLen, maxLen, type);
		} catch (EFAException e) {
            throw new AdminException(adminRB.getValue("Cannot_add_new_field_to_object") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
        }
	}
    

    
   /*
   ***********************
    Object Group Methods
   ***********************
   */
    public String[] getObjectGroups(String currentServerName) throws AdminException
	{
	
    	
    	// Requires a Login session; group names come from the session's ListObjectGroups.
    	efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
    	
		if (efaserver != null) {
			try {
				return efaserver.ListObjectGroups();
	        } catch(EFAException e) {
				throw new AdminException(adminRB.getValue("Cannot_retrieve_object_groups_list") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
	        }
		} else {
            throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
        }
	}	

	public ObjectGroup getObjectGroup(String currentServerName, String objectGroupName) throws AdminException
    {
    	    	
    	// Requires a Login session; an EFAException from GetObjectGroup, for example for an
    	// unknown name, becomes Cannot_retrieve_object_group.
    	efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
        
		if (efaserver != null) {
	    	try {
	        	return efaserver.GetObjectGroup(objectGroupName);
	        }  catch (EFAException e) {
	           throw new AdminException(adminRB.getValue("Cannot_retrieve_object_group") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
	        }
		} else {
            throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
        }
    }

	public ObjectGroup addObjectGroup(String serverName, String objectGroupName) throws AdminException
	{
		
     	// Requires a Login session; the new group is created and returned by the session in one
     	// remote call.
     	efaserver = (EFAServer)efaLoggedInServers.get(serverName);

		if (efaserver != null) {
	      	try {
	         return efaserver.CreateObjectGroup(objectGroupName);
	      	} catch (EFAException e) {
	         throw new AdminException(adminRB.getValue("Cannot_add_object_group") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")");
	       }
		} else {
            throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + serverName);
        }
    } 
	
	public void removeObjectGroup(String currentServerName, String the_group_name) throws AdminException
	{
		  ObjectGroup objGroup = null;
    		  
    	  efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
    	  	
		  if (efaserver != null) {
			  try {
			  	// The CreateObjectGroup security check runs first and uses the efaserver just set
			  	// above, so a denied check stops the call before the group is fetched or deleted.
			  	// Errors from GetObjectGroup and Delete share the Cannot_delete_object_group
			  	// message.
			  	SecurityEnterCreateObjectGroup(currentServerName);
			  	objGroup = efaserver.GetObjectGroup(the_group_name);
	            objGroup.Delete();
	       	  } catch(EFAException e) {
				throw new AdminException(adminRB.getValue("Cannot_delete_object_group") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode.value() + ")"); 
	          }
		  } else {
			  throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
		  }
	}	
    	    
	/*
    ***********************
     Security Methods
    ***********************
    */
    public Security getSecurity(String currentServerName) throws AdminException 
    {
         
    	 // Returns the session's Security service. In this method and the three that follow, the
    	 // error code is appended through string conversion of ErrorCode rather than its value().
    	 efaserver = (EFAServer)efaLoggedInServers.get(currentServerName);
         
    	 if (efaserver != null) {
	    	 try {
	    		return efaserver.GetSecurityService();
	         }  catch (EFAException e) {
	            throw new AdminException(adminRB.getValue("Cannot_retrieve_security_service") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode + ")");
	         }
    	 } else {
    		 throw new AdminException(adminRB.getValue("Cannot_retrieve_efa_server") + ": " + currentServerName);
    	 }
    }
     
	public SecurityRule[] getSecurityRules(String a_currentserver) throws AdminException 
	{
    	
    	// Each security method fetches the service again through getSecurity, which also refreshes
    	// efaserver and throws Cannot_retrieve_efa_server without a session.
    	Security sec = getSecurity(a_currentserver);
    	
    		try {
    		 return sec.GetSecurityRules();
       		  } catch(EFAException e) {
       		  	// The failure is printed to stdout as well as being thrown.
       		  	System.out.println(e.ErrorMsg  +"(" + e.ErrorCode + ")");
        		throw new AdminException(adminRB.getValue("Cannot_retrieve_security_rules") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode + ")"); 
       		}

	 }	
	
	public void setSecurityRules(String a_currentserver, SecurityRule[] securityrules) throws AdminException
    {     
    	Security sec = getSecurity(a_currentserver);
    	
        try {
	    	// Replaces the server's rule set with the given array in one remote call.
	    	sec.SetSecurityRules(securityrules);
        } catch(EFAException e) {
        	throw new AdminException(adminRB.getValue("Cannot_update_security_rules") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode + ")"); 
        }
    }                     

    public String[] getServiceList(String a_currentserver) throws AdminException
    {
    
    	  Security sec = getSecurity(a_currentserver);
    		
    	  try {
    	   		// Returns the service names known to the server's Security object.
    	   		return sec.GetServiceList();
    	  } catch(EFAException e) {
    	  		throw new AdminException(adminRB.getValue("Cannot_retrieve_service_list") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode + ")"); 
    	  }
    }		
	
	
	 /*
     *****************************
      UserAuth Methods
     *****************************
     */
     public UserAuth getUserAuth(String currentServerName) throws AdminException 
     {
        
        // Unlike Security, UserAuth is resolved from the naming service, so the user and group
        // lists need no Login session.
        String[] a_path  =  {
							    "RaldeVan",
							    "EFA",
							    currentServerName ,
							    "UserAuth"
						};
       
        try {
	   		return UserAuthHelper.narrow( resolve( a_path ) );
			} catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
				throw new AdminException(adminRB.getValue("Invalid_name_exception") + ": " + e.getMessage());
			} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed e) {
				throw new AdminException(adminRB.getValue("Login_controller_cannot_proceed") + ": " + e.getMessage());
	      	} catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
	         	throw new AdminException(adminRB.getValue("Cannot_find_UserAuth_Object") + ": " + e.getMessage());
	        }
	}
 	
	
 	public String[] getUserList(String a_currentserver) throws AdminException 
	{
    	UserAuth userAuth = getUserAuth(a_currentserver);
    	 
    	 try { 
             // Returns the user names from UserAuth; an EFA error becomes
             // Cannot_retrieve_user_list.
             return userAuth.ListUsers();
               } catch (EFAException e) {
                    throw new AdminException(adminRB.getValue("Cannot_retrieve_user_list") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode + ")");
            }
	 }

    public String[] getUserGroupList(String a_currentserver) throws AdminException 
	{
    	UserAuth userAuth = getUserAuth(a_currentserver);
    	 
    	 try { 
             return userAuth.ListGroups();
               } catch (EFAException e) {
                    // Group listing failures reuse the Cannot_retrieve_user_list message.
                    throw new AdminException(adminRB.getValue("Cannot_retrieve_user_list") + ": " + e.ErrorMsg +"\n(" + e.ErrorCode + ")");
            }
	 }
	
    public String[] getUsersAndGroupsList(String a_currentserver) throws AdminException 
	{
    	// Puts users first and groups after them in one array. With users [a, b] and groups [g1,
    	// g2, g3], the result has length 5: [a, b, g1, g2, g3]. UserAuth is resolved twice, once
    	// for each list, and either failure aborts the whole call.
    	String[] tempUserList = getUserList(a_currentserver);
    	String[] tempUserGroupList = getUserGroupList(a_currentserver);
        String[] tempAllUsers = new String[tempUserList.length+tempUserGroupList.length];
        System.arraycopy(tempUserList, 0, tempAllUsers, 0, tempUserList.length);
        System.arraycopy(tempUserGroupList, 0, tempAllUsers, tempUserList.length, tempUserGroupList.length);
        return tempAllUsers;
	 }
  		
	

	/*
     *****************************
     *  Statistics
     *****************************
     */
    public boolean isProfilableServer(String path[])
    {
        // Narrowing alone is the test; no method is called on the result, and any failure,
        // including a missing path, gives false.
        try
        {
            ProfilableServerHelper.narrow( resolve( path) );
            return true;
        }
        catch (Exception ex)
        {
        	return false;
    	}
    }
	
	public boolean isCacheServer(String path[])
	{
		// Uses the same narrow-only test as isProfilableServer, against the cache interface.
		try
        {
            cacheHelper.narrow( resolve( path) );
            return true;
        }
        catch (Exception ex)
        {
        	return false;
    	}
    }	
	
	public boolean isRepositoryStatsServer(String path[])
	{
		try
        {
            // Besides narrowing, makes a remote StatsEnabled call to confirm the object answers.
            // The returned value is discarded, so true means reachable, not that statistics are
            // on.
            RepositoryStats repo = RepositoryStatsHelper.narrow( resolve( path) );
            repo.StatsEnabled();
            return true;
        }
        catch (Exception ex)
        {
        	return false;
    	}
    }	

    public boolean isObjectAdaptorStatsServer(String path[])
	{
		try
        {
            // Follows the same pattern as isRepositoryStatsServer: true once StatsEnabled answers,
            // whatever it returns.
            ObjectAdaptor objectAdaptor = ObjectAdaptorHelper.narrow( resolve( path) );
            objectAdaptor.StatsEnabled();
            return true;
        }
        catch (Exception ex)
        {
        	return false;
    	}
    }
    
    public boolean isReposgroupStatsServer(String path[])
	{
		try
        {
            // Follows the same pattern again, for repository groups: true once StatsEnabled
            // answers.
            RepositoryGroup rg = RepositoryGroupHelper.narrow( resolve( path) );
            rg.StatsEnabled();
            return true;
        }
        catch (Exception ex)
        {
        	return false;
    	}
    }
    
    public ProfilableObject[] getProfilableObjects(String path[]) 
    {
        
        try
        {
            // Any failure, from resolving the path to the remote call, gives an empty array, so
            // callers cannot tell an absent server from one with no profilable objects.
            ProfilableServer ps = ProfilableServerHelper.narrow( resolve( path) );
            return ps.GetProfilableObjects();
        }
        catch (Exception ex)
        {
        	return new ProfilableObject[0];
    	}
        
    }
        
     public String getUserId(String a_currentSever)
	 {
  		// Returns null when the server has no Login session.
  		return   (String) efaLoggedInUsers.get(a_currentSever);	 
	 }
	 
	 public void SecurityEnterCreateObject(String a_currentSever, String aObject) throws EFAException 
	    {
	 	   // Runs on the shared efaserver, not on the session for a_currentSever, so the caller
	 	   // must look up that server first; a null efaserver raises NullPointerException. aObject
	 	   // names the object checked, whereas the other Enter calls pass "*".
	 	   efaserver.GetSecurityService().Enter((String) efaLoggedInUsers.get(a_currentSever), Enter_CreateObject, aObject);
	    }
    
    public void SecurityEnterCreateObjectGroup(String a_currentSever) throws EFAException 
    {
 	   // Checks the group-creation right for the recorded user of a_currentSever against all
 	   // groups ("*"); removeObjectGroup calls it before deleting.
 	   efaserver.GetSecurityService().Enter((String) efaLoggedInUsers.get(a_currentSever),Enter_CreateObjectGroup, "*");
    }
    
    
    
    public void SecurityEnterCreateRepository(String a_currentSever) throws EFAException 
    {
		// Like the other Enter calls, it relies on efaserver having been set by an earlier lookup
		// of the same server.
		efaserver.GetSecurityService().Enter((String) efaLoggedInUsers.get(a_currentSever),Enter_CreateRepository, "*" );
    }                
      
    public void SecurityEnterQueryRepository(String a_currentSever) throws EFAException 
    {
	    // Passes the QueryRepository operation with "*" for the user recorded under
	    // a_currentSever, which is null without a Login.
	    efaserver.GetSecurityService().Enter((String) efaLoggedInUsers.get(a_currentSever),Enter_QueryRepository, "*" );
    }   
}
