/*
 * Resolves one entry of a registered plugin to a class. It looks up task.entryKey in the plugin
 * handle's entries, loads the named class through the plugin's class loader and caches it in
 * loadedClasses. On success it sets state 4 and hands the task to the main thread via TaskRunner.
 * Any miss or throwable sets state 3.
 */
package com.peldedex.adcode;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

public class PluginLoadTask implements Runnable {

  public final PluginLoadRequest task;

  public PluginLoadTask(PluginLoadRequest task) {
    this.task = task;
  }

  @Override
  public void run() {
    try {
      PluginRegistry.onLoadStart(task.pluginId);
      if (PluginRegistry.contains(task.pluginId)) {
        PluginInfo plugin = PluginRegistry.get(task.pluginId);
        PluginHandle pluginClass = plugin.pluginHandle;
        SparseArray<AdCodeInfo> entries = pluginClass.entries;
        AdCodeInfo codeInfo = entries != null ? entries.get(task.entryKey) : null;
        if (codeInfo != null && !TextUtils.isEmpty(codeInfo.value)) {
          String key = codeInfo.value;
          Class loaderClass = plugin.pluginClassLoader.loadClass(key);
          if (loaderClass != null) {
            // 添加类引用
            if (!TextUtils.isEmpty(key)) {
              if (plugin.loadedClasses == null) {
                plugin.loadedClasses = new HashMap<>();
              }
              plugin.loadedClasses.put(key, loaderClass);
            }
            task.state = 4;
            AdUtils.runOnMainThread(new TaskRunner(task));
            // Returning here leaves state at 4, so the finally block skips the completion and
            // failure reporting.
            return;
          }
        }
      }
      task.state = 3;
    } catch (Throwable e) {
      task.state = 3;
    } finally {
      // On failure the task is completed and released, then PluginRegistry gets the failure and
      // load-end notices.
      if (task.state == 3) {
        task.complete();
        PluginLoadRequest.release(task);
        PluginRegistry.onLoadFailed(task.pluginId, task.entryKey);
        PluginRegistry.onLoadEnd(task.pluginId, task.entryKey);
      }
    }
  }
}
