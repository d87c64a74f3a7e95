/*
 * Single callback fired when the TTS plugin is not installed.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface TTSNotInstallListener {


    /**
     * 插件未安装回调
     */
    void onPluginNotInstall();

}
