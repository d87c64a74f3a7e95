/*
 * Parses a geo: URI, in any letter case, into latitude, longitude, optional altitude and the text
 * after '?'. It returns null when the pattern fails, a number does not parse, or a value is out of
 * range.
 */
package fendevia.geo;

import com.google.zxing.Result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeoResultParser extends BaseResultParser {

  private static final Pattern GEO_PATTERN = Pattern.compile("geo:([\\-0-9.]+),([\\-0-9.]+)" +
      "(?:,([\\-0-9.]+))?(?:\\?(.*))?",
      Pattern.CASE_INSENSITIVE);

  @Override
  public GeoResult parseResult(Result result) {
    String rawText = BaseResultParser.getRawText(result);
    Matcher matcher = GEO_PATTERN.matcher(rawText);
    if (!matcher.matches()) {
      return null;
    }
    String query = matcher.group(4);

    double latitude;
    double longitude;
    double altitude;
    // The pattern admits strings such as '1-2' or '..', so parsing can still throw, and that
    // exception is caught below.
    try {
      latitude = Double.parseDouble(matcher.group(1));
      if (latitude > 90.0 || latitude < -90.0) {
        return null;
      }
      longitude = Double.parseDouble(matcher.group(2));
      if (longitude > 180.0 || longitude < -180.0) {
        return null;
      }
      String altitudeString = matcher.group(3);
      if (altitudeString == null) {
        // A missing altitude defaults to 0, while a given negative altitude rejects the whole
        // result.
        altitude = 0.0;
      } else {
        altitude = Double.parseDouble(matcher.group(3));
        if (altitude < 0.0) {
          return null;
        }
      }
    } catch (NumberFormatException ignored) {
      return null;
    }

    return new GeoResult(latitude, longitude, altitude, query);
  }

}
