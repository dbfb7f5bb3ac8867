/*
 * Backs a list of balance top-up options. Each PayTagFcoin gets a freshly inflated row that shows
 * its amount, its price and two optional discount labels. The row at selectedIndex gets the
 * pressed background. setSelectedIndex moves the highlight and makes the list redraw its rows.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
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

import java.util.List;
import java.util.Vector;

/**
 * 余额充值的适配器
 */
public class FcoinAdapter extends BaseAdapter {

    private List<PayTagFcoin> items;
    private Context context;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelectedIndex is called. A value outside 0..getCount()-1 highlights no row.
     */
    private int selectedIndex;

    public FcoinAdapter(Context context, List<PayTagFcoin> items) {
        // A null list becomes an empty Vector, so getCount returns 0 instead of throwing. A
        // non-null list is stored by reference, so later changes to it appear after the list is
        // notified.
        this.items = items == null ? new Vector<PayTagFcoin>() : items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FcoinHolder holder = null;
        // 每次都重新创建视图，不复用convertView
        if (true) {
            holder = new FcoinHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.yh_new_quick_pay_type_fcion_layout, null);
            holder.vipDiscountText = (TextView) convertView
                    .findViewById(R.id.yh_vip_pay_fcion_vip_discount_tv);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.yh_vip_pay_fcion_type_tv);
            holder.discountText = (TextView) convertView
                    .findViewById(R.id.yh_vip_pay_fcion_discount_tv);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.yh_vip_pay_fcion_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (FcoinHolder) convertView.getTag();
        }

        // Throws IndexOutOfBoundsException if position is past the end of the list.
        PayTagFcoin data = items.get(position);
        holder.typeText.setText(CommonUtils.formatDecimal(data.getFcoinAmount()) + StringDecoder.decode(""));

        // A null or empty discount makes the label INVISIBLE, not GONE, so it still takes its
        // space in the layout; the text is cleared as well.
        if (!TextUtils.isEmpty(data.getDiscount())) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(data.getDiscount());
        } else {
            holder.discountText.setVisibility(View.INVISIBLE);
            holder.discountText.setText("");
        }

        if (!TextUtils.isEmpty(data.getVipDiscount())) {
            holder.vipDiscountText.setVisibility(View.VISIBLE);
            holder.vipDiscountText.setText(data.getVipDiscount());
        } else {
            holder.vipDiscountText.setVisibility(View.INVISIBLE);
            holder.vipDiscountText.setText("");
        }

        // CommonUtils.formatDecimal turns the numeric price into text, and a fixed suffix is
        // appended to it.
        holder.priceText.setText(CommonUtils.formatDecimal(data.getPrice()) + StringDecoder.decode(""));

        // Only the row whose position equals selectedIndex gets the pressed drawable; every other
        // row is reset to the normal one.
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
    class FcoinHolder {
        private TextView vipDiscountText;
        private TextView typeText;
        private TextView discountText;
        private TextView priceText;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so the old row loses its
     * highlight and the new one gains it in the same pass.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        super.notifyDataSetChanged();
    }
}
