package ValdeRo;

import java.util.ArrayList;

public class MultiHostConnection extends PgConnection {
	private int currentHostIndex = 0;
	private ArrayList<String> ports = new ArrayList<String>();
	private ArrayList<String> hosts = new ArrayList<String>();
	private String targetServerType;

	public MultiHostConnection(DatabaseConnection pp) throws Exception {
		super(pp);
		this.configure(pp);
	}
	private void configure(DatabaseConnection pp) throws Exception {
	    this.targetServerType
        = pp.getProperty ("targetServerType");
    /*
     * Parse the server and port properties. They can be either a single value
     * or a list of comma separated values.
     */
    String server 
        = pp.getProperty ("server");
    String port 
        = pp.getProperty ("port");
    if (!StringUtils.isEmpty (server))
      for (String iter : StringUtils.split (server, true, ",")) {
        this.hosts.add(iter);
      }
    if (!StringUtils.isEmpty (port))
      for (String iter : StringUtils.split (port, true, ",")) {
        this.ports.add(iter);
      }
    if (this.hosts.size() == 0) {
      this.hosts.add("localhost");
    }
    if (this.ports.size() == 0) {
      this.ports.add(String.valueOf(5432));
    }
    
    /* The number of ports must be the same as the number of servers. */
    if (this.hosts.size() != this.ports.size()) {
      throw ErrorFactory.toException(
          new ErrorMessage(ProtocolCategory.DATA_SOURCE,
              327683,
              "Invalid URL list."));
    }
	}
  /**
   * Gets the current host which is being contacted.
   * 
   * @return current host
   */
  public String getCurrentHost() {
    return this.hosts.get(this.currentHostIndex);
  }
  
  /**
   * Gets the current port which is being contacted.
   * 
   * @return current port
   */
  public int getCurrentPort() {
    return PgConnection2.parseIntOrDefault(
        this.ports.get(this.currentHostIndex), 5432);
  }
  
  /**
   * Connects to the target server.
   * 
   * @throws Exception
   *             if connecting failed
   */
  private void connectToTargetServer() throws Exception {
    /* Find a matching host. */
    Exception cachedException = null;
    PgConnection2 chosenConn = null;
    int chosenIndex = -1;
    int j = this.currentHostIndex;
    for (int count = 0; count < this.hosts.size(); count++) {
      /* Determine current host index. */
      this.currentHostIndex = j % this.hosts.size();
      j++;
      try {
        super.openConnection();
      } catch (HostCheckFailure e) {
        PgConnection2 all = e.getConnection();
        if (!e.isRejected()) {
          if (chosenConn != null) {
            chosenConn.closeConnection(true); // Close the old one.
          }
          chosenConn = all;
          chosenIndex = this.currentHostIndex;
          /* In case of a hard failure the next hosts are no longer tried. */
          if (e instanceof HostFailure) {
            break;
          }
        } else {
          // Close the use-less connection object.
          all.closeConnection(true);
        }
      } catch (Exception e) {
        super.closeConnection();
        cachedException = e;
      }
    }
    if (chosenConn == null) {
      // No 'success' nor an 'unsuccessful attempt'.
      if (cachedException != null) {
        throw cachedException;
      } else {
        throw ErrorFactory.toException(new ErrorMessage(
            "Specified target server type '" + this.targetServerType
                + "' not found."));
      }
    }
    /*
     * Found the result, which might be an unsuccessful or a successful
     * attempt.
     */
    this.currentHostIndex = chosenIndex;
    String host = this.hosts.get(this.currentHostIndex);
    String port = this.ports.get(this.currentHostIndex);
    Logger2 log = chosenConn.getProperties().getLogger();
    if (log != null) {
      // Log the chosen host.
      boolean hotStandby =
          chosenConn.getProperties().getBoolean ("in_hot_standby",
              false);
      String prefix = (hotStandby ? "primary" : "secondary");
      log.log (2, LogCategory.DEFAULT
          .child ("TargetServerChoice"),
          "Connected to '{0}' server [{1}:{2}].", prefix, host, port);
    }
    // Attach the chosen connection.
    attachConnection(chosenConn);
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * With a target server type and no open connection, connects to the target
   * server and closes the connection again.
   * 
   * @throws Exception
   *             if connecting or testing failed
   */
  @Override
  protected void runConnectionTest() throws Exception {
    if (!isOpen() && this.targetServerType != null) {
      connectToTargetServer();
      closeConnection();
    } else {
      super.runConnectionTest();
    }
    
  }
  
  @Override
  protected void openConnection() throws Exception {
  
    if (!isOpen() && this.targetServerType != null) {
      connectToTargetServer();
    } else {
      super.openConnection();
    }
  
  }
  
  @Override
  protected PgConnection2 newConnection(
		  ConfigSource prop, int connIndex) throws Exception {
    // Create a connection which knows about the current index.
		HostTargetConnection conn = new HostTargetConnection(prop,
        connIndex, this, this);
    return conn;
  }
}
