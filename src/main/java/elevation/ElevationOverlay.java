package elevation;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

/**
 * A utility class that calculates surface colors.
 *
 * <p>
 * If {@link R.attr#elevationOverlayEnabled} is true, the colors calculated here are influenced by a
 * surface's elevation.
 */

public class ElevationOverlay {

    /**
     * 255 * 0.02 is 5.1, which rounds to 5.
     */
    public static final int ACCENT_ALPHA = (int) Math.round(255 * 0.02f);

    public final boolean enabled;

    @ColorInt
    public final int overlayColor;

    @ColorInt
    public final int accentColor;

    @ColorInt
    public final int surfaceColor;

    public final float density;

    public ElevationOverlay(@NonNull Context context) {
        // Missing theme attributes fall back to disabled and to color 0.
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, tap.play.game.earn.rewards.R.attr.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(
            boolean enabled,
            @ColorInt int overlayColor,
            @ColorInt int accentColor,
            @ColorInt int surfaceColor,
            float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Calculates the alpha value of the elevation overlay for the given elevation.
     *
     * @param elevation the elevation of the surface the overlay will be applied to
     * @return the calculated alpha for the overlay, or 0 if the density or elevation is not positive.
     */
    public float calculateOverlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0;
        }
        float dp = elevation / density;
        // The alpha grows with the logarithm of elevation in dp. For 8px at density 2, dp is 4,
        // and 4.5 * ln(5) + 2 gives about 9.24%. Any positive elevation yields at least 2%.
        float alphaValue = (4.5f * (float) Math.log1p(dp) + 2) / 100f;
        return Math.min(alphaValue, 1f);
    }

    /**
     * Blends a given color {@code backgroundColor} with {@link R.attr#elevationOverlayColor} at a
     * given {@code elevation}.
     *
     * <p>The blend is done on the opaque form of {@code backgroundColor}; the result keeps the
     * original alpha of {@code backgroundColor}.
     *
     * <p>The {@link R.attr#elevationOverlayAccentColor} is additionally overlaid at a very low
     * opacity if the {@code elevation} is positive.
     *
     * @param backgroundColor the surface color
     * @param elevation       the elevation of the surface the overlay will be applied to
     * @return the calculated overlay color
     * @see #compositeIfSurface(int, float)
     */
    @ColorInt
    public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {

        float alphaMod = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // The blend runs on the opaque color. The original alpha is put back on return.
        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);

        int compositeColor = MaterialColors.layer(backgroundColor, overlayColor, alphaMod);
        // The accent is applied only when the alpha is positive, which needs both a positive
        // density and a positive elevation.
        if (alphaMod > 0 && accentColor != Color.TRANSPARENT) {
            // Apply a thin accent color on top of the composite when there's elevation.
            compositeColor =
                    MaterialColors.layer(
                            compositeColor, ColorUtils.setAlphaComponent(accentColor, ACCENT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    /**
     * Overlays a given surface color at a given {@code elevation} if overlays are enabled and the
     * opaque form of the surface color is equal to {@code colorSurface}.
     *
     * <p>Returns the given {@code surfaceColor} as is otherwise.
     *
     * <p>See {@link #compositeOverlay} for information specific to the overlay process.
     *
     * @param surfaceColor the surface color to overlay
     * @param elevation    the surface elevation which affects the overlay color
     * @return the calculated overlay color if the {@code surfaceColor} is {@code colorSurface} or
     * the {@code surfaceColor} as is
     * @see #compositeOverlay(int, float)
     */
    @ColorInt
    public int compositeIfSurface(@ColorInt int surfaceColor, float elevation) {
        if (!enabled) {
            return surfaceColor;
        }
        if (!isOpaqueSurface(surfaceColor)) {
            return surfaceColor;
        }
        return compositeOverlay(surfaceColor, elevation);
    }

    /**
     * Overlays a default surface color at a given {@code elevation} using {@code colorSurface}.
     *
     * <p>This is the same as calling {@link #compositeIfSurface} with a surface color of {@code
     * colorSurface}.
     *
     * @param elevation the surface elevation which affects the overlay color
     * @return the calculated overlay color, or {@code colorSurface} as is if overlays are disabled
     */
    @ColorInt
    public int compositeSurface(float elevation) {
        return compositeIfSurface(surfaceColor, elevation);
    }

    public final boolean isOpaqueSurface(@ColorInt int surfaceColor) {
        // Alpha is ignored only on the given color. The stored surfaceColor is compared with its
        // own alpha intact.
        return ColorUtils.setAlphaComponent(surfaceColor, 255) == this.surfaceColor;
    }
}
