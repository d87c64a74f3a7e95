package sudu.report;

/** Reports one named event with no value or payload through ReportManager. */
public class Reporter {

    public void report(String eventName) {
        ReportManager.getInstance().report(eventName, "", null);
    }
}
