package com.torbedor.utils.extension

import android.content.res.Resources

/** dp 转 px */
fun getDp(value: Number): Float = value.toFloat() * Resources.getSystem().displayMetrics.density

/** dp 转 px */
@JvmName("numberGetDp")
fun Number.getDp(): Float = getDp(this)
