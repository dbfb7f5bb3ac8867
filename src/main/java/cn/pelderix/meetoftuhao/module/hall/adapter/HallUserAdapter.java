/*
 * List adapter that renders each user in a shared list as a row with avatar, nickname and age.
 * Rows are recycled through a view holder stored in the row's tag, so child views are looked up
 * only when a row is first inflated.
 */
package cn.pelderix.meetoftuhao.module.hall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 大厅用户列表adapter
 */
public class HallUserAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list shared with the caller and read live; there is no null check, so it must not be
	 * null.
	 */
	private List<User> users;

	public HallUserAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_hall_user_item, parent, false);
			holder = new UserViewHolder();
			holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.yh_hall_user_item_avatar_iv);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.yh_hall_user_item_nickname_tv);
			holder.ageText = (TextView) convertView.findViewById(R.id.yh_hall_user_item_age_tv);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		// The avatar URL goes through CommonUtils.prefixedOrDefault before parsing. Every bind
		// sets all three views, so a recycled row never shows an earlier user's data.
		holder.avatarView.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(user.getAvatarUrl())));
		holder.nicknameText.setText(user.getNickname());
		holder.ageText.setText(String.valueOf(user.getAge()));
		return convertView;
	}

	class UserViewHolder {
		SimpleDraweeView avatarView;
		TextView nicknameText;
		TextView ageText;
	}
}
