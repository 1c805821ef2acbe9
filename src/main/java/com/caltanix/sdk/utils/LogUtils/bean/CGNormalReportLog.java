/*
 * A CGLog record with optional report fields, each added to the logged line only when it has been
 * set. Records are made only through the nested Builder, because the constructor is private.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

/** A log record with the report fields (method, event tag, parameters, state, error code). */
public class CGNormalReportLog extends CGLog {
    public static final String BI_MODULE = "bi";
    public static final String ACCOUNT_MODULE = "account";

    private String methodName;
    private String eTag;
    private String eventParams;
    private String currentState;
    /**
     * Boxed so that null means unset, in which case format leaves the error_code field out.
     */
    private Integer errorCode;

    private CGNormalReportLog(String tag, String module) {
        super(tag, module);
    }

    @Override
    public String format() {
        // Fields follow the base line in a fixed order. For example, module bi, logType rum, logs
        // "sent" and methodName track give "[bi][rum] sent method=track".
        StringBuilder line = new StringBuilder(super.format());
        if (methodName != null) line.append(" method=").append(methodName);
        if (eTag != null) line.append(" e_tag=").append(eTag);
        if (eventParams != null) line.append(" params=").append(eventParams);
        if (currentState != null) line.append(" state=").append(currentState);
        if (errorCode != null) line.append(" error_code=").append(errorCode);
        return line.toString();
    }

    public static class Builder {
        /**
         * The builder holds one record from the start, and every setter writes straight into it.
         * Values never set keep CGLog's defaults: terminal type, d level and empty text.
         */
        private final CGNormalReportLog log;

        public Builder(String tag, String module) {
            log = new CGNormalReportLog(tag, module);
        }

        public Builder module(String module) {
            log.module = module;
            return this;
        }

        public Builder logType(CGLog.LogType logType) {
            log.logType = logType;
            return this;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            log.logLevel = logLevel;
            return this;
        }

        public Builder logs(String logs) {
            log.logs = logs;
            return this;
        }

        public Builder methodName(String methodName) {
            log.methodName = methodName;
            return this;
        }

        public Builder eTag(String eTag) {
            log.eTag = eTag;
            return this;
        }

        public Builder eventParams(String eventParams) {
            log.eventParams = eventParams;
            return this;
        }

        public Builder currentState(String currentState) {
            log.currentState = currentState;
            return this;
        }

        public Builder errorCode(int errorCode) {
            log.errorCode = errorCode;
            return this;
        }

        /**
         * Returns that same record, not a copy, so setter calls made on this builder afterwards
         * still change it.
         */
        public CGNormalReportLog build() {
            return log;
        }
    }
}
