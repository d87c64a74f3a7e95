package com.torbedor.iReader.ui.presenter;

/**
 * The cloud shelf's search: the word searched for, which the cloud lists mark in the names and
 * authors they show; null when no search runs.
 */
public class CloudSearchPresenter {
    public static String keyword;
}
