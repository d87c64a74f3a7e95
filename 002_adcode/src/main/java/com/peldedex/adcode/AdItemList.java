/*
 * Exposes a list of items of one type through a single getter.
 */
package com.peldedex.adcode;

import java.util.List;

public interface AdItemList<T> {
  List<T> getItems();
}
