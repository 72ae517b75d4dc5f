/*
 * Receives progress against a total, plus separate integer status updates.
 */
package callbacks;

public interface ProgressListener {
    void onProgress(int progress, int total);

    void onStatus(int status);
}
