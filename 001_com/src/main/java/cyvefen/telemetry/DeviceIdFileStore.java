/*
 * Holds directory paths and deletes an identifier's .dat file inside one of them; for example,
 * path "/a/b" and name "udid" give "/a/b/udid.dat".
 */
package cyvefen.telemetry;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import text.StringBuilderUtil;

public class DeviceIdFileStore {

  public final ArrayList<String> paths = new ArrayList<>();


  public final void deleteDatFile(String path, String fileName) {
    // A null or empty path, or a file that doesn't exist, is skipped silently.
    if (TextUtils.isEmpty(path)) {
      return;
    }
    final File f = new File(
         StringBuilderUtil.of(path)
            .append(File.separator)
            .append(fileName)
            .append(".dat")
            .toString());
    if (!f.exists()) {
      return;
    }
    f.delete();
  }


}
