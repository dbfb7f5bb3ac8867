/*
 * Binds TalkHistory items to list rows showing a formatted time, a relative upload time and a play
 * or pause icon. A click on a row is not handled here. It is passed as a message to the handler
 * given in the constructor, so the owner of that handler decides what happens.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.TalkHistory;
import cn.pelderix.meetoftuhao.utils.TimeUtils;

import frame.view.iirecycler.BaseRecyclerAdapter;
import frame.view.iirecycler.recycler.RecyclerView;

import java.util.List;

/**
 * 通话历史记录adapter
 */
public class CallHistoryAdapter extends BaseRecyclerAdapter<TalkHistory> {
	private Context context;
	private Handler handler;

	public CallHistoryAdapter(Context context, Handler handler, List<TalkHistory> datas) {
		super(datas);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The item is inflated without a parent, so the root's layout params from the item layout
		// are not applied against the list.
		View view = View.inflate(context, R.layout.yh_other_user_homepage_call_list_item, null);
		return new CallHistoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		CallHistoryViewHolder holder = (CallHistoryViewHolder) viewHolder;
		final TalkHistory talkHistory = getItem(position);

		holder.timeText.setText(TimeUtils.formatTimestamp(talkHistory.getTime(), StringDecoder.decode("")));
		holder.uploadTimeText.setText(TimeUtils.formatRelativeTime(talkHistory.getUploadTime(), context));

		Drawable img;
		// A play state of 0 shows the play icon and any other value shows pause. The icon reflects
		// whatever state the item holds at the time it is bound.
		if (talkHistory.getPlayState() == 0) {
			img = context.getResources().getDrawable(R.drawable.tap_icon_play);
		} else {
			img = context.getResources().getDrawable(R.drawable.tap_icon_pause);
		}
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
		// size first. Without this step the icon would have empty bounds and not appear.
		img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight()); 
		holder.eavesdropText.setCompoundDrawables(img, null, null, null);

		// 点击条目时通过handler通知
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message carries what = 1, obj = the clicked TalkHistory and arg1 = its
				// position at bind time. Nothing is sent when the adapter was built with a null
				// handler.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = talkHistory;
					msg.arg1 = position;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * viewholder
	 */
	class CallHistoryViewHolder extends RecyclerView.ViewHolder {
		TextView timeText;
		TextView uploadTimeText;
		TextView eavesdropText;

		public CallHistoryViewHolder(View itemView) {
			super(itemView);
			this.timeText = (TextView) itemView
					.findViewById(R.id.yh_other_user_homepage_call_list_item_time_tv);
			this.uploadTimeText = (TextView) itemView
					.findViewById(R.id.yh_other_user_homepage_call_list_item_upload_time_tv);
			this.eavesdropText = (TextView) itemView
					.findViewById(R.id.yh_other_user_homepage_call_list_item_eavesdrop_tv);
		}
	}
}
