/*
 * Shows the top-level resource catalog fetched from the server in a ListView and sends a tap to
 * the next screen. fetchFirstCatalog replaces the mData array on success, and the inner adapter
 * reads that array directly, so notifying the adapter is enough to show the new list. The entry
 * with id 3 stores its name as the book name and goes straight to SyncDetailActivity. Every other
 * entry opens SyncBookActivity with its id.
 */
package com.dortevio.upen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidbase.cache.SharedPref;

import com.dortevio.upen.model.QueryMonCatalogModel;
import com.dortevio.upen.model.QueryMonCatalogResponseModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.dortevio.upen.utils.Constant;
import com.selrafen.lcrapiddeveloplibrary.base.XActivity;

import okhttp3.Call;

public class SyncFirstCatalogActivity extends XActivity {

  @BindView(R.id.back_view)
  ImageView toolbarLeftTitle;
  @BindView(R.id.title_view)
  TextView toolbarMainTitle;
  @BindView(R.id.first_resources_list)
  ListView firstResourcesList;
  private SharedPref globalVariablesp;
  /**
   * Null until the first successful response. The adapter treats null as an empty list.
   */
  private QueryMonCatalogResponseModel.QueryMonCatalogItemInfo[] mData;
  private CatalogAdapter mCatalogAdapter;

  @Override
  public void init() {
    super.init();
    globalVariablesp = SharedPref.getInstance(context);
  }

  @Override
  public void initView() {
    super.initView();
    toolbarLeftTitle.setVisibility(View.VISIBLE);
    toolbarLeftTitle.setImageResource(R.drawable.back_white);
    toolbarMainTitle.setText(R.string.first_resources_title);
    toolbarMainTitle.setTextColor(Color.WHITE);
    toolbarMainTitle.setVisibility(View.VISIBLE);
    mCatalogAdapter = new CatalogAdapter();
    firstResourcesList.setAdapter(mCatalogAdapter);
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
    firstResourcesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // SyncDetailActivity treats any index other than 1 or 2 as the poem list, so id 3 leads
        // there. The entry's name is sent as both the title and the module type.
        if (mData[position].id == 3) {
          setSpDataParam(position);
          intent.setClass(context, SyncDetailActivity.class);
          intent.putExtra(Constant.EXTRA_INDEX,mData[position].id);
          intent.putExtra(Constant.EXTRA_NAME,mData[position].name);
          intent.putExtra(Constant.EXTRA_MODULE_TYPE,mData[position].name);
        } else {//进入下一步
          intent.setClass(context, SyncBookActivity.class);
          intent.putExtra(Constant.EXTRA_INDEX, mData[position].id);
        }
        AppKit.returnActivity(context, intent);
      }
    });
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    fetchFirstCatalog();
  }

  private void fetchFirstCatalog() {
    QueryMonCatalogModel model = new QueryMonCatalogModel();
    globalVariablesp.getInt("DeviceID", -1);
    NetApi.fetchFirstCatalog(model, new JsonCallback<QueryMonCatalogResponseModel>() {

      @Override
      public void onResponse(QueryMonCatalogResponseModel response, int i) {
        // A failed response, or one whose status is not "1", leaves the current list unchanged.
        if (response != null && response.status.equals("1") && response.value != null) {
          mData = response.value.catalogs;
          mCatalogAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFail(Call call, Exception e, int i) {

      }
    });
  }

  /**
   * Resets the subject and book ids to -1 and stores the tapped entry's name.
   * SyncDetailActivity.sendData later sends that name as the morning or night resource id.
   */
  private void setSpDataParam(int position) {
    globalVariablesp.putInt(Constant.PARAM_SUBJECT_ID, -1);
    globalVariablesp.putLong(Constant.PARAM_BOOK_ID, -1);
    globalVariablesp.putString(Constant.PARAM_BOOK_NAME, mData[position].name);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_sync_first_catalog;
  }

  public class CatalogAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Reporting zero rows until data arrives stops getView from reading a null array.
      return mData == null ? 0 : mData.length;
    }

    @Override
    public Object getItem(int position) {
      return mData == null ? null : mData[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView textView;
      // The row's TextView is kept in the view's tag, so recycled rows can skip findViewById.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_frlist_item, null);
        textView = convertView.findViewById(R.id.adapter_frlist_item);
        convertView.setTag(textView);
      } else {
        textView = (TextView) convertView.getTag();
      }
      textView.setText(mData[position].name);
      return convertView;
    }
  }

}
