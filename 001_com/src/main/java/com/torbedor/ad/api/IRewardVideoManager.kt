package com.torbedor.ad.api

/** The reward video window that unlocks a chapter (IAdProvider.showUnlockChapterWindow). */
interface IRewardVideoManager
