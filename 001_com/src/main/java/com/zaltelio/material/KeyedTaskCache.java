/*
 * Passes tasks to a CacheStore writer keyed by this object's hash code. A map keeps the latest
 * task per name so REPLACE_OLD can withdraw the earlier one.
 */
package com.zaltelio.material;

import java.util.HashMap;

public class KeyedTaskCache {

    private HashMap<String, KeyedTask> tasks = new HashMap<>();
    private CacheStore.CacheWriter cacheWriter;

    public KeyedTaskCache() {
        cacheWriter = CacheStore.getWriter(hashCode()+"");
    }

    public void clear() {
        cacheWriter.clear();
        tasks.clear();
    }

    /*
     * 如果当前插入的Task名称和之前的相同、插入策略必须保证一致
     * */
    public synchronized void add(KeyedTask task) {
        if (task.getPolicy() == KeyedTask.InsertPolicy.REPLACE_OLD) {
            // put returns the earlier task, or null the first time a name is seen. ADD_NEW tasks
            // skip the map, so all of them stay submitted.
            KeyedTask oldTask = tasks.put(task.getName(), task);
            cacheWriter.remove(oldTask);
        }
        cacheWriter.submit(task);
    }

}
