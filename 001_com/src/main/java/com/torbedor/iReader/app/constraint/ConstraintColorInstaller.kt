/*
 * Assigns each app palette object to its static ConstraintColor slot. Java callers reach it as
 * ConstraintColorInstaller.install().
 */
@file:JvmName("ConstraintColorInstaller")

package com.torbedor.iReader.app.constraint

import com.dj.api.component.ui.ConstraintColor

fun install() {
    ConstraintColor.background = Background
    ConstraintColor.primary = Primary
    ConstraintColor.accent = Accent
    ConstraintColor.text = Text
    ConstraintColor.textPrimary = TextPrimary
    ConstraintColor.textAccent = TextAccent
    ConstraintColor.divider = Divider
    ConstraintColor.cover = Cover
}
