/*
 * Lets the user pick a province and one of its cities on two wheels and reports both names to an
 * OnCitySelectedListener. Province labels come from MyApplication.provinces and each province's
 * cities from MyApplication.getAssetTable(). Clicking the current province item stores it and
 * swaps the city wheel's list. Confirm reports the stored province with the city wheel's current
 * value.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * 选择家乡对话框
 */
public class HometownDialog extends Dialog {
	private Button cancelButton;
	private Button confirmButton;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private Window window = null;

	private View contentView;

	/**
	 * Starts as a decoded default and changes only when the current province item is clicked, not
	 * when the wheel merely scrolls, so confirm reports the last clicked province.
	 */
	private String selectedProvince = StringDecoder.decode("");

	private OnCitySelectedListener listener;

	public HometownDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_hometowndialog,null);
		setContentView(contentView);
		window  = getWindow();

		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		initViews();

		//为cancelButton设置单机事件“取消”
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//为confirmButton设置单机事件“确定”
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener must be set first, since it is called unguarded.
				listener.onCitySelected(selectedProvince,cityWheel.getCurrentItemValue());
				dismiss();
			}
		});
	}

	void initViews() {
		cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
		confirmButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
		provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
		cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);

		provinceWheel.setAdapter(new ArrayWheelAdapter(MyApplication.provinces));
		provinceWheel.setCurrentItem(MyApplication.provinces.length);
		provinceWheel.setCyclic(true);
		provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// Clicking the current province records it and rebuilds the city wheel from that
		// province's entry in the asset table.
		provinceWheel.setNowItemClickListener(new WheelView.OnNowItemClickListener() {

			@Override
			public void onNowItemClick(String result) {
				selectedProvince = result;
				cityWheel.setAdapter(new ArrayWheelAdapter(MyApplication.getAssetTable()
						.get(result)));
				cityWheel.setCurrentItem(MyApplication.getAssetTable()
						.get(result).length);
			}
		});
		// Before any click, the cities shown belong to the decoded default key looked up here.
		cityWheel.setAdapter(new ArrayWheelAdapter(MyApplication.getAssetTable()
				.get(StringDecoder.decode(""))));
		cityWheel.setCurrentItem(MyApplication.getAssetTable().get(StringDecoder.decode(""))
				.length);
		cityWheel.setCyclic(true);
		cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	public interface OnCitySelectedListener {
		void onCitySelected(String province,String city);
	}

	public void setListener(OnCitySelectedListener listener){
		this.listener = listener;
	}

}
