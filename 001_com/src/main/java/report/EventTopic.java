package report;

/** The topics the behaviour and statistics servers file uploaded events under. */
public class EventTopic {
    /** Read time for the account's experience level (ExperienceReadTimeUploader). */
    public static final String TOPIC = "experience_read";
    /** Realtime behaviour events. */
    public static final String TOPIC_REALTIME = "realtime";
    /** A book opened in the reader. */
    public static final String BOOK_OPEN = "book_open";
}
