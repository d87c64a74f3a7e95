/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package com.qumeng.advlib.ui.banner;

public interface Banner {
}
