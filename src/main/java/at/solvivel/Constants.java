package at.solvivel;

public class Constants {

  public static final boolean DEBUG = true;
  /**
   * Every request in Aktionen is posted here, and the "action" parameter selects the operation.
   * The system property api.url points it elsewhere, such as at the stand-in in stubs/.
   */
  public static final String API_URL  = System.getProperty("api.url", "http://webserv.eventapp.example/webservice.php");
    public static final int urlReadTimeout = 10000;
    public static final int urlConnectTimeout = 15000;


}
