package raldevan.efa.admin;

/**
 * The text is kept in msg and read with ErrorMsg(); getMessage() returns it too.
 */
public class AdminException extends java.lang.Exception{
	String msg;
	public AdminException(String msg){
		super(msg);
		this.msg=msg;	
	}
	public String ErrorMsg(){
		return msg;
	}
}
