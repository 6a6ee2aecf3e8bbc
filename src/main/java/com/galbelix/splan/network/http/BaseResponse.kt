package com.galbelix.splan.network.http

/**
 * 描述 : 服务器返回状态统一数据类
 */
data class BaseResponse<T>(
    val code: Int, val msg: String, val data: T,
)
