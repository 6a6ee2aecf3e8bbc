/*
 * Wraps a list of CountryBeanNew entries, each pairing a code and name.
 */
package com.galbelix.splan.bean

data class CountryBeanList(
    val countries: List<CountryBeanNew>
)
