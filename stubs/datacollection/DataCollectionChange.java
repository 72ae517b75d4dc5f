package datacollection;

/** Stand-in for Firebase's data-collection-default change event under the name the bridge awaits. */
public final class DataCollectionChange {
    public final boolean enabled;

    public DataCollectionChange(boolean enabled) {
        this.enabled = enabled;
    }
}
