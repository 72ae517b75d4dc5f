package indicator;

/**
 * A view that shows a web page's load progress.
 */
public interface ProgressIndicator {
    void show();

    void setProgress(int progress);

    void reset();

    void onFinish();
}
