package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The own ads' server traffic: the request the SDK sends (AdRequestBuilder) survives the wire. */
@RunWith(RobolectricTestRunner.class)
public class AdProtoRoundTripTest {
    @After
    public void tearDown() {
        ResponseConstants.json = null;
    }

    @Test
    public void requestCarriesSlotAppAndDevice() throws Exception {
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        DeviceInfo3.simOperator = "test-agent";
        ResponseConstants.json = "[{\"k\":1},\"x\"]";
        AdInfo slot = new AdInfo();
        slot.sourceAlias = "slot-7";
        slot.codeId = "req-1";
        slot.title = "reader";
        slot.delayMillis = 3000L;
        slot.slotWidth = 640;
        slot.slotHeight = 360;
        slot.sourceId = "user-9";

        byte[] wire = new AdRequestBuilder(slot).requestInfo.build().toByteArray();
        AdRequestProto.AdRequest request = AdRequestProto.AdRequest.parseFrom(wire);

        assertEquals("com.vellelor.iReaderFree", request.getPackageName());
        assertEquals("4.1.9", request.getSdkVersionName());
        assertEquals("slot-7", request.getAdSlotId());
        assertEquals("test-agent", request.getUserAgent());
        AdRequestProto.AdRequest.SlotInfo info = request.getSlotInfo();
        assertEquals("req-1", info.getRequestId());
        assertEquals(640, info.getImgMinWidth());
        assertEquals(360, info.getImgMaxWidth());
        assertEquals(3000, info.getFlowConfig());
        assertEquals("user-9", info.getUserId());
        assertEquals("reader", request.getAppInfo().getAppName());
        AdRequestProto.AdRequest.Device device = request.getDevice();
        assertEquals("ANDROID", device.getOsType());
        assertTrue(device.getScreenWidth() > 0);
        assertEquals(DeviceInfo3.bootTime / 1000L, Long.parseLong(device.getBootTime()));
        assertEquals(java.util.Arrays.asList("{\"k\":1}", "x"), request.getExtraData().getItemList());
    }

    @Test
    public void unparsableExtraDataIsLeftEmpty() throws Exception {
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        ResponseConstants.json = "not json";
        AdInfo slot = new AdInfo();
        AdRequestProto.AdRequest request = AdRequestProto.AdRequest.parseFrom(
                new AdRequestBuilder(slot).requestInfo.build().toByteArray());
        assertTrue(request.hasExtraData());
        assertEquals(0, request.getExtraData().getItemCount());
        assertEquals("", request.getAdSlotId());
    }
}
