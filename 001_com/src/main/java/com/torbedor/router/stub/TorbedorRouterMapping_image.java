package com.torbedor.router.stub;

import com.torbedor.app.image.GlideImageBuilder;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_image implements IBinder {
    @Override
    public void map() {
        // Both paths need addProvider and addPath, or navigation reports the class as unbound. The Glide builder
        // serves the fetcher path as well.
        Router.getInstance().addProvider("/main/image/fetcher", GlideImageBuilder.class);
        Router.getInstance().addPath("/main/image/fetcher", GlideImageBuilder.class.getName());
        Router.getInstance().addProvider("/main/image/builder", GlideImageBuilder.class);
        Router.getInstance().addPath("/main/image/builder", GlideImageBuilder.class.getName());
    }
}
