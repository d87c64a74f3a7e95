/*
 * Stand-in for the error-report service's report names (the service is outside this project):
 * the reader reports books that fail to open under OPEN_BOOK through SentryReporter.
 */
package com.torbedor.iReader.sentry;

public class ReportField {
    public static final String OPEN_BOOK = "open_book";
}
