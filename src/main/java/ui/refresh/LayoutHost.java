/*
 * Exposes the refresh layout's ViewGroup and a switch to enable or disable the layout.
 */
package ui.refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface LayoutHost {

    @NonNull ViewGroup getLayout();

    LayoutHost setLayoutEnabled(boolean enabled);
}
