/*
 * Serializable holder of an app's name, download link, package name, version name and icon link.
 */
package com.peldedex.adcode;

import java.io.Serializable;

public class AdConfigData implements Serializable {
        public String appName;
        public String downloadUrl;
        public String packageName;
        public String versionName;
        public String iconUrl;
}
