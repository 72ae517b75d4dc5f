package model;

/**
 * Posted when the home page's guide has run to its end.
 */
public class GuideFinishEvent {
}
