/*
 * Processes responses for MaterialWlistProcessor2 requests by decoding the protobuf body into a
 * WlistResponse. A successful result then has its data copied into WlistCache.map and saved to a
 * file through work handed to CacheStore.
 */
package com.zaltelio.material;

import com.zaltelio.utils.BaseUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class MaterialWlistProcessor extends TaskProcessor {
    @Override
    public TaskType2 getType() {
        return TaskType2.REQUESTAD;
    }

    @Override
    public BaseRequest createTask() {
        return new MaterialWlistProcessor2();
    }

    @Override
    public void onError(TaskError error) {
        // Errors are only logged here; no retry or cache change follows.
        DebugLog.log("------MaterialWlistProcessor", "onErrorReceived 失败" + error.msg);
    }

    @Override
    public void onData(final Response2 data) throws Exception {
        // A null parse result goes to the error branch below.
        final WlistResponse result = WlistResponse.parse(ProtoDecoder.decode(data.getBody()));
        if (result != null) {
            if (DebugLog.enabled) {
                DebugLog.log("------MaterialWlistProcessor", "onDataReceived 000 " + ObjectFormatter.format(result));
            }
            // A nonzero code or null data is dropped without calling onError, leaving the existing
            // cache untouched.
            if (result.code == 0 && result.data != null) {
                CacheStore.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result.data != null) {
                                // The whole map is replaced, not merged, so entries missing from
                                // this response disappear from the cache.
                                WlistCache.map = new ConcurrentHashMap<>(result.data);
                                // With no external directory the in-memory map is still updated,
                                // but nothing is written to disk.
                                if (BaseUtils.getExternalDir() != null)
                                    FileCacheWriter.write(BaseUtils.getExternalDir().getPath() + File.separator + WlistCache.fileName, WlistCache.fileName, WlistCache.map);
                            } else {
                                onError(new TaskError("-9008", "pb 解析失败！"));
                            }
                        } catch (Exception e) {
                            // Failures during the copy or file write are logged only and never
                            // reach onError.
                            DebugLog.log("------MaterialWlistProcessor", "onDataReceived Exception " + e.getMessage());
                        }
                    }
                });

            }
        } else {
            DebugLog.log("------MaterialWlistProcessor", "onDataReceived 失败");
            onError(new TaskError("-9008", "pb 解析失败！"));
        }
    }
}
