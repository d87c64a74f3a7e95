/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY { USD, RMB, RMB_CENT }
}
