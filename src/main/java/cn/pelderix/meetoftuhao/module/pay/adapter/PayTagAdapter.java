/*
 * Binds a list of PayTagFcoin entries to list rows, showing each entry's formatted count, its
 * limit text and its price. The row background depends on two things: whether the row is the
 * selected position, and whether the entry's type is 0. Entries of type 3 get a one-hour
 * countdown, measured from a time string read from preferences. When that hour is already over at
 * bind time, or when the countdown finishes, the entry is removed from the list and the adapter
 * redraws. A finished countdown also tells the ExpiredListener. ViewHolder carries a row's views
 * and its running timer between bindings of a recycled row.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import frame.util.PrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 支付标签适配器
 */
public class PayTagAdapter extends BaseAdapter {

    /**
     * Backing list shared by reference with the caller, so removing an expired entry here also
     * changes the caller's list.
     */
    private List<PayTagFcoin> payTags;
    private Context context;
    /**
     * Index of the highlighted row: 0 until setData is called, and also the position value
     * reported to the expired listener.
     */
    private int selectedPosition;
    private ExpiredListener listener;

    public PayTagAdapter(Context p_context, List<PayTagFcoin> tags) {
        // A null list becomes an empty Vector, so the adapter starts with an empty list rather
        // than null.
        payTags = tags == null ? new Vector<PayTagFcoin>() : tags;
        context = p_context;
    }

    @Override
    public int getCount() {
        return payTags.size();
    }

    @Override
    public Object getItem(int position) {
        return payTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View p_view, ViewGroup p_parent) {
        final ViewHolder holder;
        View view = p_view;
        // Inflates and caches the row's views only for a new row; recycled rows reuse the holder
        // kept in the view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.yh_quick_pay_talk_layout_item, null);
            holder.numText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_num_tv);
            holder.limitText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_limit_tv);
            holder.priceText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_price_tv);
            holder.timeLimitText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_time_limit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final PayTagFcoin payTag = payTags.get(position);
        holder.numText.setText(CommonUtils.formatDecimal(payTag.getNum()) + StringDecoder.decode(""));
        if (!TextUtils.isEmpty(payTag.getLimit())) {
            holder.limitText.setText(payTag.getLimit());
        } else {
            holder.limitText.setText("");
        }
        holder.priceText.setText(CommonUtils.formatDecimal(payTag.getPrice()) + StringDecoder.decode(""));
        // Four backgrounds: type 0 uses red-stroke when selected and white otherwise, while any
        // other type uses the seckill checked or normal drawable.
        if (selectedPosition == position) {
            if (payTag.getType() == 0) {
                view.setBackgroundResource(R.drawable.yh_color_red_stroke_10bg);
            } else {
                view.setBackgroundResource(R.drawable.yh_color_seckill_checked_bg);
            }
        } else {
            if (payTag.getType() == 0) {
                view.setBackgroundResource(R.drawable.yh_color_white_10bg);
            } else {
                view.setBackgroundResource(R.drawable.yh_color_seckill_normal_bg);
            }
        }
        // A recycled row may still run a countdown for the entry it showed before, so it is
        // cancelled before this entry is bound.
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        if (payTag.getType() == 3) { //限时限量
            final String timeStr = PrefsUtil.getString(StringDecoder.decode(""));
            // A stored time more than 3,600,000 ms old drops the entry and redraws, instead of
            // starting a timer.
            if (DateUtils.isOlderThan(timeStr, 60 * 60 * 1000L)) {
                payTags.remove(payTag);
                notifyDataSetChanged();
            } else {
                holder.timeLimitText.setVisibility(View.VISIBLE);
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
                    Date date = dateFormat.parse(timeStr);
                    // Remaining time is one hour minus the time since the stored moment; e.g.
                    // stored 20 minutes ago gives 3,600,000 - 1,200,000 = 2,400,000 ms, counted
                    // down in 1,000 ms ticks.
                    long remainingMillis = 60 * 60 * 1000 - (System.currentTimeMillis() - date.getTime());
                    holder.timer = new CountDownTimer(remainingMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick formats the remaining milliseconds as a Date and shows it
                            // in the time-limit text.
                            holder.timeLimitText.setText(StringDecoder.decode("") + new SimpleDateFormat(StringDecoder.decode("")).format(new Date(millisUntilFinished)));
                        }

                        @Override
                        public void onFinish() {
                            // Clears the holder's timer, removes the entry and redraws, then
                            // reports the expiry along with the current selected position.
                            holder.timer.cancel();
                            holder.timer = null;
                            payTags.remove(payTag);
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onExpired(selectedPosition, payTag);
                            }
                        }
                    };
                    holder.timer.start();
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.timeLimitText.setVisibility(View.GONE);
                }
            }
        } else {
            holder.timeLimitText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Replaces the list and the highlighted row together, then asks the list view to redraw.
     */
    public void setData(List<PayTagFcoin> tags, int selectedPosition) {
        payTags = tags;
        this.selectedPosition = selectedPosition;
        super.notifyDataSetChanged();
    }

    /**
     * Per-row cache of views, plus the countdown currently driving that row.
     */
    private class ViewHolder {
        public TextView numText;
        public TextView limitText;
        public TextView priceText;
        public TextView timeLimitText;
        private CountDownTimer timer;
    }

    public void setOnExpiredListener(ExpiredListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a type-3 entry whose countdown has finished.
     */
    public interface ExpiredListener {
        public void onExpired(int position, PayTagFcoin payTag);
    }
}
