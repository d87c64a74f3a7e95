/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.core.api;

/** An ad object an adapter hands to the mediation with its load result. */
public abstract class BaseAd {
}
