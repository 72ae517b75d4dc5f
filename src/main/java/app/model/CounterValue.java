/*
 * Mutable holder for one int count, set at construction and publicly writable.
 */
package app.model;

public class CounterValue {

    public int count;

    public CounterValue(int count) {
        this.count = count;
    }
}
