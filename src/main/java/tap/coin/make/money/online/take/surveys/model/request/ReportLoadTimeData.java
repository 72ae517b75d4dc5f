package tap.coin.make.money.online.take.surveys.model.request;

/**
 * A load-time report: LoadPosition names the list whose loading was timed.
 */
public class ReportLoadTimeData {
    public enum LoadPosition {
        ATTENDANCE_NOVICE,
        ATTENDANCE_DAILY,
        FRONT_OFFER_WALL
    }
}
