package app.model;

/**
 * A link an offer or a web page's button opened: its type ("offer_link", or the button's event
 * such as "close_web"), the link, its title or click id, whether to skip the click report, and
 * the offer.
 */
public class OfferLinkEvent {
    public String type;
    public String link;
    public String title;
    public boolean skipReport;
    public long offerId;

    public OfferLinkEvent(String type, String link, String title) {
        this.type = type;
        this.link = link;
        this.title = title;
    }

    public OfferLinkEvent(String type, String link, String title, boolean skipReport, long offerId) {
        this(type, link, title);
        this.skipReport = skipReport;
        this.offerId = offerId;
    }
}
