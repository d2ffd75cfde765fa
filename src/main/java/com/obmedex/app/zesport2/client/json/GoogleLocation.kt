/*
 * Holds one place's coordinates, address text and identifiers as strings, and saves or reloads two
 * such places through BaseSp, kept apart under one key for auto-found and one for manually chosen
 * locations.
 */
package com.obmedex.app.zesport2.client.json

import com.obmedex.app.zesport2.utils.BaseSp

data class GoogleLocation(
        var latitude: String?,
        var longtiude: String?,
        var description: String,
        var fomatAddress: String,
        var placeId: String?,
        var enName: String?,
        var sessonToken: String?
) {
    /**
     * Leaves every nullable field null and both address strings empty.
     */
    constructor() : this(
            null,
            null,
            "",
            "",
            null,
            null,
            null
    )

    companion object {
        fun setLastAutoLocation(weather: GoogleLocation) {
            BaseSp.putObj("AUTO_LOCATION",weather)
        }

        fun getLastAutoLocation(): GoogleLocation? =
                BaseSp.getObj("AUTO_LOCATION", GoogleLocation::class.java)

        fun setLastManutalLocation(weather: GoogleLocation) {
            BaseSp.putObj("MANU_LOCATION",weather)
        }

        fun getLastManutalLocation(): GoogleLocation? =
                BaseSp.getObj("MANU_LOCATION", GoogleLocation::class.java)
    }
}
