package ValdeRo;

import java.util.Properties;

/**
 * The settings of a protocol connection by name (User, Password, Database, Timeout, ...), as a
 * {@link MysqlConnection} takes them.
 */
class ConnectionProps extends Properties {
}
