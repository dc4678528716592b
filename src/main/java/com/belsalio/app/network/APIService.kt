/*
 * Declares the Retrofit contract for a loyalty and miles backend. Each method maps one HTTP
 * endpoint to an RxJava 2 Observable that yields the parsed response model. Methods that take a
 * header map leave it to the caller to build the headers for each request; the account, token and
 * a few lookup methods take none. Form posts send their fields as URL-encoded pairs, the two
 * upload methods send multipart RequestBody parts, and two methods post a Gson JsonObject as the
 * entire body. No request is sent until the returned Observable is subscribed.
 */
package com.belsalio.app.network

import com.belsalio.app.models.PaymentModel
import com.belsalio.app.models.home.network.addtracking.AddTrackingModel
import com.belsalio.app.models.home.network.claimmissingmiles.complaintype.GetComplainTypeModel
import com.belsalio.app.models.home.network.claimmissingmiles.mycompainhistory.MyComplaintHistoryModel
import com.belsalio.app.models.home.network.countries.GetCountriesModel
import com.belsalio.app.models.home.network.currencies.GetCurrenciesModel
import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningModel
import com.belsalio.app.models.home.network.dinning.getpartnerofferwithtransfer.GetPartnerOfferWithTransferModel
import com.belsalio.app.models.home.network.dinning.trasferaddondiscountmiles.DinningTransferModel
import com.belsalio.app.models.home.network.directwhatsapp.GetDirectWhatsappModel
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.models.home.network.getall.GetAllCatModel
import com.belsalio.app.models.home.network.getall.GetAllCatPrtnerModel
import com.belsalio.app.models.home.network.getcommunicationdetails.GetCommunicationDetailsModel
import com.belsalio.app.models.home.network.getcoupans.GetCoupansModel
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsModel
import com.belsalio.app.models.home.network.getothermembership.GetOtherMembershipModel
import com.belsalio.app.models.home.network.getothermembershipdetails.GetOtherMemberShipDetailsModel
import com.belsalio.app.models.home.network.getpartnerlocation.GetPartnerByLocationModel
import com.belsalio.app.models.home.network.getpendingandapprovedmiles.GetPendingAndApprovedMiles
import com.belsalio.app.models.home.network.getslides.GetSlidesModel
import com.belsalio.app.models.home.network.influencer.GetInfluencersModel
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.models.home.network.rateusdetails.RateUsModel
import com.belsalio.app.models.home.network.redeem.calculategiftdiscount.CalculateGiftDiscountModel
import com.belsalio.app.models.home.network.redeem.getredeembrandbycode.GetRedeemBrandByCodeModel
import com.belsalio.app.models.home.network.redeem.getredeembrands.GetRedeemBrandsModel
import com.belsalio.app.models.home.network.redeem.getredeempartnerlist.GetRedeemPartnerModel
import com.belsalio.app.models.home.network.redeem.getredeemstores.GetRedeemStoresModel
import com.belsalio.app.models.home.network.register.RegisterArmyModel
import com.belsalio.app.models.home.network.register.RegisterGoogleModel
import com.belsalio.app.models.home.network.register.RegisterModel
import com.belsalio.app.models.home.network.resetpassword.ResetPasswordModel
import com.belsalio.app.models.home.network.savingdetails.SavingDetailsModel
import com.belsalio.app.models.home.network.suppliers.GetSuppliersModel
import com.belsalio.app.models.profile.network.calculateloyalty.CalculateLayaltyModel
import com.belsalio.app.models.profile.network.layalty.GetLinkedLayaltyModel
import com.belsalio.app.models.profile.network.pendingnotifications.GetPendingNotificationsModel
import com.belsalio.app.models.signin.GetPartnersAndReferralsModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit implements this interface as a dynamic proxy, so every method needs an HTTP method
 * annotation and every parameter needs a Retrofit parameter annotation. Paths that start with "/"
 * resolve from the host root of the base URL, while paths without it are appended to the base
 * URL's own path. The two forms reach the same endpoint only when the base URL has no path. Each
 * returned Observable is cold: the request is sent on subscription and sent again for every new
 * subscription.
 */
interface APIService {

    /**
     * Only this method and getCurrencies carry Catchable. It takes no header map, so the caller
     * needs no stored credentials to make this call.
     */
    @GET("api/countries/getcountries")
    @Catchable
    fun getCountries(): Observable<GetCountriesModel>

    /**
     * Same shape as getCountries: no headers and no parameters, and the JSON response becomes
     * GetCurrenciesModel.
     */
    @GET("api/currencies")
    @Catchable
    fun getCurrencies(): Observable<GetCurrenciesModel>

    /**
     * Sends no header map and no parameters, and the trailing slash in the path is sent exactly as
     * written.
     */
    @GET("api/Partners/getPartnerAndReferrel/")
    fun getPartnerAndRefferal(): Observable<GetPartnersAndReferralsModel>

    /**
     * Form-encodes the five fields as the request body. Key strings are sent verbatim, so
     * UserCounry must keep that spelling. All values are non-null, so Retrofit never drops one of
     * them from the form.
     */
    @FormUrlEncoded
    @POST("api/Account/Register")
    fun register(
        @Field("UserName") username: String,
        @Field("UserCounry") usercountry: String,
        @Field("Mobile") mobile: String,
        @Field("Email") email: String,
        @Field("Password") password: String
    ): Observable<RegisterModel>

    /**
     * Posts to the token endpoint in the OAuth 2.0 password-grant form. grant_type defaults to
     * "password", so Kotlin callers normally pass only the user name and password, and the
     * response is parsed into LoginModel.
     */
    @FormUrlEncoded
    @POST("token")
    fun login(
        @Field("userName") username: String,
        @Field("password") password: String,
        @Field("grant_type") grant_type: String = "password"
    ): Observable<LoginModel>

    /**
     * The map type allows null values, but every header value must be non-null. Retrofit throws
     * when it builds a request from a header map that holds a null value.
     */
    @GET("/api/Complaints/getComplaintsType")
    fun getComplainType(
        @HeaderMap headers: Map<String, String?>
    ): Observable<GetComplainTypeModel>

    /**
     * Each RequestBody becomes one multipart part, named by its annotation. The file part's name
     * closes its own quote, so the Content-Disposition header reads name="complaint_file";
     * filename="default.png". The server therefore sees an upload named default.png whatever the
     * real file is, and the real type travels separately in complaint_attachment_extension. Every
     * part is non-null, so the caller must build a body even for an empty amount or description.
     */
    @Multipart
    @POST("/api/Complaints/insertComplaintWithAttachment")
    fun insertComplain(
        @HeaderMap headers: Map<String, String?>,
        @Part("complaint_type_id") complaint_type_id: RequestBody,
        @Part("complaint_member_id") complaint_member_id: RequestBody,
        @Part("complaint_supplier_id") complaint_supplier_id: RequestBody,
        @Part("complaint_det_desc") complaint_det_desc: RequestBody,
        @Part("complaint_amount") complaint_amount: RequestBody,
        @Part("complaint_currency") complaint_currency: RequestBody,
        @Part("complaint_attachment_extension") complaint_attachment_extension: RequestBody,
        @Part("complaint_file\"; filename=\"default.png") file: RequestBody,
    ): Observable<GenericResponseModel>

    /**
     * This method and getSuppliers take nothing but headers, so the header map is the only input
     * the caller controls.
     */
    @GET("api/Suppliers/getSliders")
    fun getSlides(
        @HeaderMap headers: Map<String, String?>
    ): Observable<GetSlidesModel>

    @GET("api/Suppliers/getSupplierList")
    fun getSuppliers(
        @HeaderMap headers: Map<String, String?>
    ): Observable<GetSuppliersModel>

    /**
     * Because encoded is true, the government id is pasted into the path without URL-encoding and
     * must already be URL-safe. A value containing "/" would add path segments. Retrofit also
     * throws on a null path value, even though the type allows null.
     */
    @GET("api/Suppliers/getSupplierCategories/{governmentid}")
    fun getAllCategory(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "governmentid", encoded = true) governmentid: String?
    ): Observable<GetAllCatModel>

    /**
     * Retrofit leaves null query values out of the URL rather than sending them empty, so passing
     * null for categoryId or governmentid drops that key entirely. The query parameters are added
     * after the trailing "?".
     */
    @GET("api/Suppliers/getCategoryPartnerOffers?")
    fun getAllCategoryParnersOffers(
        @HeaderMap headers: Map<String, String?>,
        @Query("categoryId") categoryId: String?,
        @Query("governmentid") governmentid: String?
    ): Observable<GetAllCatPrtnerModel>

    /**
     * Query keys are added in parameter order and null ones are skipped. For example, memberid
     * "5", governmentid null and serviceid "2" produce ?memberid=5&serviceid=2.
     */
    @GET("api/Partners/getPartnersOfferByService?")
    fun getPartnersOfferByService(
        @HeaderMap headers: Map<String, String?>,
        @Query("memberid") memberid: String?,
        @Query("governmentid") governmentid: String?,
        @Query("serviceid") serviceid: String?
    ): Observable<GetDinningModel>

    /**
     * Takes the same three keys as getPartnersOfferByService plus partner_detail_id, and both
     * methods parse into GetDinningModel.
     */
    @GET("api/Partners/getPartnersOfferByPartnerID?")
    fun getPartnersOfferByPartnerID(
        @HeaderMap headers: Map<String, String?>,
        @Query("memberid") memberid: String?,
        @Query("governmentid") governmentid: String?,
        @Query("serviceid") serviceid: String?,
        @Query("partner_detail_id") partner_detail_id: String?
    ): Observable<GetDinningModel>

    /**
     * This header map has non-null values, so the compiler already rules out the null header that
     * makes Retrofit fail for the nullable maps. Both query values are required and always sent.
     */
    @GET("api/Partners/getRedeemBrandByCode?")
    fun getRedeemBrandByCode(
        @HeaderMap headers: Map<String, String>,
        @Query("Redeem_Brand_Code") Redeem_Brand_Code: String,
        @Query("Redeem_Brand_Id") Redeem_Brand_Id: String,
    ): Observable<GetRedeemBrandByCodeModel>

    /**
     * Country code and currency are both non-null, so every request carries both keys. Retrofit
     * URL-encodes the values because encoded is not set.
     */
    @GET("api/Partners/getRedeemBrands?")
    fun getRedeemBrands(
        @HeaderMap headers: Map<String, String>,
        @Query("Redeem_Brand_Country_Code") Redeem_Brand_Country_Code: String,
        @Query("Redeem_Brand_Currency") Redeem_Brand_Currency: String,
    ): Observable<GetRedeemBrandsModel>

    /**
     * All eight query values are non-null and always sent, so flags such as
     * partner_detail_showaddon must be passed as strings on every call. Keys, including
     * purchaseamunt and OFFERKEY, go out exactly as spelled.
     */
    @GET("api/Partners/getPartnersOfferWithTransfer?")
    fun getPartnersOfferByTransfer(
        @HeaderMap headers: Map<String, String?>,
        @Query("purchaseamunt") purchaseamunt: String,
        @Query("partner_detail_id") partner_detail_id: String,
        @Query("partner_detail_showaddon") partner_detail_showaddon: String,
        @Query("partner_detail_showdiscount") partner_detail_showdiscount: String,
        @Query("partner_detail_showairline") partner_detail_showairline: String,
        @Query("OFFERKEY") OFFERKEY: String,
        @Query("partner_detail_discount") partner_detail_discount: String,
        @Query("currency_code") currency_code: String
    ): Observable<GetPartnerOfferWithTransferModel>

    /**
     * Form-posts the linked loyalty identifiers. A null field is omitted from the body rather than
     * sent empty, so the server receives fewer keys instead of blank ones.
     */
    @FormUrlEncoded
    @POST("api/OtherMembership/calculate_linked_points")
    fun calculateLoyalty(
        @HeaderMap headers: Map<String, String?>,
        @Field("linked_member_id") linked_member_id: String?,
        @Field("linked_loyalti_id") linked_loyalti_id: String?,
        @Field("linked_loyalti_code") linked_loyalti_code: String?,
        @Field("linked_loyalti_name") linked_loyalti_name: String?,
    ): Observable<CalculateLayaltyModel>

    /**
     * Uses the same four identifying fields as calculateLoyalty, so the same values identify the
     * linked account in both calls, plus the two mile amounts.
     */
    @FormUrlEncoded
    @POST("api/OtherMembership/redeem_linked_points")
    fun redeemLoyalty(
        @HeaderMap headers: Map<String, String?>,
        @Field("linked_member_id") linked_member_id: String?,
        @Field("linked_loyalti_id") linked_loyalti_id: String?,
        @Field("linked_loyalti_code") linked_loyalti_code: String?,
        @Field("linked_loyalti_name") linked_loyalti_name: String?,
        @Field("miles_to_redeem") miles_to_redeem: String?,
        @Field("miles_equal_to_redeem") miles_equal_to_redeem: String?,
    ): Observable<GenericResponseModel>

    /**
     * Looks up one member by query key. A null member_id drops the key and leaves a bare "?".
     */
    @GET("api/MemberProfile/getMemberProfileDetail?")
    fun getMemberProfileDetail(
        @HeaderMap headers: Map<String, String?>,
        @Query("member_id") member_id: String?,
    ): Observable<GetMemberProfileDetailsModel>

    /**
     * The map values and the id are both non-null here. The id goes into the path unencoded, so it
     * must contain no characters that need escaping.
     */
    @GET("api/Partners/getCoupones/{id}")
    fun getCoupans(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "id", encoded = true) id: String,
    ): Observable<GetCoupansModel>

    /**
     * Starts with "/", so it resolves from the host root of the base URL. It takes no member id,
     * which leaves the headers as the only per-caller input.
     */
    @GET("/api/OtherMembership/getLinked_loyalti")
    fun getLinkedLayalty(
        @HeaderMap headers: Map<String, String?>
    ): Observable<GetLinkedLayaltyModel>

    @GET("api/Partners/getInfluencer")
    fun getInfluencers(
        @HeaderMap headers: Map<String, String?>
    ): Observable<GetInfluencersModel>

    /**
     * Form-posts the applicant's name, contact details and social handles. Null values are dropped
     * from the body, so an applicant without a Snapchat handle sends five fields instead of six.
     */
    @FormUrlEncoded
    @POST("api/Partners/insertInfluencer")
    fun insertInfluencer(
        @HeaderMap headers: Map<String, String?>,
        @Field("influencer_member_id") influencer_member_id: String?,
        @Field("influencer_name_en") influencer_name_en: String?,
        @Field("influencer_email") influencer_email: String?,
        @Field("influencer_mobile") influencer_mobile: String?,
        @Field("influencer_instagram") influencer_instagram: String?,
        @Field("influencer_snapchat") influencer_snapchat: String?,
    ): Observable<GenericResponseModel>

    /**
     * The number is the only query key. With null it is omitted and the URL ends in a bare "?".
     */
    @GET("api/Partners/getDirectWhatsup?")
    fun getDirectWhatsapp(
        @HeaderMap headers: Map<String, String?>,
        @Query("WhatsupNumber") WhatsupNumber: String?,
    ): Observable<GetDirectWhatsappModel>

    /**
     * Takes no header map. Coordinates are passed as strings, so the caller decides their
     * formatting, and a null coordinate drops that key from the query.
     */
    @GET("api/Partners/getPartnersByLocation?")
    fun getPartnersByLocation(
        @Query("partnerlatitude") partnerlatitude: String?,
        @Query("partnerlongitude") partnerlongitude: String?,
    ): Observable<GetPartnerByLocationModel>

    /**
     * Has a non-null header map and no other parameters, so nothing but the headers varies between
     * calls.
     */
    @GET("api/Countries/redeemstores")
    fun getRedeemStores(
        @HeaderMap headers: Map<String, String>,
    ): Observable<GetRedeemStoresModel>

    /**
     * Form-posts the purchase together with the discount split. That split is given as _pg,
     * _amount and _ml variants for each of customer, miles and extramiles, with null fields left
     * out. A JSON-body overload further down posts to the same path.
     */
    @FormUrlEncoded
    @POST("/api/Payments/InitiatePaymentOrder")
    fun payment(
        @HeaderMap headers: Map<String, String>,
        @Field("memberid") member_id: String?,
        @Field("partnerid") partnerid: String?,
        @Field("purchaseamount") purchaseAmount: String?,
        @Field("partner_detail_discount") partner_detail_discount: String?,
        @Field("memberid") is_combined_discount: String?,
        @Field("offerid") offerid: String?,
        @Field("external_code") external_code: String?,
        @Field("discount_customer_pg") discount_customer_pg: String?,
        @Field("discount_miles_pg") discount_miles_pg: String?,
        @Field("discount_extramiles_pg") discount_extramiles_pg: String?,
        @Field("discount_customer_amount") discount_customer_amount: String?,
        @Field("discount_miles_amount") discount_miles_amount: String?,
        @Field("discount_extramiles_amount") discount_extramiles_amount: String?,
        @Field("discount_customer_ml") discount_customer_ml: String?,
        @Field("discount_miles_ml") discount_miles_ml: String?,
        @Field("discount_extramiles_ml") discount_extramiles_ml: String?,
        @Field("discount_miles_transfer_partner_code") discount_miles_transfer_partner_code: String?,
    ): Observable<PaymentModel>

    /**
     * Shares its first eight field names and order with addPurchaseWithCombinedDiscount and
     * redeemMilesForWithAddon, and all three parse into DinningTransferModel. Only the endpoint
     * path tells the server which kind of purchase is meant.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/addPurchaseWithDiscount")
    fun addPurchaseWithDiscount(
        @HeaderMap headers: Map<String, String>,
        @Field("memberid") member_id: String?,
        @Field("purchaseamount") purchaseAmount: String?,
        @Field("staffid") staffid: String?,
        @Field("offerid") offerid: String?,
        @Field("partnerid") partnerid: String?,
        @Field("transferto") transferto: String?,
        @Field("external_code") external_code: String?,
        @Field("ref_detail") ref_detail: String?,
    ): Observable<DinningTransferModel>

    /**
     * Adds to the addPurchaseWithDiscount fields the nine customer, miles and extramiles discount
     * values plus the transfer partner code. These are the same discount keys that the
     * form-encoded payment call sends.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/addPurchaseWithCombinedDiscount")
    fun addPurchaseWithCombinedDiscount(
        @HeaderMap headers: Map<String, String>,
        @Field("memberid") member_id: String?,
        @Field("purchaseamount") purchaseAmount: String?,
        @Field("staffid") staffid: String?,
        @Field("offerid") offerid: String?,
        @Field("partnerid") partnerid: String?,
        @Field("transferto") transferto: String?,
        @Field("external_code") external_code: String?,
        @Field("ref_detail") ref_detail: String?,
        @Field("discount_customer_pg") discount_customer_pg: String?,
        @Field("discount_miles_pg") discount_miles_pg: String?,
        @Field("discount_extramiles_pg") discount_extramiles_pg: String?,
        @Field("discount_customer_amount") discount_customer_amount: String?,
        @Field("discount_miles_amount") discount_miles_amount: String?,
        @Field("discount_extramiles_amount") discount_extramiles_amount: String?,
        @Field("discount_customer_ml") discount_customer_ml: String?,
        @Field("discount_miles_ml") discount_miles_ml: String?,
        @Field("discount_extramiles_ml") discount_extramiles_ml: String?,
        @Field("discount_miles_transfer_partner_code") discount_miles_transfer_partner_code: String?,
    ): Observable<DinningTransferModel>

    /**
     * Sends exactly the same field set as addPurchaseWithDiscount to a different path. Swapping
     * the two methods would send identical bodies to the other endpoint.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/redeemMilesForWithAddon")
    fun redeemMilesForWithAddon(
        @HeaderMap headers: Map<String, String>,
        @Field("memberid") member_id: String?,
        @Field("purchaseamount") purchaseAmount: String?,
        @Field("staffid") staffid: String?,
        @Field("offerid") offerid: String?,
        @Field("partnerid") partnerid: String?,
        @Field("transferto") transferto: String?,
        @Field("external_code") external_code: String?,
        @Field("ref_detail") ref_detail: String?,
    ): Observable<DinningTransferModel>

    /**
     * Inserts transfer_type_code, extra_miles and transferedmiles before ref_detail. Form fields
     * are written in parameter order.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/addPurchaseWithTransfer")
    fun addPurchaseWithTransfer(
        @HeaderMap headers: Map<String, String>,
        @Field("memberid") member_id: String?,
        @Field("purchaseamount") purchaseAmount: String?,
        @Field("staffid") staffid: String?,
        @Field("offerid") offerid: String?,
        @Field("partnerid") partnerid: String?,
        @Field("transferto") transferto: String?,
        @Field("external_code") external_code: String?,
        @Field("transfer_type_code") transfer_type_code: String?,
        @Field("extra_miles") extra_miles: String?,
        @Field("transferedmiles") transferedmiles: String?,
        @Field("ref_detail") ref_detail: String?,
    ): Observable<DinningTransferModel>

    /**
     * Keys are sent verbatim, including the Redeem_Memeber_ID spelling. generateGiftDiscount
     * repeats the same four identifying fields but replaces Redeem_Amount with
     * Redeem_Approved_Amount and Redeem_Use_Miles.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/calculateGiftDiscount")
    fun calculateGiftDiscount(
        @HeaderMap headers: Map<String, String>,
        @Field("Redeem_Memeber_ID") Redeem_Memeber_ID: String?,
        @Field("Redeem_Currency") Redeem_Currency: String?,
        @Field("Redeem_Brand_Code") Redeem_Brand_Code: String?,
        @Field("Redeem_Country_Code") Redeem_Country_Code: String?,
        @Field("Redeem_Amount") Redeem_Amount: String?,
    ): Observable<CalculateGiftDiscountModel>

    /**
     * Returns only GenericResponseModel, so any value the server sends back has to be read from
     * that shared model.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/generateGiftDiscount")
    fun generateGiftDiscount(
        @HeaderMap headers: Map<String, String>,
        @Field("Redeem_Memeber_ID") Redeem_Memeber_ID: String?,
        @Field("Redeem_Currency") Redeem_Currency: String?,
        @Field("Redeem_Brand_Code") Redeem_Brand_Code: String?,
        @Field("Redeem_Country_Code") Redeem_Country_Code: String?,
        @Field("Redeem_Approved_Amount") Redeem_Approved_Amount: String?,
        @Field("Redeem_Use_Miles") Redeem_Use_Miles: String?,
    ): Observable<GenericResponseModel>

    /**
     * A lookup sent as a form POST rather than a GET, so member and currency travel in the body,
     * not the URL. The leading "/" resolves it from the host root.
     */
    @FormUrlEncoded
    @POST("/api/Suppliers/getRedeemPartnerList")
    fun getRedeemPartnerList(
        @HeaderMap headers: Map<String, String?>,
        @Field("membership_member_id") membership_member_id: String?,
        @Field("membership_currency_code") membership_currency_code: String?,
    ): Observable<GetRedeemPartnerModel>

    /**
     * Takes no headers. The non-null member id is inserted into the path unencoded and must be
     * URL-safe.
     */
    @GET("api/Partners/getNearestPartners/{memberid}")
    fun getNearestPartners(
        @Path(value = "memberid", encoded = true) memberid: String,
    ): Observable<GenericResponseModel>

    /**
     * Coordinates are sent as form strings. A null coordinate is left out of the body, not sent as
     * zero.
     */
    @FormUrlEncoded
    @POST("api/memberprofile/setcurrentlocation")
    fun setCurrentLocation(
        @HeaderMap headers: Map<String, String?>,
        @Field("memberid") memberid: String?,
        @Field("member_current_latitude") member_current_latitude: String?,
        @Field("member_current_longitude") member_current_longitude: String?
    ): Observable<GenericResponseModel>

    /**
     * The member id is typed nullable, but Retrofit throws on a null path value, so the caller
     * must have the id before calling. encoded = true inserts it verbatim.
     */
    @GET("api/MilesMangement/getPendingAndApprovedMiles/{memberid}")
    fun getPendingAndApprovedMiles(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<GetPendingAndApprovedMiles>

    /**
     * Follows the same member-id path pattern as getPendingAndApprovedMiles. It parses into
     * SavingDetailsModel, which getUsedMilesDetails also returns, so one model type carries both
     * listings.
     */
    @GET("api/MilesMangement/getSavingDetails/{memberid}")
    fun getSavingDetails(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<SavingDetailsModel>

    @GET("api/MilesMangement/getMilesUsedDetails/{memberid}")
    fun getUsedMilesDetails(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<SavingDetailsModel>

    /**
     * The last two fields default to "Convert My Miles Automatically" and "A", so a caller who
     * passes only the first six arguments sends both defaults. The defaults are independent:
     * overriding one leaves the other at its default.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/requestMilesTransfer")
    fun requestMilesTransfer(
        @HeaderMap headers: Map<String, String?>,
        @Field("memberid") member_id: String?,
        @Field("totalavailblemiles") totalavailblemiles: String?,
        @Field("transfertocompanyname") transfertocompanyname: String?,
        @Field("transfertocompanycode") transfertocompanycode: String?,
        @Field("transfermembershipcode") transfermembershipcode: String?,
        @Field("totalmilestotransfered") totalmilestotransfered: String?,
        @Field("transfertype") transfertype: String = "Convert My Miles Automatically",
        @Field("transfertypecode") transfertypecode: String = "A",
    ): Observable<GenericResponseModel>

    /**
     * Reads rating details by member id in the path. updateRateUs instead identifies its record by
     * the external_reference form field.
     */
    @GET("api/MilesMangement/getRateUsDetails/{memberid}")
    fun getRateusDetails(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<RateUsModel>

    /**
     * creation_date is sent as whatever string the caller builds, because no date conversion
     * happens here.
     */
    @FormUrlEncoded
    @POST("api/MilesMangement/updateRateUsDetails")
    fun updateRateUs(
        @HeaderMap headers: Map<String, String?>,
        @Field("external_reference") external_reference: String?,
        @Field("details") details: String?,
        @Field("creation_date") creation_date: String?,
    ): Observable<GenericResponseModel>

    /**
     * Uses the same unencoded member-id path rule, with a null id throwing, as the other member
     * lookups.
     */
    @GET("api/Notifications/getPendingNotifications/{memberid}")
    fun getPendingNotifications(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<GetPendingNotificationsModel>

    /**
     * The path begins with "API" in capitals, and path case is sent exactly as written.
     */
    @GET("API/MilesMangement/sendStatement/{memberid}")
    fun sendStatement(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<GenericResponseModel>

    /**
     * NotificationType defaults to "E", so a caller who passes only the id sends that type.
     */
    @FormUrlEncoded
    @POST("api/Notifications/removeNotification")
    fun removeNotifications(
        @HeaderMap headers: Map<String, String?>,
        @Field("NotificationID") notification_id: String?,
        @Field("NotificationType") NotificationType: String = "E",
    ): Observable<GenericResponseModel>

    /**
     * All eight profile fields are nullable. Retrofit drops nulls, so passing null for member_dob
     * leaves that key out of the form rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("API/MemberProfile/updateMemberProfile")
    fun updateMemberProfile(
        @HeaderMap headers: Map<String, String?>,
        @Field("member_id") member_id: String?,
        @Field("member_mobile") member_mobile: String?,
        @Field("member_email") member_email: String?,
        @Field("member_gender") member_gender: String?,
        @Field("member_dob") member_dob: String?,
        @Field("membername") membername: String?,
        @Field("currentcurrency") currentcurrency: String?,
        @Field("currentcountry") currentcountry: String?,
    ): Observable<GenericResponseModel>

    /**
     * Both fields are optional; a null referral_id omits the key instead of sending a blank value.
     */
    @FormUrlEncoded
    @POST("API/MemberProfile/updateMemberReferral")
    fun updateMemberReferral(
        @HeaderMap headers: Map<String, String?>,
        @Field("member_id") member_id: String?,
        @Field("referral_id") referral_id: String?,
    ): Observable<GenericResponseModel>

    /**
     * Uses the same filename trick as insertComplain: the part name closes its own quote, so the
     * upload is labelled pp.png and the real extension travels in member_image_extension. The
     * Kotlin parameter user_id fills the member_id part.
     */
    @Multipart
    @POST("api/MemberProfile/updateMemberImage")
    fun updateProfilePicture(
        @HeaderMap headers: Map<String, String?>,
        @Part("member_id") user_id: RequestBody,
        @Part("member_image_extension") member_image_extension: RequestBody,
        @Part("profile_pic\"; filename=\"pp.png") file: RequestBody,
    ): Observable<GenericResponseModel>

    /**
     * Header-only GET that returns the membership list as GetOtherMembershipModel.
     */
    @GET("api/OtherMembership/getMembershipList")
    fun getOtherMembership(
        @HeaderMap headers: Map<String, String?>,
    ): Observable<GetOtherMembershipModel>

    /**
     * The query keys match field names that addOtherMemberShip posts, so the member id and type
     * used to add a membership also fetch its details.
     */
    @GET("api/OtherMembership/getMembershipDetail?")
    fun getOtherMembershipDetails(
        @HeaderMap headers: Map<String, String?>,
        @Query("othermembershipMemberID") othermembershipMemberID: String?,
        @Query("othermembershipType") othermembershipType: String?,
    ): Observable<GetOtherMemberShipDetailsModel>

    /**
     * updateOtherMemberShip sends these same five fields plus othermembershipID.
     */
    @FormUrlEncoded
    @POST("api/OtherMembership/addOtherMembership")
    fun addOtherMemberShip(
        @HeaderMap headers: Map<String, String?>,
        @Field("othermembershipMemberID") othermembershipMemberID: String?,
        @Field("othermembershipType") othermembershipType: String?,
        @Field("othermembershipCard") othermembershipCard: String?,
        @Field("othermembershiplinkCard") othermembershiplinkCard: String?,
        @Field("othermembershiplinkType") othermembershiplinkType: String?,
    ): Observable<GenericResponseModel>

    @FormUrlEncoded
    @POST("api/OtherMembership/updateOtherMembership")
    fun updateOtherMemberShip(
        @HeaderMap headers: Map<String, String?>,
        @Field("othermembershipMemberID") othermembershipMemberID: String?,
        @Field("othermembershipType") othermembershipType: String?,
        @Field("othermembershipCard") othermembershipCard: String?,
        @Field("othermembershiplinkCard") othermembershiplinkCard: String?,
        @Field("othermembershiplinkType") othermembershiplinkType: String?,
        @Field("othermembershipID") othermembershipID: String?,
    ): Observable<GenericResponseModel>

    /**
     * Both fields are nullable and dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("api/memberprofile/setCurrentLanguage")
    fun setLangauge(
        @HeaderMap headers: Map<String, String?>,
        @Field("memberid") memberid: String?,
        @Field("currentlanguage") currentlanguage: String?,
    ): Observable<GenericResponseModel>

    /**
     * Takes neither headers nor parameters.
     */
    @GET("api/MemberProfile/getCommunicationDetails")
    fun getCommunicationDetails(
    ): Observable<GetCommunicationDetailsModel>

    /**
     * Overloads the form-encoded payment with the same path. Here the body is the given
     * JsonObject, serialized by whichever converter the Retrofit instance has, so the caller
     * controls every key and value type.
     */
    @POST("/api/Payments/InitiatePaymentOrder")
    fun payment(
        @HeaderMap headers: Map<String, String>,
        @Body postData: JsonObject,
    ): Observable<PaymentModel>

    /**
     * Retrofit does not care about annotation order. old_token defaults to an empty string and
     * token_type to "A". An empty string is still sent as an empty field, whereas an explicit null
     * is dropped.
     */
    @POST("api/MemberProfile/updateFCMToken")
    @FormUrlEncoded
    fun updateFCM(
        @HeaderMap headers: Map<String, String?>,
        @Field("fcmTrackingMemberID") member_id: String?,
        @Field("fcmTrackingNewToken") new_token: String?,
        @Field("fcmTrackingOldToken") old_token: String? = "",
        @Field("fcmTrackingTokenType") token_type: String? = "A",
    ): Observable<GenericResponseModel>

    /**
     * requesttype defaults to "mobile". Passing null explicitly drops the field instead.
     */
    @FormUrlEncoded
    @POST("api/TrackingMangement/addTracking")
    fun addTracking(
        @HeaderMap headers: Map<String, String?>,
        @Field("memberid") memberid: String?,
        @Field("supplierid") supplierid: String?,
        @Field("requesttype") requesttype: String? = "mobile",
    ): Observable<AddTrackingModel>

    /**
     * encoded = true tells Retrofit the values are already form-encoded, so it sends them
     * unescaped. A raw "&" or "=" in a name or token would split the form. Mobile defaults to an
     * empty string.
     */
    @POST("api/Account/RegisterGoogle")
    @FormUrlEncoded
    fun registerbyGoogle(
        @Field("UserName", encoded = true) UserName: String?,
        @Field("UserCounry", encoded = true) UserCounry: String?,
        @Field("Mobile", encoded = true) Mobile: String? = "",
        @Field("Email", encoded = true) Email: String?,
        @Field("UserGoogleToken", encoded = true) UserGoogleToken: String?,
    ): Observable<RegisterGoogleModel>

    /**
     * Posts a JsonObject body with headers, unlike registerbyGoogle, which sends a form, yet
     * parses into the same RegisterGoogleModel.
     */
    @POST("API/MemberProfile/updateMemberMobile")
    fun registerUpdatebyGoogle(
        @HeaderMap headers: Map<String, String?>,
        @Body postData: JsonObject,
    ): Observable<RegisterGoogleModel>

    /**
     * Each reset variant sends a single form field and no headers. A null value leaves the body
     * with no fields at all.
     */
    @POST("api/memberprofile/resetPasswrodWithMobile")
    @FormUrlEncoded
    fun resetByMobile(@Field("mobile") mobile: String?): Observable<ResetPasswordModel>

    @POST("api/memberprofile/resetPasswrodWithEmail")
    @FormUrlEncoded
    fun resetByEmail(@Field("email") email: String?): Observable<ResetPasswordModel>

    @FormUrlEncoded
    @POST("api/Account/Register")
    fun resetbyEmail(
        @Field("UserName") username: String,
        @Field("UserCounry") usercountry: String,
        @Field("Mobile") mobile: String,
        @Field("Email") email: String,
        @Field("Password") password: String,
    ): Observable<ResetPasswordModel>

    /**
     * Sends the same two non-null fields as login__homat_al_watan and differs only in the path;
     * both methods return RegisterGoogleModel.
     */
    @FormUrlEncoded
    @POST("api/Account/RegisterHomatAlwatan")
    fun register_homat_al_watan(
        @Field("AuthToken") AuthToken: String,
        @Field("UserLanguage") UserLanguage: String,
    ): Observable<RegisterGoogleModel>

    @FormUrlEncoded
    @POST("api/Account/LoginHomatAlwatan")
    fun login__homat_al_watan(
        @Field("AuthToken") AuthToken: String,
        @Field("UserLanguage") UserLanguage: String,
    ): Observable<RegisterGoogleModel>

    @FormUrlEncoded
    @POST("api/Account/Register")
    fun register_army(
        @Field("UserName") UserName: String,
        @Field("Password") Password: String,
    ): Observable<RegisterArmyModel>

    /**
     * Sends the same three fields and default grant_type as login, but posts to api/Account/Login
     * and parses into RegisterGoogleModel instead of LoginModel.
     */
    @FormUrlEncoded
    @POST("api/Account/Login")
    fun login_army(
        @Field("userName") username: String,
        @Field("password") password: String,
        @Field("grant_type") grant_type: String = "password"
    ): Observable<RegisterGoogleModel>

    /**
     * Member-id path lookup with the same unencoded, non-null rule as the MilesMangement getters;
     * it parses into MyComplaintHistoryModel.
     */
    @GET("api/Complaints/getMemberComplaints/{memberid}")
    fun myComplaintHistory(
        @HeaderMap headers: Map<String, String?>,
        @Path(value = "memberid", encoded = true) member_id: String?,
    ): Observable<MyComplaintHistoryModel>

}
