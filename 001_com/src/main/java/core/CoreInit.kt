package core

import android.app.Application
import com.torbedor.app.did.provider.AndroidIdProvider
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.app.did.provider.InstallIdProvider
import com.vellelor.iReader.ui.activity.ActivityConfigHelper
import initializer.AppInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The core the other modules rest on: the device id. The id sources are registered and the
 * device is reported to the server, which answers the id DeviceIdCache then holds.
 */
object CoreInit : AppInitializer() {

    private lateinit var app: Application

    override fun initInner(app: Application) {
        this.app = app
        DeviceIdProvider.register(InstallIdProvider)
        // The Android id joins the report only with the user's consent.
        if (ActivityConfigHelper.canCollectDeviceInfo()) DeviceIdProvider.register(AndroidIdProvider)
        GlobalScope.launch(Dispatchers.IO) { initCoroutine() }
    }

    override suspend fun initCoroutine() {
        DeviceIdProvider.fetchId(app)
    }
}
