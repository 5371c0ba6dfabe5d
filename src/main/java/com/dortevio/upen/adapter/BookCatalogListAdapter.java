/*
 * Binds each book catalog entry into a recycler row with its name and cover. A remote cover URL is
 * loaded through the helper's Glide call, with a sample cover as placeholder.
 */
package com.dortevio.upen.adapter;

import android.content.Context;

import com.dortevio.upen.R;
import com.dortevio.upen.UpenApplication;
import com.dortevio.upen.model.BookCatalogData;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

public class BookCatalogListAdapter extends BaseQuickAdapter<BookCatalogData> {
	private Context mContext;

	public BookCatalogListAdapter(Context context, int layoutResId, List<BookCatalogData> data) {
		super(layoutResId, data);
		mContext = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, BookCatalogData item) {
        helper.setIsRecyclable(false);
		helper.setText(R.id.item_bookdata_name, item.bookName);
        if(item.bookCoverUrl != null){
            helper.setImageWithGlide(UpenApplication.getInstance(),R.id.item_bookdata_cover, item.bookCoverUrl,
                    R.drawable.otherresource_cover_sample);
        }
        // A nonzero drawable id is applied after any URL load is started, so when an item has
        // both, the bundled drawable is set over the remote cover.
        if(item.bookPicDrawable != 0){
            helper.setImageDrawable(R.id.item_bookdata_cover, UpenApplication.getInstance().getResources().getDrawable(item.bookPicDrawable));
        }
	}

}
