/*
 * Mutable holder for a package list with its max, count and strength name.
 */
package com.galbelix.splan.bean

class ActPackBean {
    var pack_list: List<ActListBean.ItemsBean>? = null// 套餐列表
    var pack_max: Int? = null
    var user_strength_name: String? = null
    var pack_num: Int? = null
}
