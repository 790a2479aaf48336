/*
 * Exposes connection settings to read (user, password, server, port, database, driver, charset)
 * and setters for user, password and server.
 */
package ValdeRo;

public interface ConnectionInfo {
    public String getUser();

    public String getPassword();

    public String setUser(String value);

    public String getServer();

    public String getPort();

    public String getDatabase();

    public String setPassword(String value);

    public String getDriver();

    public String getCharset();

    public String setServer(String value);
}
