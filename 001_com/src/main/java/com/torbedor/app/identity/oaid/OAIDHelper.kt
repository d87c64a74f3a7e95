package com.torbedor.app.identity.oaid

/** The OAID found on this device (OaidCertManager stores it). */
object OAIDHelper {
    @Volatile
    private var oaid: String? = null

    @JvmStatic
    fun getOaid(): String? = oaid

    @JvmStatic
    fun setOaid(value: String?) {
        oaid = value
    }

    /** An OAID that is blank or only zeros and dashes (limited ad tracking) is no id. */
    @JvmStatic
    fun isValidOaid(value: String?): Boolean = !value.isNullOrBlank() && value.any { it != '0' && it != '-' }
}
