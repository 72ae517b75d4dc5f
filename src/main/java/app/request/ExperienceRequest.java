package app.request;

/** Asks for an offer's play-time progress, reporting no time. */
public class ExperienceRequest extends ExperienceDurationRequest {

    public ExperienceRequest(long offerId) {
        super(offerId, 0, null);
    }
}
