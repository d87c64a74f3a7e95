package com.torbedor.iReader.app.constraint

/*
 * The rest of the app's palette beside Accent and Primary, as ARGB ints: the day colour and the transposed
 * (night) one, taken from the app's colour resources (background, text, divider, mask).
 */

internal object Background : ConstraintColorImpl() {
    override fun getColor(): Int = 0xFFFFFFFF.toInt()

    override fun getTranspose(): Int = 0xFF1E1E1E.toInt()
}

internal object Text : ConstraintColorImpl() {
    override fun getColor(): Int = 0xFF222222.toInt()

    override fun getTranspose(): Int = 0xFFDDDDDD.toInt()
}

internal object TextPrimary : ConstraintColorImpl() {
    override fun getColor(): Int = 0xFF333333.toInt()

    override fun getTranspose(): Int = 0xFFCCCCCC.toInt()
}

internal object TextAccent : ConstraintColorImpl() {
    override fun getColor(): Int = Accent.getColor()

    override fun getSoft(): Int = Accent.getSoft()
}

internal object Divider : ConstraintColorImpl() {
    override fun getColor(): Int = 0xFFE0E0E0.toInt()

    override fun getTranspose(): Int = 0xFF333333.toInt()
}

internal object Cover : ConstraintColorImpl() {
    override fun getColor(): Int = 0x33000000

    override fun getTranspose(): Int = 0x33FFFFFF
}
