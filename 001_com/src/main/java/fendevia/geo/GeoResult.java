package fendevia.geo;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/** A scanned geo: URI: latitude, longitude, altitude (0 when not given) and the query, null when absent. */
public final class GeoResult extends ParsedResult {
  public final double latitude;
  public final double longitude;
  public final double altitude;
  public final String query;

  GeoResult(double latitude, double longitude, double altitude, String query) {
    super(ParsedResultType.GEO);
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;
    this.query = query;
  }

  @Override
  public String getDisplayResult() {
    StringBuilder result = new StringBuilder(40);
    result.append(latitude).append(", ").append(longitude);
    if (altitude > 0.0) {
      result.append(", ").append(altitude).append('m');
    }
    if (query != null) {
      result.append(" (").append(query).append(')');
    }
    return result.toString();
  }
}
