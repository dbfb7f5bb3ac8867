/*
 * Adapter listing question options as text rows; tapping an option's text posts a message carrying
 * that option to the supplied Handler. It keeps no holder.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.QuestionOption;

import frame.listener.SafeClickListener;

import java.util.List;

/**
 * 问答选项列表，点选后向 handler 发送 what=10，obj 为选中的选项
 */
public class OptionAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<QuestionOption> options;

	public OptionAdapter(Context context, Handler handler, List<QuestionOption> options) {
		this.context = context;
		this.handler = handler;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return options == null ? 0 : options.size();
	}

	@Override
	public QuestionOption getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jm_conversation_option_item, parent, false);
		}
		final QuestionOption option = getItem(position);
		// The text view is looked up on every bind because no holder is cached in the tag.
		TextView titleText = (TextView) convertView.findViewById(R.id.jm_conversation_option_item_tx);
		titleText.setText(option.getTitle());
		// LinearLayoutForListView 会替换行本身的点击监听，所以监听加在文字上
		titleText.setOnClickListener(new SafeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the option captured at bind time; the listener is rebuilt on each bind, so
				// a recycled row never sends an option it showed earlier.
				handler.obtainMessage(10, option).sendToTarget();
			}
		}));
		return convertView;
	}
}
