/*
 * Shows a list of FavorableInfo entries, one row each. Every row is inflated from one layout and
 * filled with an icon loaded from a URL, a title and a description, looked up by position.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.FavorableInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.view.iirecycler.BaseRecyclerAdapter;
import frame.view.iirecycler.recycler.RecyclerView;

import java.util.List;

/**
 * 他人主页点评列表adapter
 */
public class ReviewAdapter extends BaseRecyclerAdapter<FavorableInfo> {
	/**
	 * Used only to inflate the rows.
	 */
	private Context context;
	private Handler handler;

	/**
	 * Unlike PicAdapter, this constructor takes the Handler before the list.
	 */
	public ReviewAdapter(Context context, Handler handler, List<FavorableInfo> datas) {
		super(datas);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View.inflate is given a null root, so the row is not attached at creation; the
		// RecyclerView adds it itself.
		View view = View.inflate(context, R.layout.yh_other_user_homepage_review_list_item, null);
		return new ReviewViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ReviewViewHolder holder = (ReviewViewHolder) viewHolder;
		FavorableInfo info = getItem(position);
		// The icon is set only for a non-empty URL, while the title and description are set on
		// every bind.
		if (!TextUtils.isEmpty(info.getIcon())) {
			holder.iconView.setImageURI(Uri.parse(info.getIcon()));
		}
		holder.titleText.setText(info.getTitle());
		holder.descriptionText.setText(info.getDescription());
	}

	/**
	 * Holds the three row views, looked up once per holder so that binding does not search the
	 * layout again.
	 */
	class ReviewViewHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView iconView;
		private TextView titleText;
		private TextView descriptionText;

		public ReviewViewHolder(View itemView) {
			super(itemView);
			iconView = (SimpleDraweeView) itemView.findViewById(R.id.yh_other_user_homepage_review_list_item_icon_iv);
			titleText = (TextView) itemView.findViewById(R.id.yh_other_user_homepage_review_list_item_title_tv);
			descriptionText = (TextView) itemView.findViewById(R.id.yh_other_user_homepage_review_list_item_description_tv);
		}
	}
}
