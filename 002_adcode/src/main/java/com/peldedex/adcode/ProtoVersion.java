/*
 * Two constants, PROTO2 and PROTO3, with no fields or behavior of their own.
 */
package com.peldedex.adcode;

public enum ProtoVersion {
  PROTO2,
  PROTO3;
}
