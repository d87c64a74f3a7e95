package core

import android.app.Application
import com.torbedor.app.did.provider.AndroidIdProvider
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.app.identity.IdentityHelper
import com.torbedor.app.identity.oaid.OaidCertManager
import com.torbedor.app.init.http.HttpInit
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.provider.device.Device
import com.torbedor.app.tech.trace.SlsTechTraceReporter
import com.torbedor.iReader.sentry.SentryReporter
import com.vellelor.iReader.ui.activity.ActivityConfigHelper
import initializer.AppInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The core the other modules rest on: the technical traces' log service, and the device id. The
 * id sources are registered and the device is reported to the server, which answers the id
 * DeviceIdCache then holds; then the OAID certificate is fetched, once a day, for the identity
 * module (which reads the OAID natively when it cannot fetch one).
 */
object CoreInit : AppInitializer() {

    private lateinit var app: Application

    override fun initInner(app: Application) {
        this.app = app
        SlsTechTraceReporter.init(app)
        DeviceIdProvider.register(InstallIdProvider)
        // The Android id joins the report only with the user's consent.
        if (ActivityConfigHelper.canCollectDeviceInfo()) DeviceIdProvider.register(AndroidIdProvider)
        OaidCertManager.certUrl = http().getHostPath(IHttp.Host.EVA) + CERT_URL_PATH
        IdentityHelper.init(app, identityCallback)
        GlobalScope.launch(Dispatchers.IO) { initCoroutine() }
    }

    override suspend fun initCoroutine() {
        DeviceIdProvider.fetchId(app)
        OaidCertManager.getInstance().checkAndRequestCert()
    }

    private const val CERT_URL_PATH = "/usercenter/pem_url/get"

    /** The identity module's requests are signed and carry parameters as the app's own. */
    private val identityCallback = object : IdentityHelper.IdentityCallback {
        override fun isNetworkAllowed() = ActivityConfigHelper.isNetworkAllowed()

        override fun getHeaders(path: String, params: Map<String, String>?, body: String?) =
            HttpInit.buildSignHeaders(path, params, body)

        override fun getParams(extra: Map<String, String>?): Map<String, String> =
            HashMap<String, String>().apply {
                Device.updateUrlParams(this)
                extra?.let { putAll(it) }
            }

        override fun getRequestUrl(): String = OaidCertManager.certUrl

        override fun reportException(e: Exception) = SentryReporter.report(e.toString(), null)

        override fun reportMessage(message: String) = SentryReporter.report(message, null)
    }
}
