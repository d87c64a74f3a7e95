/*
 * A TextView with font padding turned off that trims the remaining space above and below its
 * glyphs. Every text passed to setText is wrapped in a SpannableStringBuilder carrying a
 * LineHeightSpan. That span shrinks each line's font metrics toward the pixel bounds the paint
 * measures for the whole text. The view also keeps a map of child views found by id, which
 * clearViewCache empties.
 */
package com.torbedor.iReader.ui.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import kotlin.math.min

/**
 * 此控件目的是为了去除字体留白。用作无留白
 */
class ExcludeFontPaddingTextView : androidx.appcompat.widget.AppCompatTextView {

	private val viewCache: MutableMap<Int, View?> = mutableMapOf()

	@JvmOverloads
	constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0,
	) : super(context, attrs, defStyleAttr) {
		// With font padding off, line height comes only from ascent and descent, which the span in
		// buildExcludedPaddingText then narrows.
		includeFontPadding = false
	}

	private fun buildExcludedPaddingText(charSequence: CharSequence?): CharSequence? {
		charSequence ?: return null
		val spannableStringBuilder = SpannableStringBuilder(charSequence)
		val what = object : LineHeightSpan {
			override fun chooseHeight(
				text: CharSequence,
				start: Int,
				end: Int,
				spanstartv: Int,
				lineHeight: Int,
				fm: Paint.FontMetricsInt,
			) {
				val bound = Rect()
				paint.getTextBounds(text.toString(), 0, text.length, bound)
				// Example: ascent -40, descent 10 and bounds top -30, bottom 5 give layoutHeight
				// 50 and contentHeight 35, provided the text size is at most 35. That makes gapTop
				// 10, gapBottom 5, minGap 5 and recoveredGap 7. Since 7 is not below 5, the else
				// branch runs. gapTop exceeds gapBottom, so descent becomes 5 and ascent becomes
				// -30.
				val layoutHeight = fm.descent - fm.ascent
				val contentHeight = (bound.bottom - bound.top).coerceAtLeast(textSize.toInt())
				val gapTop = Math.abs(fm.ascent - bound.top)
				val gapBottom = fm.descent - bound.bottom
				val minGap = min(gapTop, gapBottom)
				val recoveredGap = (layoutHeight - contentHeight) / 2
				// If the even trim per side fits inside both gaps, both edges move in by that
				// amount. Otherwise the tighter side snaps to the glyph bound, and the other edge
				// is placed contentHeight away.
				if (recoveredGap < minGap) {
					fm.ascent += recoveredGap
					fm.descent -= recoveredGap
				} else {
					if (gapTop < gapBottom) {
						fm.ascent = bound.top
						fm.descent = fm.ascent + contentHeight
					} else {
						fm.descent = bound.bottom
						fm.ascent = fm.descent - contentHeight
					}
				}
			}
		}

		spannableStringBuilder.setSpan(what, 0, charSequence.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		return spannableStringBuilder
	}

	override fun setText(text: CharSequence?, type: TextView.BufferType?) {
		super.setText(buildExcludedPaddingText(text), type)
	}

	fun clearViewCache() = viewCache.clear()

	/**
	 * Only non-null results are stored, so an id with no matching view is looked up again on each
	 * call.
	 */
	fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
}
