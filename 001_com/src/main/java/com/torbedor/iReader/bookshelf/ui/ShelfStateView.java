/*
 * A plain View with no added behavior that holds three consecutive state constants: 1, 2 and 3.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.view.View;

public class ShelfStateView extends View{
	
	public static final int STATE_1 = 1;
	public static final int STATE_2 = STATE_1+1;
	public static final int STATE_3 = STATE_1+2;

	public ShelfStateView(Context context) {
		super(context);
	}
}
