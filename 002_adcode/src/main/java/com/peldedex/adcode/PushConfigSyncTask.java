/*
 * Refreshes an AdConfigLoader2's push batch and push info in the background and caches both. run
 * fetches the config array for the loader's appId. It saves the batch's items when its pushTime
 * differs from the cached batch, and falls back to the cached batch when the fetch yields nothing.
 * It then rebuilds the push info when needed, and caches and uploads whatever push info it ends up
 * with. Every Throwable is swallowed, so a failed run keeps only what was already saved.
 */
package com.peldedex.adcode;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushConfigSyncTask implements Runnable {
    public final AdConfigLoader2 owner;

    public PushConfigSyncTask(AdConfigLoader2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String pushJson = null;
            AdConfigLoader2 loader = this.owner;
            PushInfo pushInfo = loader.pushInfo;
            PushMessageBatch batch = PushMessageBatch.fromArray(AdConfigLoader2.fetchConfigArray(loader, loader.appId));
            if(batch != null) {
                PushMessageBatch current = this.owner.configResult;
                // Batches are compared by pushTime only, so an equal pushTime skips saving even if
                // the items differ.
                if(current == null || current.pushTime != batch.pushTime) {
                    JsonCacheStore store = this.owner.store;
                    String itemsJson;

                    try {
                        JSONArray items = batch.items;
                        if(items != null) {
                            itemsJson = items.toString();
                        } else {
                            itemsJson = null;
                        }
                    } catch (Exception e) {
                        itemsJson = null;
                    }

                    store.saveCache("", itemsJson, 3);
                }
            } else {
                batch = this.owner.configResult;
            }

            if(batch != null) {
                if(pushInfo != null) {
                    boolean outdated = pushInfo.timestamp < batch.pushTime;
                    boolean recent = System.currentTimeMillis() - pushInfo.timestamp < 604800000L;
                }

                // Rebuild when missing, older than the batch, or older than a week
                if(pushInfo == null || pushInfo.timestamp < batch.pushTime || System.currentTimeMillis() - pushInfo.timestamp >= 604800000L) {
                    // 604800000 ms is seven days, so info stamped eight days ago is rebuilt even
                    // when the batch is not newer.
                    pushInfo = AdConfigLoader2.buildPushInfo(this.owner, batch);
                    if(pushInfo != null) {
                        JsonCacheStore store = this.owner.store;

                        try {
                            // Only a positive timestamp with items produces JSON; otherwise null
                            // is passed to saveCache.
                            if(pushInfo.timestamp > 0L && pushInfo.items != null) {
                                JSONObject json = new JSONObject();
                                json.put("", pushInfo.timestamp);
                                json.put("arr", pushInfo.items);
                                pushJson = json.toString();
                            }
                        } catch (Exception e) {
                            ;
                        }

                        store.saveCache("", pushJson, 2);
                    }
                }
            }

            // This runs even when nothing was rebuilt, so the existing push info is cached and
            // uploaded on every run where it is present.
            if(pushInfo != null) {
                this.owner.cachePushInfo(pushInfo);
                AdConfigLoader2.uploadPushInfo(this.owner, pushInfo);
            }
        } catch (Throwable e) {
            ;
        }

    }
}
