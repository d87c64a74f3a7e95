/*
 * Registers six provider routes under /main/ paths, each through both addProvider and addPath, so
 * that navigation finds the name binding and getProvider finds the class.
 */
package com.torbedor.router.stub;

import com.torbedor.app.provider.HostProvider;
import com.torbedor.app.provider.HttpProvider;
import com.torbedor.app.provider.LogProvider;
import com.torbedor.app.provider.device.DeviceProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

import account.AccountProvider;

public class TorbedorRouterMapping_eva implements IBinder {
    @Override
    public void map() {
        // These paths begin with main rather than plugin, so a lookup miss cannot load this class
        // through initPlugin; they resolve only after map has run.
        Router.getInstance().addProvider("/main/host/host/", HostProvider.class);
        Router.getInstance().addPath("/main/host/host/", HostProvider.class.getName());
        Router.getInstance().addProvider("/main/device/device/", DeviceProvider.class);
        Router.getInstance().addPath("/main/device/device/", DeviceProvider.class.getName());
        Router.getInstance().addProvider("/main/log/log/", LogProvider.class);
        Router.getInstance().addPath("/main/log/log/", LogProvider.class.getName());
        Router.getInstance().addProvider("/main/account/account/", AccountProvider.class);
        Router.getInstance().addPath("/main/account/account/", AccountProvider.class.getName());
        // One HTTP provider class serves both the http and fetcher paths, so getPathByClassName
        // may return either for it.
        Router.getInstance().addProvider("/main/net/http", HttpProvider.class);
        Router.getInstance().addPath("/main/net/http", HttpProvider.class.getName());
        Router.getInstance().addProvider("/main/net/fetcher", HttpProvider.class);
        Router.getInstance().addPath("/main/net/fetcher", HttpProvider.class.getName());
    }
}
