/*
 * Configures and runs the AS4Server messaging operation. handleProperty reads or writes its own
 * settings by name and hands any other name to MessagingOperation. The callback overrides forward
 * parser events to a ParameterListener when the global properties object is one. Header, text and
 * byte events also reach the superclass, while status and result events go only to the listener.
 * resetState clears the last request and response on top of the superclass reset.
 */
package ValdeRo;

/**
 * Object representation of an AS4Server Operation.
 */
public class As4ServerOperation extends MessagingOperation {

    /** Indicate whether use PrintWriter. */
    private boolean usePrintWriter = true;

    /** Record the file's name. */
    private String responseFile = "";

    /** Whether to include response in a string. */
    private boolean responseToString = false;

    /** Result of HTTP response's header. */
    private String responseHeaders = "";

    /** Result of HTTP response's body. */
    private String responseBody = "";

    // AS4 Extensions
    /** The input filename containing request message. */
    private String requestFile = "";

    /** Update original file. */
    private boolean updateOriginalSoapMessage = false;

    /** Signal pending send complete. */
    private boolean pendingFlag = false;

    /** Define the response code. */
    private int responseCode = 0;

    /** Parameter listener. */
    private ParameterListener listener = null;

    /**
     * Constructor.
     * @param globalPropertiesIn specifies the global properties
     * @param userPropertiesIn specifies the user properties
     */
    public As4ServerOperation(Object globalPropertiesIn,
            Object userPropertiesIn) {
        super("AS4Server", globalPropertiesIn, userPropertiesIn);

        // The listener is taken only from the global properties object. When that object does not
        // implement ParameterListener, the field stays null and every forwarding step below is
        // skipped.
        if (globalPropertiesIn instanceof ParameterListener) {
            listener = (ParameterListener) globalPropertiesIn;
        }
    }

    @Override
    protected String handleProperty(ConfigEntry entry) throws AsnException {
        // Each branch follows one pattern. An entry with no value is a read and returns the
        // current setting as a string, such as "true" for UsePrintWriter by default. An entry with
        // a value stores it and falls through to return an empty string.
        if (entry.nameEquals("UsePrintWriter")) {
            if (entry.isValueless()) {
                return "" + usePrintWriter;
            }
            usePrintWriter = entry.getBoolean();
        } else if (entry.nameEquals("responseToFile")) {
            if (entry.isValueless()) {
                return "" + responseFile;
            }
            responseFile = entry.getRawValue();
        } else if (entry.nameEquals("responseToString")) {
            if (entry.isValueless()) {
                return "" + responseToString;
            }
            responseToString = entry.getBoolean();

            // Turning responseToString on also switches the request mode to 2; turning it off
            // leaves the mode as it was.
            if (responseToString) {
                setRequestMode(2);
            }
        } else if (entry.nameEquals("responseHeaders")) {
            if (entry.isValueless()) {
                return "" + responseHeaders;
            }
            responseHeaders = entry.getRawValue();
        } else if (entry.nameEquals("responseBody")) {
            if (entry.isValueless()) {
                return "" + responseBody;
            }
            responseBody = entry.getRawValue();
        } else if (entry.nameEquals("RequestFile")) {
            if (entry.isValueless()) {
                return "" + requestFile;
            }
            requestFile = entry.getRawValue();
        } else if (entry.nameEquals("updateOriginalSoapMessage")) {
            if (entry.isValueless()) {
                return "" + updateOriginalSoapMessage;
            }
            updateOriginalSoapMessage = entry.getBoolean();
        } else if (entry.nameEquals("responseCode")) {
            if (entry.isValueless()) {
                return "" + responseCode;
            }
            responseCode = entry.getInt();
        } else {
            // Any other name is delegated to MessagingOperation, and its result is returned as is,
            // so this class only adds to the parent's property set.
            return super.handleProperty(entry);
        }
        return "";
    }

    @Override
    protected void resetState() {
        // The superclass reset runs first, and then the last request and response text are cleared
        // to empty strings.
        super.resetState();
        lastRequest = "";
        lastResponse = "";
    }

    @Override
    public void onHeader(String name, String value) {
        // The superclass sees the header before the listener does.
        super.onHeader(name, value);
        if (listener != null) {
            listener.onHeader(name, value);
        }
    }

    @Override
    public void onResponseText(String message, String tagName, String text,
            String contentType) {
        // Here the order is reversed: the listener gets the text before the superclass processes
        // it, and the same holds for byte responses below.
        if (listener != null) {
            listener.onResponseText(message, tagName, text, contentType);
        }
        super.onResponseText(message, tagName, text, contentType);
    }

    @Override
    public void onResponseBytes(String message, String tagName, String text,
            byte[] bin) {
        if (listener != null) {
            listener.onResponseBytes(message, tagName, text, bin);
        }
        super.onResponseBytes(message, tagName, text, bin);
    }

    @Override
    public void onStatus(int status, String text) {
        // Status and result events are not passed to the superclass, so without a listener they
        // are dropped.
        if (listener != null) {
            listener.onStatus(status, text);
        }
    }

    @Override
    public void onResult(String text, String[] name, String flags,
            boolean[] complete) {
        if (listener != null) {
            listener.onResult(text, name, flags, complete);
        }
    }

    /**
     * Set endpoint for As4ServerOperation.
     * @param endpoint receiving message endpoint
     */
    public void setEndpoint(String endpoint) {
        // Thin alias for the inherited setEndpointUrl.
        setEndpointUrl(endpoint);
    }
}
