package com.ss.ttvideoengine.source.strategy;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.source.DirectUrlSource;

/** Stand-in for the volcengine video engine SDK: adapts the codec strategy to preload sources. */
public class CodecStrategyAdapter {
    /** Sets what a preload task loads; the default bodies are the project's PreloadSourceSetterDefaults. */
    public interface PreloadSourceSetter {
        String TAG = "PreloadSourceSetter";

        default void setDirectUrl(String vid, DirectUrlSource.UrlItem urlItem, CodecStrategy.Dimension dimension, boolean isFetchSmartUrl) {
            PreloadSourceSetterDefaults.setDirectUrl(this, vid, urlItem, dimension, isFetchSmartUrl);
        }

        default void setVideoID(String vid, String playAuthToken, Resolution resolution, String encodeType, CodecStrategy.Dimension dimension) {
            PreloadSourceSetterDefaults.setVideoID(this, vid, playAuthToken, resolution, encodeType, dimension);
        }

        default void setVideoModel(String vid, IVideoModel videoModel, Resolution resolution) {
            PreloadSourceSetterDefaults.setVideoModel(this, vid, videoModel, resolution);
        }

        default int type() {
            return PreloadSourceSetterDefaults.type(this);
        }
    }
}
