/*
 * Empty class; an instance is distinguished solely by its type.
 */
package app.model;

public class EmptyTrigger {
}
