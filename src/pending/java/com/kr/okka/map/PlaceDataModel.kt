package com.kr.okka.map

/**
 * placeId may be null; fullText defaults to an empty string.
 */
data class PlaceDataModel(
    var placeId: String?,
    var fullText: String = ""
)
