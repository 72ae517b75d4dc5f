package com.fenreria.sdk;

/**
 * An ad area the user can open: its object carries the link.
 */
public class AdData extends AdArea {
}
