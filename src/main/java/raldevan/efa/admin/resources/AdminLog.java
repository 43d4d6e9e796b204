package raldevan.efa.admin.resources;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** 
  *
  * AdminLog:
  * This class is used for logging error messages from the server
  * to a csv file.  Eg. 
  * 
  * "<timestamp>","<EDM Server>",5,"the error message"
  *
  * First record written is: "<timestamp>","<EDM Server>",0,"Log file created"
  *
  *
  */
public class AdminLog
{
	/**
	 * An empty name means logging is off, and logMsg then writes nothing.
	 */
	public String logFileName = "";
	public AdminResourceBundle adminRB;

	// separator
	public static String SEP   = "\",\"";
	// next line
	public static String NL = "\n";

	/**
	  * Constructor: use the argument to set up the output.
	  */
	public AdminLog(AdminResourceBundle adminRB, String[] args)
	{
		this.adminRB = adminRB;
		for (int i=0; i<args.length; i++)
		{
			if (args[i].toLowerCase().startsWith("-logfile="))
			{
				// The match ignores case and the 9 characters of "-logfile=" are dropped, so
				// "-LogFile=err.csv" gives "err.csv". If the option appears more than once, the
				// last one wins.
				logFileName = args[i].substring(9, args[i].length());
			}
		}
	}

	/**
	  * Writes the message line to the file.
	  * Creates the file if necessary.
	  */
	public void logMsg(String timeStamp, String host, String server, int severity, String message)
		throws IOException
	{
		// just return if log file name is not set
		if (!logFileName.equals(""))
		{
			// check to see if the file exists,
			// if not create it and fill it with the header line.

			File logFile = new File(logFileName);

			// createNewFile returns true only for the call that made the file, so the header row
			// is written once, at the top of a new file.
			if (checkFile(logFile))
			{
				// open it for output (with append = true)
				FileWriter fileWriter = new FileWriter(logFileName, true);
				try {
					// write header line
					fileWriter.write("\"" + timeStamp + SEP + server + SEP + 0 + SEP +
						adminRB.getValue("FILE_CREATED") + "\"" + System.getProperty("line.separator"));

					// write log message line
					fileWriter.write("\"" + timeStamp + SEP + server + SEP + severity + SEP + 
						message.replace('"', '\'') + "\"" + System.getProperty("line.separator"));
				} finally {
					fileWriter.close();
				}
			}
			else
			{
				FileWriter fileWriter = new FileWriter(logFileName, true);
				try {
					// write log message line
					fileWriter.write("\"" + timeStamp + SEP + server + SEP + severity + SEP + 
						message.replace('"', '\'') + "\"" + System.getProperty("line.separator"));
				} finally {
					fileWriter.close();
				}
			}
		}
	}

	/**
	  * Create the file if it does not exist.
	  * Return 'true' if the file was created, else return 'false'.
	  */
	public static boolean checkFile(File f)
		throws IOException
	{
		// Check and create happen in one step. An IOException comes out if the file can't be made,
		// for example when its folder doesn't exist.
		return f.createNewFile();
	}
}
