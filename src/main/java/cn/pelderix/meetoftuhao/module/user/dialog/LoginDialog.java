/*
 * Reuses the hometown layout as a location picker with a replaced title and a hidden cancel
 * button, reporting the choice to a LoginListener. City lists come from
 * MyApplication.getPresetTable(), keyed by name. initViews fills the city wheel from the
 * selectedCity key, and the three-argument constructor then rebinds it to the given location.
 * Clicking the current province item stores it and reloads the cities; confirm passes that
 * province and the city wheel's value to onLogin.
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
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * 选择家乡对话框
 */
public class LoginDialog extends Dialog {
    private TextView titleText;
    private Button cancelButton;
    private Button confirmButton;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private Window window = null;

    public View contentView;

    /**
     * selectedProvince is what confirm reports, while selectedCity only serves as the lookup key
     * for the initial city list.
     */
    private String selectedProvince = StringDecoder.decode("");
    private String selectedCity = StringDecoder.decode("");

    private LoginListener listener;

    /**
     * Unlike the other dialogs, this constructor does not call setCanceledOnTouchOutside.
     */
    public LoginDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        contentView = inflater.inflate(R.layout.yh_user_personaldetail_hometowndialog, null);
        setContentView(contentView);
        window = getWindow();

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
                // The listener must be set through setLoginListener first, since it is called
                // unguarded.
                listener.onLogin(selectedProvince,cityWheel.getCurrentItemValue());
                dismiss();
            }
        });
    }

    /**
     * Runs the two-argument constructor first, so initViews has already bound the city wheel to
     * the default key; this rebinds it to location, which needs an entry in the preset table
     * because its length is read.
     */
    public LoginDialog(Context context, int theme, String location) {
        this(context, theme);
        selectedCity = location;
        cityWheel.setAdapter(new ArrayWheelAdapter(MyApplication.getPresetTable().get(selectedCity)));
        cityWheel.setCurrentItem(MyApplication.getPresetTable().get(selectedCity).length);
    }

    void initViews() {
        titleText = (TextView) findViewById(R.id.personaldetail_hometowndialog_text);
        cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
        confirmButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
        provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
        cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);

        provinceWheel.setAdapter(new ArrayWheelAdapter(MyApplication.provinces));
        provinceWheel.setCurrentItem(MyApplication.provinces.length);
        provinceWheel.setCyclic(true);
        provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // The cancel button is hidden, and the title is replaced with a decoded string.
        cancelButton.setVisibility(View.GONE);
        titleText.setText(StringDecoder.decode(""));

        provinceWheel.setNowItemClickListener(new WheelView.OnNowItemClickListener() {

            @Override
            public void onNowItemClick(String result) {
                selectedProvince = result;
                cityWheel.setAdapter(new ArrayWheelAdapter(MyApplication.getPresetTable()
                        .get(result)));
                cityWheel.setCurrentItem(MyApplication.getPresetTable()
                        .get(result).length);
            }
        });

        // Fills the city wheel from the current selectedCity key, which at this point is still the
        // decoded default.
        cityWheel.setAdapter(new ArrayWheelAdapter(MyApplication.getPresetTable()
                .get(selectedCity)));
        cityWheel.setCurrentItem(MyApplication.getPresetTable().get
                (selectedCity).length);
        cityWheel.setCyclic(true);
        cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }
    public interface LoginListener {
        void onLogin(String province, String city);

    }
    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }
}
