// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): the animation a result is shown with (the served Glide runs it; targets get it only as a type).
package com.torbedor.iReader.cache.glide.request.animation;

public interface GlideAnimation<R> {
}
