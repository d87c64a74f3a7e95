package com.peldedex.adsdk.content;

import androidx.core.content.FileProvider;

/**
 * Shares the APKs the SDK downloads with the package installer; its authority is the app's package name plus
 * ".PeldedexFileProvider".
 */
public class PeldedexFileProvider extends FileProvider {
}
