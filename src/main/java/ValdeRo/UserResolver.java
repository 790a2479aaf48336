package ValdeRo;

import java.util.Map;

/**
 * Finds what a user who logs on to the MySQL front end reads: the metadata source for the user.
 */
interface UserResolver
{
    /**
     * Resolves a user.
     * @param host The client's host.
     * @param username The user.
     * @param database The database the client asked for, or null.
     * @param authFailure Set to true in [0] where the user may not log on.
     * @param error Receives the reason of a failure.
     * @param metadata Receives in [0] the user's metadata source.
     * @param properties Receives the user's connection properties.
     */
    void resolve(String host, String username, String database, boolean[] authFailure, StringBuilder error,
            BaseMetadata[] metadata, Map<String, String> properties);
}
