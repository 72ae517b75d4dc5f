package app.model;

/**
 * What the share pop-up shows: the link, its title and text, the guide page, the invite code,
 * the tip and its highlighted part, and the kind of share.
 */
public class ShareData {
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String guideUrl;
    public String inviteCode;
    public String tipContent;
    public String tipHighlight;
    public int type;

    public ShareData(String shareUrl, String shareTitle, String shareContent, String guideUrl,
                     String inviteCode, String tipContent, String tipHighlight, int type) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.guideUrl = guideUrl;
        this.inviteCode = inviteCode;
        this.tipContent = tipContent;
        this.tipHighlight = tipHighlight;
        this.type = type;
    }
}
