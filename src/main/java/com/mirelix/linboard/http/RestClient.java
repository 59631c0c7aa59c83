/*
 * Builds and hands out two lazily created Retrofit service instances and two shared Gson objects.
 * Both services come from one annotated interface over the same endpoint, the same timeouts and
 * the same mGson converter. They differ only in their request interceptor: one adds a JSON
 * Content-Type and an Accept header, the other adds only Accept. The static block fills mGson
 * before any getter can run, so no adapter is ever built with a null converter.
 */
package com.mirelix.linboard.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mirelix.linboard.DriverVehicle.SelectVehicleRequest;
import com.mirelix.linboard.DriverVehicle.UnBindVehicleRequest;
import com.mirelix.linboard.DriverVehicle.VehicleBackBean;
import com.mirelix.linboard.MainMessage.DeleteMsgBack;
import com.mirelix.linboard.MainMessage.DeleteMsgRequest;
import com.mirelix.linboard.MainMessage.DriverDayMsg;
import com.mirelix.linboard.MainMessage.DriverDayMsgRequest;
import com.mirelix.linboard.MainMessage.LastOrderBackBean;
import com.mirelix.linboard.calllist.GetOrderRequest;
import com.mirelix.linboard.calllist.VehicleListBackBean;
import com.mirelix.linboard.calllist.VehicleRequest;
import com.mirelix.linboard.driverInfo.ClearBackBean;
import com.mirelix.linboard.driverInfo.CommonRestBean;
import com.mirelix.linboard.driverInfo.MsgCenterBackBean;
import com.mirelix.linboard.driverInfo.MsgCenterRequest;
import com.mirelix.linboard.driverInfo.UpDataBackBean;
import com.mirelix.linboard.driverInfo.UpdateDriverLocationRequest;
import com.mirelix.linboard.driverInfo.VerificationCodeBean;
import com.mirelix.linboard.journey.OrderBackBean;
import com.mirelix.linboard.journey.OrderRequest;
import com.mirelix.linboard.journey.PostRouteCallBack;
import com.mirelix.linboard.login.ForgetPassBackBean;
import com.mirelix.linboard.login.ForgetPassRequest;
import com.mirelix.linboard.login.LoginBackBean;
import com.mirelix.linboard.login.LoginRequest;
import com.mirelix.linboard.login.RegisterBackBean;
import com.mirelix.linboard.login.RegisterRequest;
import com.mirelix.linboard.login.RegisterSecondBackBean;
import com.mirelix.linboard.person.DriverTripBackBean;
import com.mirelix.linboard.person.FeedBackRequest;
import com.mirelix.linboard.person.SettingBackBean;
import com.mirelix.linboard.utils.Constants;
import com.mirelix.linboard.wallet.BalanceRequest;
import com.mirelix.linboard.wallet.WalletBackBean;
import com.mirelix.linboard.wallet.WithdrawBackBean;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * All members are static, so the class acts as a process-wide holder of the shared clients and
 * Gson objects.
 */
public class RestClient {
    /**
     * Every relative path in RestService is appended to this endpoint.
     */
    private static final String BASE_URL = Constants.BASE_URI;
    /**
     * Carries only the Accept header, which leaves Content-Type to the body itself. Multipart
     * calls therefore keep their own boundary type. It stays null until getRestService first runs.
     */
    private static RestService restService;
    /**
     * Sends a JSON Content-Type on every request. It stays null until getRestNormalService first
     * runs.
     */
    private static RestService restNormalService;
    /**
     * Writes null fields and uses the custom Double form, and it is the converter for both
     * services.
     */
    private static Gson mGson;
    /**
     * Keeps Gson's default null handling, so null fields are left out of its output.
     */
    private static Gson mGson2;
    static {
        // Dates use one fixed pattern whose trailing Z is quoted text, so it is written and
        // expected literally rather than read as a zone offset. serializeNulls makes every null
        // field appear as JSON null in request bodies.
        mGson = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").serializeNulls()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // Whole-valued doubles are sent as integers. For 3.0 the longValue is 3
                        // and the comparison holds, so 3 is written. For 3.5 the longValue 3
                        // differs, so 3.5 is written unchanged.
                        if (src == src.longValue())
                            return new JsonPrimitive(src.longValue());
                        return new JsonPrimitive(src);
                    }
                })
                .create();
        // Uses the same date pattern but has no serializeNulls and no Double adapter. Neither
        // service converts with this instance; only getGsonNull hands it out.
        mGson2 = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
                .create();
    }

    /**
     * Marks every request of the normal client as JSON in both directions, whatever body it
     * carries.
     */
    private static RequestInterceptor restInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestInterceptor.RequestFacade request) {
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Accept", "application/json");
        }
    };

    /**
     * Sets only Accept, so a multipart body's own content type reaches the server unchanged.
     */
    private static RequestInterceptor restFormInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestInterceptor.RequestFacade request) {
            request.addHeader("Accept", "application/json");
        }
    };

    /**
     * Builds the client behind getRestService. It uses an OkHttp client with 60-second connect and
     * read timeouts and a 120-second write timeout, basic logging, the shared endpoint, the mGson
     * converter and the Accept-only interceptor.
     */
    private static void createRestFormClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);
        // BASIC logging records the request method and URL with the response status and timing,
        // but not bodies or headers.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(BASE_URL)
                .setConverter(new GsonConverter(mGson))
                .setRequestInterceptor(restFormInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();

        // Generates the proxy that turns each annotated RestService method into an HTTP call.
        restService = restAdapter.create(RestService.class);
    }

    /**
     * Identical to createRestFormClient except that it uses restInterceptor, which adds the JSON
     * Content-Type header.
     */
    private static void createRestNormalClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);// 链接超时
        okHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);// 写超时
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(BASE_URL)
                .setConverter(new GsonConverter(mGson))
                .setRequestInterceptor(restInterceptor)
                .setClient(new OkClient(okHttpClient))
                .build();
        restNormalService = restAdapter.create(RestService.class);

    }

    /**
     * Creates the form client on the first call and returns that same instance on later calls.
     */
    public static RestService getRestService() {
        if (restService == null) {
            createRestFormClient();
        }
        return restService;
    }

    /**
     * Follows the same lazy pattern for the JSON client. The two instances are independent, so
     * fetching one never creates the other.
     */
    public static RestService getRestNormalService() {
        if (restNormalService == null) {
            createRestNormalClient();
        }
        return restNormalService;
    }

    /**
     * Returning the converter's own instance lets callers produce JSON with the same null and
     * Double rules as request bodies. One use is the text of a multipart params part.
     */
    public static Gson getGson() {
        return mGson;
    }

    /**
     * Returns the instance that omits nulls. An object with a null field a and b set to 1
     * serializes as {"b":1} rather than {"a":null,"b":1}.
     */
    public static Gson getGsonNull() {
        return mGson2;
    }

    /**
     * Each method maps to one server path. As void methods with a trailing Callback they return at
     * once, and on Android Retrofit later calls success with the parsed body and Response, or
     * failure with a RetrofitError, on the main thread. Multipart methods send a params text part
     * next to named file parts, while the others post one object serialized by mGson.
     * getVerificationCode is the only GET; it puts the phone number in the path and type in the
     * query string.
     */
    public interface RestService {

        //登陆
        @POST("/linkboard/v1/actors/app/login")
        public void login(@Body LoginRequest request, Callback<LoginBackBean> callback);

        //注册
        @POST("/linkboard/v1/actors/app/register")
        public void register(@Body RegisterRequest request, Callback<RegisterBackBean> callback);

        //注册第二步
        @Multipart
        @POST("/linkboard/v1/driver/driver/register/two")
        public void registerSecond(@Part("params") TypedString str, @Part("snnpicPositive") TypedFile positive, @Part("snnpicReverse") TypedFile reverse, Callback<RegisterSecondBackBean> callback);

        //我的钱包
        @POST("/linkboard/v1/driver/driver/wallet/balance")
        public void MyWallet(@Body BalanceRequest request, Callback<WalletBackBean> callback);

        //可提现余额和历史提现记录
        @POST("/linkboard/v1/driver/driver/withdrawals/history")
        public void withdrawal(@Body BalanceRequest request, Callback<WithdrawBackBean> callback);

        //我的行程
        @POST("/linkboard/v1/trips/drivers/alltrips")
        public void DriverTrip(@Body BalanceRequest request, Callback<DriverTripBackBean> callback);

        //个人设置
        @POST("/linkboard/v1/driver/driver/personal/setting")
        public void MySetting(@Body DriverDayMsgRequest request, Callback<SettingBackBean> callback);

        //我的消息
        @POST("/linkboard/v1/inform/inform/search")
        public void MsgCenter(@Body MsgCenterRequest request, Callback<MsgCenterBackBean> callback);

        //清空所有消息
        @POST("/linkboard/v1/inform/inform/clean")
        public void ClearAllMsg(@Body DriverDayMsgRequest request, Callback<ClearBackBean> callback);

        //上传司机实时位置
        @POST("/linkboard/v1/driversRTP/driverRTP/modify")
        public void updateDriverLocation(@Body UpdateDriverLocationRequest request, Callback<CommonRestBean> callback);

        //意见反馈
        @POST("/linkboard/v1/feedback/feedback/add")
        public void feedBack(@Body FeedBackRequest request, Callback<ClearBackBean> callback);

        //司机工作台
        @POST("/linkboard/v1/actors/users/driver/fournum")
        public void driverDayMsg(@Body DriverDayMsgRequest request, Callback<DriverDayMsg> callback);

        //司机端绑定车辆
        @Multipart
        @POST("/linkboard/v1/machines/machine/bind/machine")
        public void bindVehicle(@Part("params") TypedString str, @Part("pic") TypedFile file, Callback<ClearBackBean> callback);

        //车辆列表
        @POST("/linkboard/v1/machines/machine/bind/list")
        public void AllVehicle(@Body DriverDayMsgRequest request, Callback<VehicleBackBean> callback);

        //选择车辆
        @POST("/linkboard/v1/machines/machine/bind/select")
        public void chooseVehicle(@Body SelectVehicleRequest request, Callback<ClearBackBean> callback);

        //解绑车辆
        @POST("/linkboard/v1/machines/machine/unbind/machine")
        public void UnBindVehicle(@Body UnBindVehicleRequest request, Callback<ClearBackBean> callback);

        //删除消息
        @POST("/linkboard/v1/inform/inform/delete")
        public void deleteMsg(@Body DeleteMsgRequest request, Callback<DeleteMsgBack> callback);

        //上传行程信息
        @Multipart
        @POST("/linkboard/v1/trips/arrive")
        public void postRoute(@Part("params") TypedString str, @Part("tripZip") TypedFile route, Callback<PostRouteCallBack> callback);

        //司机获取获取行程信息
        @POST("/linkboard/v1/trips/orderlist")
        public void orderList(@Body VehicleRequest request, Callback<VehicleListBackBean> callback);

        //司机获取车辆行程详情
        @POST("/linkboard/v1/trips/accept")
        public void getOrder(@Body GetOrderRequest orderRequest, Callback<VehicleListBackBean> callback);

        //用车用户上车
        @POST("/linkboard/v1/trips/departure")
        public void getUser(@Body OrderRequest orderRequest, Callback<OrderBackBean> callback);

        //调度员收款成功
        @POST("/linkboard/v1/trips/receivables")
        public void pay(@Body OrderRequest orderRequest, Callback<OrderBackBean> callback);

        //获取车辆最新订单
        @POST("/linkboard/v1/trips/getone")
        public void getOneOrder(@Body OrderRequest orderRequest, Callback<LastOrderBackBean> callback);

        //更新个人资料
        @POST("/linkboard/v1/actors/app/update")
        @Multipart
        public void upData(@Part("params") TypedString str, @Part("avatar") TypedFile file, Callback<UpDataBackBean> callback);


        //获取验证码
        @GET("/linkboard/v1/actors/message/authentication/{phonenum}")
        public void getVerificationCode(@Path("phonenum") String phonenum, @Query("type") int type, Callback<VerificationCodeBean> callback);

        //通知催单
        @POST("/linkboard/v1/trips/pressmoney")
        public void urgedOrder(@Body OrderRequest orderRequest, Callback<ClearBackBean> callback);

        //重置密码
        @POST("/linkboard/v1/actors/app/resetpassword")
        public void forgetPassword(@Body ForgetPassRequest forgetPassRequest, Callback<ForgetPassBackBean> callback);
    }

}
