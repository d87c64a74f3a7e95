package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Device ids: the id is read from the vendor's id service over its binder; a service without support fails. */
@RunWith(RobolectricTestRunner.class)
public class ZuiDeviceIdProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static class IdService extends IDeviceIdService2.Stub {
        final boolean supported;

        IdService(boolean supported) {
            this.supported = supported;
            attachInterface(this, "com.zui.deviceidservice.IDeviceidInterface");
        }

        @Override
        public boolean isSupported() {
            return supported;
        }

        @Override
        public String getId() {
            return "zui-oaid-1";
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    private String[] request(boolean supported) throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"),
                new IdService(supported));
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        new ZuiDeviceIdProvider(app).onResult(new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                result[1] = e.getMessage();
                done.countDown();
            }

            @Override
            public void onSuccess(String value) {
                result[0] = value;
                done.countDown();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void theIdComesFromTheBoundService() throws Exception {
        String[] result = request(true);
        assertEquals("zui-oaid-1", result[0]);
    }

    @Test
    public void aServiceWithoutSupportReportsAnError() throws Exception {
        String[] result = request(false);
        assertEquals(null, result[0]);
        assertEquals("IDeviceidInterface#isSupport return false", result[1]);
    }
}
