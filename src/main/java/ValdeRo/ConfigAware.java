package ValdeRo;

/** An object that reads the settings of a connection, given to it once it is made. */
public interface ConfigAware
{
    /** Sets the settings of the connection. */
    void setConfig(DatabaseConnection config);
}
