/*
 * Declares the server endpoints as Retrofit methods, which RetrofitClient.createService turns into
 * a working client. Every method is a POST with a content-type header, a token header and a
 * Request body serialized by Gson. Each returns a Call whose payload is an ObjModeBean, the bound
 * that ApiCallback requires. Paths start with a slash, so Retrofit resolves them from the host
 * root of HostConfig.baseUrl and drops any path in that URL. Each returned Call can be enqueued or
 * executed once; clone it to send the same request again.
 */
package app.net.api;

import com.valvora.xjh.bean.BannerInfoBean;
import com.valvora.xjh.bean.BaseResultBean;
import com.valvora.xjh.bean.CSInfoBean;
import com.valvora.xjh.bean.CSTelBean;
import com.valvora.xjh.bean.CSWechatBean;
import com.valvora.xjh.bean.KindBean;
import com.valvora.xjh.bean.MachineBean;
import com.valvora.xjh.bean.MachineColorBean;
import com.valvora.xjh.bean.MerchantInfoBean;
import com.valvora.xjh.bean.NoticeBean;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.ProvinceBean;
import com.valvora.xjh.bean.PushMsgBean;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.SignBean;
import com.valvora.xjh.bean.StoreInfoBean;
import com.valvora.xjh.bean.SysParamBean;
import com.valvora.xjh.bean.UpdateInfoBean;
import com.valvora.xjh.bean.UserInfoBean;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;

public interface ApiService {
    /**
     * Payload is a single PushMsgBean object, not a list.
     */
    @POST("/gk/api/sysnotice/getTkSysNotice")
    Call<ObjModeBean<PushMsgBean>> getTkSysNotice(@Header("content-type") String contentType,
                                                  @Header("token") String token, @Body Request request);
    /**
     * Payload type matches the ObjModeBean<List<NoticeBean>> that HomePresenter.showNotices passes
     * on.
     */
    @POST("/gk/api/usernotice/userNoticeList")
    Call<ObjModeBean<List<NoticeBean>>> getUserNoticeList(@Header("content-type") String contentType,
                                @Header("token") String token, @Body Request request);
    /**
     * Payload type matches what HomePresenter.showBanners passes on.
     */
    @POST("/gk/api/user/busiAdList")
    Call<ObjModeBean<List<BannerInfoBean>>> getBusiAdList(@Header("content-type") String contentType,
                            @Header("token") String token, @Body Request request);
    /**
     * Payload type matches what HomePresenter.showReportCategories passes on.
     */
    @POST("/gk/api/newprod/prod/queryProdKindList")
    Call<ObjModeBean<List<ReportCategoryBean>>> queryProdKindList(@Header("content-type") String contentType,
                                @Header("token") String token, @Body Request request);

    /**
     * Payload type matches the list argument of SysParamPresenter.onSysParamResult; the code
     * string there is not part of this response type.
     */
    @POST("/gk/api/common/selectParamByCode")
    Call<ObjModeBean<List<SysParamBean>>> getSysParamByCode(@Header("content-type") String contentType,
                                                            @Header("token") String token, @Body Request request);
    /**
     * Answers with a SignBean. If a caller passes a null token, Retrofit leaves the token header
     * out instead of sending an empty one.
     */
    @POST("/gk/api/oauth/simpleMobileLogin")
    Call<ObjModeBean<SignBean>> simpleMobileLogin(@Header("content-type") String contentType,
                                                  @Header("token") String token, @Body Request request);

    /**
     * Payload is a plain String; ApiCallback judges success only by the envelope code, never by
     * this string.
     */
    @POST("/gk/api/newprod/prod/saveBusiOfferLog")
    Call<ObjModeBean<String>> saveBusiOfferLog(@Header("content-type") String contentType,
                                               @Header("token") String token, @Body Request request);
    /**
     * Payload type matches the argument of ContactPresenter.showStoreInfo.
     */
    @POST("/gk/api/oauth/getBusiByJwd")
    Call<ObjModeBean<StoreInfoBean>> getBusiByJwd(@Header("content-type") String contentType,
                                                  @Header("token") String token, @Body Request request);

    /**
     * Payload type matches the argument of ContactPresenter.showWechatList.
     */
    @POST("/gk/api/user/busiContactWxList")
    Call<ObjModeBean<List<CSWechatBean>>> getBusiContactWxList(@Header("content-type") String contentType,
                                                               @Header("token") String token, @Body Request request);

    /**
     * Only the path string reaches the server, so renaming the Java method does not change the
     * request.
     */
    @POST("/gk/api/user/updateUserIunfoParam")
    Call<ObjModeBean<String>> updateUserInfoParam(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);
    /**
     * Used by UserInfoModel.loadUserInfo, which sends the same token in the header and inside the
     * Request body.
     */
    @POST("/gk/api/oauth/getUserInfo")
    Call<ObjModeBean<UserInfoBean>> getUserInfo(@Header("content-type") String contentType,
                                                @Header("token") String token, @Body Request request);

    /**
     * The home model's requestBindReferee and UserInfoModel.bindReferee post through this method.
     */
    @POST("/gk/api/oauth/blindInvite")
    Call<ObjModeBean<String>> blindInvite(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload type matches the argument of ContactPresenter.showTelList; getMerchantContact
     * returns the same element type.
     */
    @POST("/gk/api/user/busiContactList")
    Call<ObjModeBean<List<CSTelBean>>> getBusiContactList(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Like simpleMobileLogin, answers with a SignBean, and a null token omits the header.
     */
    @POST("/gk/api/oauth/register")
    Call<ObjModeBean<SignBean>> register(@Header("content-type") String contentType,
                                                       @Header("token") String token, @Body Request request);

    /**
     * Payload is a String; the envelope code alone decides whether onSuccess runs.
     */
    @POST("/gk/api/oauth/sendCheckCode")
    Call<ObjModeBean<String>> sendCheckCode(@Header("content-type") String contentType,
                                         @Header("token") String token, @Body Request request);

    /**
     * Payload is a String.
     */
    @POST("/gk/api/oauth/getUserQrcode")
    Call<ObjModeBean<String>> getUserQrcode(@Header("content-type") String contentType,
                                            @Header("token") String token, @Body Request request);
    
    /**
     * BaseResultBean<Object> leaves the item type open, so Gson fills items with its generic maps,
     * lists, strings and Double numbers rather than typed beans.
     */
    @POST("/gk/api/user/getInviteUserList")
    Call<ObjModeBean<BaseResultBean<Object>>> getInviteUserList(@Header("content-type") String contentType,
                                                                @Header("token") String token, @Body Request request);

    /**
     * Payload is a single UpdateInfoBean.
     */
    @POST("/gk/api/common/checkUpdate")
    Call<ObjModeBean<UpdateInfoBean>> checkUpdate(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * collect, cancelCollect and getCollectStatus all answer with a String payload.
     */
    @POST("/gk/api/collect/collect")
    Call<ObjModeBean<String>> collect(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/collect/cancelCollect")
    Call<ObjModeBean<String>> cancelCollect(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/collect/getCollectStatus")
    Call<ObjModeBean<String>> getCollectStatus(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * getCollectList, getQuoteList, searchQuote and getMachineList share the payload type
     * BaseResultBean<MachineBean>, so one callback type fits all four.
     */
    @POST("/gk/api/collect/getCollectList")
    Call<ObjModeBean<BaseResultBean<MachineBean>>> getCollectList(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/newprod/quote/getQuoteList")
    Call<ObjModeBean<BaseResultBean<MachineBean>>> getQuoteList(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/newprod/quote/searchQuote")
    Call<ObjModeBean<BaseResultBean<MachineBean>>> searchQuote(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a list of MachineColorBean.
     */
    @POST("/gk/api/newprod/quote/getColorList")
    Call<ObjModeBean<List<MachineColorBean>>> getColorList(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * changePrice, changeStock and changeStatus each answer with a String. Their inputs can travel
     * only in the Request body, since no other parameters are declared.
     */
    @POST("/gk/api/newprod/quote/changePrice")
    Call<ObjModeBean<String>> changePrice(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/newprod/quote/changeStock")
    Call<ObjModeBean<String>> changeStock(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/newprod/quote/changeStatus")
    Call<ObjModeBean<String>> changeStatus(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    @POST("/gk/api/merchant/getMachineList")
    Call<ObjModeBean<BaseResultBean<MachineBean>>> getMachineList(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a single MerchantInfoBean.
     */
    @POST("/gk/api/merchant/getMerchantInfo")
    Call<ObjModeBean<MerchantInfoBean>> getMerchantInfo(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Same payload type as getBusiContactList.
     */
    @POST("/gk/api/merchant/getMerchantContact")
    Call<ObjModeBean<List<CSTelBean>>> getMerchantContact(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a list of KindBean.
     */
    @POST("/gk/api/merchant/getMerchantKinds")
    Call<ObjModeBean<List<KindBean>>> getMerchantKinds(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a String.
     */
    @POST("/gk/api/user/addFeedback")
    Call<ObjModeBean<String>> addFeedback(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a single CSInfoBean.
     */
    @POST("/gk/api/common/getCSInfo")
    Call<ObjModeBean<CSInfoBean>> getCSInfo(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a String.
     */
    @POST("/gk/api/user/applyAgent")
    Call<ObjModeBean<String>> applyAgent(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);

    /**
     * Payload is a list of ProvinceBean.
     */
    @POST("/gk/api/common/getFullDistrict")
    Call<ObjModeBean<List<ProvinceBean>>> getFullDistrict(@Header("content-type") String contentType,
                                              @Header("token") String token, @Body Request request);
}
