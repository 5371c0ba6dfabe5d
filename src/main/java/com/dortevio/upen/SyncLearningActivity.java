/*
 * Shows one week of morning and evening listening settings as a seven-row day list beside a
 * seven-page pager of MyListenFragment, with both kept on the same selected index.
 * weekCurrentIndex is the shared selection. List clicks, page swipes and the launch day all write
 * it, copy it one-based into AccountManager.weekIndex and pass myListenData to the fragment at
 * that index. Each resume fetches the week from the server, keeps the items in myListenData and
 * rebuilds the per-day morning and evening marks in mMarkData, which the list rows draw as icons.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.fragment.MyListenFragment;
import com.dortevio.upen.model.GetMyListenModel;
import com.dortevio.upen.model.MyListenListResult;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.tools.AccountManager;
import com.dortevio.upen.utils.Constant;
import com.dortevio.upen.view.YFragmentPagerAdapter;
import com.dortevio.upen.view.YViewPager;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 晨读暮省（早晚听）每周设置
 */
public class SyncLearningActivity extends XActivity {

  @BindView(R.id.back_view) ImageView toolbarLeftTitle;
  @BindView(R.id.title_view) TextView toolbarMainTitle;

  @BindView(R.id.week_list) ListView weekList;
  @BindView(R.id.content_setting) YViewPager contentSetting;

  /**
   * Zero-based selected day, from Monday 0 to Sunday 6, used as the index into both the list rows
   * and mMyListenFragments.
   */
  public int weekCurrentIndex = 0;
  private List<MyListenFragment> mMyListenFragments;
  private FragmentAdapter mFragmentAdapter;
  private WeekAdapter mWeekAdapter;

  /**
   * Latest items for the week, or null when the last answer was not a success or held no items.
   */
  private MyListenListResult.MyListenListItem[] myListenData;
  private SharedPref globalVariablesp;
  /**
   * One entry per weekday at index weekday - 1, rebuilt on each fetch and read by
   * WeekAdapter.getView.
   */
  private ArrayList<MEMarkDataInfo> mMarkData;

  /**
   * 每次回到页面时重新获取早晚听数据
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Relies on init() having set globalVariablesp, which supplies the pcode and userid for the
    // request.
    fetchSyncData();
  }

  @Override
  public void initView() {
    super.initView();

    toolbarLeftTitle.setVisibility(View.VISIBLE);
    toolbarLeftTitle.setImageResource(R.drawable.back_white);
    toolbarMainTitle.setText(R.string.morn_even_listening);
    toolbarMainTitle.setTextColor(Color.WHITE);
    toolbarMainTitle.setVisibility(View.VISIBLE);

    mWeekAdapter = new WeekAdapter();
    // The adapter reads mMarkData and weekCurrentIndex when it draws a row, so later changes show
    // only after notifyDataSetChanged.
    weekList.setAdapter(mWeekAdapter);
    // Creates one fragment per weekday, so pager page i matches list row i. This relies on init()
    // having created mMyListenFragments first.
    for (int i = 0; i < 7; i++) {
      MyListenFragment fragment = new MyListenFragment();
      mMyListenFragments.add(fragment);
    }
    mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
    contentSetting.setAdapter(mFragmentAdapter);
  }

  @Override
  public void initListener() {
    super.initListener();
    toolbarLeftTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 2 (Wednesday) is stored as weekIndex 3. The highlight is redrawn and the cached week
        // is handed to the fragment for that day before the pager scrolls to it.
        weekCurrentIndex = position;
        Log.e("SyncLearningActivity", "onItemClick: " + weekCurrentIndex);
        AccountManager.getInstance().weekIndex = position + 1;
        mWeekAdapter.notifyDataSetChanged();
        // set data
        ((MyListenFragment) mFragmentAdapter.getItem(weekCurrentIndex)).setData(myListenData);
        contentSetting.setCurrentItem(position, true);
      }
    });

    contentSetting.addOnPageChangeListener(new YViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Swipes follow the same steps as list clicks, so the list highlight follows the pager.
        AccountManager.getInstance().weekIndex = position + 1;
        weekCurrentIndex = position;
        ((MyListenFragment) mFragmentAdapter.getItem(weekCurrentIndex)).setData(myListenData);
        mWeekAdapter.notifyDataSetChanged();
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Do nothing
      }
    });
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Without the extra, Calendar.MONDAY selects the first row.
    int dayOfWeek = Calendar.MONDAY;

    if (getIntent() != null) {
      // The extra holds a Calendar day constant such as Calendar.SUNDAY, which processWeekIndex
      // turns into a row index.
      dayOfWeek = getIntent().getIntExtra(Constant.PARAM_DAY_WEEK_INDEX, Calendar.MONDAY);
    }

    // Calendar.SUNDAY gives index 6 and weekIndex 7, while Calendar.MONDAY gives index 0 and
    // weekIndex 1.
    weekCurrentIndex = processWeekIndex(dayOfWeek);
    AccountManager.getInstance().weekIndex = weekCurrentIndex + 1;
    Log.e("WeekAdapter", "initData: " + weekCurrentIndex);
    // Needs mWeekAdapter from initView. The page's data arrives later, when fetchSyncData answers
    // and sends myListenData to the fragment at weekCurrentIndex.
    mWeekAdapter.notifyDataSetChanged();
    contentSetting.setCurrentItem(weekCurrentIndex, true);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_sync_learning;
  }

  @Override
  public void init() {
    super.init();

    mMyListenFragments = new ArrayList<>();
    mMarkData = new ArrayList<>();

    // Starting with seven unset entries lets WeekAdapter draw every row before the first fetch
    // answers.
    initMarkData();

    // Supplies the pcode and userid read by fetchSyncData.
    globalVariablesp = SharedPref.getInstance(context);
  }

  /**
   * 获取早晚自习数据
   */
  private void fetchSyncData() {
    GetMyListenModel model = new GetMyListenModel();
    // A missing value is sent as an empty string, and the request still goes out.
    model.pcode = globalVariablesp.getString("pcode", "");
    model.userid = globalVariablesp.getString("userid", "");

    NetApi.getMorningEveningListenTask(model, new JsonCallback<MyListenListResult>() {
      @Override
      public void onResponse(MyListenListResult response, int id) {
        // Cleared first so that a non-success code or an empty array leaves no stale week: the
        // fragment then gets null and all marks go back to unset.
        myListenData = null;

        if (response.code.equals("success")) {
          if (response.data != null && response.data.length > 0) {
            myListenData = response.data;
          }
        }

        // Null until initView runs. Only the selected day's fragment is updated here, and the
        // others receive myListenData when they are selected.
        if (mFragmentAdapter != null) {
          ((MyListenFragment) mFragmentAdapter.getItem(weekCurrentIndex)).setData(myListenData);
        }

        processMarkData();
      }

      @Override
      public void onFail(Call call, Exception e, int id) {

      }
    });
  }

  /**
   * Rebuilds the marks from scratch. Weekday 1 maps to row 0, so an item with weekday 3 and
   * mornswitch 1 sets the morning flag of row 2. Flags are only ever set to true here, so several
   * items for one day combine, and days with no item stay unset.
   */
  private void processMarkData() {
    initMarkData();
    if (myListenData != null && myListenData.length > 0) {
      for (MyListenListResult.MyListenListItem currentInfo : myListenData) {
        int dayIndex = currentInfo.weekday - 1;
        MEMarkDataInfo dataInfo = mMarkData.get(dayIndex);
        if (currentInfo.mornswitch == 1) {
          dataInfo.mHasMorning = true;
        }

        if (currentInfo.nightswitch == 1) {
          dataInfo.mHasEvening = true;
        }
      }
    }
    mWeekAdapter.notifyDataSetChanged();
  }

  private void initMarkData() {
    mMarkData.clear();
    for (int i = 0; i < 7; i++) {
      MEMarkDataInfo dataInfo = new MEMarkDataInfo();
      mMarkData.add(dataInfo);
    }
  }

  /**
   * type 0 sets the morning mark and 1 sets the evening mark, both for the selected day only. Any
   * other type just refreshes the list. The week is then fetched again, so a day shows what was
   * saved when the user comes back to it.
   */
  public void updateMeListen(int type, boolean value) {
    if (type == 0) {
      mMarkData.get(weekCurrentIndex).mHasMorning = value;
    }

    if (type == 1) {
      mMarkData.get(weekCurrentIndex).mHasEvening = value;
    }

    mWeekAdapter.notifyDataSetChanged();
    fetchSyncData();
  }

  /**
   * Returns the shared array itself, null when no week is loaded, so callers see the week fetched
   * last.
   */
  public MyListenListResult.MyListenListItem[] getData() {
    return myListenData;
  }

  public class WeekAdapter extends BaseAdapter {
    private String[] arrayWeek;
    /**
     * These colors are looked up once, when the adapter is created.
     */
    private int GRAY = SyncLearningActivity.this.getResources().getColor(R.color.color_gray_light);
    private int LTGRAY = SyncLearningActivity.this.getResources().getColor(R.color.color_gray_little);
    private int ORANGE = SyncLearningActivity.this.getResources().getColor(R.color.color_orange);

    public WeekAdapter() {
      arrayWeek = getResources().getStringArray(R.array.week_day_list);
    }

    @Override
    public int getCount() {
      return arrayWeek == null ? 0 : arrayWeek.length;
    }

    @Override
    public Object getItem(int position) {
      return arrayWeek == null ? null : arrayWeek[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Rows are reused through the DayView holder kept as the view's tag, so findViewById runs
      // only for newly inflated rows.
      DayView holder = null;
      if (convertView == null) {
        convertView = LayoutInflater.from(SyncLearningActivity.this.context).inflate(R.layout.adapter_weeklist_item, null);
        holder = new DayView();
        holder.weekListLayout = convertView.findViewById(R.id.week_list_layout);
        holder.dayTV = convertView.findViewById(R.id.week_day_tv);
        holder.morningIV = convertView.findViewById(R.id.morning_read_img);
        holder.eveningIV = convertView.findViewById(R.id.evening_read_img);
        convertView.setTag(holder);
      } else {
        holder = (DayView) convertView.getTag();
      }
      // Each call sets every property again, because a recycled row may still show another day's
      // highlight or icons.
      holder.weekListLayout.setBackgroundColor(weekCurrentIndex == position ? GRAY : LTGRAY);
      holder.dayTV.setTextColor(weekCurrentIndex == position ? ORANGE : Color.BLACK);
      holder.dayTV.setText(arrayWeek[position]);

      holder.morningIV.setImageResource(((mMarkData != null && mMarkData.get(position).mHasMorning) ? R.drawable.morning_set : R.drawable.morning_unset));
      holder.eveningIV.setImageResource(((mMarkData != null && mMarkData.get(position).mHasEvening) ? R.drawable.evening_set : R.drawable.evening_unset));

      return convertView;
    }

    class DayView {
      ConstraintLayout weekListLayout;
      TextView dayTV;
      ImageView morningIV;
      ImageView eveningIV;
    }
  }

  /**
   * ################### 辅助控件
   */
  class FragmentAdapter extends YFragmentPagerAdapter {
    public FragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      // Returns the stored instance rather than a new fragment, which lets the listeners reach the
      // shown fragment through getItem(weekCurrentIndex).
      return mMyListenFragments.get(position);
    }

    @Override
    public int getCount() {
      return mMyListenFragments.size();
    }
  }

  /**
   * 将 Calendar 的星期值转换为以周一为 0 的索引
   *
   * @param weekIndex 周 Index
   */
  private int processWeekIndex(int weekIndex) {
    int tempWeekIndex = 0;

    switch (weekIndex) {
      case Calendar.SUNDAY:
        tempWeekIndex = 6;
        break;
      case Calendar.TUESDAY:
        tempWeekIndex = 1;
        break;
      case Calendar.WEDNESDAY:
        tempWeekIndex = 2;
        break;
      case Calendar.THURSDAY:
        tempWeekIndex = 3;
        break;
      case Calendar.FRIDAY:
        tempWeekIndex = 4;
        break;
      case Calendar.SATURDAY:
        tempWeekIndex = 5;
        break;
      // Calendar.MONDAY, and any value that is not a Calendar day constant, lands here and keeps
      // 0.
      default:
        break;
    }

    return tempWeekIndex;
  }

  /**
   * Both flags start false, and a true flag shows the set icon in that day's row.
   */
  public static class MEMarkDataInfo {
    public boolean mHasMorning;
    public boolean mHasEvening;
  }
}
