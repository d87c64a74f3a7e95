/*
 * Read-only view of one report: name, type, optional payload and flags for active, success, debug
 * and cached.
 */
package sudu.report;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ReportInfo {
    @Nullable
    JSONObject getPayload();

    boolean isActive();

    boolean isSuccess();

    String getName();

    boolean isDebug();

    boolean isCached();

    String getType();
}
