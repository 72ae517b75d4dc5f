package tap.coin.make.money.online.take.surveys.model.request;

/**
 * A language report: ChangeType tells the language before a change from the one after it.
 */
public class ReportLanguageData {
    public enum ChangeType {
        CHANGE_BEFORE,
        CHANGE_AFTER
    }
}
