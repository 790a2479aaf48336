/*
 * Callback receiving categorized text messages, and progress as a row count plus a percent
 * complete.
 */
package ValdeRo;

public interface ProgressListener2 {
    void reportMessage(int category, String text);

    void reportProgress(long rowsProcessed, int percentComplete);
}
