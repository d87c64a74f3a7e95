// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): request priority, handed on to the served Glide 4.
package com.torbedor.iReader.cache.glide;

public enum Priority {
    IMMEDIATE(com.bumptech.glide.Priority.IMMEDIATE), HIGH(com.bumptech.glide.Priority.HIGH),
    NORMAL(com.bumptech.glide.Priority.NORMAL), LOW(com.bumptech.glide.Priority.LOW);

    final com.bumptech.glide.Priority glide;

    Priority(com.bumptech.glide.Priority glide) {
        this.glide = glide;
    }
}
