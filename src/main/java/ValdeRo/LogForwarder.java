package ValdeRo;

/**
 * Forwards log messages to the owner when the owner is a LogSink.
 */
class LogForwarder extends LogWrapper {
    private LogSink logger = null;
    
    public LogForwarder(Object owner, Object provider) {
        super(owner, provider);
        if (owner instanceof LogSink) {
            this.logger = (LogSink)owner;
        }
    }
    
    @Override
    public void log(int level, String message) {
        if (this.logger != null) {
            logger.log(level, message);
        }
    }
}
