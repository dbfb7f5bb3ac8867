/*
 * Backs the quick-pay VIP option list. Each VipTag becomes a freshly inflated row whose type shows
 * as text or, for vip type 3, as an icon. Discount and bonus labels appear only for promoted tags,
 * and a prefixed price line is always shown. The row at selectedIndex gets the pressed background,
 * and setSelectedIndex moves the highlight and redraws.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.util.List;

/**
 * 新快速充值 -- vip的适配器
 */
public class QuickPayVipAdapter extends BaseAdapter {

    private Context context;
    private List<VipTag> tags;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public QuickPayVipAdapter(Context context, List<VipTag> tags) {
        this.context = context;
        // Stored as given; a null list makes getCount throw.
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
        QuickPayVipHolder holder = null;
        // 每次都重新创建视图，不复用convertView
        if (true) {
            holder = new QuickPayVipHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.yh_new_quick_pay_type_vip_layout, null);
            holder.iconImage = (ImageView) convertView
                    .findViewById(R.id.yh_new_quick_pay_vip_type_iv);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.yh_new_quick_pay_vip_type_tv);
            holder.discountText = (TextView) convertView
                    .findViewById(R.id.yh_new_quick_pay_vip_discount_tv);
            holder.sendBillText = (TextView) convertView
                    .findViewById(R.id.yh_new_quick_pay_vip_send_bill_tv);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.yh_new_quick_pay_vip_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (QuickPayVipHolder) convertView.getTag();
        }

        VipTag data = tags.get(position);

        // Vip types -100 and 1 share one label, 2 has its own, 3 shows the icon instead of text,
        // and any other type falls back to the tag's own type description. Each branch sets the
        // visibility of both views.
        switch (data.getVipType()) {
            case -100:
            case 1:
                holder.typeText.setText(StringDecoder.decode(""));
                holder.typeText.setVisibility(View.VISIBLE);
                holder.iconImage.setVisibility(View.GONE);
                break;
            case 2:
                holder.typeText.setText(StringDecoder.decode(""));
                holder.typeText.setVisibility(View.VISIBLE);
                holder.iconImage.setVisibility(View.GONE);
                break;
            case 3:
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.typeText.setVisibility(View.GONE);
                break;
            default:
                holder.typeText.setText(data.getTypeDesc());
                holder.typeText.setVisibility(View.VISIBLE);
                holder.iconImage.setVisibility(View.GONE);
                break;
        }


        // A promotion value of 0 hides the discount label; any other value, including a negative
        // one, shows it with fixed text.
        if (data.getPromotion() == 0) {
            holder.discountText.setVisibility(View.GONE);
        } else {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(StringDecoder.decode(""));
        }

        // The bonus label follows the same promotion test; no text is set here, so it shows
        // whatever the layout gives it.
        if (data.getPromotion() == 0) {
            holder.sendBillText.setVisibility(View.GONE);
        } else {
            holder.sendBillText.setVisibility(View.VISIBLE);
        }

        // The price becomes text through CommonUtils.formatDecimal, and a fixed prefix is put in
        // front of it.
        String price = CommonUtils.formatDecimal(data.getPrice());
        holder.priceText.setText(StringDecoder.decode("") + price);

        // Only the row at selectedIndex gets the pressed drawable; every other row is explicitly
        // given the normal one.
        if (selectedIndex == position) {
            convertView
                    .setBackgroundResource(R.drawable.yh_new_quick_pay_vip_type_press);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.yh_new_quick_pay_vip_type_normal);
        }

        return convertView;
    }

    /**
     * holder
     */
    class QuickPayVipHolder {
        private ImageView iconImage;
        private TextView typeText;
        private TextView discountText;
        private TextView sendBillText;
        private TextView priceText;
    }

    /**
     * notifyDataSetChanged makes the list rebind its rows, which moves the pressed background to
     * the new position.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        super.notifyDataSetChanged();
    }

}
