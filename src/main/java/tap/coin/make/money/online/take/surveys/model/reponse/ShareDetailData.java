/*
 * Holds the details of a shareable offer: its id, texts, logo, payout, app name, offer links,
 * background colour and rule texts, and whether its reward was received. Unlike the other models
 * here, its fields carry no @JsonField keys.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

public class ShareDetailData implements Serializable {
    public long id;

    public String title;

    public String logoImage;

    public String slogan;

    public String teaser;

    public String shortDescription;

    // Boolean value，Is reward received
    public boolean received;

    public long payout;

    public String appName;

    public String userOfferLink;

    // shareable link
    public String userOfferShortLink;

    public String backgroundColor;

    // Rules
    public String taskRules;

    public String rewardRules;
}
