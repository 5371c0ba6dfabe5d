/*
 * Shows the books for one subject, chosen by the index in the starting intent, filtered by a grade
 * spinner and an edition spinner. After the views are bound, initData requests the filter data.
 * Its response fills the grade spinner, works out the editions for the first grade from the
 * grade-to-edition table, and requests the books for that pair. Changing either spinner requests
 * the books again, and each accepted book response replaces mData and redraws the list. Tapping a
 * book stores its ids in shared preferences and opens the detail screen, and the search button
 * opens the search screen.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.upen.model.ChinBookFilterModel;
import com.dortevio.upen.model.ChinBookFilterResponseModel;
import com.dortevio.upen.model.ChinBookModel;
import com.dortevio.upen.model.ChinBookResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import java.util.ArrayList;

import okhttp3.Call;

public class SyncBookActivity extends XActivity {
    @BindView(R.id.back_view)
    ImageView toolbarLeftTitle;
    @BindView(R.id.title_view)
    TextView toolbarMainTitle;
    @BindView(R.id.search_view)
    ImageView toolbarSearchButton;
    @BindView(R.id.sync_book_grade)
    Spinner gradeSpinner;
    @BindView(R.id.sync_book_public)
    Spinner publicSpinner;
    @BindView(R.id.sync_book_list)
    ListView bookList;

    /**
     * Subject index from the starting intent, -1 when absent; only 1 or 2 lead to a network
     * request.
     */
    private int mIndex = -1;
    private SharedPref globalVariablesp;
    /**
     * Last accepted filter response, null until one arrives; every name and id lookup below reads
     * from it, so they give -1, null or empty results before then.
     */
    private ChinBookFilterResponseModel mResponse;

    private ArrayAdapter<String> mGradeAdapter;
    private ArrayAdapter<String> mPublicAdapter;
    private BookAdapter mBookAdapter;
    private ArrayList<String> mGradeList;
    private ArrayList<String> mPublicList;
    /**
     * Books from the last accepted book response; null before then, which the adapter reports as
     * zero rows.
     */
    private ChinBookResponseModel.ChinBookItem[] mData;

    /**
     * Positions of the current grade and edition in mGradeList and mPublicList; -1 until filter
     * data has been loaded.
     */
    private int mGradePosition = -1;
    private int mPublicPosition = -1;

    @Override
    public void init() {
        super.init();
        globalVariablesp = SharedPref.getInstance(context);
        if (getIntent() != null) {
            mIndex = getIntent().getIntExtra(Constant.EXTRA_INDEX, -1);
        }
        mGradeList = new ArrayList<>();
        mPublicList = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        toolbarLeftTitle.setImageResource(R.drawable.back_white);
        toolbarMainTitle.setText(R.string.first_resources_title);
        toolbarMainTitle.setTextColor(Color.WHITE);
        toolbarMainTitle.setVisibility(View.VISIBLE);
        toolbarSearchButton.setVisibility(View.VISIBLE);

        // ArrayAdapter keeps the list it is built with, so later reassignments of mGradeList and
        // mPublicList do not change what the spinners show; new items reach the spinners only
        // through addAll.
        mGradeAdapter = new ArrayAdapter<String>(SyncBookActivity.this,
                android.R.layout.simple_dropdown_item_1line, mGradeList);
        gradeSpinner.setAdapter(mGradeAdapter);
        mPublicAdapter = new ArrayAdapter<String>(SyncBookActivity.this,
                android.R.layout.simple_dropdown_item_1line, mPublicList);
        publicSpinner.setAdapter(mPublicAdapter);
        mBookAdapter = new BookAdapter();
        bookList.setAdapter(mBookAdapter);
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
        // Picking a grade recomputes the editions offered for it, resets the edition to the first
        // entry and fetches that pair's books; the size check matters because position indexes
        // into mGradeList.
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mGradeList != null && mGradeList.size() > 0) {
                    mGradePosition = position;
                    // Can return null or an empty list when the grade has no named editions, and
                    // then the edition spinner is emptied so no old edition can be picked.
                    mPublicList = getPublicResource(mGradeList.get(position));
                    if (mPublicList != null && mPublicList.size() > 0) {
                        mPublicPosition = 0;
                        mPublicAdapter.notifyDataSetChanged();
                        // Clearing before addAll removes the editions of the previously chosen
                        // grade from the spinner.
                        mPublicAdapter.clear();
                        mPublicAdapter.addAll(mPublicList);
                        publicSpinner.setSelection(0);
                        fetchBookInfo(mGradeList.get(mGradePosition),
                                mPublicList.get(mPublicPosition));
                    } else {
                        mPublicAdapter.clear();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        publicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPublicPosition = position;
                // Relies on mGradePosition and mPublicList having been set by the filter response
                // or the grade handler.
                fetchBookInfo(mGradeList.get(mGradePosition), mPublicList.get(mPublicPosition));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before leaving so the chosen book's subject id, book id and name stay
                // available after this screen closes.
                setSpDataParam(position);
                Intent intent = new Intent();
                intent.setClass(context, SyncDetailActivity.class);
                intent.putExtra(Constant.EXTRA_INDEX, mIndex);
                // Rows exist only once mData is filled, and books are requested only after an
                // accepted filter response, so mResponse is set when this runs.
                intent.putExtra(Constant.EXTRA_SUBJECT_ID, mData[position].subject.id);
                intent.putExtra(Constant.EXTRA_NAME, mData[position].name);
                intent.putExtra(Constant.EXTRA_TUT_ID, mData[position].tutorialid);
                intent.putExtra(Constant.EXTRA_MODULE_TYPE, mResponse.value.moduleType);
                AppKit.returnActivity(context, intent);
            }
        });
        toolbarSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SyncSearchActivity.class);
                intent.putExtra(Constant.EXTRA_INDEX, mIndex);
                // No module type while the filter response is missing.
                intent.putExtra(Constant.EXTRA_MODULE_TYPE,
                        (mResponse == null || mResponse.value == null) ? null : mResponse.value.moduleType);
                AppKit.returnActivity(context, intent);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only index 1 (Chinese) and 2 (English) use the grade/edition filters
        switch (mIndex) {
            case 1:
            case 2:
                fetchBookFilterData();
                break;
            // Any other index hides both filters and makes no request, so the book list keeps a
            // count of zero.
            default:
                gradeSpinner.setVisibility(View.GONE);
                publicSpinner.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sync_book;
    }

    /**
     * Requests the grade and edition filter data for the current subject; onFail does nothing, so
     * after a failed request the spinners and the list stay empty.
     */
    private void fetchBookFilterData() {
        JsonCallback mChinBookFilterCallback = new JsonCallback<ChinBookFilterResponseModel>() {
            @Override
            public void onResponse(ChinBookFilterResponseModel response, int id) {
                // Only status "1" is accepted; any other status leaves mResponse and the spinners
                // as they were.
                if (response != null && response.status.equals("1")) {
                    mResponse = response;
                    // getGradeResource returns a new list in grade order, empty rather than null
                    // when gradeList is missing.
                    mGradeList = getGradeResource();
                    if (mGradeList != null && mGradeList.size() > 0) {
                        mGradePosition = 0;
                        // The first grade is the default, so its editions are worked out before
                        // either spinner is filled.
                        mPublicList = getPublicResource(mGradeList.get(0));
                        mGradeAdapter.notifyDataSetChanged();
                        mGradeAdapter.addAll(mGradeList);
                        gradeSpinner.setSelection(0);
                        // When the first grade has no editions, no book request is made until the
                        // user picks another grade.
                        if (mPublicList != null && mPublicList.size() > 0) {
                            mPublicPosition = 0;
                            mPublicAdapter.notifyDataSetChanged();
                            mPublicAdapter.addAll(mPublicList);
                            publicSpinner.setSelection(0);
                            fetchBookInfo(mGradeList.get(mGradePosition),
                                    mPublicList.get(mPublicPosition));
                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {

            }
        };

        ChinBookFilterModel mBookFilterModel = new ChinBookFilterModel();
        // The device id is stored as an int and sent as text; with nothing stored, the request
        // carries "-1".
        mBookFilterModel.machine_no = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
        mBookFilterModel.modelCode = globalVariablesp.getString("Type", "");
        // Index 1 uses the Chin subject id and endpoint; any other value that reaches here, which
        // initData limits to 2, uses the Eng ones.
        if (mIndex == 1) {
            mBookFilterModel.subjectid = Constant.SUBJECT_CHIN_ID;
            NetApi.fetchChinBookFilter(mBookFilterModel, mChinBookFilterCallback);
        } else {
            mBookFilterModel.subjectid = Constant.SUBJECT_ENG_ID;
            NetApi.fetchEngBookFilter(mBookFilterModel, mChinBookFilterCallback);
        }
    }

    private void setSpDataParam(int position) {
        globalVariablesp.putInt(Constant.PARAM_SUBJECT_ID, mData[position].subject.id);
        globalVariablesp.putLong(Constant.PARAM_BOOK_ID, mData[position].tutorialid);
        globalVariablesp.putString(Constant.PARAM_BOOK_NAME, mData[position].name);
    }

    /**
     * Turns the selected grade and edition names back into ids through mResponse and requests the
     * matching books; a name that is not found is sent as id -1.
     */
    private void fetchBookInfo(String gradeStr, String publicStr) {
        JsonCallback mChinBookCallback = new JsonCallback<ChinBookResponseModel>() {
            @Override
            public void onResponse(ChinBookResponseModel response, int id) {
                // Only a status "1" response with a value replaces mData; in every other case the
                // previous books stay on screen.
                if (response != null && response.status.equals("1") && response.value != null) {
                    mData = response.value.books;
                    mBookAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {

            }
        };

        ChinBookModel mChinBookModel = new ChinBookModel();
        mChinBookModel.editionid = getPublishId(publicStr);
        mChinBookModel.gradeid = getGradeId(gradeStr);
        mChinBookModel.machine_no = String.valueOf(globalVariablesp.
                getInt("DeviceID", -1));
        mChinBookModel.modelCode = globalVariablesp.getString("Type", "");
        if (mIndex == 1) {
            mChinBookModel.subjectid = Constant.SUBJECT_CHIN_ID;
            NetApi.fetchChinBook(mChinBookModel, mChinBookCallback);
        } else {
            mChinBookModel.subjectid = Constant.SUBJECT_ENG_ID;
            NetApi.fetchEngBook(mChinBookModel, mChinBookCallback);
        }
    }

    /**
     * Holder cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    class ItemView {
        ImageView bookImg;
        TextView bookTitle;
    }

    /**
     * Reads mData directly, so calling notifyDataSetChanged after mData is replaced is what
     * redraws the list.
     */
    public class BookAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return mData == null ? null : mData[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so rows have no stable ids.
            return i;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.length;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemView mItemView;
            // A null view means no recycled row is available, so a new one is inflated and its
            // holder attached.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_sync_booklist_item, null);
                mItemView = new ItemView();
                mItemView.bookImg = view.findViewById(R.id.book_img);
                mItemView.bookTitle = view.findViewById(R.id.book_title);
                view.setTag(mItemView);
            } else {
                mItemView = (ItemView) view.getTag();
            }
            Log.e("SyncBookActivity", "getView: " + mData[i].coverurl);
            // Covers are loaded at the fixed default book size, and the default background shows
            // while loading and when loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .override(getResources().getDimensionPixelOffset(R.dimen.book_default_width), getResources().getDimensionPixelOffset(R.dimen.book_default_height))
                    .placeholder(R.drawable.book_default_bg)
                    .dontAnimate()
                    .error(R.drawable.book_default_bg);
            Glide.with(context)
                    .load(mData[i].coverurl)
                    .apply(requestOptions)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(mItemView.bookImg);
            mItemView.bookTitle.setText(mData[i].name);
            return view;
        }
    }

    /**
     * Collects the grade names in response order; the result is never null, only empty.
     */
    private ArrayList<String> getGradeResource() {
        ChinBookFilterResponseModel.EditionList[] gradeList =
                (mResponse == null || mResponse.value == null) ? null : mResponse.value.gradeList;
        ArrayList<String> mList = new ArrayList<>();
        if (gradeList != null) {
            for (ChinBookFilterResponseModel.EditionList temp : gradeList) {
                mList.add(temp.name);
            }
        }
        return mList;
    }

    /**
     * Scans the whole edition list, so a repeated name resolves to its last match; an empty name
     * or no match gives -1.
     */
    private int getPublishId(String publicStr) {
        int id = -1;
        if (TextUtils.isEmpty(publicStr)) {
            return -1;
        }
        ChinBookFilterResponseModel.EditionList[] publishList =
                (mResponse == null || mResponse.value == null) ? null : mResponse.value.editionList;
        if (publishList != null) {
            for (ChinBookFilterResponseModel.EditionList temp : publishList) {
                if (publicStr.equals(temp.name)) {
                    id = temp.id;
                }
            }
        }
        return id;
    }

    /**
     * Chains grade name to grade id, grade id to edition ids, and those ids to unique edition
     * names; the result is null when the grade or its edition entry is not found.
     */
    private ArrayList<String> getPublicResource(String gradeStr) {
        int gradeId = getGradeId(gradeStr);
        int[] publishIds = getPublishIds(gradeId);
        return getPublicList(publishIds);
    }

    /**
     * Same scan as getPublishId, but over gradeList: the last match wins, and an empty name or no
     * match gives -1.
     */
    private int getGradeId(String name) {
        int id = -1;
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        ChinBookFilterResponseModel.EditionList[] gradeList =
                (mResponse == null || mResponse.value == null) ? null : mResponse.value.gradeList;
        if (gradeList != null) {
            for (ChinBookFilterResponseModel.EditionList temp : gradeList) {
                if (name.equals(temp.name)) {
                    id = temp.id;
                }
            }
        }
        return id;
    }

    /**
     * Returns the editionids array of the last editions entry whose gradeid matches, as the array
     * itself; the result is null for id -1 or when nothing matches.
     */
    private int[] getPublishIds(int id) {
        int[] mList = null;
        if (id == -1) {
            return null;
        }
        ChinBookFilterResponseModel.Editions[] editions =
                (mResponse == null || mResponse.value == null) ?
                        null : mResponse.value.editions;
        if (editions != null) {
            for (ChinBookFilterResponseModel.Editions temp : editions) {
                if (id == temp.gradeid) {
                    mList = temp.editionids;
                }
            }
        }
        return mList;
    }

    /**
     * Keeps the order of indexList, skips ids with no name or an empty name, and drops repeats;
     * for example, ids [3, 5, 3] with 3 named A and 5 named B give [A, B], and an empty array
     * gives an empty list.
     */
    private ArrayList<String> getPublicList(int[] indexList) {
        if (indexList == null) {
            return null;
        }
        ChinBookFilterResponseModel.EditionList[] publishList =
                (mResponse == null || mResponse.value == null) ? null : mResponse.value.editionList;
        ArrayList<String> mList = new ArrayList<>();
        for (int index : indexList) {
            String temp = getPublishName(index, publishList);
            if (!TextUtils.isEmpty(temp)) {
                if (!mList.contains(temp))
                    mList.add(temp);
            }
        }
        return mList;
    }

    /**
     * The last entry with the given id wins; the result is null when none matches or publishList
     * is null.
     */
    private String getPublishName(int id, ChinBookFilterResponseModel.EditionList[] publishList) {
        String temp = null;
        if (publishList != null) {
            for (ChinBookFilterResponseModel.EditionList publish : publishList) {
                if (id == publish.id) {
                    temp = publish.name;
                }
            }
        }
        return temp;
    }
}
