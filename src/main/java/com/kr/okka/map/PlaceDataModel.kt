package com.kr.okka.map

/**
 * placeId may be null; fullText defaults to an empty string.
 */
data class PlaceDataModel(
    var placeId: String?,
    var fullText: String = ""
) {
    // Getter form used by Kotlin callers
    @JvmName("getFullTextOf") fun getFullText(): String = fullText
}
