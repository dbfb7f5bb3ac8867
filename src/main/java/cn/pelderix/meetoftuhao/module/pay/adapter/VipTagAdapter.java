/*
 * Backs the VIP purchase list. Each VipTag is bound to a recycled row showing its type
 * description, description and unit price, plus a buy button labelled with the formatted price.
 * Promoted tags show extra labels, and for vip type 1 the description is replaced by a formatted
 * string holding a number derived from the hours left in the day. Tapping either the row or its
 * buy button posts what 123 with the row position to the shared Handler.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import frame.view.PressButton;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class VipTagAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    /**
     * Stored as given; a null list makes getCount throw.
     */
    private List<VipTag> tags;

    public VipTagAdapter(Context context, List<VipTag> tags, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VipTagHolder holder = null;
        // Rows are recycled here, so every bind below must set each view's text and visibility
        // again.
        if (convertView == null) {
            holder = new VipTagHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.yh_pay_new_vip_tag_item, null);
            holder.univalentText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_tag_item_univalent_tv);
            holder.buyButton = (PressButton) convertView
                    .findViewById(R.id.yh_pay_new_vip_tag_item_buy_btn);
            holder.vipTypeDescText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_tag_item_vip_type_desc);
            holder.vipDescText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_tag_item_vip_desc);
            holder.labelText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_tag_item_label_tv);
            holder.buyText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_tag_item_buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (VipTagHolder) convertView.getTag();
        }

        VipTag data = tags.get(position);
        holder.vipTypeDescText.setText(data.getTypeDesc());
        holder.vipDescText.setText(data.getDesc());

        holder.univalentText.setText(data.getUnivalent());

        // 设置购买按钮的text
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(""));
        // DecimalFormat rounds with HALF_EVEN by default when the pattern drops digits. A new
        // formatter is built on every bind.
        String price = df.format(data.getPrice());
        holder.buyButton.setText(StringDecoder.decode("") + price);

        // Promotion 0 hides both labels. Otherwise buyText is shown with fixed text, and labelText
        // depends on vip type: types 1 and 3 keep it with their own text, and any other type hides
        // it again.
        if (data.getPromotion() == 0) {
            holder.labelText.setVisibility(View.GONE);
            holder.buyText.setVisibility(View.GONE);
        } else {
            holder.labelText.setVisibility(View.VISIBLE);

            holder.buyText.setVisibility(View.VISIBLE);
            holder.buyText.setText(StringDecoder.decode(""));

            if (data.getVipType() == 1) {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(StringDecoder.decode(""));
                // This overrides the description set from getDesc above. Because the next bind
                // sets it from getDesc again, a recycled row does not keep the override.
                holder.vipDescText.setText(CommonUtils.getFormattedString(context,
                        new String[]{getRemainingHoursText()}, R.string.buy_vip_random_num));
            } else if (data.getVipType() == 3) {
                holder.labelText.setText(StringDecoder.decode(""));
            } else {
                holder.labelText.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind so the captured position matches the row's current
        // item. The row and the button send the same message: what 123 with the position boxed as
        // an Integer.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.obtainMessage(123, position)
                        .sendToTarget();
            }
        });

        holder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.obtainMessage(123, position)
                        .sendToTarget();
            }
        });
        return convertView;
    }

    class VipTagHolder {
        private TextView univalentText;
        private TextView vipTypeDescText;
        private TextView vipDescText;
        private TextView labelText;
        private TextView buyText;
        private PressButton buyButton;
    }

    /**
     * 按当天剩余小时数的比例算出显示的数字（50按比例缩放，最小为5）
     */
    private String getRemainingHoursText() {
        // HOUR_OF_DAY runs from 0 to 23, so hour runs from 24 down to 1. For example, at 15:xx
        // hour is 9, 50.0*9/24 is 18.75 and rounds to 19.
        long hour = 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // 50.0 forces floating-point division. Integer math would truncate before rounding, for
        // example 50*9/24 giving 18 instead of 19.
        long randomHour = Math.round((50.0 * hour / 24));
        // The result is capped below at 5. At 23:xx hour is 1 and 50/24 rounds to 2, which is
        // raised to 5; at 0:xx the result is 50, so the range is 5 to 50.
        if (randomHour < 5) {
            randomHour = 5;
        }
        return "" + randomHour;
    }
}
