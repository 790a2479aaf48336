/*
 * Converts the program's exceptions into java.sql exceptions, appends ErrorInfo entries to
 * SQLWarning chains, fills a JDBC URL from a configured pattern, and looks through JdbcProxy
 * wrappers. translate walks the cause chain and tries toSqlException on each message; if nothing
 * maps, it falls back to a generic HY000 exception. The static handler, set through setHandler,
 * can supply the next-exception chain.
 */
package ValdeRo;

import java.sql.SQLClientInfoException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLNonTransientException;
import java.sql.SQLWarning;
import java.util.HashMap;
import java.util.List;

public class SqlExceptionTranslator {
    /**
     * Shared by all callers. When it is null, translate can only attach a next exception taken
     * from the input SQLException.
     */
    private static ExceptionChainHandler handler;

    public static void setHandler(final ExceptionChainHandler handler) {
        SqlExceptionTranslator.handler = handler;
    }

    public static SQLWarning chainWarnings(final SQLWarning sqlWarning, final List<ErrorInfo> list) {
        // Walks to the tail of the chain so that new warnings go after the existing ones.
        SQLWarning last = sqlWarning;
        while (last != null) {
            final SQLWarning nextWarning = last.getNextWarning();
            if (nextWarning == null) {
                break;
            }
            last = nextWarning;
        }
        // When sqlWarning is null, the first new warning becomes the head. W1→W2 plus two entries
        // gives W1→W2→N1→N2, and a null or empty list returns sqlWarning unchanged.
        SQLWarning head = sqlWarning;
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                final ErrorInfo errorInfo = list.get(i);
                // Per the SQLWarning constructor, a() is the reason, c() the SQLState, d() the
                // vendor code and b() the cause.
                final SQLWarning warning = new SQLWarning(errorInfo.a(), errorInfo.c(), errorInfo.d(), errorInfo.b());
                if (last != null) {
                    last.setNextWarning(warning);
                }
                else {
                    head = warning;
                }
                last = warning;
            }
        }
        return head;
    }

    public static String toJdbcUrl(final String s) throws SQLException {
        // Only the configured pattern is lower-cased. s reaches StringUtils.v unchanged.
        return StringUtils.v(s, ProviderSetup.providerOptions.a(ConfigKey.JdbcDbUrlPattern, "${Server}:${Port}/${Database}").toLowerCase());
    }

    private static SQLException toSqlException(final ErrorListException errorList, final ErrorMessage errorMessage) {
        // Null means there was no mapping or an unlisted kind, and translate then tries the next
        // message.
        final SqlErrorMapping a = ErrorFactory.a(errorMessage, errorList);
        if (a == null) {
            return null;
        }
        // The kind chooses the class: 1 gives client-info with an empty failed-properties map, 2
        // and 7 give non-transient, 8 gives data, and 9 and 10 give plain SQLException. By the
        // constructors, a.d is the reason, a.b the SQLState and a.c the vendor code. errorList is
        // the cause.
        switch (a.a) {
            case 1: {
                return new SQLClientInfoException(a.d, a.b, a.c, new HashMap<>(), errorList);
            }
            case 7:
            case 2: {
                return new SQLNonTransientException(a.d, a.b, a.c, errorList);
            }
            case 8: {
                return new SQLDataException(a.d, a.b, a.c, errorList);
            }
            case 9:
            case 10: {
                return new SQLException(a.d, a.b, a.c, errorList);
            }
            default: {
                return null;
            }
        }
    }

    public static SQLException translate(final Exception exception) {
        if (exception == null) {
            return null;
        }
        // Holds the value from the last ErrorListException or SqlException visited, and is used
        // only by the fallback.
        int errorCode = 0;
        Throwable current = exception;
        SQLException result = null;
        ErrorListException errorList = null;
        SQLException exceptionChain = null;
        do {
            if (current instanceof ErrorListException) {
                final ErrorListException listException = (ErrorListException)current;
                errorList = listException;
                errorCode = listException.a();
                // The first message that maps ends the whole walk. If none maps, the walk moves on
                // to the cause.
                for (final ErrorMessage errorMessage : listException.e()) {
                    result = toSqlException(listException, errorMessage);
                    if (result != null) {
                        break;
                    }
                }
                if (result != null) {
                    break;
                }
            }
            else {
                if (current instanceof SqlExceptionWrapper) {
                    // A wrapper supplies a ready SQLException and stops the walk.
                    result = ((SqlExceptionWrapper)current).b();
                    break;
                }
                if (current instanceof SqlException) {
                    try {
                        // Parse failures are ignored, so errorCode keeps its previous value.
                        errorCode = StringUtils.a(((SqlException)current).h(), 0);
                    }
                    catch (SqlException ex) {}
                }
            }
            current = current.getCause();
        } while (current != null);
        if (result == null) {
            String message;
            // In the fallback, the message comes from the input SQLException, or from toString for
            // any other input.
            if (exception instanceof SQLException) {
                final SQLException sqlException = (SQLException)exception;
                message = sqlException.getMessage();
                if (sqlException.getNextException() != null) {
                    exceptionChain = sqlException.getNextException();
                }
            }
            else {
                message = exception.toString();
            }
            result = createSqlException(message, errorCode);
        }
        // The handler is consulted only when an ErrorListException was seen and the input had no
        // next exception of its own.
        if (SqlExceptionTranslator.handler != null && errorList != null && exceptionChain == null) {
            exceptionChain = SqlExceptionTranslator.handler.a(errorList);
        }
        if (exceptionChain != null) {
            result.setNextException(exceptionChain);
        }
        return result;
    }

    public static SQLException newSqlException(final String s) {
        return createSqlException(s, 0);
    }

    public static SQLException createSqlException(final String s, final int n) {
        return new SQLException(s, "HY000", n);
    }

    public static <T> T unwrap(final Object o) {
        // Null passes through and a JdbcProxy yields getImpl(). The cast is unchecked, so a wrong
        // T only fails at the caller.
        if (o == null) {
            return null;
        }
        if (o instanceof JdbcProxy) {
            return (T)((JdbcProxy)o).getImpl();
        }
        return (T)o;
    }

    public static boolean isInstanceOrProxy(final Object o, final Class<?> clazz) {
        // True for direct instances and for proxies whose isProxyFor accepts the class. Null gives
        // false.
        return o != null && (clazz.isInstance(o) || (o instanceof JdbcProxy && ((JdbcProxy)o).isProxyFor(clazz)));
    }
}
