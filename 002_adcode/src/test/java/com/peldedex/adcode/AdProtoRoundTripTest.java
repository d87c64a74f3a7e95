package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The own ads' server traffic: the request the SDK sends (AdRequestBuilder) and the answer it reads (AdResponseParser)
 * survive the wire.
 */
@RunWith(RobolectricTestRunner.class)
public class AdProtoRoundTripTest {
    private final String oldSimOperator = DeviceInfo3.simOperator;

    @After
    public void tearDown() {
        ResponseConstants.json = null;
        DeviceInfo3.simOperator = oldSimOperator;
    }

    /** A message's fields as the protobuf runtime reads them off the wire: number -> values (varints as Long, texts and messages as ByteString). */
    private static Map<Integer, List<Object>> fields(ByteString message) throws java.io.IOException {
        Map<Integer, List<Object>> fields = new HashMap<>();
        CodedInputStream in = message.newCodedInput();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            int type = WireFormat.getTagWireType(tag);
            if (type == WireFormat.WIRETYPE_VARINT || type == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                fields.computeIfAbsent(WireFormat.getTagFieldNumber(tag), k -> new ArrayList<>())
                        .add(type == WireFormat.WIRETYPE_VARINT ? (Object) in.readInt64() : in.readBytes());
            } else {
                in.skipField(tag);
            }
        }
        return fields;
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
        Map<Integer, List<Object>> fields = fields(ByteString.copyFrom(wire));
        ByteString slotInfo = (ByteString) fields.get(7).get(0);
        AdRequestProto.AdRequest.SlotInfo info = AdRequestProto.AdRequest.SlotInfo.parseFrom(slotInfo.toByteArray());
        assertEquals("req-1", info.getRequestId());
        assertEquals(Arrays.asList(640L), fields(slotInfo).get(2)); // the least image width
        assertEquals(Arrays.asList(360L), fields(slotInfo).get(3)); // the most image width
        assertEquals(Arrays.asList(3000L), fields(slotInfo).get(4)); // the flow config
        assertEquals("user-9", info.getUserId());
        assertEquals("reader", request.getAppInfo().getAppName());
        AdRequestProto.AdRequest.Device device = request.getDevice();
        assertEquals(Arrays.asList(ByteString.copyFromUtf8("ANDROID")), fields((ByteString) fields.get(9).get(0)).get(11));
        assertTrue(device.getScreenWidth() > 0);
        assertEquals(DeviceInfo3.bootTime / 1000L, Long.parseLong(device.getBootTime()));
        assertEquals(Arrays.asList(ByteString.copyFromUtf8("{\"k\":1}"), ByteString.copyFromUtf8("x")),
                fields((ByteString) fields.get(11).get(0)).get(1));
    }

    @Test
    public void unparsableExtraDataIsLeftEmpty() throws Exception {
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        ResponseConstants.json = "not json";
        AdInfo slot = new AdInfo();
        byte[] wire = new AdRequestBuilder(slot).requestInfo.build().toByteArray();
        AdRequestProto.AdRequest request = AdRequestProto.AdRequest.parseFrom(wire);
        assertTrue(request.hasExtraData());
        assertEquals(Arrays.asList(ByteString.EMPTY), fields(ByteString.copyFrom(wire)).get(11)); // with no item
        assertEquals("", request.getAdSlotId());
    }

    private static AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeBuilder entry(String id, int actionType, String packageName) {
        return AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle(id).setPriority(actionType)
                .setTrackingUrl(packageName);
    }

    @Test
    public void responseBecomesOwnAds() throws Exception {
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdCodeProto.AdCodeInfo.AdCodeEntry full = entry("ad-1", 0, "")
                .setImageUrl("https://example.test/a.apk").setLink("Go")
                .addItems(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeItem.newBuilder().setUrl("https://example.test/i.png")
                        .setWidth(640).setHeight(320).build())
                .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl("https://example.test/v.mp4")
                        .setDuration(15).build())
                .addRecords(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeSlot.newBuilder().setKey("k").setValue("1").build())
                .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("click").addUrl("u1")
                        .addUrl("u2").build())
                .addWords(" news ")
                .build();
        byte[] wire = AdCodeProto.AdCodeInfo.newBuilder()
                .setLayout(AdCodeProto.AdCodeInfo.Layout2.newBuilder().setBidPrice(12.5).setDiscount(0.8).setPriority(3).build())
                .addEntry(full)
                .build().toByteArray();

        AdResponseParser parser = new AdResponseParser(wire, "slot-7");

        assertEquals(200, parser.errorCode);
        assertEquals(1, parser.ads.size());
        AdData2 ad = parser.ads.get(0);
        assertEquals("ad-1", ad.adId);
        assertEquals("https://example.test/a.apk", ad.downloadUrl);
        assertEquals("Go", ad.buttonText);
        assertEquals(640, ad.imageWidth);
        assertEquals("https://example.test/v.mp4", ad.video.url);
        assertEquals(15, ad.video.duration);
        assertEquals("1", ad.extraMap.get("k"));
        assertEquals(Arrays.asList("u1", "u2"), ad.adGroups.get("click").urls);
        assertEquals("news", ad.expressTagItems.getString(0));
        assertEquals(12.5, ad.bidPrice, 0);
        assertEquals(0.8, ad.discount, 0);
        assertEquals(3, ad.priority);
        assertTrue(ad.playConfig != null);
    }

    @Test
    public void serverCodesAndInstallStateDecideWhatIsKept() throws Exception {
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdResponseParser failed = new AdResponseParser(
                AdCodeProto.AdCodeInfo.newBuilder().setErrorCode(40001).build().toByteArray(), "s");
        assertEquals(40001, failed.errorCode);
        assertTrue(failed.ads.isEmpty());
        assertEquals(100028, new AdResponseParser(new byte[0], "s").errorCode);

        // Action 1 (install) keeps an app that is not installed; action 2 (open) drops it; the own app is installed.
        byte[] wire = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(entry("install", 1, "com.example.absent").build())
                .addEntry(entry("open", 2, "com.example.absent").build())
                .addEntry(entry("installed", 1, "com.vellelor.iReaderFree").build())
                .build().toByteArray();
        AdResponseParser parser = new AdResponseParser(wire, "s");
        assertEquals(1, parser.ads.size());
        assertEquals("install", parser.ads.get(0).adId);
        assertNull(parser.ads.get(0).images);
    }
}
