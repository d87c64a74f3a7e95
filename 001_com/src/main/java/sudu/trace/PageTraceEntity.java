/*
 * Record of one page's startup timing, created with the page name and create-start time; the other
 * stage timestamps are filled in later and stay zero until set.
 */
package sudu.trace;

public class PageTraceEntity {
    public long onCreateEndTs;
    public long onResumeStartTs;
    public long onWindowFocusTs;
    public long onResumeEndTs;
    public long onViewShowTs;
    public String pageName;
    public long onCreateStartTs;

    public PageTraceEntity(String pageName, long onCreateStartTs) {
        this.pageName = pageName;
        this.onCreateStartTs = onCreateStartTs;
    }

    @Override
    public String toString() {
        // Prints stages in lifecycle order (create, resume, focus, view show) rather than
        // declaration order; unset stages print as 0.
        return "PageTraceEntity{" +
                "pageName='" + pageName + '\'' +
                ", onCreateStartTs=" + onCreateStartTs +
                ", onCreateEndTs=" + onCreateEndTs +
                ", onResumeStartTs=" + onResumeStartTs +
                ", onResumeEndTs=" + onResumeEndTs +
                ", onWindowFocusTs=" + onWindowFocusTs +
                ", onViewShowTs=" + onViewShowTs +
                '}';
    }

}
