/*
 * Fetches the advertising banner list for a user and caches it as JSON in the account manager. The
 * request runs through an asynchronous callback. On a success code, the response data is
 * serialized with Gson and stored, while failures are ignored.
 */
package com.dortevio.upen.utils;

import com.google.gson.Gson;
import com.dortevio.upen.model.BindDeviceModel;
import com.dortevio.upen.model.GetBannerResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;

import okhttp3.Call;

public class BannerUtils {
    private static final String TAG = BannerUtils.class.getSimpleName();

    /**
     * A single request model is reused across calls, and its userid is overwritten on each call.
     */
    private static BindDeviceModel  bindDeviceModel;

    //获取广告信息
    public static void GetBannerInfo(String userid) {
        if(bindDeviceModel ==null){
            bindDeviceModel =new BindDeviceModel();
        }
        bindDeviceModel.userid = userid;
        NetApi.GetBannerInfo(bindDeviceModel, new JsonCallback<GetBannerResponseModel>() {
                    @Override
                    public void onFail(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(GetBannerResponseModel response, int id) {
                        // Only a code equal to Constant.code_0 updates the cached list, so other
                        // codes leave the previous value in place.
                        if (response.code.equals(Constant.code_0)) {
                            AccountManager.getInstance().setAppAdvListStr(new Gson().toJson(response.data));
                        }
                    }

                }

        );

    }


}
