/*
 * Wraps a partners-and-referrals response: Data entries plus a message and status flag.
 */
package com.belsalio.app.models.signin

import java.util.ArrayList

data class GetPartnersAndReferralsModel(val data: ArrayList<Data>, val message: String, val status: Boolean)
