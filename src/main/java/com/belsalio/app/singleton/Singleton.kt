/*
 * Holds process-wide mutable state shared across screens. That state is cached lists, the user's
 * country code and values for the sign-up and redeem flows. Two lists, communication details and
 * countries, are also saved as Gson JSON in the default SharedPreferences. Their getters read
 * preferences only while the in-memory list is empty and return the cached list after that. Saving
 * does not touch the in-memory field, so a getter keeps returning the earlier list until that
 * field is emptied or reassigned.
 */
package com.belsalio.app.singleton

import android.content.Context
import androidx.preference.PreferenceManager
import com.belsalio.app.models.home.network.claimmissingmiles.complaintype.GetComplainTypeData
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.currencies.GetCurrenciesData
import com.belsalio.app.models.home.network.getall.GetAllCatData
import com.belsalio.app.models.home.network.getcommunicationdetails.GetCommunicationDetailsData
import com.belsalio.app.models.home.network.getothermembership.GetOtherMembershipdata
import com.belsalio.app.models.home.network.getslides.GetSlidesData
import com.belsalio.app.models.home.network.suppliers.GetSuppliersData
import com.belsalio.app.models.signin.Data
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object Singleton {

    var onlyOnce: Boolean = true
    /**
     * Two-letter country code, kept until other code reassigns it.
     */
    var userCountry: String = "AE"
    var countriesList: ArrayList<GetcountriesData> = ArrayList<GetcountriesData>()
    var currenciesList: ArrayList<GetCurrenciesData> = ArrayList<GetCurrenciesData>()
    var userCommunicationDetailsData: ArrayList<GetCommunicationDetailsData> =
        ArrayList<GetCommunicationDetailsData>()

    fun saveCommunicationDetails(
        c: Context,
        list: ArrayList<GetCommunicationDetailsData>
    ) {
        val jsonString: String = Gson().toJson(list)
        // Stored under "comm" in the default preferences, where getArrayList reads it.
        val pref = PreferenceManager.getDefaultSharedPreferences(c)
        val edit = pref.edit()
        edit.putString("comm", jsonString)
        edit.apply()
    }

    /**
     * Writes the same "comm" key as saveCommunicationDetails, so the two are interchangeable and
     * the last call wins.
     */
    fun saveArrayList(c: Context, list: ArrayList<GetCommunicationDetailsData>) {
        //Here is a function to save a typed arrayList to shared preference
        val preferences = PreferenceManager.getDefaultSharedPreferences(c)
        val editor = preferences.edit()
        val gsonObj = Gson()
        val json = gsonObj.toJson(list)
        editor.putString("comm", json)
        editor.apply()
    }

    fun getArrayList(c: Context): ArrayList<GetCommunicationDetailsData> {
        //Here is a function to get the typed arrayList from shared preference
        if (userCommunicationDetailsData.size == 0) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(c)
            val gsonObj = Gson()
            // Throws NullPointerException if nothing was ever saved under "comm" in the default
            // preferences.
            val json = preferences.getString("comm", null)!!
            val listType = object : TypeToken<ArrayList<GetCommunicationDetailsData>>() {}.type
            userCommunicationDetailsData = gsonObj.fromJson(json, listType)
            // The JSON is parsed a second time, so this first call returns a list separate from
            // the cached field, while later calls return the cached field itself.
            return gsonObj.fromJson(json, listType)
        } else {
            return userCommunicationDetailsData
        }
    }

    fun saveCountriesList(c: Context, list: ArrayList<GetcountriesData>) {
        //Here is a function to save a typed arrayList to shared preference
        val preferences = PreferenceManager.getDefaultSharedPreferences(c)
        val editor = preferences.edit()
        val gsonObj = Gson()
        val json = gsonObj.toJson(list)
        editor.putString("Countries", json)
        editor.apply()
    }

    fun getCountriesList(c: Context): ArrayList<GetcountriesData> {
        //Here is a function to get the typed arrayList from shared preference
        if (countriesList.size == 0) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(c)
            val gsonObj = Gson()
            val json = preferences.getString("Countries", null)!!
            val listType = object : TypeToken<ArrayList<GetcountriesData>>() {}.type
            countriesList = gsonObj.fromJson(json, listType)
            return gsonObj.fromJson(json, listType)
        } else {
            return countriesList
        }
    }

    /**
     * These lists start empty and only code outside this object fills them, and unlike the two
     * above, none of them is saved to preferences.
     */
    var sliderList: ArrayList<GetSlidesData> = ArrayList<GetSlidesData>()
    var suppliersData: ArrayList<GetSuppliersData> = ArrayList<GetSuppliersData>()
    var all_tab_list: ArrayList<GetAllCatData> = ArrayList<GetAllCatData>()
    var complainType: ArrayList<GetComplainTypeData> = ArrayList<GetComplainTypeData>()
    var selectedOtherMembership = GetOtherMembershipdata()
    var partnersAndReferals: ArrayList<Data> = ArrayList<Data>()
    var isSignup: Boolean = false
    var fromRedeem: String = ""
    var isRestaurantFromCoupanId: String = ""
    var ref_details: String = ""
    var registerName: String = ""
    var registerNumber: String = ""
    var email: String = ""
    /**
     * Held only in memory, since nothing in this object writes it to preferences.
     */
    var password: String = ""

}
