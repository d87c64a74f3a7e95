/*
 * Holds no members and cannot be instantiated, since its constructor is private.
 */
package com.torbedor.security;

public final class ConstantsHolder {
  private ConstantsHolder() {}
}
