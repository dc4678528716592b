/*
 * Holds state shared by the home screens as LiveData that fragments observe. Each value lives in a
 * public MutableLiveData field, so any holder of the view model can set or post to it directly. A
 * matching getter returns the same field typed as read-only LiveData for observers. The fields are
 * vars, so an observer stays bound to whichever instance the field held when it subscribed.
 */
package com.belsalio.app.ui.home.fragments.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningData
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsData
import com.belsalio.app.models.home.network.getslides.GetSlidesData
import com.belsalio.app.models.home.network.redeem.getredeembrands.GetRedeemBrandsData
import com.belsalio.app.models.home.network.redeem.getredeempartnerlist.GetRedeemPartnerList

class HomeViewModel : ViewModel() {

    /**
     * Starts empty; observers receive nothing until a value is set.
     */
    var profileDetails = MutableLiveData<GetMemberProfileDetailsData>()
    var slides = MutableLiveData<ArrayList<GetSlidesData>>()
    var earnWithMorePartner = MutableLiveData<String>()
    var influencerId = MutableLiveData<String>()
    var selectedBrand = MutableLiveData<GetRedeemBrandsData>()
    var getRedeemPartner = MutableLiveData<GetRedeemPartnerList>()
    var selectedDinning = MutableLiveData<GetDinningData>()

    /**
     * Returns the field itself rather than a copy, so a value set on profileDetails reaches these
     * observers.
     */
    fun profileDetailsLiveData(): LiveData<GetMemberProfileDetailsData> {
        return profileDetails
    }
    fun getSlidesData(): LiveData<ArrayList<GetSlidesData>> {
        return slides
    }
    fun earnWithMorePartnerLiveData(): LiveData<String> {
        return earnWithMorePartner
    }
    fun influencerIdLiveData(): LiveData<String> {
        return influencerId
    }
    fun getRedeemPartnerItem(): LiveData<GetRedeemPartnerList> {
        return getRedeemPartner
    }

    fun selectedBrandLiveData(): LiveData<GetRedeemBrandsData> {
        return selectedBrand
    }
    fun selectedDinningLiveData(): LiveData<GetDinningData> {

        return selectedDinning
    }
}
