/*
 * Declares the Retrofit contract the app uses to reach its backend: each method maps to one HTTP
 * request, and its relative path is resolved against the base URL of the Retrofit instance that
 * builds the implementation. Most calls return RxJava Observables, so a request runs only when
 * subscribed and its response is converted into the named bean. The uploadDeviceLog overloads
 * return Call objects, which the caller must execute or enqueue itself. Path values fill the
 * braces in the route, QueryMap entries become query parameters, and Body maps are serialized by
 * the configured converter.
 */
package com.sylavik.zk.games.base.net;

import com.sylavik.zk.games.base.bean.ArchiveGameListBean;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.bean.CdkBean;
import com.sylavik.zk.games.base.bean.CdkGoodsBean;
import com.sylavik.zk.games.base.bean.CheckGameOpenBean;
import com.sylavik.zk.games.base.bean.GameListBean;
import com.sylavik.zk.games.base.bean.LastApkInfoBean;
import com.sylavik.zk.games.base.bean.QrCodeBean;
import com.sylavik.zk.games.base.bean.TabListBean;
import com.sylavik.zk.games.base.bean.UserInfoBean;
import com.sylavik.zk.games.base.bean.VideoListBean;
import com.sylavik.zk.games.base.bean.VipDepositBean;
import com.sylavik.zk.games.base.bean.VipPriceBean;
import com.sylavik.zk.games.base.bean.WebLinkBean;
import com.sylavik.zk.games.bean.BaseBean;
import com.sylavik.zk.games.bean.GameDetailsBean;
import com.sylavik.zk.games.bean.HomeDeviceBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetServiceApi {
    @GET("apk/public/selectGameRotationListByType/{path}")
    Observable<BannerBean> getBanner(@Path("path") String path);

    /**
     * Multipart variant: each entry of the map becomes a form part named by its key.
     */
    @Multipart
    @POST("apk/public/uploadDeviceLog")
    Call<BaseBean> uploadDeviceLog(@PartMap Map<String, RequestBody> params);

    /**
     * Sends a part named description plus a prebuilt file part, whose own headers carry its form
     * name and filename.
     */
    @Multipart
    @POST("apk/public/uploadDeviceLog")
    Call<BaseBean> uploadDeviceLog(@Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Posts one raw body as it is, so the caller's RequestBody decides the content type.
     */
    @POST("apk/public/uploadDeviceLog")
    Call<BaseBean> uploadDeviceLog(@Body RequestBody body);

    @GET("apk/public/getFreeGameById/{gameId}")
    Observable<GameDetailsBean> getGameDetails(@Path("gameId") String gameId);

    @GET("apk/public/getGoodsById/{goodsId}")
    Observable<CdkGoodsBean> getGoodsById(@Path("goodsId") String goodsId);

    @GET("apk/public/selectGoodsListForTv/{path}")
    Observable<CdkBean> getGoodsList(@Path("path") String path);

    @GET("apk/public/getGameTags")
    Observable<TabListBean> getGameTags();

    @GET("apk/public/selectAllGameList")
    Observable<GameListBean> getAllGameList(@QueryMap Map<String, String> params);

    @GET("apk/public/selectArchiveGameLevelList/{Id}")
    Observable<ArchiveGameListBean> getArchiveGameLevelDetails(@Path("Id") String gameId);//获取存档游戏关卡列表

    @GET("apk/public/selectArchiveGameList")
    Observable<GameListBean> getArchiveGameList();//获取存档游戏列表

    @POST("apk/logout")
    Observable<BaseBean> logout(@Body HashMap<String, String> params);

    @POST("apk/public/initHomeDevice")
    Observable<HomeDeviceBean> initHomeDevice(@Body HashMap<String, String> params);

    @GET("apk/getUesInfo")
    Observable<UserInfoBean> getUserInfo();

    @POST("apk/deposit")
    Observable<VipDepositBean> getVipDepositQrcode(@Body Map<String, Object> params);

    @GET("apk/selectVipPrice")
    Observable<VipPriceBean> getVipPriceData();

    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so the caller reads the
     * ResponseBody stream and must close it. The absolute url given here replaces the base URL.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downLoad(@Url String url);

    /**
     * Same as downLoad but sends a Range header. For example, "bytes=1024-" asks for the file from
     * byte 1024 onward, which lets a partial download resume.
     */
    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("Range") String range, @Url String url);

    @GET("apk/public/selectEnableVideoList")
    Observable<VideoListBean> getVideoList(@QueryMap Map<String, String> params);

    @GET("apk/public/getVideoTags")
    Observable<TabListBean> getVideoTags();

    /**
     * Both ids fill the route in order, and each Boolean in the map is sent as a true or false
     * query parameter.
     */
    @GET("apk/checkCanOrNotPlayGame/{userId}/{gameId}")
    Observable<CheckGameOpenBean> checkOpenGame(@Path("userId") String userId, @Path("gameId") String gameId, @QueryMap Map<String, Boolean> params);

    /**
     * goodsId is an int that Retrofit writes as decimal text in the path, so 42 gives
     * apk/createGoodsQrCodePathV3/game_cdk/42.
     */
    @GET("apk/createGoodsQrCodePathV3/game_cdk/{goodsId}")
    Observable<BaseBean> getGoodsRechargeQrcodeV3(@Path("goodsId") int goodsId);

    @GET("apk/public/createGoodsQrCodePath/{mode}/{goodsId}")
    Observable<BaseBean> getGoodsRechargeQrcode(@Path("mode") String mode, @Path("goodsId") int goodsId);

    @GET("apk/public/selectLastApk")
    Observable<LastApkInfoBean> getLastApk(@QueryMap Map<String, String> params);

    @GET("apk/public/createQrcodePath")
    Observable<QrCodeBean> getQrcodeUrl(@QueryMap Map<String, String> params);

    @GET("apk/public/selectAgreementDataList/{path}")
    Observable<WebLinkBean> getWebLinkInfo(@Path("path") String path);


}
