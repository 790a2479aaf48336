package ValdeRo;

/**
 * The connection to a Apache Kafka database through its JDBC driver (cdata.jdbc.apachekafka.ApacheKafkaDriver).
 */
public class KafkaProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public KafkaProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Apache Kafka's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.apachekafka.ApacheKafkaDriver").contains(className);
	}
}
