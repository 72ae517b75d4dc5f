package model;

/**
 * Posted when the server configuration the home page shows has changed.
 */
public class ConfigureChangeEvent {
}
