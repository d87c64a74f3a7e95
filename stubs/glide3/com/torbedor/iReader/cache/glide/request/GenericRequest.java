// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): the request a result came from; its model is what was loaded (a URL, a resource id, a Uri).
package com.torbedor.iReader.cache.glide.request;

public class GenericRequest {
    private final Object model;

    public GenericRequest(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }
}
