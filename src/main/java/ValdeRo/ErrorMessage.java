package ValdeRo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates an error or information message from the data source. Consists
 * of a message, a source, an error code, a hint and optional detail fields.
 * <p>
 * Instances are created either with one of the constructors or fluently with
 * the {@link Builder}.
 */
public class ErrorMessage implements Serializable
{
    /** Protocol type from which this error originates. */
    private ProtocolCategory source;

    /**
     * Error code, or {@code 0} for errors not associated with any error code.
     */
    private int code;

    /** The error message. */
    private String message;

    /** Optional hint. */
    private String hint;

    /** Further details. */
    private HashMap<String, String> details = new HashMap<String, String>();

    /**
     * Creates an instance of this class from the given parameters.
     * 
     * @param source
     *            the source of this error
     * @param code
     *            the error code
     * @param message
     *            the error message
     * @param hint
     *            a hint to resolve the issue
     */
    public ErrorMessage (ProtocolCategory source, int code, String message,
                         String hint)
    {
        this.source = source;
        this.code = code;
        this.message = message;
        this.hint = hint;
    }

    /**
     * Creates an instance of this class from the given parameters.
     * 
     * @param source
     *            the source of this error
     * @param code
     *            the error code
     * @param message
     *            the error message
     */
    public ErrorMessage (ProtocolCategory source, int code, String message)
    {
        // The hint includes the code pointer of the caller, i.e. the location
        // from where this method is called.
        this (source, code, message, callerLocation (1));
    }

    /**
     * Creates an instance of this class from the given parameters. This
     * constructor derives the source type from the error code. If the error
     * code is unknown as a data source code, then the error origin is of
     * RSB-type.
     * 
     * @param code
     *            the error code
     * @param message
     *            the error message
     */
    public ErrorMessage (int code, String message)
    {
        // The hint includes the code pointer of the caller, i.e. the location
        // from where this method is called.
        this (sourceOf (code), code, message, callerLocation (1));
    }

    /**
     * Creates an instance of this class from the given parameters. The error
     * code is set to {@code 0}.
     * 
     * @param source
     *            the source of this error
     * @param message
     *            the error message
     */
    public ErrorMessage (ProtocolCategory source, String message)
    {
        this (source, 0, message, callerLocation (1));
    }

    /**
     * Creates an instance of this class from the given parameters. The source
     * is set to {@link ProtocolCategory#DATA_SOURCE} and the error code to
     * {@code 0}.
     * 
     * @param message
     *            the error message
     */
    public ErrorMessage (String message)
    {
        this (ProtocolCategory.DATA_SOURCE, 0, message, callerLocation (1));
    }

    /**
     * Creates an instance of this class from the given parameters, with the
     * source named by an {@link ErrorCategory}.
     * 
     * @param category
     *            the source of this error
     * @param code
     *            the error code
     * @param message
     *            the error message
     */
    public ErrorMessage (ErrorCategory category, int code, String message)
    {
        this (ProtocolCategory.of (category), code, message, callerLocation (1));
    }

    /**
     * Derives the error source type from the given error code. If the error
     * code is not known, this falls back to {@link ProtocolCategory#RSB} as the
     * default.
     * 
     * @param errorCode
     *            the error code
     * @return the error source type
     */
    public static ProtocolCategory sourceOf (int errorCode)
    {
        int errorClass = ErrorClasses.classOf (errorCode);
        switch (errorClass)
        {
        case 1:
            return ProtocolCategory.TCP;
        case 2:
            return ProtocolCategory.TLS;
        case 3:
            return ProtocolCategory.OAUTH;
        case 4:
            return ProtocolCategory.HTTP;
        case 6:
            return ProtocolCategory.SQL;
        case 8:
            return ProtocolCategory.STORAGE;
        }
        return ProtocolCategory.RSB;
    }

    /**
     * Formats a {@code StackTraceElement} in the Java common style
     * {@code "<class>.<method> (<file>:<line>)"}, prefixed by two spaces and
     * {@code "at"}.
     * 
     * @param stackTraceElement
     *            the stack trace element to render
     * @return the formatted text
     */
    public static String formatStackFrame (StackTraceElement stackTraceElement)
    {
        return StringUtils.format ("  at {0}.{1} ({2}:{3})", false,
                                           stackTraceElement.getClassName(),
                                           stackTraceElement.getMethodName(),
                                           stackTraceElement.getFileName(),
                                           stackTraceElement.getLineNumber());
    }

    /**
     * Gets the code pointer of the caller (with a stack from the caller of
     * this method, use {@code 0}).
     * 
     * @param stackSkip
     *            the number of stack frames to skip
     * @return the piece with the code pointer information (file, class, method,
     *         line) or {@code null} if the stack trace is not available
     */
    public static String callerLocation (int stackSkip)
    {
        int oneBasedSkip = stackSkip + 2;
        StackTraceElement[] stackTrace =
                Thread.currentThread().getStackTrace();
        if (stackTrace.length > oneBasedSkip)
        {
            return formatStackFrame (stackTrace[oneBasedSkip]);
        }
        return null;
    }

    /**
     * Gets the first code pointer of the stack trace of the throwable.
     * 
     * @param throwable
     *            the throwable
     * @return the piece with the code pointer information (file, class, method,
     *         line) or {@code null} if the stack trace is not available
     */
    public static String locationOf (Throwable throwable)
    {
        String codePointer = null;
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if ((stackTrace != null) && (stackTrace.length > 0))
        {
            codePointer = formatStackFrame (stackTrace[0]);
        }
        return codePointer;
    }

    /**
     * Empty constructor, used by the builder.
     */
    protected ErrorMessage()
    {
        super ();
    }

    /**
     * Gets the source of this error.
     * 
     * @return the error source
     */
    public ProtocolCategory getSource()
    {
        return this.source;
    }

    /**
     * Gets the error code.
     * 
     * @return the error code
     */
    public int getCode()
    {
        return this.code;
    }

    /**
     * Gets the DBMS-specific vendor error code. If not present or malformed,
     * then {@code 0} is returned.
     * 
     * @return the DBMS-specific vendor error code.
     */
    public int getVendorCode()
    {
        String vendorCodeText = getDetail ("exception.vendor_code");
        if (StringUtils.isEmpty (vendorCodeText))
            return 0;
        try
        {
            return StringUtils.parseInt (vendorCodeText, 0);
        }
        catch (SqlException e)
        {
            return 0;       // Parsing error -- fall back to '0'.
        }
    }

    /**
     * Gets the error message.
     * 
     * @return the error message
     */
    public String getMessage()
    {
        return this.message;
    }

    /**
     * Gets the optional hint to resolve the issue.
     * 
     * @return the hint or {@code null} if absent
     */
    public String getHint()
    {
        return this.hint;
    }

    /**
     * Gets the value of the named detail of this error or {@code null}.
     * 
     * @param name
     *            the name of the detail
     * @return the value of the detail
     */
    public String getDetail (String name)
    {
        if (this.details.containsKey (name))
            return this.details.get (name);
        return null;
    }

    /**
     * Gets the detail keys.
     * 
     * @return the detail keys
     */
    public Iterable<String> getDetailKeys()
    {
        return this.details.keySet();
    }

    /**
     * Gets a copy of the detail key/value pairs of this error.
     * 
     * @return an editable copy of the details
     */
    public Map<String, String> getDetails()
    {
        return new HashMap<String,String> (this.details);
    }

    /**
     * Appends a string representation of this error, potentially with details,
     * to the provided {@code StringBuilder}.
     * 
     * @param sb
     *            the string builder to append the format to
     * @param withDetails
     *            if the details are to be included
     */
    public void appendTo (StringBuilder sb, boolean withDetails)
    {
        // Source and error code.
        sb.append (getSource().toString());
        if (this.code != 0)
            sb.append (" [").append (StringUtils.formatNumber (getCode(),
                                                                 false))
              .append ("]");
        // Message.
        sb.append (" ").append (getMessage());
        // Details.
        if (withDetails)
        {
            if (this.hint != null)
                sb.append ("\r\n").append (getHint());
            for (String detailName : getDetailKeys())
            {
                String value = this.details.get (detailName);
                if (value.contains ("\r") || value.contains ("\n"))
                {
                    try {
                        // Encode multi-line text values to a single line.
                        value = "(encoded) " + StringUtils.escape (value);
                    } catch (EncodingException e) {
                        // Keep the unencoded value.
                    }
                }
                sb.append ("\r\n").append ("  ");
                sb.append (detailName).append (": ").append (value);
            }
        }
    }

    /**
     * Creates a String representation from this error.
     * 
     * @param withDetails
     *            if {@code true} details are added to the formatted message,
     *            otherwise just the code and message
     * @return a String formatting of this error
     */
    public String format (boolean withDetails)
    {
        StringBuilder sb = new StringBuilder();
        appendTo (sb, withDetails);
        return sb.toString();
    }

    /**
     * Creates a builder with the available exception information.
     * 
     * @param t
     *            the throwable for which an error will be constructed
     * @return the builder
     */
    public static Builder fromThrowable (Throwable t)
    {
        String hint = ErrorMessage.locationOf (t);
        Builder builder = new Builder()
                .source (ProtocolCategory.DATA_SOURCE)
                .code (0)
                .message (StringUtils.messageOf (t));
        if (t instanceof SqlException)
        {
            builder.detail ("exception.code", ((SqlException) t).getErrorCode());
        }
        if (!StringUtils.isEmpty (hint))
            builder.hint (hint);
        return builder;
    }

    /**
     * Builder for creating an error message instance.
     */
    public static class Builder
    {
        /** Empty argument array. */
        private static final Object[] EMPTY_ARGS = new Object[0];

        /** The error to be provided by the builder. */
        private ErrorMessage error;
        
        /** If the code was set or not. */
        private boolean codeSet;
        
        /** If the source was set or not. */
        private boolean sourceSet;

        /**
         * Creates a {@code Builder} for creating errors fluently.
         */
        public Builder()
        {
            super ();
            this.error = new ErrorMessage();
            // The hint includes the code pointer of the caller, i.e. the
            // location from where this constructor is called.
            this.error.hint = callerLocation (1);
        }

        /**
         * Sets the error hint. Calling this method is optional, by default an
         * automatic code pointer (location) is created as hint.
         * 
         * @param theHint
         *            the hint text
         * @return this builder
         */
        public Builder hint (String theHint)
        {
            this.error.hint = theHint;
            return this;
        }

        /**
         * Sets the error source.
         * <p>
         * If not set, {@link #build()} derives the source from the error code.
         * 
         * @param theSource
         *            the source of the error
         * @return this builder
         */
        public Builder source (ProtocolCategory theSource)
        {
            this.sourceSet = true;
            this.error.source = theSource;
            return this;
        }

        /**
         * Sets the error source, named by an {@link ErrorCategory}.
         * 
         * @param category
         *            the source of the error
         * @return this builder
         */
        public Builder source (ErrorCategory category)
        {
            return source (ProtocolCategory.of (category));
        }

        /**
         * Same as {@link #source(ErrorCategory)}.
         * 
         * @param category
         *            the source of the error
         * @return this builder
         */
        public Builder category (ErrorCategory category)
        {
            return source (ProtocolCategory.of (category));
        }

        /**
         * Sets the error code.
         * <p>
         * If not set, {@link #build()} uses the code {@code 0}.
         * 
         * @param theCode
         *            the error code
         * @return this builder
         */
        public Builder code (int theCode)
        {
            this.codeSet = true;
            this.error.code = theCode;
            return this;
        }

        /**
         * Sets the error message.
         * <p>
         * If the message contains placeholders, use
         * {@code #formatMessage(String, Object...)}.
         * <p>
         * Calling this method is mandatory, by default the message is
         * {@code null}.
         * 
         * @param theMessage
         *            the error message text
         * @return this builder
         */
        public Builder message (String theMessage)
        {
            this.error.message = theMessage;
            return this;
        }

        /**
         * Sets the error message, formatting the given arguments into the
         * message.
         * <p>
         * Calling this method is mandatory, by default the message is
         * {@code null}.
         * 
         * @param theMessage
         *            the error message text (template) or {@code null}
         * @param arguments
         *            the message arguments (if needed)
         * @return this builder
         */
        public Builder formatMessage (String theMessage, Object ... arguments)
        {
            this.error.message = StringUtils.format (theMessage, true,
                                                             arguments);
            return this;
        }
        
        /**
         * Sets the error message as the given key, resolving it in the given
         * resource bundle and formatting the given arguments into the message.
         * <p>
         * Calling this method is mandatory, by default the message is
         * {@code null}.
         * 
         * @param bundle
         *            the resource bundle to get the template from
         * @param messageKey
         *            the key of the template text in the bundle
         * @param arguments
         *            the message arguments (if needed)
         * @return this builder
         */
        public Builder messageWith (MessageBundle bundle,
                                    String messageKey, Object ... arguments)
        {
            this.error.message = MessageFormatter.format (bundle, messageKey,
                                                             arguments);
            return this;
        }
        
        /**
         * Sets the error message as the given key, resolving it in the given
         * messages and using it as-is in the message. Calling this
         * method is equivalent to: {@code message (source.getText (key))}.
         * <p>
         * Calling this method is mandatory, by default the message is
         * {@code null}.
         * 
         * @param source
         *            the message source
         * @param messageKey
         *            the key of the template text in the messages
         * @return this builder
         */
        public Builder messageFrom (MessageSource source, String messageKey)
        {
            return message (source.getText (messageKey));
        }
        
        /**
         * Sets the error message as the given key, resolving it in the given
         * messages and formatting with the given arguments into the message.
         * Calling this method is equivalent to:
         * {@code formatMessage (source.getText (key), arguments)}.
         * <p>
         * Calling this method is mandatory, by default the message is
         * {@code null}.
         * 
         * @param source
         *            the message source
         * @param key
         *            the key of the template text in the messages
         * @param arguments
         *            the message arguments
         * @return this builder
         */
        public Builder messageFrom (MessageSource source, String key,
                                    Object ... arguments)
        {
            return formatMessage (source.getText (key), arguments);
        }

        /**
         * Adds an error detail name/value pair.
         * 
         * @param name
         *            the detail name
         * @param value
         *            the detail value
         * @return this builder
         */
        public Builder detail (String name, String value)
        {
            if (value != null)
                this.error.details.put (name, value);
            return this;
        }

        /**
         * Same as {@link #detail(String, String)}.
         * 
         * @param name
         *            the detail name
         * @param value
         *            the detail value
         * @return this builder
         */
        public Builder property (String name, String value)
        {
            return detail (name, value);
        }

        /**
         * Sets the error message, formatting the given arguments into the
         * message (the same as {@link #formatMessage(String, Object...)}; with
         * arguments other than one text value, {@code detail} sets the message).
         * 
         * @param theMessage
         *            the error message text (template)
         * @param arguments
         *            the message arguments
         * @return this builder
         */
        public Builder detail (String theMessage, Object ... arguments)
        {
            return formatMessage (theMessage, arguments);
        }

        /**
         * Adds an error detail name/value pair if the provided value is not
         * empty.
         * 
         * @param name
         *            the detail name
         * @param value
         *            the detail value, if present
         * @return this builder
         */
        public Builder detailIfPresent (String name, String value)
        {
            if (!StringUtils.isEmpty (value))
            {
                this.error.details.put (name, value);
            }
            return this;
        }

        /**
         * Builds the error instance.
         * <p>
         * If a code was set, but no source, the source is derived from the
         * error code. If neither was set the default error code is zero and
         * the source {@link ProtocolCategory#DATA_SOURCE}
         * 
         * @return the constructed error message
         */
        public ErrorMessage build()
        {
            if (!codeSet)
            {
                this.error.code = 0;                
            }
            // If no source is set, the derive it from the code:
            // - Code 0 (or not set) implies the DATA_SOURCE type.
            // - Code not 0 implies the type derived from the code.
            if (!sourceSet)
            {
                if (this.error.code == 0)
                {
                    this.error.source = ProtocolCategory.DATA_SOURCE;
                }
                else
                {
                    this.error.source = sourceOf (this.error.code);
                }
            }
            return this.error;
        }
        
        /**
         * Builds the error instance, defaults optional parameters (currently
         * source only).
         * 
         * @return the constructed error message
         */
        public ErrorMessage buildWithDefaults()
        {
            if (this.error.source == null)
            {
                this.error.source = ProtocolCategory.RSB;
            }
            return this.error;
        }
    }
}
