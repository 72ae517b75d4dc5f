/*
 * Computes a width-to-height ratio for a splash creative from the video size when the ad object is
 * a video, otherwise from the first image. Ratios are clamped to the range 0.2 to 5, and 0 is
 * returned when no usable size exists.
 */
package ads.splash;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.ImageAdObject;
import com.fenreria.sdk.VideoAdObject;

import layout.AspectRatio;

public class SplashAdAspect implements AspectRatio {
    public AdAsset.Images splashData;
    public AdAsset.Video adData;

    /**
     * At most one of the two fields is set; an ad object that is neither type leaves both null, so
     * value returns 0.
     */
    public SplashAdAspect(AdArea adData) {
        AdObject obj = adData.getAdObject();
        if (obj instanceof ImageAdObject) {
            splashData = ((ImageAdObject)obj).getImages();
        } else if (obj instanceof VideoAdObject) {
            this.adData = ((VideoAdObject) obj).getVideo();
        }
    }

    @Override
    public float value() {
        float defaultValue = 0.0f;
        if (adData != null) {
            if (adData.getHeight() <= 0 || adData.getWidth() <= 0) {
                return defaultValue;
            }
            // Example: 1080 by 1920 gives 0.5625 and is kept; 100 by 1000 gives 0.1 and is raised
            // to 0.2.
            return (float) Math.min(Math.max((float) adData.getWidth() / adData.getHeight(), 0.2d), 5d);
        }

        if (splashData ==null || splashData.getImages() == null || splashData.getImages().length <= 0) {
            return defaultValue;
        }
        // Only the first image decides the ratio; any other images in the array are not consulted.
        AdAsset.Image img = splashData.getImages()[0];

        if (img == null || img.getHeight() <= 0 || img.getWidth() <= 0) {
            return defaultValue;
        }
        return (float) Math.min(Math.max((float) img.getWidth() / img.getHeight(), 0.2d), 5d);
    }

    public boolean isVideo() {
        return adData != null;
    }

    public AdAsset.Image[] getSizes() {
        if (splashData == null) {
            return null;
        }
        return splashData.getImages();
    }

    public AdAsset.Video getAdData() {
        return adData;
    }
}
