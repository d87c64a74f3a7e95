/*
 * accept only casts value to String; non-strings throw ClassCastException.
 */
package com.peldedex.adcode;

public class StringValidator implements ValueCallback {
   @Override
   public void accept(Object value) {
      String text = (String) value;
   }
}
