package app.log;

public interface LogSink {
    /**
     * Writes a log message.
     *
     * @param priority  the log priority.
     * @param tag       the log tag.
     * @param log   the log message.
     */
    void log(int priority, String tag, String log);
}
