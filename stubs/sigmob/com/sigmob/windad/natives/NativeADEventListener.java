/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

public interface NativeADEventListener {
    void onAdExposed();

    void onAdClicked();

    void onAdError(WindAdError error);

    void onAdDetailShow();

    void onAdDetailDismiss();
}
