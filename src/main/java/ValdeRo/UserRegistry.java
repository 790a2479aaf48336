package ValdeRo;

import java.util.HashMap;

/**
 * The users of the protocol server, by name.
 */
class UserRegistry {

    private final HashMap<String, Principal> users = new HashMap<String, Principal>();

    /**
     * Adds (or replaces) a user.
     */
    public void addUser(Principal user) {
        users.put(user.getName(), user);
    }

    /**
     * Returns the named user, or null if there is none.
     */
    public UserEntry findUser(String name) {
        return users.get(name);
    }
}
