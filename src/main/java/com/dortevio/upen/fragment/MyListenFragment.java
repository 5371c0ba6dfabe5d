/*
 * Shows a two-row list for the current week day, row 0 for the morning listening task and row 1
 * for the evening one, and lets the user change each row's start time, duration, switch and
 * content. setData passes server items through processData into mListenData, whose first element
 * holds the values for both rows, and the adapter binds each row from it. Each edit in a row goes
 * through sendData, which posts the whole day's settings and, on success, recolours the row and
 * tells a hosting SyncLearningActivity. Opening the content picker first stores the row's values
 * in shared preferences.
 */
package com.dortevio.upen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;
import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.dortevio.upen.R;
import com.dortevio.upen.SyncFirstCatalogActivity;
import com.dortevio.upen.SyncLearningActivity;
import com.dortevio.upen.model.MyListenListResult;
import com.dortevio.upen.model.SetLearnTaskResult;
import com.dortevio.upen.model.SetMyListenTaskModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.base.XFragment;

import java.util.ArrayList;

import okhttp3.Call;

public class MyListenFragment extends XFragment {
    @BindView(R.id.my_listen_list)
    ListView myListenList;
    private MyListenFragmentAdapter mMyListenFragmentAdapter;
    /**
     * initWeekData always rebuilds this list with two fresh items. Both rows read their fields
     * from element 0, and the list size, 2, is the adapter's row count.
     */
    private ArrayList<MyListenListResult.MyListenListItem> mListenData;

    /**
     * Shared preferences. sendData reads the user id and pcode from it, and setSpDataParam writes
     * a row's values to it before the catalog screen opens.
     */
    private SharedPref globalVariablesp;

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        mListenData = new ArrayList<>();
        initWeekData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_listen;
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter's field initialisers read the orange and gray colours from resources, so
        // building it here also resolves those colours once.
        mMyListenFragmentAdapter = new MyListenFragmentAdapter();
        myListenList.setAdapter(mMyListenFragmentAdapter);

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * setData can run before initView. In that case processData fills the data without notifying
     * an adapter.
     */
    public void setData(MyListenListResult.MyListenListItem[] list) {
        processData(list);
    }

    /**
     * Starts from two empty items, then copies every field of each item whose weekday equals the
     * current week index into element 0. If several items match, the last one wins; if none match,
     * the rows bind defaults. For example, with weekIndex 3 and items for days 1 and 3, only the
     * day-3 values are shown.
     */
    private void processData(MyListenListResult.MyListenListItem[] list) {
        initWeekData();
        if (list != null && list.length > 0) {
            for (MyListenListResult.MyListenListItem item : list) {
                if (item.weekday == AccountManager.getInstance().weekIndex) {
                    MyListenListResult.MyListenListItem myListenListItem = mListenData.get(0);
                    myListenListItem.id = item.id;
                    myListenListItem.mornswitch = item.mornswitch;
                    myListenListItem.mornstart = item.mornstart;
                    myListenListItem.morntime = item.morntime;
                    myListenListItem.mornresid = item.mornresid;
                    myListenListItem.mornurlss = item.mornurlss;
                    myListenListItem.nightswitch = item.nightswitch;
                    myListenListItem.nightstart = item.nightstart;
                    myListenListItem.nighttime = item.nighttime;
                    myListenListItem.nightresid = item.nightresid;
                    myListenListItem.nighturls = item.nighturls;
                }
            }
        }
        // The adapter is null when data arrives before initView. The new list is still used on the
        // first bind, because getCount and getView read the field on every call.
        if (mMyListenFragmentAdapter != null) {
            mMyListenFragmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list instead of clearing it, so no value from an earlier processData call
     * carries over.
     */
    private void initWeekData() {
        mListenData = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            mListenData.add(new MyListenListResult.MyListenListItem());
        }
    }


    public class MyListenFragmentAdapter extends BaseAdapter {
        /**
         * These fields are shared by both rows. sendData first takes the start and duration shown
         * on the row it sends.
         */
        private String startTime;
        /**
         * Copied from the row's checkbox just before each sendData. The response callback reads it
         * only when the reply arrives, so a later send in between changes the value it applies.
         */
        private boolean switchOn;
        /**
         * sendData overwrites this from the row's duration text before using it.
         */
        private String minute = "15";


        /**
         * Resolved once when the adapter is built. Orange marks a row whose switch is on, gray a
         * row whose switch is off.
         */
        private int orange = getResources().getColor(R.color.color_orange);
        private int gray = getResources().getColor(R.color.color_text_gray);

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mListenData.get(position);
        }

        @Override
        public int getCount() {
            return mListenData.size();
        }

        /**
         * Listeners are attached only when a row view is first inflated, so they keep the position
         * and holder of that bind. Every bind then refills the title, switch, colours, time,
         * duration and content from element 0.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Resets the start time on every bind; sendData reads the shown time instead.
            startTime = position == 0 ? "07:30" : "20:30";
            final SettingView settingView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_mylisten_item, null);
                settingView = new SettingView();
                settingView.listenSettingTitle = view.findViewById(R.id.listen_setting_title);
                settingView.isSetting = view.findViewById(R.id.setting_checkBox);
                settingView.hasDone = view.findViewById(R.id.done_tips);
                settingView.timeSetting = view.findViewById(R.id.time_view);
                settingView.minuteSetting = view.findViewById(R.id.minute_view);
                settingView.contentSetting = view.findViewById(R.id.content_setting);
                settingView.learningIcon = view.findViewById(R.id.learning_icon);
                view.setTag(settingView);
                settingView.timeSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fallback selection when the shown text has no colon: 7:00 for the
                        // morning row and 20:30 for the evening row.
                        int tmpHour = 7;
                        int tmpMinutes = 0;
                        if (position == 0) {
                            tmpHour = 7;
                            tmpMinutes = 0;
                        } else {
                            tmpHour = 20;
                            tmpMinutes = 30;
                        }
                        // Parses the shown time. For example, "7:05" splits into "7" and "05"; the
                        // leading zero is dropped before parsing, giving hour 7 and minute 5.
                        String tempCurrentTime = settingView.timeSetting.getText().toString();
                        if (!TextUtils.isEmpty(tempCurrentTime) && tempCurrentTime.contains(":")) {
                            String[] tempSetTime = tempCurrentTime.split(":");
                            if (!TextUtils.isEmpty(tempSetTime[0])) {
                                tmpHour = Integer.parseInt(tempSetTime[0]);
                            }
                            if (!TextUtils.isEmpty(tempSetTime[1])) {
                                if (tempSetTime[1].length() > 1 && tempSetTime[1].substring(0, 1).equals("0")) {
                                    tmpMinutes = Integer.parseInt(tempSetTime[1].substring(1));
                                } else {
                                    tmpMinutes = Integer.parseInt(tempSetTime[1]);
                                }
                            }
                        }

                        // The morning row allows 00:00 to 12:00 and the evening row allows 12:01
                        // to 23:59, so the two windows do not overlap.
                        TimePicker picker = new TimePicker(context, 3);
                        picker.setUseWeight(false);
                        picker.setCycleDisable(false);
                        if (position == 0) {
                            picker.setRangeStart(0, 0);
                            picker.setRangeEnd(12, 0);
                        } else {
                            picker.setRangeStart(12, 1);
                            picker.setRangeEnd(23, 59);
                        }
                        picker.setSelectedItem(tmpHour, tmpMinutes);
                        picker.setTopLineVisible(false);
                        picker.setTextPadding(ConvertUtils.toPx(context, 15f));
                        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                            @Override
                            public void onTimePicked(String hour, String minute) {
                                // The new time is shown before sendData runs, because sendData
                                // reads the start time back from this view.
                                settingView.timeSetting.setText(hour + ":" + minute);
                                startTime = hour + ":" + minute;
                                switchOn = settingView.isSetting.isChecked();
                                sendData(position, settingView);
                            }
                        });
                        picker.show();
                    }
                });
                settingView.minuteSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offers 15, 20, 25 and 30 minutes and always starts at 20, whatever the
                        // row currently shows.
                        NumberPicker picker = new NumberPicker(context);
                        picker.setWidth(picker.getScreenWidthPixels());
                        picker.setCycleDisable(false);
                        picker.setDividerVisible(false);
                        picker.setOffset(2);
                        picker.setRange(15, 30, 5);//数字范围
                        picker.setSelectedItem(20);
                        picker.setLabel("分钟");
                        picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                            @Override
                            public void onNumberPicked(int index, Number item) {
                                // The text is set before sendData runs, because sendData reads the
                                // duration from this view.
                                minute = item.toString();
                                settingView.minuteSetting.setText(item.toString());
                                switchOn = settingView.isSetting.isChecked();
                                sendData(position, settingView);
                            }
                        });
                        picker.show();
                    }
                });

                settingView.contentSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves this row's type (0 for morning, 1 for evening), shown time,
                        // duration, switch state and the week index under the Constant keys, then
                        // opens the catalog screen.
                        setSpDataParam(position, settingView.timeSetting.getText().toString(),
                                settingView.minuteSetting.getText().toString(), settingView.isSetting.isChecked());
                        AppKit.startNewActivity(context, SyncFirstCatalogActivity.class);
                    }
                });
                settingView.isSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the row still shows the add-content placeholder, the box is
                        // unchecked and disabled and no request is sent. It stays disabled until
                        // a bind shows content.
                        if (settingView.contentSetting.getText().toString().equals(getResources().getString(R.string.add_content))) {
                            settingView.isSetting.setEnabled(false);
                            settingView.isSetting.setChecked(false);
                            AppKit.ShowToast(context, context.getResources().getString(R.string.content_empty));
                        } else {
                            switchOn = settingView.isSetting.isChecked();
                            sendData(position, settingView);
                        }
                    }
                });
            } else {
                settingView = (SettingView) view.getTag();
            }
            settingView.listenSettingTitle.setText(position == 0 ? context.getApplicationContext().getResources().getString(R.string.morning_listen) :
                    context.getApplicationContext().getResources().getString(R.string.evening_listen));
            // Both rows read element 0: row 0 uses the morning switch and row 1 the night switch.
            // Only the value 1 counts as on.
            if (position == 0) {
                settingView.isSetting.setChecked(mListenData.get(0).mornswitch == 1 ? true : false);
            } else {
                settingView.isSetting.setChecked(mListenData.get(0).nightswitch == 1 ? true : false);
            }
            // Colours follow the checkbox state just bound: orange when on, gray when off.
            settingView.timeSetting.setTextColor(settingView.isSetting.isChecked() ? orange : gray);
            settingView.minuteSetting.setTextColor(settingView.isSetting.isChecked() ? orange : gray);
            settingView.contentSetting.setTextColor(settingView.isSetting.isChecked() ? orange : gray);

            // An empty start time falls back to the default strings, so a day with no server item
            // shows the defaults.
            String mornStart = TextUtils.isEmpty(mListenData.get(0).mornstart) ? getResources().getString(R.string.morning_default_starttime) : mListenData.get(0).mornstart;
            String nightStart = TextUtils.isEmpty(mListenData.get(0).nightstart) ? getResources().getString(R.string.evening_default_starttime) : mListenData.get(0).nightstart;
            settingView.timeSetting.setText(position == 0 ? mornStart : nightStart);

            // A duration of 0 shows the default minute string; any other value shows as its
            // number, so 20 shows as "20".
            settingView.minuteSetting.setText(position == 0 ? mListenData.get(0).morntime == 0 ? getResources().getString(R.string.minute_default) : String.valueOf(mListenData.get(0).morntime) :
                    mListenData.get(0).nighttime == 0 ? getResources().getString(R.string.minute_default) : String.valueOf(mListenData.get(0).nighttime));
            // The placeholder shows only when neither resid is set. Otherwise each row shows its
            // own resid, which is empty when only the other half has content, and the checkbox is
            // enabled again.
            if (TextUtils.isEmpty(mListenData.get(0).mornresid) && TextUtils.isEmpty(mListenData.get(0).nightresid)) {
                settingView.contentSetting.setText(R.string.add_content);
            } else {
                settingView.contentSetting.setText(position == 0 ? mListenData.get(0).mornresid : mListenData.get(0).nightresid);
                settingView.isSetting.setEnabled(true);
            }
            settingView.learningIcon.setImageResource(position == 0 ? R.drawable.morn_icon : R.drawable.even_icon);
            return view;
        }

        class SettingView {
            TextView listenSettingTitle;
            CheckBox isSetting;
            TextView hasDone;
            TextView timeSetting;
            TextView minuteSetting;
            TextView contentSetting;
            ImageView learningIcon;
        }

        /**
         * Writes the values the catalog screen is opened with. type is the row position.
         */
        private void setSpDataParam(int type, String time, String continueTime, boolean switchVal) {
            globalVariablesp.putInt(Constant.PARAM_LISTEN_TYPE, type);
            globalVariablesp.putString(Constant.PARAM_START_TIME, time);
            globalVariablesp.putBoolean(Constant.PARAM_MELISTEN_SWITCH, switchVal);
            globalVariablesp.putString(Constant.PARAM_CONTINUE_TIME, continueTime);
            globalVariablesp.putInt(Constant.PARAM_WEEK_INDEX, AccountManager.getInstance().weekIndex);
        }

        /**
         * Reads the start time and duration back from the row's views, so the values sent are the
         * ones the row shows. The urls and resids of both halves come from element 0, but switch,
         * start and duration are set only for the half chosen by position.
         */
        private void sendData(final int position, final SettingView holder) {
            startTime = holder.timeSetting.getText().toString();
            minute = holder.minuteSetting.getText().toString();
            SetMyListenTaskModel model = new SetMyListenTaskModel();
            // Missing ids are sent as empty strings.
            model.userid = globalVariablesp.getString("userid", "");
            model.pcode = globalVariablesp.getString("pcode", "");
            model.weekday = AccountManager.getInstance().weekIndex;
            model.mornurls = mListenData.get(0).mornurlss;
            model.mornresid = mListenData.get(0).mornresid;
            model.nighturls = mListenData.get(0).nighturls;
            model.nightresid = mListenData.get(0).nightresid;
            if (position == 0) {
                if (switchOn) {
                    model.mornswitch = 1;
                } else {
                    model.mornswitch = 0;
                }
                model.mornstart = startTime;
                model.morntime = minute;
            } else {
                if (switchOn) {
                    model.nightswitch = 1;
                } else {
                    model.nightswitch = 0;
                }
                model.nightstart = startTime;
                model.nighttime = minute;
            }
            // On a success code, the row's checkbox and colours take switchOn and a hosting
            // SyncLearningActivity is told. Any other code shows the server's message.
            NetApi.setMorningEveningListenTask(model, new JsonCallback<SetLearnTaskResult>() {
                @Override
                public void onResponse(SetLearnTaskResult response, int id) {
                    // mListenData is not updated here on either outcome. The row only redraws its
                    // checkbox and colours from switchOn.
                    if (response.code.equals("success")) {
                        holder.isSetting.setChecked(switchOn);
                        holder.timeSetting.setTextColor(switchOn ? orange : gray);
                        holder.minuteSetting.setTextColor(switchOn ? orange : gray);
                        holder.contentSetting.setTextColor(switchOn ? orange : gray);
                        updateFragment(position, switchOn);
                        AppKit.ShowToast(context, context.getResources().getString(R.string.change_success));
                    } else {
                        AppKit.ShowToast(context, response.message);
                    }
                }

                @Override
                public void onFail(Call call, Exception e, int id) {

                }
            });
        }
    }

    /**
     * Forwards the row position (0 for morning, 1 for evening) and the new switch state. It does
     * nothing when any other activity hosts the fragment.
     */
    public void updateFragment(int position, boolean isChecked) {
        if (getActivity() instanceof SyncLearningActivity) {
            SyncLearningActivity syncLearningActivity = (SyncLearningActivity) getActivity();
            syncLearningActivity.updateMeListen(position, isChecked);
        }
    }
}
