/*
 * A country's title with a numeric code that defaults to 0.
 */
package com.galbelix.splan.bean

data class CountryBean(var title: String, var code: Int = 0)
