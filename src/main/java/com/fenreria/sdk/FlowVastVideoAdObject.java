package com.fenreria.sdk;

/**
 * Flow ad whose video comes from a VAST tag.
 */
public class FlowVastVideoAdObject extends VastAdObject {
}
