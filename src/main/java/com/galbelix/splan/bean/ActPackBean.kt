package com.galbelix.splan.bean

/**
 * Every field starts null and stays so until filled in.
 */
class ActPackBean {
    var pack_list: List<ActListBean.ItemsBean>? = null// 套餐列表
    var pack_max: Int? = null
    var user_strength_name: String? = null
    var pack_num: Int? = null

    // Java-style getters for callers that use them by name; the JVM names avoid the property getters.
    @JvmName("packMax") fun getPack_max() = pack_max
    @JvmName("packNum") fun getPack_num() = pack_num
    @JvmName("packList") fun getPack_list() = pack_list
}
