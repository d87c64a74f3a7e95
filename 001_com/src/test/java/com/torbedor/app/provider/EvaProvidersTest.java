package com.torbedor.app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.app.device.api.IDevice;
import com.torbedor.app.host.api.IHostKt;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.router.api.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import storage.KeyValueStore;

/** The eva module's providers, as the Application's Router.init registers them. */
@RunWith(RobolectricTestRunner.class)
public class EvaProvidersTest {

    @Test
    public void hostAndDeviceAreServedByTheRouter() {
        // The stores outlive a test in this JVM: no consent and no server id left by other tests.
        PluginRely.setAllowPrivacyAndAgreement(false);
        KeyValueStore.INSTANCE.putString("eva_key_device_id", "");
        assertEquals(Device.getChannelId(), IHostKt.host().getChannelId());
        IDevice device = (IDevice) Router.getInstance().getProvider("/main/device/device/");
        assertTrue(device.getDisplayWidth() <= device.getDisplayHeight());

        // Before consent the request params carry no ids, and with no server id and no Android id
        // the device id is all f's.
        Map<String, String> params = new HashMap<>();
        device.updateUrlParams(params);
        assertEquals("16", params.get("p5"));
        assertFalse(params.containsKey("p30"));
        assertFalse(params.containsKey("p31"));
        assertFalse(params.containsKey("p28"));
        assertEquals("ffffffffffffffffffffffff", device.getDeviceId(true));

        KeyValueStore.INSTANCE.putString("eva_key_device_id", "1234");
        assertEquals("__7418", device.getDeviceId(false));

        PluginRely.setAllowPrivacyAndAgreement(true);
        params.clear();
        device.updateUrlParams(params);
        assertEquals("1234", params.get("p30"));
        assertEquals("1234", params.get("p7"));
    }
}
