package com.torbedor.iReader.read.Core.Class;

/**
 * Why the engine could not open the book: its error code (0: no failure) and message, kept by
 * the reader until it tells the user and reports it.
 */
public class ReadCoreHelper {
    public int errorCode;
    public String errorMessage;
}
