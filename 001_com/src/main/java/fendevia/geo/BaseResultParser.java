package fendevia.geo;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/** Turns the text of a scanned code into a typed result; null when the text is not of the parser's kind. */
public abstract class BaseResultParser {

  public abstract ParsedResult parseResult(Result result);

  /** The scanned text, a leading byte-order mark dropped. */
  protected static String getRawText(Result result) {
    String text = result.getText();
    if (text.startsWith("\ufeff")) {
      text = text.substring(1);
    }
    return text;
  }
}
