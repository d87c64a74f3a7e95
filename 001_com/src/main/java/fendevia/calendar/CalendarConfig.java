package fendevia.calendar;

import java.util.ArrayList;

/** The calendar reminder config the server sends: product, name, event title and text, type, and the days to remind. */
public class CalendarConfig {
    public String productId;
    public String name;
    public String title;
    public String content;
    public int type;
    public ArrayList<CalendarEntry> entries;
}
