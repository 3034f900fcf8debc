/*
 * Sends every outgoing server request of the app through one shared object. Each public method
 * takes a transport model and reads its base URL, its identifiers, any subscription key and any
 * body. It then picks one of the Retrofit client builders inherited from DataServiceData, creates
 * the matching API interface from it and queues the call with the model's handler. No method
 * returns data: results and failures reach the caller only through that handler, after the method
 * has already returned. The single instance and the static dataManager are shared state, created
 * lazily by getInstance and replaced together by resetController, which carries the AppInit model
 * across.
 */
package com.eltetix.ivattenfall.service;

import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.apiinterfaces.MDMapi;
import com.eltetix.ivattenfall.service.apiinterfaces.MyNuonApi;
import com.eltetix.ivattenfall.service.apiinterfaces.MyNuonMobileApi;
import com.eltetix.ivattenfall.service.apiinterfaces.VIPapi;
import com.eltetix.ivattenfall.service.dataservicemodels.AppInitTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.ChangeUserNameTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.EditMeterReadingTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.FetchMediaTypeTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetAuthorisationsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIntervalConsentTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIsAllowedToRegisterTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIsExistingUserTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIsPremissAddressValidTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetProfileTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.IAMConfirmRegistrationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.IAMPasswordPolicyTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.IAMRegistrationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.InitialisationRebuildModel;
import com.eltetix.ivattenfall.service.dataservicemodels.NewLoginTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PerformRegistrationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostAddressDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostIntervalConsentTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostLoginDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostMediaTypeTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostMeterReadingTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostMeterValuesForNewAdviceTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostPasswordResetTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostPaymentDetailsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostProfileTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostTermijnBedragAdviceTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostTermijnBedragTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostUserPersonalDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.ProductPortfolioTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RefreshContractDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RegisterToNotificationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RemoveMeterReadingsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAccountRulesForClientNumberTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAddressDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAddressTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAvailableServicesTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestBenchmarkVIPTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestContractTariffTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestCurrentAdviceTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestCurrentTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestInvoicesTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestLoyaltyInformationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMDMdataMNAPITransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMDMdataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMasterkeysTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMessagesFromVIPTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMeterHistoryTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestPasswordResetConfirmationCodeTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestPasswordResetTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestPaymentDetailsTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestStaticTokenTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestUserPersonalDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.ValidateIbanTransportModel;

/**
 * Singleton that sends each transport model's request through the matching API client.
 */
public class DataService extends DataServiceData {

    private static final String TAG = DataService.class.getSimpleName();

    /**
     * singleton instance
     */
    public static DataService instance;


    /**
     * Swaps in a fresh service and a fresh DataManager while keeping the AppInit model. The
     * instance must already exist, because its AppInit is read first. References to the old
     * instance held elsewhere still point at the old object after this call, so callers must fetch
     * the service again through getInstance to use the new one.
     */
    public static void resetController() {

        // Read before the reassignment below; once instance points at the new object, the old
        // AppInit can no longer be reached from here.
        AppInitModel appInitBackup = instance.getAppInit();

        instance = new DataService();
        // dataManager is replaced as well, so whatever the old one held is dropped; of the two
        // objects' state, only AppInit survives the reset.
        dataManager = new DataManager();

        // Passes along whatever getAppInit returned, null included, so a reset before app init
        // leaves the new instance with the same empty value.
        instance.setAppInit(appInitBackup);
    }

    /**
     * Creates the singleton lazily on first use. The two null checks are independent, so a missing
     * dataManager is recreated even when the instance already exists, and a missing instance is
     * recreated even when dataManager exists.
     */
    public static DataService getInstance() {

        if (instance == null) {
            instance = new DataService();
        }

        if (dataManager == null) {
            dataManager = new DataManager();
        }

        return instance;
    }

    /**
     * Uses the static client rather than VIP2, so no subscription key is read from the model; the
     * body is sent unchanged and the outcome reaches only the model's handler.
     */
    public void registerToNotification(RegisterToNotificationTransportModel transportModel) {
        this.getStaticRetrofit(transportModel.baseUrl).create(VIPapi.class)
                .registerToNotification(transportModel.getBody())
                .enqueue(transportModel.getHandler());
    }

    /**
     * Goes through the default client to the checkIban endpoint. Like every method here it returns
     * at once, and the check result arrives later in the handler.
     */
    public void validateIban(ValidateIbanTransportModel transportModel) {
        this.getDefaultRetrofit(transportModel.baseUrl).create(VIPapi.class)
                .checkIban(transportModel.getBody())
                .enqueue(transportModel.getHandler());
    }


    /**
     * Request the MDM data model
     */
    public void requestMDMdata( RequestMDMdataTransportModel transportModel ){

        // Product and interval are turned into their URL names before the call, and the CA id is
        // the only identifier sent. Start and end dates pass through unchanged, so their format is
        // set by whoever fills the model.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey).create(MDMapi.class).requestMDMdata(
                transportModel.product.getUrlName(),
                transportModel.ids.getCaid(),
                transportModel.interval.getUrlName(),
                transportModel.startDate,
                transportModel.endDate
        ).enqueue( transportModel.getHandler() );
    }


    public void requestMDM_MNAPIdata( RequestMDMdataMNAPITransportModel transportModel ){

        // Same kind of data as requestMDMdata but through the MyNuon client and another endpoint.
        // All three ids are sent, product and intervalType go unchanged, and interval is sent as
        // its toString() value rather than a URL name, so changing how interval prints changes
        // this request.
        this.getMyNuonApiClient( transportModel.baseUrl ).create(MDMapi.class).requestMDMdataMNAPI(
                transportModel.ids.getCpid(),
                transportModel.ids.getBpid(),
                transportModel.ids.getCaid(),
                transportModel.product,
                transportModel.intervalType,
                transportModel.interval.toString(),
                transportModel.intervalDateRange
        ).enqueue( transportModel.getHandler() );
    }


    public void requestStaticToken( RequestStaticTokenTransportModel transportModel ){

        // Sends username, password and scope as separate arguments through the login client to
        // obtain the static bootstrap token; no ids or body are involved.
        this.getLoginRetrofit(transportModel.baseUrl)
                .create(VIPapi.class).requestStaticBootstrapToken(
                    transportModel.username,
                    transportModel.password,
                    transportModel.scope
                ).enqueue( transportModel.getHandler());
    }


    /**
     * Retrieves the address data for the user's address.
     */
    public void requestAddressData( RequestAddressDataTransportModel transportModel ){

        // The ids are passed positionally in the order CP, BP, CA, which must match getAddress's
        // parameters. The getters run synchronously, so a null ids in the model throws here,
        // before anything is queued.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .getAddress(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                ).enqueue( transportModel.getHandler() );
    }

    public void requestAddress( RequestAddressTransportModel transportModel ){

        // Looks up an address by zip code and house number on top of the usual three ids; both
        // values go to the endpoint unchanged.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestAddress(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.zipCode,
                        transportModel.houseNumber

                ).enqueue( transportModel.getHandler() );
    }

    public void postAddressData( PostAddressDataTransportModel transportModel ){
        // The identifiers travel as separate arguments while the address itself is in the body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postAddress(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler());
    }

    public void getIntervalConsent( GetIntervalConsentTransportModel transportModel ){

        // VIP2 client, built from the base URL plus the subscription key; the channel value goes
        // first, ahead of the ids.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class )
                .getIntervalConsent(
                        transportModel.channel,
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void postIntervalConsent( PostIntervalConsentTransportModel transportModel ){

        // Only the body is sent, so any ids the consent needs must already be inside it.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class )
                .postIntervalConsent(transportModel.getBody())
                .enqueue( transportModel.getHandler() );
    }


    /**
     * Retrieves the authorisation data of the user.
     */
    public void getAuthorisations( GetAuthorisationsTransportModel transportModel ){

        // The id order here is CP, CA, BP, not the CP, BP, CA used by the MyNuon calls. It follows
        // getAuthorisations' parameters, so reordering these arguments would put ids in the wrong
        // slots.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class )
                .getAuthorisations(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getCaid(),
                        transportModel.ids.getBpid()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void requestInvoices( RequestInvoicesTransportModel transportModel ) {

        // Invoices are keyed by CA id alone; the model's other ids are not read.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey )
                .create( VIPapi.class )
                .getInvoices(transportModel.ids.getCaid())
                .enqueue( transportModel.getHandler() );

    }


    /**
     * Uses the default client when useDefault is set, otherwise the static one.
     */
    public void requestAccountRulesForClientNumber(
        RequestAccountRulesForClientNumberTransportModel transportModel, boolean useDefault
    ){

        // Both branches call the same endpoint with the same BP id and handler; only the client
        // differs. For example, useDefault true goes to getDefaultRetrofit and false to
        // getStaticRetrofit.
        if( !useDefault ){
            this.getStaticRetrofit(
                    transportModel.baseUrl
            ).create( VIPapi.class ).getAccountRules(transportModel.ids.getBpid())
            .enqueue(transportModel.getHandler());

        }else {
            this.getDefaultRetrofit(
                    transportModel.baseUrl
            ).create(VIPapi.class).getAccountRules(transportModel.ids.getBpid())
            .enqueue(transportModel.getHandler());
        }

    }


    public void getIsAllowedToRegister( GetIsAllowedToRegisterTransportModel transportModel ){

        // Static client with no subscription key; BP id goes before CP id.
        this.getStaticRetrofit(
           transportModel.baseUrl
        ).create( VIPapi.class ).getIsAllowedToRegister(
            transportModel.ids.getBpid(),
            transportModel.ids.getCpid()
        ).enqueue( transportModel.getHandler() );
    }


    public void getIsExistingUser( GetIsExistingUserTransportModel transportModel ){

        // Checks by email only, passed unchanged, so any normalising of the address has to happen
        // when the model is filled.
        this.getStaticRetrofit(
            transportModel.baseUrl
        ).create( VIPapi.class ).getIsExistingUser(
            transportModel.email
        ).enqueue( transportModel.getHandler() );
    }

    /**
     * Sends the new user data to perform the IAM registration.
     */
    public void performIAMRegistration( IAMRegistrationTransportModel transportModel ) {

        // Registration goes through the VIP2 client, while the confirmation step below uses the
        // IAM client, even though both read a base URL and subscription key from their models.
        this.getVIP2Client(
                transportModel.baseUrl,
                transportModel.subscriptionKey
        ).create( VIPapi.class ).postIAMRegistration(transportModel.getBody())
        .enqueue(transportModel.getHandler());
    }


    /**
     * Request the password policy from the IAM
     */
    public void requestIAMPasswordPolicy( IAMPasswordPolicyTransportModel transportModel ){
        // Takes no arguments besides the client settings; the policy comes back only in the
        // handler.
        this.getIAMClient(
            transportModel.baseUrl, transportModel.subscriptionKey
        ).create( VIPapi.class ).requestPasswordPolicy()
        .enqueue(transportModel.getHandler());
    }


    /**
     * Confirms the IAM registration with the email and activation code
     */
    public void confirmIAMRegistration( IAMConfirmRegistrationTransportModel transportModel ) {

        // Email and activation code go as separate arguments next to the body.
        this.getIAMClient(
            transportModel.baseUrl,
            transportModel.subscriptionKey
        ).create( VIPapi.class ).postIAMConfirmation(
                transportModel.email, transportModel.activationCode, transportModel.getBody()
        ).enqueue(transportModel.getHandler());
    }


    public void performRegistration( PerformRegistrationTransportModel transportModel ){

        // Static client; CP id, BP id, email and body are passed in that order.
        this.getStaticRetrofit(
            transportModel.baseUrl
        ).create( VIPapi.class )
        .postRegistration(
            transportModel.ids.getCpid(),
            transportModel.ids.getBpid(),
            transportModel.email,
            transportModel.getBody()
        ).enqueue( transportModel.getHandler() );
    }


    public void requestIAMPasswordReset( RequestPasswordResetTransportModel transportModel ){
        // First of the three IAM password-reset calls, all using the IAM client with the MyNuonApi
        // interface. Nothing here ties them together: each is an independent request, and passing
        // the email and codes from one step to the next is left to the callers.
        this.getIAMClient(
                transportModel.baseUrl,
                transportModel.subscriptionKey
        ).create( MyNuonApi.class ).requestPasswordReset(transportModel.email)
        .enqueue( transportModel.getHandler() );
    }


    public void requestIAMPasswordResetNotificationCode( RequestPasswordResetConfirmationCodeTransportModel transportModel ){
        // Sends the email with the notification code; only the handler learns whether it was
        // accepted.
        this.getIAMClient(
                transportModel.baseUrl,
                transportModel.subscriptionKey
        ).create( MyNuonApi.class ).requestPasswordResetConfirmationCode(
                transportModel.email, transportModel.notificationCode
        ).enqueue( transportModel.getHandler() );
    }


    public void postIAMPasswordReset( PostPasswordResetTransportModel transportModel ){
        // Email and confirmation code go as arguments, and the new password data goes in the body.
        this.getIAMClient(
                transportModel.baseUrl,
                transportModel.subscriptionKey
        ).create( MyNuonApi.class ).postPasswordResetNewPassword(
                transportModel.email,
                transportModel.confirmationCode,
                transportModel.getBody()
        ).enqueue( transportModel.getHandler() );
    }


    public void getIsPremissAddressValid( GetIsPremissAddressValidTransportModel transportModel ){

        // Posts the body with only the BP id, through the static client.
        this.getStaticRetrofit( transportModel.baseUrl )
        .create( VIPapi.class ).postIsAddressValid(
                transportModel.ids.getBpid(),
                transportModel.getBody()
        ).enqueue(transportModel.getHandler());
    }


    public void requestBenchmarkVIP( RequestBenchmarkVIPTransportModel transportModel ){

        // CA id plus the interval's URL name, the same conversion that requestMDMdata uses.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class ).requestBenchmark(
                transportModel.ids.getCaid(),
                transportModel.interval.getUrlName()
        ).enqueue( transportModel.getHandler() );
    }


    public void requestLoyaltyInformation( RequestLoyaltyInformationTransportModel transportModel ){

        // Loyalty data is keyed by BP id alone.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey )
        .create( VIPapi.class ).requestLoyaltyInformation(
                transportModel.ids.getBpid()
        )
        .enqueue( transportModel.getHandler() );
    }


    public void fetchMediaType( FetchMediaTypeTransportModel transportModel ){

        // Reads with the usual CP, BP, CA ids; postMediaType below writes to the same ids with a
        // body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .fetchMediaType(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                ).enqueue( transportModel.getHandler() );

    }


    public void postMediaType( PostMediaTypeTransportModel transportModel ) {

        // Same three ids as fetchMediaType, with the new media type in the body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postMediaType(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                ).enqueue( transportModel.getHandler() );

    }


    public void requestMessagesFromVIP( RequestMessagesFromVIPTransportModel transportModel ){

        // Ids go CP, CA, BP with the channel last, unlike getIntervalConsent, where the channel
        // comes first.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class )
                .requestMessagesFromVIP(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getCaid(),
                        transportModel.ids.getBpid(),
                        transportModel.channel
                ).enqueue( transportModel.getHandler() );
    }


    public void postMeterReading( PostMeterReadingTransportModel transportModel ) {

        // postMeterReading, editMeterReading and removeMeterReading all send the same three ids
        // plus a body, so which readings are affected is decided by that body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postMeterReading(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );

    }


    public void editMeterReading( EditMeterReadingTransportModel transportModel ) {

        // Differs from postMeterReading only in the endpoint; the arguments are identical.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .editMeterReading(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );

    }


    public void requestMeterHistory( RequestMeterHistoryTransportModel transportModel ){

        // Read-only counterpart of the meter-reading writes, with no body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestMeterHistory(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void removeMeterReading( RemoveMeterReadingsTransportModel transportModel ){

        // The readings to remove are described by the body; the ids only select the account.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .removeMeterReading(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                ).enqueue( transportModel.getHandler() );
    }


    public void requestPaymentDetails( RequestPaymentDetailsTransportModel transportModel ){

        // Read with the three ids; postPaymentDetails below writes to the same ids.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestPaymentDetails(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void postPaymentDetails( PostPaymentDetailsTransportModel transportModel ){

        // Same ids as requestPaymentDetails, with the new details in the body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postPaymentDetails(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                ).enqueue( transportModel.getHandler() );
    }

    public void getProfile( GetProfileTransportModel transportModel ) {

        // Profile is keyed by CA id only, through VIP2.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class )
                .getProfile(transportModel.ids.getCaid())
                .enqueue( transportModel.getHandler() );
    }


    public void postProfile( PostProfileTransportModel transportModel ) {

        // Same key as getProfile, with the new profile in the body.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey ).create( VIPapi.class )
                .postProfile(
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void postTermijnBedrag( PostTermijnBedragTransportModel transportModel ) {

        // Sends a body with all three ids, whereas postTermijnBedragAdvice below sends a bare
        // amount with only the CA id.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postTermijnBedrag(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void requestCurrent( RequestCurrentTransportModel transportModel ){

        // Plain read with the three ids and no body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestCurrent(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void requestUserPersonalData( RequestUserPersonalDataTransportModel transportModel ) {

        // Read counterpart of postUserPersonalData, using the same ids.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestUserPersonalData(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void postUserPersonalData( PostUserPersonalDataTransportModel transportModel ) {

        // Same ids as requestUserPersonalData, with the changes in the body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postUserPersonalData(
                        transportModel.ids.getCpid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );
    }


    public void changeUserName( ChangeUserNameTransportModel transportModel ) {

        // Default client; ids go CA, BP, CP, then userName and body. This order differs from the
        // MyNuon calls and follows changeUserName's parameters.
        this.getDefaultRetrofit( transportModel.baseUrl ).create( VIPapi.class )
                .changeUserName(
                        transportModel.ids.getCaid(),
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCpid(),
                        transportModel.userName,
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );

    }


    public void postLoginData( PostLoginDataTransportModel transportModel ) {

        // Ids go BP, CA, CP, then userId and body; this is yet another order, so each call's
        // arguments must be checked against its own interface method.
        this.getDefaultRetrofit( transportModel.baseUrl ).create( VIPapi.class )
                .postLoginData(
                        transportModel.ids.getBpid(),
                        transportModel.ids.getCaid(),
                        transportModel.ids.getCpid(),
                        transportModel.userId,
                        transportModel.getBody()
                )
                .enqueue( transportModel.getHandler() );

    }


    public void requestAvailableServices( RequestAvailableServicesTransportModel transportModel ){

        // Only the CA id is sent.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestAvailableServices(transportModel.ids.getCaid())
                .enqueue( transportModel.getHandler() );
    }


    public void requestCurrentAdvice(RequestCurrentAdviceTransportModel transportModel ){

        // Mobile client built with a subscription key but paired with the MyNuonApi interface;
        // client and interface are chosen independently in this class.
        this.getMyNuonMobileApiClient( transportModel.baseUrl, transportModel.subscriptionKey ).create( MyNuonApi.class )
                .requestCurrentAdvice(transportModel.ids.getCaid())
                .enqueue( transportModel.getHandler() );
    }


    public void postMeterValuesForNewAdvice(PostMeterValuesForNewAdviceTransportModel transportModel ){

        // Body only, so the meter values and any account identifiers must be inside it.
        this.getMyNuonMobileApiClient( transportModel.baseUrl, transportModel.subscriptionKey ).create( MyNuonApi.class )
                .postMeterValuesForNewAdvice(transportModel.getBody())
                .enqueue( transportModel.getHandler() );

    }


    public void postTermijnBedragAdvice( PostTermijnBedragAdviceTransportModel transportModel ){

        // amount is passed as its own argument rather than in a body.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .postTermijnBedragAdvice(
                        transportModel.ids.getCaid(),
                        transportModel.amount
                )
                .enqueue( transportModel.getHandler() );
    }


    public void refreshContractData( RefreshContractDataTransportModel transportModel ){

        // No ids or body are read; only the base URL and handler come from the model.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .refreshContractData()
                .enqueue( transportModel.getHandler() );
    }


    public void requestInitialisation( InitialisationRebuildModel transportModel ){


        // Same shape as refreshContractData: a call with no arguments, using only the base URL and
        // handler.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
                .requestInitialisation()
                .enqueue( transportModel.getHandler() );
    }

    public void postLogin( NewLoginTransportModel transportModel ){

        // IAM client with the MyNuonMobileApi interface; the login data is carried in the body.
        this.getIAMClient( transportModel.baseUrl, transportModel.subscriptionKey )
        .create( MyNuonMobileApi.class )
        .postLogin(transportModel.getBody())
        .enqueue( transportModel.getHandler() );
    }


    public void requestProductPortfolio( ProductPortfolioTransportModel transportModel ){

        // CA id only, via VIP2.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey )
        .create( VIPapi.class )
        .getProductPortfolio( transportModel.ids.getCaid() )
        .enqueue(transportModel.getHandler());
    }

    public void requestAppInit( AppInitTransportModel transportModel ){

        // The app-init response arrives only in the handler; this method does not store it, so the
        // AppInit that resetController preserves is set elsewhere.
        this.getMyNuonMobileApiClient( transportModel.baseUrl, transportModel.subscriptionKey )
        .create( MyNuonMobileApi.class )
        .requestAppInit(transportModel.getBody())
        .enqueue(transportModel.getHandler());
    }

    public void requestContractTariff( RequestContractTariffTransportModel transportModel ){
        // Plain read with the three ids in CP, BP, CA order.
        this.getMyNuonApiClient( transportModel.baseUrl ).create( MyNuonApi.class )
        .getContractTariff(
                transportModel.ids.getCpid(),
                transportModel.ids.getBpid(),
                transportModel.ids.getCaid()
        )
        .enqueue( transportModel.getHandler() );
    }


    public void requestMasterkeys( RequestMasterkeysTransportModel transportModel ){

        // VIP2 client paired with the MyNuonMobileApi interface; the email is the only argument.
        this.getVIP2Client( transportModel.baseUrl, transportModel.subscriptionKey )
        .create( MyNuonMobileApi.class )
        .requestMasterKeys( transportModel.email )
        .enqueue( transportModel.getHandler() );
    }

}
