/*
 * Declares the logging calls a log sink must accept, from a single message up to a record of eight
 * string and integer values, plus flush. The interface fixes only argument shapes; implementations
 * decide what is written.
 */
package ValdeRo;

public interface EventLog 
{
    void logEvent(String key, String value, int context, String value2);

    void logEntry(String value, String value2, String value3);

    void flush();

    void logWarning(String key, String value2, int trust, String sql);

    void logStatus(int trust, String sql);

    void logPair(String key, String value2);

    void logDetailed(String value, String value3, String value4, String value2);

    void logTriple(String legend, String value, String name);

    void logTagged(String key, String value2, String value3);

    void logMessage(String message);

    void logFull(String value2, String value, String value3, String key);

    void logRecord(int code, String value, int offend, String variant, String varname, String value2,
            String value3 , int value4);

}
