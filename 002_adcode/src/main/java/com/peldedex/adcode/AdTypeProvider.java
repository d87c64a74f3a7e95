/*
 * A RewardVideoLoader that differs from its parent only by reporting ad type 3.
 */
package com.peldedex.adcode;

import android.content.Context;

public class AdTypeProvider extends RewardVideoLoader {
	public AdTypeProvider(Context context, AdInteractionListener3 listener) {
		super(context, listener);
	}

	@Override
	public int getAdType() {
		return 3;
	}
}
