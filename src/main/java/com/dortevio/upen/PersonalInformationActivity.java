/*
 * Shows the signed-in user's profile (avatar, nickname and phone) and lets the user change the
 * avatar, open the name and password editors, continue into the device flow, or open a
 * cancellation dialog. On every resume, UserInfo fetches the profile, stores the nickname and
 * image URL in the AccountManager singleton and redraws through setView. A new avatar goes through
 * PictureUtil: a click on the head image starts picking, onActivityResult hands the result back to
 * PictureUtil, and its callback stores the Base64 image and uploads it through EditUserHeadImage,
 * which redraws through setAvatarView on success. The Base64 string field is shared by both redraw
 * methods, and once it is set it wins over any URL.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.model.EditUserHeadImageModel;
import com.dortevio.upen.model.GetInfoModel;
import com.dortevio.upen.model.LoginModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.model.UserInfoModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.tools.GetInfoTool;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.CommonViewUtils;
import com.dortevio.upen.utils.PictureUtil;
import com.dortevio.upen.view.CircleImageView;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends XActivity {
    @BindView(R.id.signout_button)
    Button signOutButton;
    @BindView(R.id.phone_tv)
    TextView showPhoneNumber;
    /**
     * Clicking this image starts the picture picking in PictureUtil.
     */
    @BindView(R.id.default_icon)
    CircleImageView headImage;
    @BindView(R.id.line1)
    View setName;
    @BindView(R.id.line3)
    View resetPassword;
    @BindView(R.id.show_name_tv)
    TextView showName;
    @BindView(R.id.show_phone_tv)
    TextView showPhone;
    /**
     * This view is visible only when the screen was not opened for the first login.
     */
    @BindView(R.id.bottom_circle)
    ImageView bottomCircle;
    @BindView(R.id.btn_cancellation)
    Button btnCancellation;
    private UserInfoModel userInfoModel;
    /**
     * Stays empty until PictureUtil delivers a picture. Once it is non-empty, setView and
     * setAvatarView decode it instead of loading a URL.
     */
    private String ImageBase64String = "";//压缩图片转换成base64字节流
    private SharedPref globalVariablesp;
    private Bitmap photo;
    private String path;
    private EditUserHeadImageModel editUserHeadImageModel;
    private PictureUtil pictureUtil;
    private LoginModel loginModel;
    private String relationship;
    private static final String TAG = "PersonalInfoActivity";
    public static final String TITLE = "title";
    /**
     * Read from the TITLE extra. Only "FirstLogin" switches initView to the first-login layout.
     */
    private String titleType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void init() {
        super.init();
        // These prefs supply the "userid" sent with both requests and the "mobile" shown when
        // there is no nickname.
        globalVariablesp = SharedPref.getInstance(context);
        userInfoModel = new UserInfoModel();
        editUserHeadImageModel = new EditUserHeadImageModel();
        loginModel=new LoginModel();
        pictureUtil = new PictureUtil();
        relationship = this.getIntent().getStringExtra("relationship");
        titleType = this.getIntent().getStringExtra(TITLE);
    }

    @Override
    public void initView() {
        super.initView();
        // The constant is on the left, so a missing TITLE extra (null) takes the else branch. On
        // first login the sign-out button appears and leads into the device check, and the bottom
        // circle is hidden.
        if ("FirstLogin".equals(titleType)) {
            signOutButton.setVisibility(View.VISIBLE);
            bottomCircle.setVisibility(View.INVISIBLE);
        } else {
            signOutButton.setVisibility(View.INVISIBLE);
            bottomCircle.setVisibility(View.VISIBLE);
        }
        //显示电话号码
        showPhone.setText(globalVariablesp.getString("mobile", ""));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initListener() {
        super.initListener();
        // The callback is registered before any click can start picking, so the result is never
        // delivered without a receiver. It sets the avatar on the model before uploading, because
        // EditUserHeadImage sends that model as it is.
        pictureUtil.setOnActivityResult(new PictureUtil.OnActivityResult() {
            @Override
            public void onActivityResult(String path, Bitmap photo, String base64String) {
                PersonalInformationActivity.this.path = path;
                PersonalInformationActivity.this.photo = photo;
                ImageBase64String = base64String;
                editUserHeadImageModel.setAvatar(ImageBase64String);
                EditUserHeadImage();
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureUtil.setHeadImg(context);
            }
        });
        //修改名字
        setName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppKit.startNewActivity(context, PersonalInformationEditActivity.class);
            }
        });
        //重置密码
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppKit.startNewActivity(context, ChangePasswordActivity.class);
            }
        });
        // This button is visible only on first login. It checks the user's devices instead of
        // signing out directly.
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personDeviceList();
            }
        });
        btnCancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
    }

    private void showCancelDialog() {
        CommonViewUtils.showCancelDialog(PersonalInformationActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to PictureUtil, which is what calls the callback
        // registered in initListener.
        pictureUtil.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refetched on each resume, so returning from
        // PersonalInformationEditActivity shows the new nickname.
        UserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (CommonViewUtils.cancelationDialog != null) {
            CommonViewUtils.cancelationDialog = null;
        }

    }

    private void UserInfo() {
        // The spinner stays up until one of the two callbacks hides it.
        final ProgressView progressView = new ProgressView(this);
        progressView.show();
        GetInfoModel getInfoModel = new GetInfoModel();
        getInfoModel.userid = globalVariablesp.getString("userid", "");
        NetApi.RequestUserInfo(getInfoModel, new JsonCallback<UserInfoModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.hide();
                Log.e("GetInfoTool", "onFail: " + e.toString());
                AppKit.ShowToast(context, context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(UserInfoModel response, int id) {
                progressView.hide();
                // A "success" code with null data leaves the screen unchanged and shows no toast.
                // Only a different code shows the failure toast.
                if (response.code.equals("success")) {
                    if (response.data != null) {
                        AccountManager.getInstance().AccountNickName = response.data.unickname;
                        AccountManager.getInstance().userimg = response.data.userimg;
                        setView();
                        Log.e("AccountManager", "onResponse: "+response.data.unickname);
                    }
                } else {
                    AppKit.ShowToast(context, context.getResources().getString(R.string.fail_to_get_userinfo));
                }
            }
        });
    }

    private void setView() {
        // The priority is the local Base64 image, then the server URL, then whatever the view
        // already shows. For example, after a photo is picked, a later resume still shows the
        // local bitmap even if the server returns a URL. When userimg is empty, Glide is never
        // called.
        if (!ImageBase64String.isEmpty()) {
            headImage.setImageBitmap(AppKit.getBitmap(ImageBase64String));
        } else if (!AccountManager.getInstance().userimg.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.user_img_default_large);
            Glide.with(context).load(AccountManager.getInstance().userimg).apply(options).into(headImage);
        }
        //显示名字
        showName.setText(AccountManager.getInstance().AccountNickName);
        //显示名字下面的phone
        showPhoneNumber.setText(showName.getText().toString().isEmpty() ? globalVariablesp.getString("mobile", "") :
                showName.getText().toString());
    }

    private void EditUserHeadImage() {
        // The userid is read at send time from prefs. The avatar field was already set by the
        // PictureUtil callback.
        editUserHeadImageModel.userid = globalVariablesp.getString("userid", "");
        editUserHeadImageModel.type = 1;
        NetApi.sendAccountSetAvatar(editUserHeadImageModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(context, context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                if (response.getCode().equals("success")) {
                    // The returned URL is kept under "accountAvatar". A non-success code ends
                    // silently, with no toast.
                    globalVariablesp.putString("accountAvatar", response.url);
                    AppKit.ShowToast(context, context.getResources().getString(R.string.set_account_avatar_success));
                    setAvatarView();
                }
            }
        });
    }

    private void setAvatarView() {
        // This uses the same priority as setView, but the fallback is the model's file field
        // instead of the AccountManager URL.
        if (!ImageBase64String.isEmpty()) {
            headImage.setImageBitmap(AppKit.getBitmap(ImageBase64String));
        } else if (!editUserHeadImageModel.file.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.user_img_default_large);
            Glide.with(context).load(editUserHeadImageModel.file).apply(options).into(headImage);
        }
    }

    /**
     * Fetches the user's devices. A non-empty list is stored in AccountManager and opens
     * MainUIActivity with "mark" set to true, and an empty list opens FirstBindActivity. onFail
     * leads nowhere, so the user stays on this screen.
     */
    private void personDeviceList() {
        GetInfoTool getInfoTool = new GetInfoTool(context);
        // The list is final so the callback can fill it. It is cleared before addAll, so a
        // repeated delivery replaces the list rather than appending to it.
        final List<DeviceListModel.ItemsBean> mDeviceList = new ArrayList<>();
        getInfoTool.getDeviceList().setOnDeviceListListener(new GetInfoTool.OnDeviceListListener() {
            @Override
            public void deviceList(List<DeviceListModel.ItemsBean> itemsBeans) {
                if (itemsBeans.size() > 0) {
                    mDeviceList.clear();
                    mDeviceList.addAll(itemsBeans);
                    AccountManager.getInstance().deviceList = mDeviceList;
                    Intent intent = new Intent(context, MainUIActivity.class);
                    intent.putExtra("mark", true);
                    startActivity(intent);
                } else {
                    AppKit.startNewActivity(context, FirstBindActivity.class);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
