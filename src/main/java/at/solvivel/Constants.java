package at.solvivel;

public class Constants {

  public static final boolean DEBUG = true;
  /**
   * Every request in Aktionen is posted here, and the "action" parameter selects the operation.
   */
  public static final String API_URL  = "http://webserv.eventapp.example/webservice.php";
    public static final int urlReadTimeout = 10000;
    public static final int urlConnectTimeout = 15000;


}
