package com.torbedor.router.stub;

import com.torbedor.app.image.ImageBuilder;
import com.torbedor.app.image.ImageFetcher;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_image implements IBinder {
    @Override
    public void map() {
        // Both paths need addProvider and addPath, or navigation reports the class as unbound.
        Router.getInstance().addProvider("/main/image/fetcher", ImageFetcher.class);
        Router.getInstance().addPath("/main/image/fetcher", ImageFetcher.class.getName());
        Router.getInstance().addProvider("/main/image/builder", ImageBuilder.class);
        Router.getInstance().addPath("/main/image/builder", ImageBuilder.class.getName());
    }
}
