/*
 * Single-method callback that is handed an integer status.
 */
package fenreria.core;

public interface StatusListener {
    void onStatus(int status);
}
