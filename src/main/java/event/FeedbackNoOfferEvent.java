package event;

/**
 * Posted when the user reports, from the feedback screen, that no offer was shown.
 */
public class FeedbackNoOfferEvent {
}
