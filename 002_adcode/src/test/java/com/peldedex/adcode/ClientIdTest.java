package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The client id at the SDK's init (AdSdk.init → AdSdkInitializer2 → SdkInitTask2 → ClientIdInitializer): the
 * device id service's id becomes the device's id and is kept; a kept id is used at the next start without the
 * service; a device without the service, or whose service does not support it, has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetState() {
        SdkState.state = 0;
        SdkState.future = null;
        SdkState.initResult = null;
        AdSdkState.appContext = null;
        ClientIdInitializer.initialized = false;
        ClientIdInitializer.clientId = null;
        ClientIdProvider.Holder.INSTANCE.deviceId = null;
        DeviceIdentity.imei = null;
        DeviceIdentity.oidCache = null;
    }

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

    private void bindIdService(boolean supported) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.zui.deviceidservice";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"),
                new IdService(supported));
    }

    private void init() throws Exception {
        AdSdk.init(app, new PeldedexConfig.Builder().setAppId("app-c").setUserId("u").build());
        SdkState.future.get(30, TimeUnit.SECONDS);
        // the id service's thread keeps the oid (DeviceIdentity.saveOid) after it set imei
        for (int i = 0; i < 250 && (ClientIdInitializer.clientId == null || DeviceIdentity.imei == null
                || !DeviceIdentity.imei.equals(DeviceIdentity.oidCache)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theIdServiceGivesTheDeviceIdAtInit() throws Exception {
        bindIdService(true);
        init();
        assertEquals("zui-oaid-1", DeviceIdentity.imei);
        assertEquals("zui-oaid-1", DeviceIdentity.getOid(app));
        assertEquals("zui-oaid-1", AdUtils.getString(app, ClientIdProvider.KEY_DEVICE_ID));
    }

    @Test
    public void aKeptIdIsUsedWithoutTheService() throws Exception {
        AdUtils.putString(app, ClientIdProvider.KEY_DEVICE_ID, "kept-id");
        init();
        assertEquals("kept-id", ClientIdInitializer.clientId);
        assertEquals("kept-id", DeviceIdentity.imei);
    }

    @Test
    public void withoutTheServiceThereIsNoId() throws Exception {
        init();
        assertEquals("", ClientIdInitializer.clientId);
        assertNull(DeviceIdentity.imei);
        assertNull(AdUtils.getString(app, ClientIdProvider.KEY_DEVICE_ID));
    }

    @Test
    public void aServiceWithoutSupportGivesNoId() throws Exception {
        bindIdService(false);
        init();
        assertNull(DeviceIdentity.imei);
        assertNull(AdUtils.getString(app, ClientIdProvider.KEY_DEVICE_ID));
    }
}
