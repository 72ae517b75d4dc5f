package app.model;

/**
 * Asks a tab ("task", "earn") to load its tasks again; for "earn", with the page to open and
 * the coins just earned.
 */
public class TaskRefreshEvent {
    public String type;
    public String popUrl;
    public long xu;

    public TaskRefreshEvent(String type) {
        this.type = type;
    }

    public TaskRefreshEvent(String type, String popUrl, long xu) {
        this.type = type;
        this.popUrl = popUrl;
        this.xu = xu;
    }
}
