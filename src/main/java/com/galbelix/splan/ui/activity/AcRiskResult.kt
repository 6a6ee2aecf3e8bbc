/*
 * Shows the result of a risk assessment chosen by the launching Intent and sends the user to the
 * next step. init reads the "status" and "user_weight" extras, sets up the contact link, records
 * the assessment through SpCon, and then fills the image, titles and description for status 1 or
 * 2. The next button either asks for camera permission and opens AcCapture with a ZxingConfig, or
 * opens AcContactUs. Both paths finish this activity.
 */
package com.galbelix.splan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbelix.splan.R
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.STextView
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.utils.Utils
import com.galbelix.splan.utils.permission.PermissionListener
import com.galbelix.splan.utils.permission.PermissionsUtil
import com.yzq.zxinglibrary.bean.ZxingConfig

class AcRiskResult : AcUiBase() {

    /**
     * Set by init from getIntExtra with a default of 0, so a missing extra gives 0. That value
     * matches neither branch of the when below, which leaves the layout defaults, but it still
     * counts as a scanner status for the next button.
     */
    var status: Int? = null
    /**
     * Null when the "user_weight" extra is absent; string concatenation then puts the text "null"
     * into the status 1 title.
     */
    var userWeight: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_risk_result
    }

    override fun init(savedInstanceState: Bundle?) {
        status = intent.getIntExtra("status", 0)
        userWeight = intent.getStringExtra("user_weight")
        // Passes Utils the full sentence, the contact_us substring, a hex colour, and AcContactUs
        // with a "web_url" extra set to SpCon.user().contactKf.
        Utils.setSpannableTextColor(
            findViewById(R.id.tv_risk_result_contact_us),
            getString(R.string.risk_result_contact_us),
            getString(R.string.contact_us),
            "#a6d02f",
            AcContactUs::class.java,
            "web_url",
            SpCon.user().contactKf,
            true
        )
        // Runs on every open, whatever the status.
        SpCon.user().cacheHighRiskAssess(true)

        when (status) {
            1 -> {
                findViewById<ImageView>(R.id.iv_risk_result).setImageResource(R.mipmap.ic_risk_result_noproblem)
                findViewById<STextView>(R.id.tv_risk_result_title_one).run {
                    text = getString(R.string.risk_result_title_1)
                }
                findViewById<STextView>(R.id.tv_risk_result_title_two).run {
                    // Builds title_2 + weight + kg + title_3. The range passed to fixType starts
                    // at title_2's length and ends before title_3, so it covers only the weight
                    // and unit. For example, a 5-char title_2, "60", "kg" and a 4-char title_3
                    // give s.length 13 and a range of 5..9, which is "60kg".
                    val s =
                        getString(R.string.risk_result_title_2) + userWeight + getString(R.string.kg) + getString(
                            R.string.risk_result_title_3
                        )
                    Utils.fixType(
                        this, s, getString(R.string.risk_result_title_2).length,
                        s.length - getString(R.string.risk_result_title_3).length
                    )
                }
                findViewById<TextView>(R.id.tv_risk_result_desc).text =
                    getString(R.string.risk_result_noproblem_desc).trim()
                // The bottom block is made visible only for status 1.
                findViewById<ConstraintLayout>(R.id.cl_risk_result_bottom).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_risk_result).setImageResource(R.mipmap.ic_risk_result_sorry)
                findViewById<STextView>(R.id.tv_risk_result_title_one).run {
                    text = getString(R.string.risk_result_sorry)
                }
                findViewById<TextView>(R.id.tv_risk_result_desc).text =
                    getString(R.string.risk_result_sorry_desc)
            }
        }

        // Set after the when, so the second title is also hidden for status 0 and any other value,
        // not just status 2.
        findViewById<STextView>(R.id.tv_risk_result_title_two).visibility =
            if (status == 1) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.iv_top_bar_left).setOnClickListener { finish() }
        findViewById<MyTextView>(R.id.tv_risk_result_next).setMyIbClickListener(object :
            MyIbClickListener {
            override fun IbClickListener(ibView: View?) {
                // Statuses 0 and 1 continue to the scanner, any other status goes to customer support
                if (status == 0 || status == 1) {
                    // Camera permission is requested before AcCapture is started; the scan screen
                    // opens only from the granted callback.
                    PermissionsUtil.requestPermission(this@AcRiskResult,
                        object : PermissionListener {
                            override fun permissionGranted(permission: Array<String>) {
                                val intent = Intent(this@AcRiskResult, AcCapture::class.java)
                                // Bar-code decoding is turned off, and the colours are passed as
                                // resource ids, not resolved colour values.
                                val config = ZxingConfig().apply {
                                    isDecodeBarCode = false
                                    reactColor = R.color.main_color
                                    scanLineColor = R.color.main_color
                                }
                                intent.putExtra("zxingConfig", config)
                                startActivityForResult(intent, 2)
                                finish()
                            }

                            // Denial does nothing, so the user stays on this screen and can tap
                            // again.
                            override fun permissionDenied(permission: Array<String>) {
                            }
                        },
                        Manifest.permission.CAMERA
                    )
                } else {
                    AcContactUs.launch(
                        this@AcRiskResult,
                        SpCon.user().contactKf,
                        AcContactUs::class.java
                    )
                    finish()
                }
            }
        })
    }

}
