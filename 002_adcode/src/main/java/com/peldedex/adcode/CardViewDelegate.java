/*
 * Strategy contract for a card view's look. Apart from initStatic, every method takes the
 * AdMarker3 view it acts on, so one implementation can serve many views. initialize sets color,
 * radius, elevation and maximum elevation in one call, and the setters change each one later.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewDelegate {
	public abstract ColorStateList getBackgroundColor(AdMarker3 cardview);
	public abstract float getMinWidth(AdMarker3 cardview);
	public abstract float getMinHeight(AdMarker3 cardview);
	public abstract float getRadius(AdMarker3 cardview);
	public abstract void setRadius(AdMarker3 cardview, float radius);
	public abstract void initialize(AdMarker3 cardview, Context context, ColorStateList colorstatelist, float radius, float elevation, float maxElevation);

	public abstract float getElevation(AdMarker3 cardview);

	public abstract void setMaxElevation(AdMarker3 cardview, float maxElevation);
	public abstract float getMaxElevation(AdMarker3 cardview);
	
	public void refreshPadding(AdMarker3 cardview);
	/**
	 * Takes no view, so it can only set up state shared by all views.
	 */
	public abstract void initStatic();

	 public void setBackgroundColor(AdMarker3 cardview, ColorStateList colorstatelist);
	 

	public abstract void updatePadding(AdMarker3 cardview);

	 public void setElevation(AdMarker3 cardview, float elevation);
}
