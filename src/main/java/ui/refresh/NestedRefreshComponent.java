/*
 * Adds an onDrag hook to the RefreshComponent contract, meant to be called only by the library and
 * subclasses.
 */
package ui.refresh;

import androidx.annotation.RestrictTo;

public interface NestedRefreshComponent extends RefreshComponent {
    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    boolean onDrag(boolean drag);
}
