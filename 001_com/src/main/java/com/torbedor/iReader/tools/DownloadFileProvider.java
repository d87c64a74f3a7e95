package com.torbedor.iReader.tools;

import androidx.core.content.FileProvider;

/** Hands the app's downloaded files (its work folder, res/xml/download_paths_cartoon) to the apps that open them (FileOpener). */
public class DownloadFileProvider extends FileProvider {
}
