/*
 * Holds a mutable partner entry whose id, title and Int image all default to null.
 */
package com.belsalio.app.models.profile.claimmissingmiles

class ClaimMissingMilesPartnerModel(
    var id: String? = null,
    var title: String? = null,
    var image: Int? = null
)
