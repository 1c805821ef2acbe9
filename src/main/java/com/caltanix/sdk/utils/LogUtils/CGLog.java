package com.caltanix.sdk.utils.LogUtils;

/**
 * One log record: where it goes (the terminal, or also the RUM report), its level, the tag and
 * module it comes from and its text.
 */
public class CGLog {
    public enum LogType {
        terminal, rum
    }

    public enum LogLevel {
        d, e
    }

    protected final String tag;
    protected String module;
    protected LogType logType = LogType.terminal;
    protected LogLevel logLevel = LogLevel.d;
    protected String logs = "";

    protected CGLog(String tag, String module) {
        this.tag = tag;
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    /** The line written to the log. */
    public String format() {
        return "[" + module + "]" + (logType == LogType.rum ? "[rum] " : " ") + logs;
    }
}
