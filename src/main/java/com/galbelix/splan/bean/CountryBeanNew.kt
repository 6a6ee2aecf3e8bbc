/*
 * Immutable pairing of a country's numeric code with its display name.
 */
package com.galbelix.splan.bean

data class CountryBeanNew(
    val code: Int,
    val name: String
)
