/*
 * Holds a label and paging numbers; each constructor sets only some fields, leaving the rest null
 * or zero.
 */
package app.model;

public class ItemCounter {

    public String label;
    public int pageIndex;
    public int pageSize;

    public ItemCounter(String label) {
        this.label = label;
    }

    public ItemCounter(String label, int pageSize) {
        this.label = label;
        this.pageSize = pageSize;
    }

    public ItemCounter(int pageIndex) {
        this.pageIndex = pageIndex;

    }
}
