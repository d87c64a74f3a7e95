package com.ss.ttvideoengine.source.strategy;

/** Stand-in for the volcengine video engine SDK: codec choice by the size of the view a video plays in. */
public class CodecStrategy {
    /** The width and height of the view. */
    public static class Dimension {
        public final int width;
        public final int height;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
