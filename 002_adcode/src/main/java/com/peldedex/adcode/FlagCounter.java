/*
 * Keeps flags OR-ed into one int and a lazily created per-key map of ints. addCount ORs value into
 * the key's current count, so 5 then 2 gives 7. getCount returns 0 for keys never set.
 */
package com.peldedex.adcode;

import android.util.SparseArray;

public class FlagCounter implements BitmaskSource {
   /** 标志 */
   public int flags;
   /** 计数 */
   public SparseArray<Integer> counts;
   @Override
   public void addFlag(int flag) {
      flags |= flag;
   }

   @Override
   public int getCount(int orientation) {
      return counts != null && counts.get(orientation) != null ? counts.get(orientation) : 0;
   }

   @Override
   public int getFlags() {
      return flags;
   }

   @Override
   public void addCount(int defaultValue, int value) {
      if (counts == null) {
         synchronized (SyncLock.class) {
            if (counts == null) {
               counts = new SparseArray<Integer>();
            }
         }
      }
      counts.put(defaultValue, getCount(defaultValue) | value);
   }
}
