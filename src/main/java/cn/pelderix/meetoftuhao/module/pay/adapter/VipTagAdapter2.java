/*
 * Binds VipTag entries to list rows. Each row shows a type label chosen from the tag's type, an
 * optional describe line and a formatted price. A tag may carry a bundled BindPayTagFcoin offer,
 * which fills a content section with count, limit, line price and a composed description. A
 * bundled offer of type 3 counts down one hour from a time stored in preferences. When that
 * expires, the offer is detached from the tag rather than the row being removed, any tick is
 * cleared and the expired listener is told. Only the selected row, and only when it has a bundled
 * offer, shows a checkbox. Ticking it sets checkedPosition, which hasCheckedItem reports, and
 * toggles a dimming overlay on the content section. setData resets the selected and checked rows
 * to the same index.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.BindPayTagFcoin;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import frame.util.PrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 开通VIP适配器
 */
public class VipTagAdapter2 extends BaseAdapter {

    private List<VipTag> vipTags;
    private Context context;
    /**
     * Highlighted row; 0 until setData runs, and also the position value passed to the expired
     * listener.
     */
    private int selectedPosition;
    private VipExpiredListener expiredListener;
    private VipCheckListener checkListener;

    /**
     * Row whose bundled offer is ticked, or -1 for none. setData sets it to selectedPosition, a
     * checkbox change sets or clears it, and an expiring timed offer resets it to -1.
     */
    private int checkedPosition = -1;

    public VipTagAdapter2(Context p_context, List<VipTag> tags) {
        // A null list becomes an empty Vector, so the adapter starts with an empty list rather
        // than null.
        vipTags = tags == null ? new Vector<VipTag>() : tags;
        context = p_context;
    }

    @Override
    public int getCount() {
        return vipTags.size();
    }

    @Override
    public Object getItem(int position) {
        return vipTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View p_view, ViewGroup p_parent) {
        final ViewHolder holder;
        View view = p_view;
        // New rows inflate and cache every view in a holder; recycled rows take the holder back
        // from the view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.yh_quick_pay_talk_layout_item_vip, null);

            holder.contentLayout = (FrameLayout) view.findViewById(R.id.yh_quick_pay_talk_item_vip_content_layout);
            holder.typeText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_vip_type_tv);
            holder.describeText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_vip_describe_tv);
            holder.priceText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_vip_price_tv);
            holder.recommendLayout = (RelativeLayout) view.findViewById(R.id.yh_quick_pay_talk_item_recommend_layout);
            holder.recommendText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_recommend_tv);

            holder.numText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_num_tv);
            holder.limitText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_limit_tv);
            holder.timeLimitText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_time_limit);
            holder.linePriceText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_price_tv);
            holder.descriptionText = (TextView) view.findViewById(R.id.yh_quick_pay_talk_item_description_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.yh_quick_pay_talk_item_cb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final VipTag vipTag = vipTags.get(position);

        // Types -100 and 1 share one label, 2 and 3 each have their own, and any other type shows
        // the tag's own name.
        switch (vipTag.getType()) {
            case -100:
            case 1:
                holder.typeText.setText(StringDecoder.decode(""));
                break;
            case 2:
                holder.typeText.setText(StringDecoder.decode(""));
                break;
            case 3:
                holder.typeText.setText(StringDecoder.decode(""));
                break;
            default:
                holder.typeText.setText(vipTag.getName());
                break;
        }

        // A describe state of 0 hides the describe line; any other value shows it.
        if (vipTag.getDescribeState() == 0) {
            holder.describeText.setVisibility(View.GONE);
        } else {
            holder.describeText.setVisibility(View.VISIBLE);
            holder.describeText.setText(StringDecoder.decode(""));
        }

        if (vipTag.getDescribeState() == 0) {
            holder.describeText.setVisibility(View.GONE);
        } else {
            holder.describeText.setVisibility(View.VISIBLE);
        }

        String price = CommonUtils.formatDecimal(vipTag.getPrice());
        holder.priceText.setText(price + StringDecoder.decode(""));

        // Stops a countdown left over from the tag this recycled row showed before, so it cannot
        // update this row or clear another tag's offer.
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        // The bundled-offer section is shown only when the tag carries a BindPayTagFcoin;
        // otherwise the whole content layout is hidden.
        if (vipTag.getBindPayTag() != null) {
            final BindPayTagFcoin bindTag = vipTag.getBindPayTag();
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.numText.setText(CommonUtils.formatDecimal(bindTag.getNum()) + StringDecoder.decode(""));
            if (!TextUtils.isEmpty(bindTag.getLimit())) {
                holder.limitText.setText(bindTag.getLimit());
            } else {
                holder.limitText.setText("");
            }
            holder.linePriceText.setText(CommonUtils.formatDecimal(bindTag.getPrice()) + StringDecoder.decode(""));

            String typeString;
            // Same type mapping as the header label, here used as the first part of the
            // description line.
            switch (vipTag.getType()) {
                case -100:
                case 1:
                    typeString = "" + StringDecoder.decode("");
                    break;
                case 2:
                    typeString = "" + StringDecoder.decode("");
                    break;
                case 3:
                    typeString = "" + StringDecoder.decode("");
                    break;
                default:
                    typeString = vipTag.getName() + "";
                    break;
            }
            // Description joins the type text, the offer price and the offer amount with decoded
            // separators.
            holder.descriptionText.setText(typeString + StringDecoder.decode("") + CommonUtils.formatDecimal(bindTag.getPrice()) +
                    StringDecoder.decode("") + bindTag.getAmount() + StringDecoder.decode(""));

            if (bindTag.getType() == 3) { //限时限量
                final String timeStr = PrefsUtil.getString(StringDecoder.decode(""));
                // A stored time more than 3,600,000 ms old detaches the offer from the tag and
                // redraws, so the row remains but its offer section disappears.
                if (DateUtils.isOlderThan(timeStr, 60 * 60 * 1000L)) {
                    vipTag.setBindPayTag(null);
                    notifyDataSetChanged();
                } else {
                    holder.timeLimitText.setVisibility(View.VISIBLE);
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
                        Date date = dateFormat.parse(timeStr);
                        // Remaining time is one hour minus the elapsed time; e.g. stored 45
                        // minutes ago gives 3,600,000 - 2,700,000 = 900,000 ms, ticking every
                        // 1,000 ms.
                        long remainingMillis = 60 * 60 * 1000 - (System.currentTimeMillis() - date.getTime());
                        holder.timer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                holder.timeLimitText.setText(StringDecoder.decode("") + new SimpleDateFormat(StringDecoder.decode("")).format(new Date(millisUntilFinished)));
                            }

                            @Override
                            public void onFinish() {
                                // On expiry: clear the holder's timer, detach the offer, drop any
                                // tick, redraw, then report with the current selected position.
                                holder.timer.cancel();
                                holder.timer = null;
                                vipTag.setBindPayTag(null);
                                checkedPosition = -1;
                                notifyDataSetChanged();
                                if (expiredListener != null) {
                                    expiredListener.onVipExpired(selectedPosition, vipTag);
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
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }

        // Only the highlighted row can show the checkbox, and only while its tag still has a
        // bundled offer.
        if (selectedPosition == position) {
            if (vipTag.getBindPayTag() != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The box is ticked when the checked row equals the selected row; e.g. after
                // setData(tags, 2) both are 2, so it starts ticked.
                if (selectedPosition == checkedPosition) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // Ticking sets checkedPosition to this row and removes the overlay. Unticking sets
                // it to -1 and lays pay_unselect_bg over the content. Either way the check
                // listener receives this row's tag.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            holder.contentLayout.setForeground(context.getResources().getDrawable(R.drawable.pay_unselect_bg));
                            checkedPosition = -1;
                        } else {
                            checkedPosition = position;
                            holder.contentLayout.setForeground(null);
                        }
                        if (checkListener != null) {
                            checkListener.onVipChecked(vipTag);
                        }
                    }
                });
                // Sets the overlay to match the box's state at this binding.
                if (holder.checkBox.isChecked()) {
                    holder.contentLayout.setForeground(null);
                } else {
                    holder.contentLayout.setForeground(context.getResources().getDrawable(R.drawable.pay_unselect_bg));
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The selected row uses the seckill checked background for a type-3 bundled offer, and
            // red-stroke otherwise.
            if (vipTag.getBindPayTag() != null && vipTag.getBindPayTag().getType() == 3) {
                view.setBackgroundResource(R.drawable.yh_color_seckill_checked_bg);
            } else {
                view.setBackgroundResource(R.drawable.yh_color_red_stroke_10bg);
            }
        } else {
            // Unselected rows never show the checkbox or overlay; their background is seckill
            // normal for a type-3 offer and white otherwise.
            holder.checkBox.setVisibility(View.GONE);
            holder.contentLayout.setForeground(null);
            if (vipTag.getBindPayTag() != null && vipTag.getBindPayTag().getType() == 3) {
                view.setBackgroundResource(R.drawable.yh_color_seckill_normal_bg);
            } else {
                view.setBackgroundResource(R.drawable.yh_color_white_10bg);
            }
        }

        return view;
    }

    /**
     * Replaces the list and sets both the highlighted and ticked rows to the given index, then
     * redraws.
     */
    public void setData(List<VipTag> tags, int selectedPosition) {
        vipTags = tags;
        this.selectedPosition = selectedPosition;
        checkedPosition = selectedPosition;
        super.notifyDataSetChanged();
    }

    /**
     * True while some row's bundled offer is ticked, meaning checkedPosition is not -1.
     */
    public boolean hasCheckedItem() {
        return checkedPosition != -1;
    }

    /**
     * Per-row cache of views, plus the countdown currently driving that row's offer.
     */
    private class ViewHolder {
        private FrameLayout contentLayout;
        private TextView typeText;
        private TextView describeText;
        private TextView priceText;
        private RelativeLayout recommendLayout;
        private TextView recommendText;

        private TextView numText;
        private TextView limitText;
        private TextView timeLimitText;
        private TextView linePriceText;
        private TextView descriptionText;
        private CheckBox checkBox;

        private CountDownTimer timer;
    }

    public void setOnExpiredListener(VipExpiredListener listener) {
        expiredListener = listener;
    }

    public void setOnCheckListener(VipCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Callback for a tag whose timed bundled offer has expired and been detached.
     */
    public interface VipExpiredListener {
        public void onVipExpired(int position, VipTag vipTag);
    }

    /**
     * Callback fired on every checkbox change of the selected row.
     */
    public interface VipCheckListener {
        public void onVipChecked(VipTag tag);
    }
}
