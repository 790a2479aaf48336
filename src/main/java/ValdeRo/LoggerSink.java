package ValdeRo;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * A logging sink that writes to a java.util.logging logger.
 */
public class LoggerSink extends LogSink {

    /**
     * Logger.
     */
    private Logger logger;

    /**
     * The prefix to be attached to each message.
     */
    private String prefix;

    /**
     * The method name to be inserted in the output logger.
     */
    private String methodName;

    /**
     * Creates a new <code>LoggerSink</code> instance. The logger name is the
     * part of <code>auri</code> after the "JAVASYNCLOG://" scheme.
     */
    public LoggerSink(final String auri, final int level, final String source) {
        super(source);
        String suffix
                = auri.substring("JAVASYNCLOG://".length());
        if (suffix.length() == 0) {
            suffix = "CData";
        }

        this.level = level;

        // Retrieve specified logger and if not available create a new one.
        logger = LogManager.getLogManager().getLogger(suffix);
        if (logger == null) {
            logger = Logger.getLogger(suffix);
        }
    }

    /**
     * Sets prefix.
     *
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Sets the method-name.
     *
     * @param methodName the method-name.
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Output the specified message to the logger.
     *
     * @param level  of message.
     * @param output to be flushed.
     */
    @Override
    protected void write(int level, String output) {
        logger.logp(toLevel(level), "Connector", methodName, output);
    }

    /**
     * Returns <code>true</code> if this logger is initialized; returns
     * <code>false</code> otherwise.
     *
     * @return <code>true</code> if this logger is initialized.
     */
    @Override
    protected boolean isReady() {
        return(logger != null);
    }

    /**
     * Append the prefix, if set, to the given StringBuilder.
     */
    @Override
    protected void appendPrefix(StringBuilder sb) {
        // Check if prefix was set; if not, skip.
        if (StringUtil.isNullOrEmpty(prefix)) {
            return;
        }

        sb.append(prefix);
    }

    /**
     * Converts an integer based level to a <code>Level</code>.
     */
    private Level toLevel(final int levelInt) {
        Level level;
        switch (levelInt) {
            case 0:
                level = Level.WARNING;
                break;
            case 1:
                level = Level.INFO;
                break;
            case 2:
                level = Level.CONFIG;
                break;
            case 3:
                level = Level.FINE;
                break;
            case 4:
                level = Level.FINER;
                break;
            case 5:
                level = Level.FINEST;
                break;
            default:
                level = Level.OFF;
        }
        return level;
    }
}
