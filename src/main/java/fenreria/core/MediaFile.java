/*
 * Plain holder for one media file entry: its URL, id, delivery, type, bitrate, size, scaling flags
 * and API framework. Every field has a setter, while only height, width, type and url have
 * getters.
 */
package fenreria.core;

import java.math.BigInteger;

public class MediaFile {
    public String id;
    public String apiFramework;
    public String delivery;
    /**
     * Numeric attributes use BigInteger and stay null until set, so callers that compare sizes or
     * bitrates must handle null.
     */
    public BigInteger bitrate;
    /**
     * Boolean objects rather than primitives, so an attribute that was never set stays null rather
     * than false.
     */
    public Boolean scalable;
    public Boolean maintainAspectRatio;
    public String type;
    public BigInteger width;
    public BigInteger height;
    public String url;

    public BigInteger getHeight() {
        return height;
    }

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public void setBitrate(BigInteger bitrate) {
        this.bitrate = bitrate;
    }

    public String getType() {
        return type;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setHeight(BigInteger height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWidth(BigInteger width) {
        this.width = width;
    }

    public BigInteger getWidth() {
        return width;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints the URL first, under the label value.
        return "MediaFile [" +
                "value=" + url + ", " +
                "id=" + id + ", " +
                "delivery=" + delivery + ", " +
                "type=" + type + ", " +
                "bitrate=" + bitrate + ", " +
                "width=" + width + ", " +
                "height=" + height + ", " +
                "scalable=" + scalable + ", " +
                "maintainAspectRatio=" + maintainAspectRatio + ", " +
                "apiFramework=" + apiFramework + "]";
    }
}
