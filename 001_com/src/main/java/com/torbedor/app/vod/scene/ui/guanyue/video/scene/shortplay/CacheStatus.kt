/*
 * Defines string tags for which first-frame case is measured, and whether the video hit the cache
 * or was pre-rendered.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

const val LAUNCH_FIRST_FRAME = "launch_first_frame"
const val CLICK_FIRST_FRAME = "click_first_frame"
const val SLIDE_FIRST_FRAME = "slide_first_frame"

/**
 * 未命中缓存，未预加载
 */
const val NO_CACHE_NO_PRERENDER = "no_cache_no_preRender"

/**
 * 有缓存，未预加载
 */
const val CACHE_NO_PRERENDER = "cache_no_preRender"

/**
 * 有缓存，预加载
 */
const val CACHE_AND_PRERENDER = "cache_and_preRender"
