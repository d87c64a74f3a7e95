package sudu.monitor;

import static org.junit.Assert.assertEquals;

import apm.trace.page.data.PageTraceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sudu.hub.MonitorHub;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

  @Test
  public void pageTraceIsReportedWithItsExtra() throws Exception {
    List<JSONObject> reports = new ArrayList<>();
    MonitorHub.getInstance().registerListener((json, isDebug) -> reports.add(json));
    PageTraceData data = new PageTraceData();
    data.eventName = "page_load";
    data.category = "reader";
    data.metrics = new JSONObject().put("duration", 120);
    data.reportFlag = 1;
    new PageInfoUploadTask(data, new JSONObject().put("book", 7)).run();
    JSONObject report = reports.get(reports.size() - 1);
    assertEquals("page_load", report.getString("event_name"));
    assertEquals(120, report.getJSONObject("metrics").getInt("duration"));
    assertEquals(7, report.getJSONObject("extra").getInt("book"));
  }
}
