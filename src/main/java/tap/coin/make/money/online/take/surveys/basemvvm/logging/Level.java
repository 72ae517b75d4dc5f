package tap.coin.make.money.online.take.surveys.basemvvm.logging;

/** How much of a call LoggingInterceptor writes to the log. */
public enum Level {
    /** Nothing. */
    NONE,
    /** Method, URL, status and time. */
    BASIC,
    /** BASIC and the headers. */
    HEADERS,
    /** HEADERS and the bodies. */
    BODY
}
