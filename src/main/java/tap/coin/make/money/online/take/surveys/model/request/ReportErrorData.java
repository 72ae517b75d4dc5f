package tap.coin.make.money.online.take.surveys.model.request;

/**
 * An error report: ErrorType names the kind of failure reported (a server call that failed).
 */
public class ReportErrorData {
    public enum ErrorType {
        ERR_INTERFACE
    }
}
