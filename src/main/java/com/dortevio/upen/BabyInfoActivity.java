/*
 * Shows and edits the child profile (name, sex, birthday, grade and avatar) for the user id stored
 * in SharedPref. On start, one request fetches the user record: its child fields go into the
 * AccountManager singleton and then onto the screen. A second request fills gradeList. Name
 * changes come back from PersonalInformationEditActivity, sex from a dialog, birthday from
 * DateTimePickDialogUtil and grade from an OptionPicker. Each change updates the visible text, and
 * uploadBabyInfo then reads all four TextViews back into one request, so the shown text is what
 * gets saved. Avatar picks pass through PictureUtil in onActivityResult and are uploaded by a
 * separate request. Unless the "isAdmin" extra is "1", the rows and the avatar are disabled.
 */
package com.dortevio.upen;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidbase.cache.SharedPref;
import cn.qqtheme.framework.picker.OptionPicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.upen.model.EditUserHeadImageModel;
import com.dortevio.upen.model.EditUserInfoModel;
import com.dortevio.upen.model.GetGradeTypeModel;
import com.dortevio.upen.model.GetInfoModel;
import com.dortevio.upen.model.LoginModel;
import com.dortevio.upen.model.StateModel;
import com.dortevio.upen.model.UserInfoModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.DateTimePickDialogUtil;
import com.dortevio.upen.utils.PictureUtil;
import com.dortevio.upen.view.CircleImageView;
import com.dortevio.upen.view.ProgressView;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class BabyInfoActivity extends XActivity {


    @BindView(R.id.show_name_tv)
    TextView showName;
    @BindView(R.id.show_sex_tv)
    TextView showSex;
    @BindView(R.id.show_birthday_tv)
    TextView showBirthday;
    @BindView(R.id.show_grade_tv)
    TextView showGrade;
    /**
     * Second copy of the name; setView and onActivityResult always write the same text here as
     * into showName.
     */
    @BindView(R.id.phone_tv)
    TextView showNameTitle;
    @BindView(R.id.default_icon)
    CircleImageView headImage;
    @BindView(R.id.baby_name_arrow)
    ImageView nameArrow;
    @BindView(R.id.sex_arrow)
    ImageView sexArrow;
    @BindView(R.id.change_password_arrow)
    ImageView birthdayArrow;
    @BindView(R.id.birthday_arrow)
    ImageView gradeArrow;
    @BindView(R.id.line1)
    View lineName;
    @BindView(R.id.line2)
    View lineSex;
    @BindView(R.id.line3)
    View lineBirthday;
    @BindView(R.id.line4)
    View lineGrade;


    private ProgressView progressView;
    /**
     * Holds 0 or 1 as used by the gender dialog; it is seeded from the server's childsex and
     * changed when a radio button is picked.
     */
    private int mGender;
    /**
     * Request code for the name editor; onActivityResult identifies that reply by resultCode 200
     * rather than by this value.
     */
    private static final int NAME = 101;
    private static final int GRADE = 102;
    private LoginModel loginModel;
    private EditUserInfoModel editUserInfoModel;
    private GetInfoModel getInfoModel;
    private EditUserHeadImageModel editUserHeadImageModel;
    private SharedPref globalVariablesp;
    private UserInfoModel userInfoModel;
    private PictureUtil pictureUtil;
    private Bitmap photo;
    private String path;
    /**
     * Base64 text of the last picked avatar; while it is non-empty, both avatar setters draw it
     * instead of loading a URL.
     */
    private String ImageBase64String = "";
    private DateTimePickDialogUtil dateTimePickDialogUtil;
    /**
     * Preset date for the birthday picker; it starts empty and is set only after a picked date
     * passes the future-date check.
     */
    private String birth = "";
    /**
     * Compared with "1" in initView to decide whether the page is editable.
     */
    private String isAdmin;


    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        userInfoModel = new UserInfoModel();
        editUserHeadImageModel = new EditUserHeadImageModel();
        editUserInfoModel = new EditUserInfoModel();
        loginModel = new LoginModel();
        pictureUtil = new PictureUtil();
        getInfoModel = new GetInfoModel();
        progressView = new ProgressView(this);
        // The extra is read here because initView compares it.
        isAdmin = getIntent().getStringExtra("isAdmin");
    }

    @Override
    public void initView() {
        super.initView();
        // Any value other than "1" makes the page read-only. INVISIBLE hides the arrows but keeps
        // their layout space, and the disabled rows and avatar stop taking clicks.
        if (!isAdmin.equals("1")) {
            nameArrow.setVisibility(View.INVISIBLE);
            sexArrow.setVisibility(View.INVISIBLE);
            birthdayArrow.setVisibility(View.INVISIBLE);
            gradeArrow.setVisibility(View.INVISIBLE);
            headImage.setEnabled(false);
            lineName.setEnabled(false);
            lineSex.setEnabled(false);
            lineBirthday.setEnabled(false);
            lineGrade.setEnabled(false);

        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both requests run at once and may finish in either order; gradeList stays empty until
        // the grade response arrives.
        BabyInfo();
        GetGradeTypeString();

    }

    @Override
    public void initListener() {
        super.initListener();

        // PictureUtil reports the chosen image here. The Base64 text is kept so the avatar setters
        // can show it locally, and then the same text is uploaded.
        pictureUtil.setOnActivityResult(new PictureUtil.OnActivityResult() {
            @Override
            public void onActivityResult(String path, Bitmap photo, String ImageBase64String) {
                BabyInfoActivity.this.path = path;
                BabyInfoActivity.this.photo = photo;
                BabyInfoActivity.this.ImageBase64String = ImageBase64String;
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

        // The listener is registered on the class, not on an instance, so it is already in place
        // when the birthday row later creates a picker.
        DateTimePickDialogUtil.setOnDateTimeSelectListener(new DateTimePickDialogUtil.DateTimeSelectListener() {
            @Override
            public void onDateTimeSelectListener(String s, int len) {

                // Today's date uses the same yyyy-MM-dd shape as the picked string so the two can
                // be compared. When the helper reports the picked date as the bigger one, a toast
                // is shown and nothing is stored or uploaded.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String nowTime = df.format(new Date());

                if (AppKit.isDateOneBigger(s, nowTime)) {
                    AppKit.ShowToast(context, R.string.device_info_birthday_check_info);
                    return;
                }

                // The accepted date is remembered so the next picker opens on it, and it is shown
                // before uploading because uploadBabyInfo reads the TextView.
                birth = s;
                showBirthday.setText(s);
                uploadBabyInfo();

            }
        });


    }

    /**
     * Sends the image already placed in editUserHeadImageModel by the PictureUtil callback, with
     * the stored userid and type fixed at 2.
     */
    private void EditUserHeadImage() {

        editUserHeadImageModel.userid = globalVariablesp.getString("userid", "");
        editUserHeadImageModel.type = 2;

        NetApi.sendAccountSetAvatar(editUserHeadImageModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(BabyInfoActivity.this.context,
                        BabyInfoActivity.this.context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                // Only a "success" code caches the returned url under accountAvatar and refreshes
                // the view; any other code leaves the old image and shows no message.
                if (response.getCode().equals("success")) {
                    globalVariablesp.putString("accountAvatar", response.url);
                    AppKit.ShowToast(BabyInfoActivity.this.context,
                            BabyInfoActivity.this.context.getResources().getString(R.string.set_account_avatar_success));
                    setAvatarView();
                }

            }
        });

    }

    /**
     * The local Base64 image wins, so after a successful upload the picked photo appears without a
     * download. The Glide branch, using the model's file field, runs only when no Base64 text is
     * held.
     */
    private void setAvatarView() {
        if (!ImageBase64String.isEmpty()) {
            headImage.setImageBitmap(AppKit.getBitmap(ImageBase64String));
            return;
        } else if (!editUserHeadImageModel.file.isEmpty()) {
            RequestOptions options = new RequestOptions().error(R.drawable.user_img_default_large);
            Glide.with(context)
                    .load(editUserHeadImageModel.file)
                    .apply(options)
                    .into(headImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_info;
    }

    @OnClick({R.id.line1, R.id.line2, R.id.line3, R.id.line4})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.line1:
                // The editor receives a title resource id and the current name; its reply arrives
                // in onActivityResult.
                intent = new Intent(context, PersonalInformationEditActivity.class);
                intent.putExtra("title", R.string.device_information);
                intent.putExtra("content", showName.getText().toString().trim());
                startActivityForResult(intent, NAME);
                break;
            case R.id.line2:
                showGenderDialog(mGender);
                break;
            case R.id.line3:
                // Constructing the helper is all this case does; the chosen date comes back
                // through the static listener set in initListener.
                dateTimePickDialogUtil = new DateTimePickDialogUtil(context, birth, 0);
                break;
            case R.id.line4:
                // This refresh is asynchronous, so the list built below comes from an earlier
                // response; if none has arrived, the list is empty and the tap does nothing.
                GetGradeTypeString();

                List<String> list = new ArrayList<>();
                for (final GetGradeTypeModel.DataBean grade : gradeList) {
                    list.add(grade.name);
                }

                if (list.isEmpty()) {
                    return;
                }

                OptionPicker gradePicker = new OptionPicker(this, list);
                gradePicker.setWidth(gradePicker.getScreenWidthPixels());
                gradePicker.setCycleDisable(false);
                gradePicker.setDividerVisible(false);
                gradePicker.setOffset(2);
                gradePicker.setCanceledOnTouchOutside(false);
                // Index 1 preselects the second grade whatever grade is shown now;
                // setCycleDisable(true) below replaces the false set above.
                gradePicker.setSelectedIndex(1);
                gradePicker.setCycleDisable(true);
                gradePicker.setTextSize(16);
                gradePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        // Only the name is displayed; uploadBabyInfo maps it back to a grade id
                        // through gradeList.
                        showGrade.setText(item);
                        uploadBabyInfo();
                    }
                });
                gradePicker.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PictureUtil sees every result first, including ones without data, so it can handle its
        // own picture requests before the null check returns.
        pictureUtil.onActivityResult(context, requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Any result with data and code 200 is treated as the name editor's reply, whatever the
        // request code.
        if (resultCode == 200) {
            String content = data.getStringExtra("content");
            showName.setText(content);
            showNameTitle.setText(content);
            uploadBabyInfo();

        }
    }

    /**
     * Loads the user record; the progress view stays up until either callback hides it.
     */
    private void BabyInfo() {
        progressView.show();
        getInfoModel.userid = globalVariablesp.getString("userid", "");
        NetApi.RequestUserInfo(getInfoModel, new
                JsonCallback<UserInfoModel>() {
                    @Override
                    public void onFail(Call call, Exception e, int id) {
                        progressView.hide();
                        Log.e("GetInfoTool", "onFail: " + e.toString());
                        AppKit.ShowToast(BabyInfoActivity.this.context,
                                BabyInfoActivity.this.context.getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(UserInfoModel response, int id) {
                        progressView.hide();
                        if (response.code.equals("success")) {
                            if (response.data != null) {
                                // The child fields are kept in the AccountManager singleton, and
                                // setView reads them from there rather than from the response.
                                AccountManager.getInstance().cnickname = response.data.cnickname;
                                AccountManager.getInstance().childimg = response.data.childimg;
                                // The chained assignment also seeds mGender, so the gender dialog
                                // opens on the server's value.
                                mGender = AccountManager.getInstance().childsex = response.data.childsex;
                                AccountManager.getInstance().childgrade = response.data.childgrade;
                                AccountManager.getInstance().cbirthday = response.data.cbirthday;
                                // A success with null data leaves the screen unfilled and shows no
                                // message.
                                setView();

                                Log.e("AccountManager", "onResponse: " + response.data.childgrade);
                            }


                        } else {
                            AppKit.ShowToast(BabyInfoActivity.this.context, BabyInfoActivity.this.context.getResources().getString(R.string.fail_to_get_userinfo));
                        }
                    }
                });
    }

    private void setView() {
        // Same order as setAvatarView: a Base64 image picked in this session beats the stored URL.
        if (!ImageBase64String.isEmpty()) {
            headImage.setImageBitmap(AppKit.getBitmap(ImageBase64String));
        } else if (!TextUtils.isEmpty(AccountManager.getInstance().childimg)) {
            RequestOptions options = new RequestOptions().error(R.drawable.user_img_default_large);
            Glide.with(context)
                    .load(AccountManager.getInstance().childimg)
                    .apply(options)
                    .into(headImage);
        }
        showName.setText(AccountManager.getInstance().cnickname);
        showNameTitle.setText(AccountManager.getInstance().cnickname);
        // childsex 1 shows "女" and any other value shows "男"; uploadBabyInfo turns the text back
        // into 0 or 1 by comparing with "女".
        String gender = AccountManager.getInstance().childsex == 1 ? "女" : "男";
        showSex.setText(gender);
        showBirthday.setText(AccountManager.getInstance().cbirthday);
        showGrade.setText(AccountManager.getInstance().childgrade);
    }

    /**
     * Builds and shows the dialog first, then sizes and dims its window; the radio button is
     * preselected only when gender is 0 or 1.
     */
    public void showGenderDialog(int gender) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_FS);
        builder.setCancelable(true);
        //在这里引用了 Dialog 的样式文件
        View v = View.inflate(context, R.layout.dialog_gender_select, null);
        //设置对话框布局
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        //处理布局

        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();

        int width = display.getWidth();
        // Two thirds of the display width, for example 1080 px gives 1080 - 1080/3 = 720 px.
        lp.width = width - width / 3; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Attributes are applied after show(), since the window and its layout params are read
        // from the shown dialog.
        dialog.getWindow().setAttributes(lp);// 设置生效
        // 背景变暗程度
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params2 = window.getAttributes();
        // Dims what is behind the dialog to 30%.
        params2.dimAmount = 0.3f; // 0.0为不变暗，1.0为完全变暗
        window.setAttributes(params2);
        //处理男女修改
        RadioButton man = v.findViewById(R.id.radio_man);
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton) v).setChecked(true);
                // A tap applies and uploads the choice immediately, then closes the dialog; there
                // is no confirm step.
                showGender(0);
                dialog.dismiss();
            }
        });
        RadioButton woman = v.findViewById(R.id.radio_woman);
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton) v).setChecked(true);
                showGender(1);
                dialog.dismiss();
            }
        });

        if (gender == 0) {
            man.setChecked(true);
        } else if (gender == 1) {
            woman.setChecked(true);
        }
    }

    /**
     * Values other than 0 and 1 show empty text and leave mGender unchanged, but an upload still
     * runs.
     */
    private void showGender(int gender) {
        String genderStr = "";
        if (gender == 1) {
            genderStr = context.getResources().getString(R.string.baby_info_SexFemale);
            mGender = 1;
        } else if (gender == 0) {
            genderStr = context.getResources().getString(R.string.baby_info_SexMale);
            mGender = 0;
        }
        // The text comes from string resources, while uploadBabyInfo sends sex 1 only when the
        // shown text equals "女".
        showSex.setText(genderStr);
        uploadBabyInfo();
    }

    /**
     * Rebuilds the whole profile from what the four TextViews show, so every single-field edit
     * resends name, birthday, sex and grade together.
     */
    private void uploadBabyInfo() {
        editUserInfoModel.userid = globalVariablesp.getString("userid", "");
        editUserInfoModel.type = 2;
        editUserInfoModel.nickname = showName.getText().toString();
        editUserInfoModel.birthday = showBirthday.getText().toString();
        editUserInfoModel.sex = showSex.getText().toString().equals("女") ? 1 : 0;
        String gradeid = "";
        // Turns the shown grade name into its id. If several entries share the name, the last one
        // wins; with no match, grade is sent empty. For example, an entry with id "3" and name
        // "Grade 2", with showGrade reading "Grade 2", sends grade "3".
        for (final GetGradeTypeModel.DataBean grade : gradeList) {
            if (grade.name.equals(showGrade.getText().toString())) {
                gradeid = grade.id;
            }
        }
        editUserInfoModel.grade = gradeid;

        NetApi.EditUserInfo(editUserInfoModel, new JsonCallback<StateModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                AppKit.ShowToast(BabyInfoActivity.this.context,
                        BabyInfoActivity.this.context.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(StateModel response, int id) {
                if (response.getCode().equals("success")) {
                    AppKit.ShowToast(BabyInfoActivity.this.context,
                            BabyInfoActivity.this.context.getResources().getString(R.string.change_success));
                } else
                    AppKit.ShowToast(BabyInfoActivity.this.context,
                            BabyInfoActivity.this.context.getResources().getString(R.string.change_fail));
            }
        });
    }

    /**
     * Replaced as a whole by each successful grade response; both the grade picker and
     * uploadBabyInfo read it.
     */
    private List<GetGradeTypeModel.DataBean> gradeList = new ArrayList<>();

    private void GetGradeTypeString() {
        // getInfoModel is reused as the request body. From initData, BabyInfo sets its userid just
        // before this runs.
        NetApi.GetGradeType(getInfoModel, new
                JsonCallback<GetGradeTypeModel>() {
                    @Override
                    public void onFail(Call call, Exception e, int id) {
                        AppKit.ShowToast(BabyInfoActivity.this.context,
                                BabyInfoActivity.this.context.getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(GetGradeTypeModel response, int id) {
                        if (response.code.equals("success")) {
                            // Failure codes keep the previous list.
                            gradeList = response.data;
                        }
                    }
                });
    }


}
