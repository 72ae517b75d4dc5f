package event;

/**
 * Asks the main screen to show a tab: by name when tabName is set, else by index.
 */
public class ChooseTabIndexEvent {
    public int index;
    public String tabName;
}
