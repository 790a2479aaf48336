/*
 * Interface declaring mode, option and flag setters, state queries for closed, ready, active and
 * valid, and naming properties for a stream.
 */
package ValdeRo;

interface StreamOptions {
    int getMode();

    void setOption(String key, int value);

    void setFlags(int command, int maxValue, boolean[] flags);

    boolean isClosed();

    boolean isReady();

    void setEnabled(boolean enabled);

    boolean isActive();

    boolean isValid();

    void setVisible(boolean visible);

    void setName(String name);

    String getLabel();

    void setTitle(String title);
}
