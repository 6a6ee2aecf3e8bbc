/*
 * A verification-code button that starts a countdown of COOL_DOWN_DURATION on click, staying
 * disabled and showing the time left until it ends. The init block registers the only click
 * handler through super, because the overridden setOnClickListener discards outside listeners. A
 * click first asks OnCoolDownClickListener.onIntercept, which can cancel the click, and otherwise
 * starts the CoolDownExecutor. The executor's callbacks change the text, color, enabled state and
 * status: onStart disables the button and notifies the listener, onProcess updates the time left,
 * and onEnd re-enables the button and calls onTimeEndListener. reset hands off to the executor's
 * immediatelyCooldown.
 */
package com.galbelix.splan.coustom.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.galbelix.splan.R
import com.galbelix.splan.application.BaseApplication

/**
 * @description 倒计时按钮，防重复点击控件
 */
class CvCoolDownButton : AppCompatButton {

    var onTimeEndListener: OnTimeEndListener? = null


    constructor(context: Context?) : super(context!!)
    constructor(
        context: Context?,
        attributes: AttributeSet
    ) : super(context!!, attributes)

    var with_bg = false
    var status = false
    var content: String? = ""

    /**
     * 0x66A6D02F is the same green as light_color at alpha 0x66, so it shows faded. It is the
     * initial text color.
     */
    var dark_color = 0x66A6D02F
    /**
     * 0xFFA6D02F is above Int.MAX_VALUE, so the literal is a Long, and toInt() wraps it to the
     * negative ARGB Int that setTextColor expects.
     */
    var light_color = 0xFFA6D02F.toInt()
    var sending_color = 0xFF999999.toInt()
    private var mOnCoolDownClickListener: OnCoolDownClickListener? = null

    fun setCooldownListener(l: OnCoolDownClickListener?) {
        mOnCoolDownClickListener = l
    }

    lateinit var mVCodeCoolDownExecutor: CoolDownExecutor

    init {
        // The lambda reads mVCodeCoolDownExecutor only when a click happens, which is after the
        // assignment later in this init block.
        super.setOnClickListener { v ->
            if (null != mOnCoolDownClickListener && mOnCoolDownClickListener!!.onIntercept()) {
                return@setOnClickListener
            }
            mVCodeCoolDownExecutor.coolDown()
        }

        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        setTextColor(dark_color)
        // Returning false leaves the touch unconsumed, so normal press handling and the click
        // handler still run.
        setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
            return@setOnTouchListener false
        }

        mVCodeCoolDownExecutor = object : CoolDownExecutor(COOL_DOWN_DURATION) {

            override fun onStart() {
                // Disabling the button first keeps further clicks from restarting the countdown
                // while it runs.
                isEnabled = false
                if (null != mOnCoolDownClickListener) {
                    mOnCoolDownClickListener?.onCoolDownClick(this@CvCoolDownButton)
                }
                setTextColor(sending_color)
                // Shows the full duration at once, before the first onProcess tick.
                setTextWithTime(duration)
                status = true
            }

            private fun setTextWithTime(time: Int) {
                text = String.format(
                    BaseApplication.ins().getResources().getString(
                        R.string.string_text_view_cvcooldownbutton_sresend
                    ),
                    time.toString()
                )
            }

            override fun onProcess(curTimeLeft: Int) {
                setTextWithTime(curTimeLeft)
            }

            override fun onEnd() {
                setText(BaseApplication.ins().getResources().getString(R.string.send_verification_code))
                setTextColor(light_color)
                isEnabled = true
                status = false
                onTimeEndListener?.onTimeEndListener()
            }

        }
    }


    fun reset() {
        mVCodeCoolDownExecutor.immediatelyCooldown()
    }

    abstract class OnCoolDownClickListener {
        abstract fun onCoolDownClick(button: CvCoolDownButton?)
        open fun onIntercept(): Boolean {
            return false
        }
    }

    // 外部设置的点击监听被忽略，点击由内部倒计时逻辑处理
    override fun setOnClickListener(l: OnClickListener?) {

    }

    /**
     * Changes only the text color. It leaves the enabled state and the status field unchanged, and
     * its parameter shadows that field.
     */
    fun setBtnColor(status: EnumStatus) {
        when (status) {
            EnumStatus.LIGHT ->
                setTextColor(light_color)

            EnumStatus.DARK ->
                setTextColor(dark_color)

            EnumStatus.SENDING ->                 //倒计时
                setTextColor(sending_color)

        }
    }


    interface OnTimeEndListener {
        fun onTimeEndListener()
    }

    enum class EnumStatus {
        LIGHT, DARK, SENDING
    }


    companion object {
        const val COOL_DOWN_DURATION = 30
    }


}
