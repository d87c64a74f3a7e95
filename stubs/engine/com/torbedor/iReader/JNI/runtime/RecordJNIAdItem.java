package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * Stand-in for the native layout engine: an ad slot whose showing is recorded.
 */
public class RecordJNIAdItem extends JNIAdItem {
}
