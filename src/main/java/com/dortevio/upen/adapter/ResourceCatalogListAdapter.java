/*
 * Binds resource catalog entries to list rows, putting each entry's name into the row's name text.
 */
package com.dortevio.upen.adapter;

import android.content.Context;

import com.dortevio.upen.R;
import com.dortevio.upen.model.ResourceCatalogData;
import com.selrafen.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.selrafen.lcrapiddeveloplibrary.BaseViewHolder;

import java.util.List;

public class ResourceCatalogListAdapter extends BaseQuickAdapter<ResourceCatalogData> {
    private Context mContext;

    public ResourceCatalogListAdapter(Context context, int layoutResId, List<ResourceCatalogData> mDatas) {
        super(layoutResId, mDatas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResourceCatalogData item) {
        // Non-recyclable, so each entry keeps its own holder rather than reusing another entry's
        // views.
        helper.setIsRecyclable(false);

        helper.setText(R.id.item_resourcecatalog_name, item.name);
    }

}
