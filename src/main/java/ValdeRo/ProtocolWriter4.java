/*
 * Receives events as write calls keyed by a source string and maps a second set of event names
 * onto them. Each default on* method forwards its arguments unchanged, in the same order, to one
 * write method, so an implementation needs to provide only the thirteen write methods.
 */
package ValdeRo;

public interface ProtocolWriter4
{
    void writeFlag(String key, boolean value);

    void writeFlags(String key, boolean[] value);

    void writeIndexed(String key, int secondKey, String value);

    void writeIndexedFlags(String key, int index, boolean[] value);

    void writeTagged(String key, int value, String text);

    void writeName(String key);

    void writeCounted(String key, int index, String value);

    void writeQualified(String key, int index, String value, String text);

    void writeBlock(String key, byte[] value, String type, String extras, String icon, boolean[] flags);

    void writeColumns(String key, String label, String format, int[] charWidth, String[] listItemTypes, String[] listItemNames, String[] listItemXUnits);

    void writePair(String key, String value);

    void writeLabel(String label);

    void writeData(String key, long offset, byte[] value);

    // The same events under the names SshEventForwarder (an SSH connection component) forwards
    // them with, in the same order and with the same arguments.
    default void onStatus(String source, boolean value) { writeFlag(source, value); }

    /**
     * The boolean array is passed by reference, so a writer that sets its elements changes the
     * caller's array.
     */
    default void onConfirm(String source, boolean[] accept) { writeFlags(source, accept); }

    /**
     * onError, onConnected and onDisconnected share one signature but go to writeIndexed,
     * writeTagged and writeCounted, so a writer can tell them apart only by which method is
     * called.
     */
    default void onError(String source, int code, String description) { writeIndexed(source, code, description); }

    default void onCodeConfirm(String source, int code, boolean[] accept) { writeIndexedFlags(source, code, accept); }

    default void onConnected(String source, int code, String description) { writeTagged(source, code, description); }

    default void onMessage(String message) { writeName(message); }

    default void onDisconnected(String source, int code, String description) { writeCounted(source, code, description); }

    default void onLog(String source, int level, String message, String type) { writeQualified(source, level, message, type); }

    /**
     * Argument mapping: key to value, fingerprint to type, algorithm to extras, subject to icon,
     * accept to flags.
     */
    default void onServerKey(String source, byte[] key, String fingerprint, String algorithm, String subject, boolean[] accept) { writeBlock(source, key, fingerprint, algorithm, subject, accept); }

    /**
     * Argument mapping: name to label, instructions to format, flags to charWidth, and prompts,
     * responses and values to listItemTypes, listItemNames and listItemXUnits.
     */
    default void onPrompt(String source, String name, String instructions, int[] flags, String[] prompts, String[] responses, String[] values) { writeColumns(source, name, instructions, flags, prompts, responses, values); }

    default void onText(String source, String text) { writePair(source, text); }

    default void onClose(String source) { writeLabel(source); }

    default void onData(String source, long position, byte[] data) { writeData(source, position, data); }
}
