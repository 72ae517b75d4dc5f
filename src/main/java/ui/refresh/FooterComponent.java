/*
 * Marks refresh components used as footers; it adds no methods to RefreshComponent.
 */
package ui.refresh;

public interface FooterComponent extends RefreshComponent {
}
