package cyvefen.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.event.api.EventListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

  @Test
  public void cleanerDeletesTheIdFilesUnderEveryPath() throws Exception {
    File a = Files.createTempDirectory("ids").toFile();
    File b = Files.createTempDirectory("ids").toFile();
    File udid = new File(a, "udid.dat");
    File deviceId = new File(b, "device_id.dat");
    File other = new File(b, "notes.dat");
    for (File f : new File[] {udid, deviceId, other}) {
      assertTrue(f.createNewFile());
    }
    DeviceIdFileStore store = new DeviceIdFileStore();
    store.paths.add(a.getPath());
    store.paths.add("");
    store.paths.add(b.getPath());
    new DeviceIdCleaner(store).run();
    assertFalse(udid.exists());
    assertFalse(deviceId.exists());
    assertTrue(other.exists());
  }

  @Test
  public void broadcasterForwardsEachEventToEveryListenerOnce() {
    List<String> got = new ArrayList<>();
    EventListener listener = new EventListener() {
      @Override
      public void onEvent(String tag, String label, String category, long value, long extValue, String extJson) {
        got.add(tag + "/" + label + "/" + value);
      }

      @Override
      public void onJsonEvent(String tag, JSONObject obj) {
        got.add(tag + obj);
      }
    };
    EventBroadcaster broadcaster = EventBroadcaster.getInstance();
    broadcaster.addListener(listener);
    broadcaster.addListener(listener);
    broadcaster.onEvent("read", "open", null, 3, 0, null);
    broadcaster.onJsonEvent("page", new JSONObject());
    broadcaster.removeListener(listener);
    broadcaster.onEvent("read", "close", null, 4, 0, null);
    assertEquals("[read/open/3, page{}]", got.toString());
  }
}
