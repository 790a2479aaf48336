/*
 * Marks SQL errors as SPNEGO authorization errors by tagging them, and recognizes such errors
 * either by that tag or by their being a SpnegoException.
 */
package ValdeRo;

/**
 * Helper public class for generating authorization-specific errors.
 */
class AuthErrors extends ErrorFactory 
{
    public static TaggedSqlException wrapError(ErrorBuilder error) 
    {
        return new TaggedSqlException(error)
            .withTag(new SpnegoErrorTag());
    }
    
    public static boolean isSpnegoError(SqlException ex) 
    {
        // A tagged exception is judged only by its tag, so the SpnegoException type test applies
        // only to untagged exceptions.
        if (ex instanceof TaggedSqlException)
            return ((TaggedSqlException)ex).getTag() instanceof SpnegoErrorTag;
        else
            return ex instanceof SpnegoException;
    }
}
