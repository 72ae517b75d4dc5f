package com.fenreria.sdk;

/**
 * The VAST tracking events, named as in a VAST document's Tracking "event" attribute.
 */
public enum TrackingEvent {
    start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause, resume, skip,
    closeLinear, progress
}
