/*
 * Holds shared compile-time values for the app: server roots for live and sandbox environments,
 * relative REST paths that go after a base URL, and social and web page addresses. It also holds
 * category and theme keys, string keys, request codes, font file names and analytics event names.
 * Every value is a const in one companion object except BASE_URL, which is the only mutable value
 * and the one the relative paths depend on.
 */
package com.belsalio.app.constants

/**
 * Values are reached through the companion as Constants.NAME, and an instance of the class itself
 * holds nothing.
 */
class Constants {
    companion object {
    //*********************************api urls******************************

const val LIVE_ARMY_URL="https://army-api.rewards.example/"
    const val LIVE_ARMY_AUTH_URL="https://armyauth.rewards.example/"
    const val LIVE_NORMAL_URL = "https://api.rewards.example/"
    const val DEBUG_ARMY_URL="https://sandbox.rewards.example/"
    const val DEBUG_ARMY_AUTH_URL="https://sandbox.armyauth.rewards.example/"
    const val DEBUG_NORMAL_URL = "https://sandbox.rewards.example/"
    /**
     * No code here assigns this from the LIVE_ or DEBUG_ roots, so it must be set before it is
     * used as the base for the paths below.
     */
    var BASE_URL =""


    /**
     * Spellings inside these paths, such as MilesMangement, are part of the server route, and
     * changing them changes the request.
     */
    const val REDEEM_MILES_WITH_DISCOUNT = "api/MilesMangement/addPurchaseWithDiscount"
    const val REDEEM_MILES_WITH_TRANSFER = "api/MilesMangement/addPurchaseWithTransfer"
    const val REQUEST_MILES_TRANSFER = "api/MilesMangement/requestMilesTransfer"
    const val REDEEM_MILES_WITH_ADDON = "api/MilesMangement/redeemMilesForWithAddon"
    const val CALCULATE_GIFT_DISCOUNT = "api/MilesMangement/calculateGiftDiscount"
    const val GENERATE_GIFT_DISCOUNT = "api/MilesMangement/generateGiftDiscount"
    const val REDEEM_MILES_WITH_COMBINED_DISCOUNT = "api/MilesMangement/addPurchaseWithCombinedDiscount"
    /**
     * Under standard relative-URL resolution a leading '/' resolves from the host root. The roots
     * above have no path after the host, so the result matches the form without the slash.
     */
    const val GET_REDEEM_PARTNER_LIST = "/api/Suppliers/getRedeemPartnerList"
    const val PAYMENT = "/api/Payments/InitiatePaymentOrder"
    /**
     * Paths ending in '?' take their query string appended directly, so GET_REDEEM_BRANDS followed
     * by "page=1" gives api/Partners/getRedeemBrands?page=1.
     */
    const val GET_CATEGROY_PARTNERS_OFFERS = "api/Suppliers/getCategoryPartnerOffers?"
    const val GET_PARTNER_BY_LOCATION = "api/Partners/getPartnersByLocation?"
    const val GET_PARTNERS_OFFER_BY_PARTNER_ID = "api/Partners/getPartnersOfferByPartnerID?"
    const val GET_PARTNERS_OFFER_BY_SERVICE = "api/Partners/getPartnersOfferByService?"
    const val GET_PARTNERS_OFFER_BY_TRANSFER = "api/Partners/getPartnersOfferWithTransfer?"
    const val GET_REDEEM_BRANDS = "api/Partners/getRedeemBrands?"
    const val GET_REDEEM_BRAND_BY_CODE = "api/Partners/getRedeemBrandByCode?"
    const val GET_INFLUENCER = "api/Partners/getInfluencer"
    const val INSERT_INFLUENCER = "api/Partners/insertInfluencer"
    const val RESET_PASSWORD_WITH_MOBILE = "api/memberprofile/resetPasswrodWithMobile"
    const val RESET_PASSWORD_WITH_EMAIL = "api/memberprofile/resetPasswrodWithEmail"
    const val UPDATEMEMBERMOBILE = "API/MemberProfile/updateMemberMobile"
    const val ADD_TRACKING = "api/TrackingMangement/addTracking"

    /**
     * Paths ending in '/' take a value as the next path segment, so appending "42" here gives
     * api/Partners/getNearestPartners/42.
     */
    const val GET_NEAREST_PARTNERS = "api/Partners/getNearestPartners/"
    const val GET_SLIDES = "api/Suppliers/getSliders"
    const val GET_SUPPLIERS = "api/Suppliers/getSupplierList"
    const val Latitude = "25.2893897"
    const val Longitude = "55.3540047"

    const val ADD_OTHER_MEMBERSHIP_DETAILS = "api/OtherMembership/addOtherMembership"
    const val UPDATE_OTHER_MEMBERSHIP_DETAILS = "api/OtherMembership/updateOtherMembership"
    const val REDEEM_LINKED_LAYALTY = "api/OtherMembership/redeem_linked_points"
    const val CALCULATE_LINKED_LAYALTY = "api/OtherMembership/calculate_linked_points"
    const val GET_LINKED_LAYALTY = "/api/OtherMembership/getLinked_loyalti"
    /**
     * Unlike the api/ paths, this is a bare segment sitting directly under the base URL.
     */
    const val LOGIN = "token"

    const val REGISTER = "api/Account/Register"
    const val REGISTERGOOGLE = "api/Account/RegisterGoogle"
    const val RegisterHomatAlwatan = "api/Account/RegisterHomatAlwatan"
    const val Login_Army = "api/Account/Login"
    const val LoginHomatAlwatan = "api/Account/LoginHomatAlwatan"
    const val UPDATE_MEMBER_PROFILE = "API/MemberProfile/updateMemberProfile"
    const val SET_CURRENT_LOCATION = "api/memberprofile/setcurrentlocation"
    const val SET_LANGUAGE = "api/memberprofile/setCurrentLanguage"
    const val GET_MEMBER_PROFILE_DETAIL = "api/MemberProfile/getMemberProfileDetail?"
    const val UPDATE_PROFILE_PICTURE = "api/MemberProfile/updateMemberImage"
    const val GET_COMMUNICATION_DETAILS = "api/MemberProfile/getCommunicationDetails"
    const val GET_USED_MILES_DETAILS = "api/MilesMangement/getMilesUsedDetails/"
    const val UPDATE_MEMBER_REFERREAL = "API/MemberProfile/updateMemberReferral"

    const val EXTRAMILE_FACEBOOK_URL = "https://www.facebook.com/examplepage/"
    const val EXTRAMILE_INSTAGRAM_URL = "https://www.instagram.com/example_page/"
    const val EXTRAMILE_TWITTER_URL = "https://twitter.com/exampleaccount"
    const val GET_ALL_CATEGROY = "api/Suppliers/getSupplierCategories/"
    /**
     * Category keys are compared as plain strings, and the spelling of COUPANS and DINNING is part
     * of the value, so any text matched against them must use that spelling too.
     */
    const val ALL = "ALL"
    const val COUPANS = "COUPANS"
    const val CARS = "CARS"
    const val FLIGHTS = "FLIGHTS"
    const val HOTELS = "HOTELS"
    const val DINNING = "DINNING"
    const val SHOPPING = "SHOPPING"
    const val GET_PARTNERS_AND_REFERRALS = "api/Partners/getPartnerAndReferrel/"
    const val GET_SAVING_DETAILS = "api/MilesMangement/getSavingDetails/"
    const val GET_COUPANS = "api/Partners/getCoupones/"
    /**
     * A #RRGGBB color string in the format that android.graphics.Color.parseColor accepts.
     */
    const val theme = "#0359AE"

    /**
     * Each of these keys has a value equal to its name, and a reader finds a stored value only by
     * using the same constant as the writer.
     */
    const val PDF_URL = "PDF_URL"
    const val PDF_TITLE = "PDF_TITLE"
    const val WEB_VIEW_URL = "WEB_VIEW_URL"
    const val WEB_VIEW_TITLE = "WEB_VIEW_TITLE"
    const val INSERT_COMPLAIN = "/api/Complaints/insertComplaintWithAttachment"
    const val GET_COMPLAINS_TYPE = "/api/Complaints/getComplaintsType"
    const val MY_COMPLAINT_HISTORY = "api/Complaints/getMemberComplaints/"
    const val REQUEST_CODE_QR_SCAN = 101
    const val REQUEST_CODE_QR_SCAN_2 = 102
    const val GET_PENDING_AND_APROVED_MILES = "api/MilesMangement/getPendingAndApprovedMiles/"
    const val GET_DIRECT_WHATSAPP = "api/Partners/getDirectWhatsup?"

    const val GET_PENDING_NOTIFICATIONS = "api/Notifications/getPendingNotifications/"
    const val REMOVE_NOTIFICATION = "api/Notifications/removeNotification"
    const val SEND_STATEMENT = "API/MilesMangement/sendStatement/"
    const val GET_OTHER_MEMBERSHIP = "api/OtherMembership/getMembershipList"
    const val GET_OTHER_MEMBERSHIP_DETAILS= "api/OtherMembership/getMembershipDetail?"

    const val GET_CURRENCIES = "api/currencies"
    const val GET_COUNTRIES = "api/countries/getcountries"

    const val GET_REDEEM_STORES = "api/Countries/redeemstores"
    const val GET_RATEUS_DETAILS = "api/MilesMangement/getRateUsDetails/"
    const val UPDATE_RATEUS_DETAILS = "api/MilesMangement/updateRateUsDetails"
    const val PREF_NAME = "language"
    const val TAG_NOTIFY = "tag_notify"
    const val RC_SIGN_IN = 101
    const val UPDATE_FCM_TOKEN = "api/MemberProfile/updateFCMToken"
    const val DINNING_SERVICE_ID = 4

    const val GOVERNMENT_ID_EXTRA_MILES = 1475
    const val GOVERNMENT_ID_HOMAT_AL_WATAN = 1566

    /**
     * The army registration page comes in two variants, told apart by the EN or AR suffix of the
     * constant.
     */
    const val AS_RETAILS_REGISTER_URL =
        "https://loyalty-app.example/app/govt-registration"
    const val AS_RETAILS_ARMY_REGISTER_EN_URL =
        "https://www.loyalty-app.example/app/ar-registration-en"
    const val AS_RETAILS_ARMY_REGISTER_AR_URL =
        "https://www.loyalty-app.example/app/ar-registration-ab"
    const val MEMBERSHIP_PROGRAMME_URL="https://loyalty-app.example/app/pages/membership-programme"
    const val EXTRA_VIDEO_LINK_ENGLISH_NEW="https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos"
    const val SOCIAL_REQUEST_CODE = 99

    /**
     * REGULAR and BOLD name files of one font family (one .otf, one .ttf), while the other four
     * share a second family's file prefix.
     */
    const val REGULAR = "proxima_regular.otf"
    const val BOLD = "proxima_bold.ttf"
    const val LIGHT = "tajawal_light.ttf"
    const val MEDIUM = "tajawal_medium.ttf"
    const val REGULAR_ARABIC = "tajawal_regular.ttf"
    const val BOLD_ARABIC = "tajawal_bold.ttf"
    /**
     * Theme keys whose names match the NORMAL and ARMY groups of server roots above.
     */
    const val THEME_NORMAL = "NORMAL"
    const val THEME_ARMY = "ARMY"

    // event names
    const val EVENT_APP_OPEN = "app_open"
    /**
     * Event values are lowercase snake_case and distinct from one another, so a renamed value is
     * recorded as a new event rather than as the old one.
     */
    const val EVENT_MAIN_SCREEN_OPENED = "main_screen_opened"
    const val EVENT_PROFILE_CLICK = "profile_click"
    const val EVENT_ALL_CLICK = "all_click"
    }
}
