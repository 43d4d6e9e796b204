package raldevan.efa.admin;

/**
 * The text is kept in msg and read with ErrorMsg(); getMessage() returns null because the
 * superclass is never given it.
 */
public class AdminException extends java.lang.Exception{
	String msg;
	public AdminException(String msg){
		this.msg=msg;	
	}
	public String ErrorMsg(){
		return msg;
	}
}
