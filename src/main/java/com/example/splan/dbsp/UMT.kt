/*
 * Exposes static tracking-style entry points. ScanCode.scanCode passes a fixed event id and entry
 * to entryEvent, which returns early when Cnv.emptys flags the entry and otherwise puts it into a
 * local map.
 */
package com.example.splan.dbsp

import android.content.Context
import com.galbelix.splan.application.BaseApplication
import com.galbelix.splan.utils.Cnv

object UMT {
    @JvmStatic
    private fun ctx(): Context {
        return BaseApplication.ins()
    }

    @JvmStatic
    private fun entryEvent(eventId: String?, entry: String?) {
        if (Cnv.emptys(entry)) {
            return
        }
        val map: MutableMap<String, String> = HashMap()
        map["entry"] = entry!!
    }

    object ScanCode {
        /**
         * 扫码
         */
        @JvmStatic
        fun scanCode() {
            entryEvent("scan", "scan_code")
        }
    }
}
