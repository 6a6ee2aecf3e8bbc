/*
 * Collapses a long string to a set number of lines and ends it with a clickable label that reveals
 * the whole string, like a plain expandable view. It also places `span` on the first character in
 * every displayed form. `setDrawable` builds that span from a drawable resource, and assigning
 * `text` shows it at 12 and posts `makeEllipsis`, which reads `span` only when it runs. Call
 * `setDrawable` before assigning `text` so that the ellipsis pass and the expand click both find
 * the span.
 */
package com.example.splan.coustom.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.galbelix.splan.R
import com.galbelix.splan.coustom.view.CenterAlignImageSpan

class RiskTextView : AppCompatTextView {

    var moreText: String = " "

    /**
     * Read by every ellipsis pass and by the expand click, which attach it to index 0 of the shown
     * text.
     */
    var span: CenterAlignImageSpan? = null
    var drawable: Drawable? = null

    // 默认最大显示行数
    var maxShowLines = 3

    /**
     * Posting waits for the layout pass, so the line count used for truncation belongs to the new
     * string.
     */
    var text: String = ""
        set(value) {
            field = value
            super.setText(value)
            super.setTextSize(12f)
            post(Runnable { makeEllipsis() })
        }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Bounds are set to the drawable's intrinsic size, because a span draws a drawable only inside
     * its bounds. The method returns the view itself so it can be chained with other calls.
     */
    fun setDrawable(resId: Int): RiskTextView {
        drawable = resources.getDrawable(resId)
        drawable!!.setBounds(0, 0,drawable!!.intrinsicWidth, drawable!!.intrinsicHeight)
        span = CenterAlignImageSpan(drawable)
        return this
    }

    private fun makeEllipsis() {
        moreText = context.getString(R.string.unfold)
        // Text within `maxShowLines`, or a limit of 0 or less, goes to the else branch and keeps
        // its full length.
        if (maxShowLines in 1 until lineCount) {
            // 最后一行的文字长度加上展开文字的宽度
            val len: Float = getLayout().getLineRight(maxShowLines - 1) + getTextWidth(paint)
            // If the last kept line plus the label width reaches the layout width, three
            // characters are dropped so the label can follow on that line.
            if (len >= layout.width) {
                // 如果最后一行文字超出屏幕需要手动截取，去掉3个文字的距离，因为后面接着展开文字
                val s = SpannableString(
                    getText().subSequence(
                        0,
                        layout.getLineEnd(maxShowLines - 1) - 3
                    )
                )
                // Each rebuilt SpannableString is a fresh copy of the truncated text, so the span
                // has to be attached again every time.
                s.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(s)
            } else {
                // 得到前几行的文字，会舍弃超出行数的文字
                val s = SpannableString(
                    getText().subSequence(
                        0,
                        layout.getLineEnd(maxShowLines - 1)
                    )
                )
                s.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(s)
            }
            // Dropping the trailing newline keeps the label on the last kept line; the icon span
            // is attached again because the text is rebuilt.
            if ((getText().toString().endsWith("\n")) && (getText().isNotEmpty())) {
                val s = SpannableString(
                    getText().subSequence(
                        0,
                        getText().length - 1
                    )
                )
                s.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(s)
            }

            movementMethod = LinkMovementMethod.getInstance()
            // 拼接展开
            append(" ")
            val spannableString = SpannableString(moreText)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // 点击后显示全部文字，并保留开头的图标
                    var s: SpannableString = SpannableString(text)
                    s.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText("")
                    append(s)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#ffffff")
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(clickableSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(spannableString)
        } else {
            // Text that fits still gets the icon on its first character, if it has one.
            var s: SpannableString = SpannableString(text)
            if (text.isNotEmpty()) s.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(s)
        }
    }

    /**
     * Sums per-character widths, each truncated to an int, so two 6.5 px characters count as 12.
     */
    private fun getTextWidth(thePaint: Paint, string: String = moreText): Int {
        var totalWidth = 0
        val widths = FloatArray(string.length)
        thePaint.getTextWidths(string, widths)
        for (i in widths.indices) {
            totalWidth += widths[i].toInt()
        }

        return totalWidth
    }
}
