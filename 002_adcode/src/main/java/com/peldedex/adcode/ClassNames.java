package com.peldedex.adcode;

/**
 * Class names the SDK recognises views by, where instanceof may not hold across class loaders.
 */
public interface ClassNames {
    String CONTAINER_CLASS_NAME = AdContainerView.class.getName();
}
