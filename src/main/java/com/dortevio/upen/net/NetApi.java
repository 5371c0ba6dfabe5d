/*
 * Sends every server request of the app the same way. A wrapper method picks the route name and
 * pairs a request model with the reply type. The private post then builds the URL from the
 * server_url string resource, serializes the model to a JSON body with one shared Gson, and
 * enqueues the call on the OkHttpUtils client. Each call is asynchronous and returns nothing. The
 * outcome reaches the caller only through the JsonCallback's okCallback. No state is kept between
 * calls.
 */
package com.dortevio.upen.net;

import com.dortevio.upen.R;
import com.dortevio.upen.UpenApplication;
import com.dortevio.upen.model.*;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Every server call of the app: POST server_url + method name, body = the request model as JSON,
 * reply parsed by the callback. Sent through the shared client, so CheckApiTokenInterceptor applies.
 */
public class NetApi {
    /**
     * Declares UTF-8 explicitly, so RequestBody.create encodes the JSON string as UTF-8 and the
     * Content-Type header carries that charset; non-ASCII text in the models goes out as UTF-8
     * bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One Gson instance serves all requests, which is fine because Gson is thread-safe. With its
     * default settings, fields left null in a model are omitted from the JSON rather than sent as
     * null.
     */
    private static final Gson GSON = new Gson();

    /**
     * method is appended to the base URL as is and acts as the server route, so each wrapper's
     * string must match the server exactly, case included; GetBannerInfo and getLoginData use
     * different case styles.
     */
    private static void post(String method, Object model, JsonCallback<?> callback) {
        // No separator is inserted, so the server_url resource must already end where the route
        // begins, for example with a trailing slash, or the two strings run together.
        String url = UpenApplication.getContext().getString(R.string.server_url) + method;
        // The whole model is serialized by reflection, so every non-null field goes into the body,
        // including fields the route ignores; renaming a model field changes the JSON key the
        // server sees.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, GSON.toJson(model))).build();
        // enqueue returns at once and runs the request on OkHttp's dispatcher. The Call is not
        // kept, so callers have no handle to cancel it, and the callback can arrive after the
        // calling screen is gone.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(callback.okCallback);
    }

    /**
     * Each wrapper only binds a route name to a request model and to the reply type its callback
     * parses. The compiler checks that the callback matches the type written here, not what the
     * server really returns.
     */
    public static void applyBinding(ApplyBindingRequestModel m, JsonCallback<ApplyBindingResponseModel> cb) { post("applyBinding", m, cb); }
    public static void cancellation(CancellationModel m, JsonCallback<CancellationResponseModel> cb) { post("cancellation", m, cb); }
    public static void changeDevice(ChangeDeviceRequestModel m, JsonCallback<ChangeDeviceResponseModel> cb) { post("changeDevice", m, cb); }
    public static void CheckChangePassword(ChangePassModel m, JsonCallback<StateModel> cb) { post("CheckChangePassword", m, cb); }
    public static void checkVersionInfo(VersionInfoRequestModel m, JsonCallback<VersionInfoResponseModel> cb) { post("checkVersionInfo", m, cb); }
    /**
     * The route sent is the literal "comfirmBinding", which is spelled differently from the Java
     * name; renaming the method leaves the request unchanged.
     */
    public static void confirmBinding(ConfirmBindingRequestModel m, JsonCallback<ConfirmBindingResponseModel> cb) { post("comfirmBinding", m, cb); }
    public static void EditUserInfo(EditUserInfoModel m, JsonCallback<StateModel> cb) { post("EditUserInfo", m, cb); }
    public static void fetchBaiduAlbumData(BookCatalogModel m, JsonCallback<BaiduResourceResponseModel> cb) { post("fetchBaiduAlbumData", m, cb); }
    public static void fetchBaiduTrackData(ResourceBaiduModel m, JsonCallback<ResourceBaiDuListResponseModel> cb) { post("fetchBaiduTrackData", m, cb); }
    public static void fetchBookListData(BookListModel m, JsonCallback<BookListResponseModel> cb) { post("fetchBookListData", m, cb); }
    public static void fetchChinBook(ChinBookModel m, JsonCallback<ChinBookResponseModel> cb) { post("fetchChinBook", m, cb); }
    public static void fetchChinBookFilter(ChinBookFilterModel m, JsonCallback<ChinBookFilterResponseModel> cb) { post("fetchChinBookFilter", m, cb); }
    public static void fetchChineseVoiceUrl(SyncFetchVoiceModel m, JsonCallback<SyncFetchVoiceResponseModel> cb) { post("fetchChineseVoiceUrl", m, cb); }
    public static void fetchChinSound(SyncSoundModel m, JsonCallback<SyncSoundResponseModel> cb) { post("fetchChinSound", m, cb); }
    public static void fetchChinSyncDetailData(SyncDetailModel m, JsonCallback<SyncDetailResponseModel> cb) { post("fetchChinSyncDetailData", m, cb); }
    /**
     * The English book routes reuse the ChinBook request, filter and reply models of the Chinese
     * routes, so a change to those models affects both languages.
     */
    public static void fetchEngBook(ChinBookModel m, JsonCallback<ChinBookResponseModel> cb) { post("fetchEngBook", m, cb); }
    public static void fetchEngBookFilter(ChinBookFilterModel m, JsonCallback<ChinBookFilterResponseModel> cb) { post("fetchEngBookFilter", m, cb); }
    public static void fetchEngSound(SyncSoundModel m, JsonCallback<SyncSoundResponseModel> cb) { post("fetchEngSound", m, cb); }
    public static void fetchEngSyncDetailData(SyncDetailModel m, JsonCallback<SyncDetailResponseModel> cb) { post("fetchEngSyncDetailData", m, cb); }
    public static void fetchFirstCatalog(QueryMonCatalogModel m, JsonCallback<QueryMonCatalogResponseModel> cb) { post("fetchFirstCatalog", m, cb); }
    public static void fetchMessageDetailData(MessageDetailModel m, JsonCallback<MessageDetailResponseModel> cb) { post("fetchMessageDetailData", m, cb); }
    public static void fetchOtherResourceData(ResourceOtherModel m, JsonCallback<BookCatalogResponseModel> cb) { post("fetchOtherResourceData", m, cb); }
    public static void fetchPoemDetailData(PoemDetailModel m, JsonCallback<PoemDetailResponseModel> cb) { post("fetchPoemDetailData", m, cb); }
    public static void fetchPoemSound(PoemSoundModel m, JsonCallback<PoemSoundResponseModel> cb) { post("fetchPoemSound", m, cb); }
    public static void fetchStudyTrack(StudyTrackRequestModel m, JsonCallback<StudyTrackResponseModel> cb) { post("fetchStudyTrack", m, cb); }
    public static void fetchZuChuangResourceData(ResourceZuChuangModel m, JsonCallback<ResourceZuchuangListResponseModel> cb) { post("fetchZuChuangResourceData", m, cb); }
    public static void GetBannerInfo(BindDeviceModel m, JsonCallback<GetBannerResponseModel> cb) { post("GetBannerInfo", m, cb); }
    public static void getBindedUserList(BindedUserListRequest m, JsonCallback<BindedUserListResponse> cb) { post("getBindedUserList", m, cb); }
    public static void getChangePasswordNeedSMSCode(RegisterRequestModel m, JsonCallback<StateModel> cb) { post("getChangePasswordNeedSMSCode", m, cb); }
    public static void getChatRecord(ChatRecordModel m, JsonCallback<ChatRecordListModel> cb) { post("getChatRecord", m, cb); }
    public static void getCheckVerificationCode(CheckCodeByUserModel m, JsonCallback<StateModel> cb) { post("getCheckVerificationCode", m, cb); }
    /**
     * ClearMessageModel is both the request body and the reply type here, as MessageStateModel is
     * for getMessageState.
     */
    public static void getClearMessage(ClearMessageModel m, JsonCallback<ClearMessageModel> cb) { post("getClearMessage", m, cb); }
    public static void getDeviceInfo(DeviceInfoRequestModel m, JsonCallback<DeviceInfoResponseModel> cb) { post("getDeviceInfo", m, cb); }
    /**
     * The wildcard accepts a JsonCallback of any reply type, so the caller alone decides which
     * class the device list is parsed into.
     */
    public static void getDeviceList(DeviceListRequestModel m, JsonCallback<?> cb) { post("getDeviceList", m, cb); }
    public static void GetGradeType(GetInfoModel m, JsonCallback<GetGradeTypeModel> cb) { post("GetGradeType", m, cb); }
    public static void getLoginData(LoginModel m, JsonCallback<LoginUserInfoModel> cb) { post("getLoginData", m, cb); }
    public static void getMessageState(MessageStateModel m, JsonCallback<MessageStateModel> cb) { post("getMessageState", m, cb); }
    public static void getMorningEveningListenTask(GetMyListenModel m, JsonCallback<MyListenListResult> cb) { post("getMorningEveningListenTask", m, cb); }
    public static void getSendSMSCode(SendSMSCodeModel m, JsonCallback<SendSMSCodeReturnModel> cb) { post("getSendSMSCode", m, cb); }
    /**
     * Posts the same DeviceInfoRequestModel as getDeviceInfo; only the route and the reply type
     * differ.
     */
    public static void getUnReadMsg(DeviceInfoRequestModel m, JsonCallback<HasUnReadMsgResponseModel> cb) { post("getUnReadMsg", m, cb); }
    public static void getUploadSound(UploadSoundModel m, JsonCallback<UploadSoundCompModel> cb) { post("getUploadSound", m, cb); }
    public static void getVideoUrl(VideoUrlRequestModel m, JsonCallback<VideoUrlResponseModel> cb) { post("getVideoUrl", m, cb); }
    public static void monitorCommand(MonitorRequestModel m, JsonCallback<StateModel> cb) { post("monitorCommand", m, cb); }
    public static void monitorHistoryData(MonitorHistoryRequestModel m, JsonCallback<MonitorHistoryResponseModel> cb) { post("monitorHistoryData", m, cb); }
    public static void recoverSetCommand(RecoverSetRequestModel m, JsonCallback<StateModel> cb) { post("recoverSetCommand", m, cb); }
    public static void RequestUserInfo(GetInfoModel m, JsonCallback<UserInfoModel> cb) { post("RequestUserInfo", m, cb); }
    public static void sendAccountSetAvatar(EditUserHeadImageModel m, JsonCallback<StateModel> cb) { post("sendAccountSetAvatar", m, cb); }
    public static void sendRegisterSetPassword(RegisterRequestModel m, JsonCallback<StateModel> cb) { post("sendRegisterSetPassword", m, cb); }
    /**
     * The route literal "setMornigEveningListenTask" differs in spelling from the getter's route,
     * and the server receives the literal.
     */
    public static void setMorningEveningListenTask(SetMyListenTaskModel m, JsonCallback<SetLearnTaskResult> cb) { post("setMornigEveningListenTask", m, cb); }
    /**
     * These four start routes all parse their reply as BookCatalogResponseModel.
     */
    public static void startBookDownLoad(DBBDownLoadModel m, JsonCallback<BookCatalogResponseModel> cb) { post("startBookDownLoad", m, cb); }
    public static void startMessageDelete(MessageDeleteModel m, JsonCallback<BookCatalogResponseModel> cb) { post("startMessageDelete", m, cb); }
    public static void startMusicPlay(DBBPlayMusicModel m, JsonCallback<BookCatalogResponseModel> cb) { post("startMusicPlay", m, cb); }
    public static void startMusicPlayBaiDu(DBBPlayMusicBaiDuModel m, JsonCallback<BookCatalogResponseModel> cb) { post("startMusicPlayBaiDu", m, cb); }
    public static void syncChinSearch(SyncSearchAllModel m, JsonCallback<SyncChinSearchResponseModel> cb) { post("syncChinSearch", m, cb); }
    public static void syncEngSearch(SyncSearchAllModel m, JsonCallback<SyncEngSearchResponseModel> cb) { post("syncEngSearch", m, cb); }
    public static void syncPoemSearch(SyncSearchAllModel m, JsonCallback<SyncPoemSearchResponseModel> cb) { post("syncPoemSearch", m, cb); }
    public static void turnAdmin(TurnAdminRequestModel m, JsonCallback<TurnAdminResponseModel> cb) { post("turnAdmin", m, cb); }
    public static void unBindDevice(UnbindDeviceRequestModel m, JsonCallback<UnbindDeviceResponseModel> cb) { post("unBindDevice", m, cb); }
    /**
     * Posts the same VersionInfoRequestModel as checkVersionInfo but expects only a StateModel
     * back.
     */
    public static void updateVersionInfo(VersionInfoRequestModel m, JsonCallback<StateModel> cb) { post("updateVersionInfo", m, cb); }
}
