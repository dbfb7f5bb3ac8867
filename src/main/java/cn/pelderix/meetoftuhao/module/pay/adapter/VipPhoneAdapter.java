/*
 * List adapter for rows showing a name and a phone string from PhoneBillName items; rows are
 * recycled through a holder kept in the view tag, so lookups happen only on first inflate.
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
import cn.pelderix.meetoftuhao.bean.PhoneBillName;

import java.util.List;

/**
 * VIP页面滚动显示的获赠话费用户列表
 */
public class VipPhoneAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List<PhoneBillName> items;

    public VipPhoneAdapter(Context context, List<PhoneBillName> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // items must not be null, since there is no null check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneHolder holder;
        if (convertView == null) {
            holder = new PhoneHolder();
            // Inflated with a null parent, so the root's layout params from the XML are dropped
            // and the list applies its defaults.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.yh_pay_new_vip_phone_item, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_phone_item_name_tv);
            holder.phoneText = (TextView) convertView
                    .findViewById(R.id.yh_pay_new_vip_phone_item_phone_tv);
            convertView.setTag(holder);
        } else {
            holder = (PhoneHolder) convertView.getTag();
        }
        // Reads the list directly, like getItem, so the position must be below getCount.
        PhoneBillName item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.phoneText.setText(item.getPhone());
        return convertView;
    }

    private static class PhoneHolder {
        TextView nameText;
        TextView phoneText;
    }
}
