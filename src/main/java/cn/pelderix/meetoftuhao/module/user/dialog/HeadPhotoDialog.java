/*
 * Offers a choice of head-photo source and reports it as a string to an OnHeadSelectedListener.
 * The constructor inflates the layout, stretches the window to full width, finds the views, and
 * wires the two choice rows and the cancel row; each choice passes its own decoded string to the
 * listener and then dismisses the dialog.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefsUtil;

/**
 * 选择头像对话框
 */
public class HeadPhotoDialog extends Dialog {
	private RelativeLayout photographLayout;
	private RelativeLayout albumLayout;
	private RelativeLayout videoLayout;
	private LinearLayout cancelLayout;
	private LinearLayout warningLayout;

	private View contentView;
	private View videoView;

	private Window window = null;
	private OnHeadSelectedListener listener;

	public HeadPhotoDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
		contentView = inflater.inflate(R.layout.yh_user_personaldetail_headdialog,null);
		setContentView(contentView);
		window  = getWindow();

		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		initViews();

		//为photographLayout设置回调
		photographLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setListener must be called before a row is tapped, since the listener is called
				// without a check.
				listener.onHeadSelected(StringDecoder.decode(""));
				dismiss();
			}

		});
		//为albumLayout设置回调
		albumLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onHeadSelected(StringDecoder.decode(""));
				dismiss();
			}

		});
		//为取消设置回调
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


	}

	void initViews(){
		photographLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_photograph_rl);
		albumLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_album_rl);
		cancelLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_cancel_ll);
		// The video row and view are looked up, but no click handler is attached to them here.
		videoView = findViewById(R.id.personaldetail_editor_headdialog_video_vw);
		videoLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_video_rl);
		warningLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_warning_ll);
		// The warning row is hidden only when the preference key is absent and no logged-in user
		// config exists; if either condition fails, it is shown.
		if (!PrefsUtil.contains(StringDecoder.decode("")) && (MyApplication.userConfig == null || !MyApplication.userConfig.isLoggedIn())){
			// 未登陆
			warningLayout.setVisibility(View.GONE);

		}else{
			warningLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * path carries whichever decoded string the tapped row passes.
	 */
	public interface OnHeadSelectedListener {
		// 选择头像
		void onHeadSelected(String path);
	}

	public void setListener(OnHeadSelectedListener listener){
		this.listener = listener;
	}

}
