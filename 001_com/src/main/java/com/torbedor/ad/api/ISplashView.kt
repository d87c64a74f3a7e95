package com.torbedor.ad.api

/** The splash ad the ad plugin builds (IAdProvider.getSplashView). */
interface ISplashView
