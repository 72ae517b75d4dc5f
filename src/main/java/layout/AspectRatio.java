package layout;

/**
 * The width / height ratio of an ad's media (0 when unknown), and whether it is a video.
 */
public interface AspectRatio {
    float value();

    boolean isVideo();
}
