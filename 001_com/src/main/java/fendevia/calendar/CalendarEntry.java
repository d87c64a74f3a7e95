package fendevia.calendar;

/** One reminder day: its date text and the start and end of the event in milliseconds. */
public class CalendarEntry {
    public String date;
    public long startTime;
    public long endTime;
}
