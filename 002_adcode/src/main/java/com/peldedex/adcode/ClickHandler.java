package com.peldedex.adcode;

/**
 * Handles a click on an ad view, whatever view was clicked.
 */
public interface ClickHandler {
    void handleClick();
}
