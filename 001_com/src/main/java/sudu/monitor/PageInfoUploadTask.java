/*
 * Runnable that turns a stored page trace record plus extra JSON into a page trace event and hands
 * it to the trace dispatcher when run.
 */
package sudu.monitor;

import apm.trace.page.data.PageTraceData;

import org.json.JSONObject;

import sudu.dispatch.TraceDispatcher;
import sudu.event.PageTraceEvent;

public class PageInfoUploadTask implements Runnable {
    public final PageTraceData data;
    public final JSONObject extra;

    public PageInfoUploadTask(PageTraceData data, JSONObject extra) {
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The third event argument is passed as null.
        TraceDispatcher.getInstance().dispatch(new PageTraceEvent(data.eventName, data.category, null, data.metrics, data.logExtra, this.extra, data.reportFlag));
    }
}
