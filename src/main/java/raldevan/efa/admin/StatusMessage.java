/*
 * Records one status entry holding a host, server, severity level and message text, timestamped
 * when it is created. Severity is one of three int constants and is turned into a localized label
 * through the resource bundle; toString joins the label, server, formatted time and text. Messages
 * order by timestamp with the newest first, so sorting them puts recent entries at the top.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminResourceBundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>Title: Status message class for storing status messages.</p>
 * <p>Description: Holds a time stamp, host, server, severity and message text.</p>
 */

public class StatusMessage implements Comparable
{
  /**
   * Severity codes; getSeverityMessage maps any other value to the Error label.
   */
  public static final int INFO_MESSAGE = 0;
  public static final int WARNING_MESSAGE = 1;
  public static final int ERROR_MESSAGE = 2;

  /**
   * Holds the creation time until setTimeStamp replaces it.
   */
  private Calendar calendar;
  private String server;
  private String host;
  private int severity;
  private String message;
  AdminResourceBundle adminRB;

  public StatusMessage(AdminResourceBundle adminRB)
  {
    this.adminRB = adminRB;
    calendar = new GregorianCalendar();
    Date currentTime = new Date();
    calendar.setTime(currentTime);
    server = "";
    host = "";
    severity = INFO_MESSAGE;
    message = "";
  }

  /**
   * Host, server and text are stored as given, and severity isn't checked against the constants.
   */
  public StatusMessage(AdminResourceBundle adminRB,
    String host, String server, int severity, String message)
  {
    this.adminRB = adminRB;
    calendar = new GregorianCalendar();
    Date currentTime = new Date();
    calendar.setTime(currentTime);

    this.server = server;
    this.host = host;
    this.severity = severity;
    this.message = message;
  }

  public String getTimeStamp()
  {
    // The pattern gives the year, the month name abbreviated in the default locale, the day and a
    // 24-hour time; each call creates a new formatter.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
    return dateFormatter.format(calendar.getTime());
  }

  public Calendar getCalendar()
  {
    // Returns the message's own Calendar object, so changing it moves the message's timestamp and
    // its sort position.
    return calendar;
  }

  public void setTimeStamp()
  {
    // Replaces the timestamp with the current time, which also changes where the message sorts.
    calendar = new GregorianCalendar();
    Date currentTime = new Date();
    calendar.setTime(currentTime);
  }

  public String getServer()
  {
    return server;
  }

  public void setServer(String server)
  {
    this.server = server;
  }

  public String getHost()
  {
    return host;
  }

  public void setHost(String host)
  {
    this.host = host;
  }

  public int getSeverity()
  {
    return severity;
  }

  public String getSeverityMessage()
  {
    switch (severity)
    {
      case INFO_MESSAGE:
        return adminRB.getValue("Info");
      case WARNING_MESSAGE:
        return adminRB.getValue("Warning");
      case ERROR_MESSAGE:
        return adminRB.getValue("Error");
      default:
        return adminRB.getValue("Error");
    }
  }

  public void setSeverity(int severity)
  {
    this.severity = severity;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public String toString()
  {
    // The host is not part of the text; an entry reads as label (server) time: text.
    return getSeverityMessage() + " (" + server + ") " + getTimeStamp() + ": " + message;
  }

  // Newest messages sort first
  public int compareTo(Object o)
  {
    // The argument's time is compared with this message's time, which reverses the natural order:
    // a 10:00 message compared with an 11:00 one gets a positive result and sorts after it. An
    // argument that isn't a StatusMessage makes the cast throw ClassCastException.
    StatusMessage sm = (StatusMessage)o;
    return sm.getCalendar().getTime().compareTo(this.calendar.getTime());
  }

}
