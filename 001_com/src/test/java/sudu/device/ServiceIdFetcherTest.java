package sudu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceIdFetcherTest {

  private final List<String> results = new ArrayList<>();

  private final IdCallback callback = new IdCallback() {
    @Override
    public void onIdAvailable(String key, String id) {
      results.add(key + "=" + id);
    }

    @Override
    public void onOAIDGetError(Exception e) {
      results.add("error:" + e.getMessage());
    }
  };

  private Intent bindableService(Application app) {
    ComponentName service = new ComponentName("com.example.ids", "com.example.ids.IdService");
    shadowOf(app).setComponentNameAndServiceForBindService(service, new Binder());
    return new Intent().setComponent(service);
  }

  @Test
  public void idIsReadFromTheBoundServiceThenUnbound() {
    Application app = RuntimeEnvironment.getApplication();
    ServiceIdFetcher.fetch(app, "oaid", bindableService(app), callback, binder -> "id-42");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[oaid=id-42]", results.toString());
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
  }

  @Test
  public void remoteFailureReachesTheCallback() {
    Application app = RuntimeEnvironment.getApplication();
    ServiceIdFetcher.fetch(app, "oaid", bindableService(app), callback, binder -> {
      throw new RemoteException("gone");
    });
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[error:gone]", results.toString());
  }

  @Test
  public void missingServiceReachesTheCallback() {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName service = new ComponentName("com.example.ids", "com.example.ids.IdService");
    shadowOf(app).declareComponentUnbindable(service);
    ServiceIdFetcher.fetch(app, "oaid", new Intent().setComponent(service), callback, binder -> "id-42");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[error:Service could not be bound]", results.toString());
  }
}
