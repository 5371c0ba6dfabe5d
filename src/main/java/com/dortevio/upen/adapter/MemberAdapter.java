/*
 * ListView adapter that shows each bound user's nickname and round avatar. It keeps the list it is
 * given. setNewData replaces that reference and clearData empties it in place, and neither calls
 * notifyDataSetChanged, so the view redraws only when the caller triggers it.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortevio.cache.FileCacheManager;
import com.dortevio.upen.R;
import com.dortevio.upen.model.BindedUserListResponse;
import com.dortevio.upen.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapter extends BaseAdapter{
	private List<BindedUserListResponse.User> mData;
	private Context mContext;
	public MemberAdapter(Context context,List<BindedUserListResponse.User> data){
		mContext = context;
		mData = data;
	}
	
	public void setNewData(List<BindedUserListResponse.User> data) {
		mData = data;
	}

	public void clearData() {
		if (mData != null) {
			// This clears the caller's own list object, because the adapter keeps the reference it
			// was given rather than a copy.
			mData.clear();
		}
	}
	
	@Override
	public int getCount() {
		if (mData != null) {
			return mData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mData != null) {
			// There is no bounds check here, so a position outside the list throws.
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberHandler memberHandler;
		// The layout is inflated only for a new row, and its two views are cached in the tag so
		// that recycled rows skip findViewById.
		if (convertView == null) {
			memberHandler = new MemberHandler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_box_view, null);
			memberHandler.mHead = convertView.findViewById(R.id.hend_member);
			memberHandler.mName = convertView.findViewById(R.id.name_member);
			convertView.setTag(memberHandler);
		} else {
			memberHandler = (MemberHandler)convertView.getTag();
		}

		memberHandler.mName.setText(mData.get(position).nick);
		
		// A cached bitmap is shown at once. On a cache miss, the file cache starts loading it and
		// ImageLoader displays the URL meanwhile. A member without one shows the default avatar.
		if (mData.get(position).img != null) {
			String headUrl = mData.get(position).img;
			FileCacheManager cacheManager = FileCacheManager.getFileCacheManager();
			Bitmap bitmap = cacheManager.getFileBitmap(headUrl);
			if (bitmap != null) {
				memberHandler.mHead.setImageBitmap(bitmap);
			} else {
				cacheManager.loadPicture(headUrl);
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(headUrl, memberHandler.mHead);
			}
		} else {
			memberHandler.mHead.setImageResource(R.drawable.user_img_default_small);
		}
		return convertView;
	}
	
	/**
	 * The fields are private, but the enclosing adapter can still read and write them because this
	 * is an inner class.
	 */
	public class MemberHandler {
		//用户的头像
		private CircleImageView mHead;
		//用户的姓名
		private TextView mName;
	}
}
