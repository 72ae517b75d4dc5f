package app.model;

/**
 * A link to share straight away: the URL, its title and message, and its image.
 */
public class ShareContent {
    public String shareUrl;
    public String shareTitle;
    public String shareMessage;
    public String shareImage;

    public ShareContent(String shareUrl, String shareTitle, String shareMessage, String shareImage) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareMessage = shareMessage;
        this.shareImage = shareImage;
    }
}
