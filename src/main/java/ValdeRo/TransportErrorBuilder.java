/*
 * Turns the outcome of an HTTP request into a thrown SqlException, or returns quietly when no
 * error pattern matches. A caller passes the exception, URL and status, sets optional fields
 * through the chained setters, and then calls raiseIfError. That method resolves the text through
 * getMessage and adds the host and port from toHostPort. It takes the code from mapHttpStatus or a
 * fixed value and throws through buildError, which attaches the stored exception as the cause.
 */
package ValdeRo;

// TransportErrorBuilder raises transport errors built from a failed request's exception, message and HTTP status.
public class TransportErrorBuilder
{
    private Exception exception;
    private String message;
    private String url;
    private int statusCode;
    /**
     * Used when no message is set, in the 301 case of getMessage, as the Status suffix on read
     * timeouts, and by checkSocketError unless it equals OK.
     */
    private String fallbackMessage;
    /**
     * Turns on the pattern checks in raiseIfError; the failure-string check runs either way.
     */
    private boolean strict;
    private String[] failureStrings;
    /**
     * Consumed by the first buildError call; later calls build a default HTTP builder instead.
     */
    private ErrorBuilder.Builder errorBuilder;

    public TransportErrorBuilder(Exception exception, String url, int statusCode)
    {
        this.exception = exception;
        this.url = url;
        this.statusCode = statusCode;
    }

    public TransportErrorBuilder setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public TransportErrorBuilder setFallbackMessage(String message)
    {
        this.fallbackMessage = message;
        return this;
    }

    public TransportErrorBuilder setStrict(boolean strict)
    {
        this.strict = strict;
        return this;
    }

    public TransportErrorBuilder setFailureStrings(String[] failureStrings)
    {
        this.failureStrings = failureStrings;
        return this;
    }

    public TransportErrorBuilder setErrorBuilder(ErrorBuilder.Builder errorBuilder)
    {
        this.errorBuilder = errorBuilder;
        return this;
    }

    public String getMessage()
    {
        // A non-empty explicit message always wins. Otherwise, when an exception is present, its
        // text is used, except that code 301 outside the 2xx range yields the fallback message.
        // With no exception and no message, the result can be null or empty.
        String result = this.message;
        if (exception != null && StringUtils.isNullOrEmpty(result))
        {
            // Error code 301 uses the fallback message unless the HTTP status was successful
            if (exception instanceof SqlConnectionException && ((SqlConnectionException) exception).getErrorCode() == 301) {
                // Good response from the server
                if (statusCode >= 200 && statusCode <= 299)
                {
                    result = StringUtils.getErrorMessage(exception);
                }
                else
                {
                    result = fallbackMessage;
                }
            } else {
                result = StringUtils.getErrorMessage(exception);
            }
        }

        return result;
    }

    // GIVEN an exception,
    // DETERMINE whether or not it indicates "unknown host" error condition
    public static boolean isUnknownHost(Exception exception)
    {
        String unknownHost = "System error: UnknownHostException";
        String unknownHost2 = "No such host is known";

        if (null != exception) {
            String exceptionMessage = exception.getMessage();
            if (exceptionMessage == null) {
                return false;
            }
            if (exceptionMessage.contains(unknownHost)) {
                return true;
            }
            if (exceptionMessage.contains(unknownHost2)) {
                return true;
            }
        }

        return false;
    }

    // GIVEN a connection exception,
    // DETERMINE whether or not its error code indicates a connection failure
    public static boolean isUnknownHostError(SqlConnectionException exception)
    {
        if (null != exception) {
            // True only for a non-null exception whose code is 201, 10060 or 10052, the same set
            // that checkSocketError maps to 262145.
            return isConnectionError(exception.getErrorCode());
        }
        return false;
    }

    // Does the error code indicate a connection failure?
    private static boolean isConnectionError(int code)
    {
        return (code == 201 ||
                code == 10060 ||
                code == 10052);
    }



    // GIVEN an http status code,
    // RETURN appropriate client error code
    public static int mapHttpStatus(int httpStatusCode, int defaultError)
    {

        // The specific statuses are tested before the ranges, so 404 gives 262150, not 262146. For
        // example, 403 falls into the 4xx range and gives 262146, while 302 returns defaultError.
        if (httpStatusCode == 401)
        {
            // 401 -Unauthorized
            return 262147;
        }

        if (httpStatusCode == 429)
        {
            // 429 - Too Many Requests
            return 262148;
        }
        if (httpStatusCode == 404)
        {
            // 404 Not Found
            return 262150;
        }
        if (httpStatusCode >= 400 && httpStatusCode <= 499)
        {
            return 262146;
        }
        if (httpStatusCode >= 500 && httpStatusCode <= 599)
        {
            return 262149;
        }
        return defaultError;
    }

    /**
     * Given a uri string return the host:port portion of the uri.
     *
     * @param uri as a string
     * @return host:port or null
     */
    public static String toHostPort(String uri)
    {
        String result = null;
        if (!StringUtils.isNullOrEmpty(uri))
        {
            try
            {
                ParsedUrl o = new ParsedUrl(uri);
                result = o.getHost();
                // A port of -1 leaves only the host, so host h with port 8080 gives h:8080 and
                // without a port gives h. Null, empty or unparseable input gives null.
                if (o.getPort() != -1)
                {
                    result += ":" + o.getPort();
                }
            }
            catch (Exception e)
            {
                // not a parseable uri
                result = null;
            }
        }
        return result;
    }

    private SqlException buildError(int code, String message) {
        // Clearing the field first makes a supplied builder single-use; the default builder
        // records the status code under two detail keys.
        ErrorBuilder.Builder builder = errorBuilder;
        errorBuilder = null;
        if(builder == null) {
            builder = new ErrorBuilder.Builder()
                .source(ProtocolCategory.HTTP)
                .detail("http.status_code", statusCode+"")
                .detail("exception.code", statusCode+"")
                .detailIfPresent("http.url", url);
        }
        builder.code(code).message(message);
        return ErrorFactory.createErrorWithCause(builder.build(), exception);
    }

    public void raiseIfError() throws SqlException
    {
        // Get the Message
        String message = getMessage();
        // Turning null into an empty string lets the contains and startsWith checks below run
        // without a null test. fullMessage can still be null when the fallback is null.
        if (message == null) message = "";
        String fullMessage = !StringUtils.isNullOrEmpty(message) ? message : fallbackMessage;

        String hostPort = toHostPort(url);

        // Statuses outside 4xx and 5xx map to 0 here, so pattern matches on such responses raise
        // with code 0.
        int status = mapHttpStatus(statusCode, 0);


        final String actionImpossible = "Action impossible while not connected.";
        // The prefix is skipped when the text already names the host and port. For example, with
        // hostPort h:8080 and message Timeout, the text becomes Unable to connect to h:8080.
        // Timeout.
        if(!StringUtils.isNullOrEmpty(hostPort) && (fullMessage == null || !fullMessage.contains(hostPort))){
            fullMessage = "Unable to connect to "+hostPort+"."+(fullMessage == null ? "" : " "+fullMessage);
        }
        // The checks run in order and the first match throws, so a message that starts with
        // Timeout and also contains Connection reset gets 262145.
        if (strict) {

            if(message.contains(actionImpossible)) {
                throw buildError(status, fullMessage);
            }
            if (message.startsWith("Timeout"))
            {
                throw buildError(262145, fullMessage);
            }

            if (message.startsWith("System error: Connection timed out"))
            {
                throw buildError(262145, fullMessage);
            }

            if (message.contains("System error: Connection reset"))
            {
                throw buildError(status, fullMessage);
            }

            if (message.startsWith("System error: Socket is closed"))
            {
                // "System error: Socket is closed"
                throw buildError(status, fullMessage);
            }
            if (message.contains("Remote host terminated the handshake"))
            {
                throw buildError(status, fullMessage);
            }

            // This test looks at the raw message field rather than the resolved one. The text it
            // builds joins the message parts with commas, adds the fallback as a Status suffix,
            // and has no host prefix.
            if(StringUtils.matches(this.message, "Read timed out", true)){

                StringBuilder sb = new StringBuilder();
                if(!StringUtils.isNullOrEmpty(this.message)) sb.append(message);
                if(sb.length() > 0) sb.append(", ");
                sb.append(this.message);
                if(!StringUtils.isNullOrEmpty(this.fallbackMessage)){
                    sb.append(", ").append("Status: ").append(this.fallbackMessage);
                }

                throw buildError(262145, sb.toString());
            }

            if(statusCode == 504/*SC_GATEWAY_TIMEOUT*/){

                StringBuilder sb = new StringBuilder();
                sb.append("HTTP protocol error. 504 GATEWAY_TIMEOUT. ");
                if(!StringUtils.isNullOrEmpty(message)) sb.append(message);

                throw buildError(262149, sb.toString());
            }

            if(exception instanceof SqlConnectionException){
                // checkSocketError returns normally for codes it does not handle, so the
                // failure-string check below still runs.
                checkSocketError((SqlConnectionException)exception, message, hostPort);
            }
        }

        // Applies whether or not strict is set; the first listed string found in the message
        // raises with the mapped status and the prefixed text.
        if (failureStrings != null) {

            for (String failureString : failureStrings) {
                if (message.contains(failureString)) {
                    throw buildError(status, fullMessage);
                }
            }
        }

    }

    private void checkSocketError(SqlConnectionException exc, String message, String hostPort) throws SqlException {

        // Code 276 raises with code 0, the listed socket codes take the mapped HTTP status, and
        // the connection codes take 262145.
        boolean raise = false;
        int code = 0;

        int cErr = (exc).getErrorCode();
        if (isConnectionError(cErr)) {
            raise = true;
            code = 262145;
        } else if (cErr == 276) {
            raise = true;
        } else if (cErr == 163 ||
                   cErr == 164 ||
                   cErr == 165 ||
                   cErr == 32000 ||
                   cErr == 10054 ||
                   cErr == 10035) {
            // check the http code
            raise = true;
            code = mapHttpStatus(statusCode, 0);
        }

        if (!raise) return;

        // An empty message takes the fallback unless that equals OK, then the exception text. Here
        // the host prefix is added even if the text already contains it.
        if(StringUtils.isNullOrEmpty(message) && !StringUtils.areEqual(this.fallbackMessage, "OK")){
            message = this.fallbackMessage;
        }

        if(StringUtils.isNullOrEmpty(message)){
            // fall back to the exception message
            message = StringUtils.getErrorMessage(exception);
        }

        if(!StringUtils.isNullOrEmpty(hostPort)){
            message = "Unable to connect to "+hostPort+". "+message;
        }

        throw buildError(code, message);
    }

}
