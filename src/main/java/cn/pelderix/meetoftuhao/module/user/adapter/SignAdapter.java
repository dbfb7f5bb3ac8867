/*
 * Lays out SignLog entries as square day cells numbered from 1, marking each one as signed, today,
 * a missed earlier day or a day after today. getView decides which by scanning the entries before
 * the current one for the one flagged as today, so the result depends on the logs being in day
 * order. setLogs replaces the list and refreshes the view. getCount and getItem read that same
 * list.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.util.Vector;

public class SignAdapter extends BaseAdapter {

	private Context context;

	private Vector<SignLog> logs;
	public int mode = 1;
	private int itemWidth;
	/**
	 * This is reset at the start of every getView call, so it only carries state within one call.
	 */
	private boolean hasSigned = false;

	public SignAdapter(Context context, Vector<SignLog> logs) {
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing.
		if (logs == null) {
			logs = new Vector<SignLog>();
		}
		this.context = context;
		this.logs = logs;
		int leftPadding = CommonUtils.dpToPx(context, 20.0F);
		// This is the cell side in pixels for five columns. For example, a 1080-pixel-wide display
		// where 20 dp is 60 pixels gives (1080 - 60) / 5 = 204. The cast requires the context to
		// be an Activity.
		itemWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - leftPadding) / 5;
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		final SignViewHolder holder;

		if (convertView == null) {
			holder = new SignViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_find_sign_item, null);
			holder.backgroundLayout = (RelativeLayout) convertView
					.findViewById(R.id.find_sign_background_rl);
			holder.signIcon = (TextView) convertView
					.findViewById(R.id.find_sign_sign_img);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.find_sign_date_tx);
			holder.outLayout = (RelativeLayout) convertView
					.findViewById(R.id.find_sign_out_rl);
			// The cell height is set to itemWidth only when the view is first inflated; recycled
			// views keep the height they already have.
			holder.outLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));

			holder.missLine = (ImageView) convertView
					.findViewById(R.id.find_sign_miss_line);
			convertView.setTag(holder);
		} else {
			holder = (SignViewHolder) convertView.getTag();
		}

		final SignLog log = logs.get(position);
		holder.dateText.setText("" + (position + 1));
		// The miss line is hidden first because a recycled view may still show it from an earlier
		// position.
		holder.missLine.setVisibility(View.GONE);
		hasSigned = false; // 今天是否在本行之前
		// After this loop, hasSigned is true only when today falls before this position, meaning
		// this cell is a later day. For example, with today at position 3, cells at positions 4
		// and after see true.
		for (int i = 0; i < position; i++) {
			hasSigned |= logs.get(i).isToday();
		}
		// State 1 shows the sign icon on a green background on any day.
		if (log.getState() == 1) {
			if (log.isToday()) {
				hasSigned = true;
			}
			holder.signIcon.setVisibility(View.VISIBLE);
			holder.backgroundLayout
					.setBackgroundResource(R.drawable.five_green_corner);
			holder.dateText.setTextColor(context.getResources().getColor(
					R.color.subject_color));
		}

		else {
			if (log.isToday() == true) {
				hasSigned = true;
				holder.signIcon.setVisibility(View.GONE);
				holder.backgroundLayout
						.setBackgroundResource(R.drawable.five_green_corner);
				holder.dateText.setTextColor(context.getResources().getColor(
						R.color.subject_color));
			} else {

				// A later day gets the plain background with no miss line. An earlier unsigned day
				// gets the green background with the miss line shown.
				if (hasSigned) {
					holder.signIcon.setVisibility(View.GONE);
					holder.backgroundLayout
							.setBackgroundResource(R.drawable.five_corner);
					holder.missLine.setVisibility(View.GONE);
					holder.dateText.setTextColor(Color.parseColor(StringDecoder.decode("")));
				} else {
					holder.backgroundLayout
							.setBackgroundResource(R.drawable.five_green_corner);
					holder.signIcon.setVisibility(View.GONE);
					holder.missLine.setVisibility(View.VISIBLE);
					holder.dateText.setTextColor(Color.parseColor(StringDecoder.decode("")));
				}
			}
		}

		return convertView;
	}

	public void setLogs(Vector<SignLog> logs) {
		this.logs = logs;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class SignViewHolder {
		public TextView signIcon;
		public TextView dateText;
		public RelativeLayout backgroundLayout;
		public ImageView missLine;
		public RelativeLayout outLayout;

	}

}
