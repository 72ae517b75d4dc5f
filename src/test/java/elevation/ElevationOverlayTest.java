/*
 * Checks ElevationOverlay under the dark MaterialComponents theme. The surface colour is unchanged
 * at elevation 0 and gets a larger red channel as elevation grows. compositeIfSurface overlays
 * only a colour whose RGB matches the surface colour, keeps its alpha, and returns any other
 * colour as it is. Elevations are given in pixels, as dp times the overlay's density.
 */
package elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayTest {

    @Test
    public void darkThemeSurfaceLightensWithElevationOtherColoursStayAsTheyAre() {
        ElevationOverlay overlay = new ElevationOverlay(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents));
        assertTrue(overlay.isEnabled());
        // At zero elevation the composite is exactly the surface colour.
        assertEquals(overlay.surfaceColor, overlay.compositeSurface(0f));

        int raised = overlay.compositeSurface(8f * overlay.density);
        assertTrue(Color.red(raised) > Color.red(overlay.surfaceColor));
        assertTrue(Color.red(overlay.compositeSurface(24f * overlay.density)) > Color.red(raised));

        // Surface RGB with alpha 0x80 still counts as surface; only the alpha differs.
        int halfSurface = (overlay.surfaceColor & 0x00FFFFFF) | 0x80000000;
        int halfRaised = overlay.compositeIfSurface(halfSurface, 8f * overlay.density);
        assertEquals(0x80, Color.alpha(halfRaised));
        assertNotEquals(halfSurface, halfRaised);
        // A colour other than the surface is returned unchanged at any elevation.
        assertEquals(Color.RED, overlay.compositeIfSurface(Color.RED, 8f * overlay.density));
    }
}
