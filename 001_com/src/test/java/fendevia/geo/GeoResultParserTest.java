package fendevia.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;

public class GeoResultParserTest {

  private static GeoResult parse(String text) {
    return new GeoResultParser().parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
  }

  @Test
  public void geoUriGivesPositionAndQuery() {
    GeoResult r = parse("GEO:48.8583,-2.2945,35?q=tower");
    assertEquals(48.8583, r.latitude, 0);
    assertEquals(-2.2945, r.longitude, 0);
    assertEquals(35, r.altitude, 0);
    assertEquals("q=tower", r.query);
    GeoResult plain = parse("geo:-90,180");
    assertEquals(0, plain.altitude, 0);
    assertNull(plain.query);
  }

  @Test
  public void outOfRangeOrMalformedIsNoGeoResult() {
    assertNull(parse("geo:90.5,0"));
    assertNull(parse("geo:0,-180.1"));
    assertNull(parse("geo:1,2,-3"));
    assertNull(parse("geo:1.2.3,4"));
    assertNull(parse("http://example.org/geo:1,2"));
  }
}
