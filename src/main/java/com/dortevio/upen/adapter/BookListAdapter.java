/*
 * Binds book rows that switch, per item, between a normal mode (index number and a download
 * button) and a batch mode (a checkbox), chosen by isShowBatchDown. The checkbox writes its state
 * straight into the item, so the backing list carries the batch selection. Tapping a row's
 * download button builds a download request from that item, sends it through NetApi, and reports
 * the server's answer with a toast. ItemBookDownCallBack is stored through setBookDownCallBack.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.dortevio.upen.R;
import com.dortevio.upen.UpenApplication;
import com.dortevio.upen.model.BookCatalogResponseModel;
import com.dortevio.upen.model.BookListData;
import com.dortevio.upen.model.DBBDownLoadModel;
import com.dortevio.upen.net.JsonCallback;
import com.dortevio.upen.net.NetApi;
import com.dortevio.upen.utils.AppKit;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

import okhttp3.Call;

public class BookListAdapter extends BaseQuickAdapter<BookListData>{
	private Context mContext;
    private ItemBookDownCallBack itemBookDownCallBack;
    private static final String TAG = "BookListAdapter";

    public BookListAdapter(Context context, int layoutResId, List<BookListData> data) {
		super(layoutResId, data);
		mContext = context;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final BookListData item) {
        helper.setIsRecyclable(false);
		helper.setText(R.id.item_book_name, item.bookName);
        helper.setText(R.id.item_book_index, item.index);
        if(item.isShowBatchDown){
            helper.setVisible(R.id.item_book_index, false);
            helper.setVisible(R.id.item_book_showdownlaod, false);
            helper.setVisible(R.id.item_book_choose, true);
        }else{
            helper.setVisible(R.id.item_book_index, true);
            helper.setVisible(R.id.item_book_showdownlaod, true);
            helper.setVisible(R.id.item_book_choose, false);
        }

        // The checked state is restored from isChoose before this bind's listener is attached, so
        // restoring it does not fire that listener back into the item.
        if(item.isChoose){
            helper.setChecked(R.id.item_book_choose, true);
        }else{
            helper.setChecked(R.id.item_book_choose, false);
        }
        // 多选事件监听
        helper.setOnCheckedChangeListener(R.id.item_book_choose,new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The selection lives on the model rather than the view, so it survives rebinding
                // and can be read later from the data list.
                item.isChoose = isChecked;
            }
        });

        // 单个下载事件
        helper.setOnClickListener(R.id.item_book_showdownlaod, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDBBStartDownLoad(helper,item);
            }
        });
    }

    //发送点读宝服务器下载请求
    private void sendDBBStartDownLoad(BaseViewHolder helper, BookListData item) {
        // Only a response whose code equals "success" counts as a started download; any other code
        // shows the server's message. Transport failures go to onFail, which shows nothing.
        JsonCallback<BookCatalogResponseModel> callback = new JsonCallback<BookCatalogResponseModel>() {
            @Override
            public void onResponse(BookCatalogResponseModel response, int id) {
                Log.i(TAG, "responseCode:" + response.code + " responseMessage:" + response.message);
                if(response != null && response.code.equals("success")){
                    AppKit.ShowToast(mContext,"开始下载");
                }else {
                    AppKit.ShowToast(mContext,"下载失败："+response.message);
                }
            }

			@Override
			public void onFail(Call call, Exception e, int id) {
			}
        };
        DBBDownLoadModel downLoadModel = new DBBDownLoadModel();
        // The request pairs the item's file id, download URL and name with the logged-in user id;
        // the app id and the two type fields are fixed strings.
        downLoadModel.appid = "YOUR_APP_ID";
        downLoadModel.userid = AppKit.getUserId(UpenApplication.getContext());
        downLoadModel.fid = item.fileId;
        downLoadModel.furl = item.downloadUrl;
        downLoadModel.nettype = "1";
        downLoadModel.restype = "1";
        downLoadModel.fname = item.bookName;
        // The request is asynchronous; the toast appears from the callback above once the server
        // answers.
        NetApi.startBookDownLoad(downLoadModel,callback);
    }

    public void setBookDownCallBack(ItemBookDownCallBack itemBookDownCallBack){
        this.itemBookDownCallBack = itemBookDownCallBack;
    }

    /**
     * Carries a single row's book data to whoever registered through setBookDownCallBack.
     */
    public interface ItemBookDownCallBack{
        void singleDownLoad(BookListData catalogData);
    }
}
