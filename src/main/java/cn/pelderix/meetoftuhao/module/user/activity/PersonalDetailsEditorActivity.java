/*
 * Lets the logged-in user edit their profile and avatar, then save the changes to the server.
 * onCreate copies the editable fields of the shared MyApplication.currentUser into a separate
 * editingUser and fills the rows. Row taps either open a picker dialog or swap a label for an
 * EditText. When a field loses focus, its text is written into editingUser. Finish, or confirming
 * the exit dialog, sends editingUser as request 112; onDataResult then merges the server's copy
 * into currentUser through updateUserInfo, saves it and closes. Avatars go from camera or gallery,
 * through a crop activity, to an upload answered as request 222.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.HeadPhotoDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.HometownDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.ManTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.WomanTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.SexDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.http.model.ApiResponse;
import frame.util.Logger;
import frame.util.PrefsUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

import org.json.JSONObject;

/**
 * Responses to requests executed with getSelf() come back through the overridden onDataResult,
 * keyed by the integer request id passed to execute.
 */
public class PersonalDetailsEditorActivity extends BaseActivity {
	/**
	 * Root container used as a focus sink: requesting focus on it makes whichever EditText is open
	 * lose focus, so focusListener copies its text into editingUser.
	 */
	private LinearLayout rootLayout;
	private LinearLayout finishLayout;

	private LinearLayout backLayout;
	private RelativeLayout headLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout signatureLayout;
	private RelativeLayout maritalLayout;
	private RelativeLayout pointLayout;
	private RelativeLayout heightWeightLayout;
	private RelativeLayout occupationLayout;
	private RelativeLayout hometownLayout;
	private RelativeLayout interestLayout;
	private RelativeLayout oftenLayout;
	private EditText nicknameEdit;
	private EditText signatureEdit;
	private EditText occupationEdit;
	private EditText interestEdit;
	private EditText oftenEdit;
	private TextView interestText;
	private TextView oftenText;

	private View nicknameLine;
	private View signatureLine;
	private View interestLine;
	private View oftenLine;
	private View occupationLine;

	private HeadPhotoDialog headDialog;
	private SexDialog sexDialog;
	private BirthdayDialog birthdayDialog;
	private MaritalStatusDialog maritalDialog;
	private ManTemperamentDialog manPointDialog;
	private WomanTemperamentDialog womanPointDialog;
	private HeightWeightDialog heightWeightDialog;
	private HometownDialog hometownDialog;
	/**
	 * Read from an intent extra in onCreate; after a successful response 111 the activity
	 * navigates to this class, or to HomePageActivity when it is null.
	 */
	private Class targetClass;

	private SimpleDraweeView headImage;
	private TextView sexHintText;
	private TextView sexText;
	private TextView nicknameText;
	private TextView birthdayHintText;
	private TextView birthdayText;
	private TextView signatureText;
	private TextView maritalHintText;
	private TextView maritalText;
	private TextView pointHintText;
	private TextView pointText;
	private TextView heightWeightHintText;
	private TextView heightText;
	private TextView weightText;
	private TextView occupationText;
	private TextView hometownHintText;
	private TextView hometownText;

	private String imagePath;
	/**
	 * Output file chosen by the most recent cropPhoto call; the request 4 result uploads this
	 * file, so it must be set before the crop activity returns.
	 */
	private File cropFile;
	/**
	 * Filled by response 121 and passed to BirthdayDialog; it is still null if the birthday row is
	 * tapped before that response arrives.
	 */
	private String serverDate;
	/**
	 * Kept apart from editingUser so the height/weight dialog can be prefilled; both are set
	 * together, in onCreate or in the dialog callback.
	 */
	private Double height;// 身高
	private Double weight;// 提提交体重

	/**
	 * Pending edits, separate from MyApplication.currentUser so that checkAndExit can compare the
	 * two and currentUser is only changed by a server response.
	 */
	private User editingUser = new User();// 正在编辑的用户信息

	/**
	 * Set to true after a successful avatar upload (response 222).
	 */
	private Boolean headChanged = false;
	/**
	 * Set by updateUserInfo when the server's nickname differs from the current one; onDataResult
	 * then refreshes the RongIM user cache.
	 */
	private boolean userInfoChanged;

	/**
	 * Source image for cropPhoto: the camera output file from openCamera, or the gallery file from
	 * result 3. It must be set before cropPhoto runs.
	 */
	private Uri imageUri;

	/**
	 * Formats height and weight when they prefill HeightWeightDialog's two edit fields.
	 */
	private Format heightFormat = new DecimalFormat(
	StringDecoder.decode(""));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews calls findViewById. Request 121, sent next, runs
		// while the rest of onCreate fills the views.
		setContentView(R.layout.yh_user_personaldetail_editor);

		// 去服务器获取最新配置数据
		RequestFactory.buildPlainRequest().execute(getSelf(),121);

		initViews();
		targetClass = (Class) getIntent().getSerializableExtra(
		StringDecoder.decode(""));

		// Removes the clickListener that initViews attached to the sex row, so tapping that row
		// does nothing. This must stay after initViews, or initViews would attach the listener
		// again.
		sexLayout.setOnClickListener(null);

		// 初始化值
		editingUser.setSex(MyApplication.currentUser.getSex());
		// Each editable field is copied, so editingUser starts out matching currentUser and
		// checkAndExit sees no change until the user edits something. The avatar is not copied
		// because it is saved through its own upload.
		editingUser.setNickname(MyApplication.currentUser.getNickname());
		editingUser.setBirthday(MyApplication.currentUser.getBirthday());
		editingUser.setSignature(MyApplication.currentUser.getSignature());
		editingUser.setPoint(MyApplication.currentUser.getPoint());
		editingUser.setMaritalStatus(MyApplication.currentUser.getMaritalStatus());
		editingUser.setHeight(MyApplication.currentUser.getHeight());
		editingUser.setWeight(MyApplication.currentUser.getWeight());
		editingUser.setOccupation(MyApplication.currentUser.getOccupation());
		editingUser.setProvince(MyApplication.currentUser.getProvince());
		editingUser.setCity(MyApplication.currentUser.getCity());
		editingUser.setInterest(MyApplication.currentUser.getInterest());
		editingUser.setOften(MyApplication.currentUser.getOften());


		/** 初始化头像 */
		headImage.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(MyApplication.currentUser.getAvatarUrl())));
		/** 初始化性别 */
		sexHintText.setVisibility(View.GONE);
		sexText.setVisibility(View.VISIBLE);
		// Sex code 0 or 1 selects one of two labels; any other code leaves sexText as the layout
		// set it.
		if (MyApplication.currentUser.getSex().intValue() == 0) {
			sexText.setText(StringDecoder.decode(""));
		} else if (MyApplication.currentUser.getSex().intValue() == 1) {
			sexText.setText(StringDecoder.decode(""));
		}

		/** 初始化昵称 */
		nicknameText.setVisibility(View.VISIBLE);
		nicknameEdit.setVisibility(View.GONE);
		nicknameText.setText(MyApplication.currentUser.getNickname());

		/** 初始化生日 */
		if (MyApplication.currentUser.getBirthday() != null
				&& !"".equals(MyApplication.currentUser.getBirthday())) {
			// Each optional text row follows the same rule: a non-null, non-empty value shows the
			// label and hides the hint or editor; otherwise the layout's starting visibility
			// stays.
			birthdayHintText.setVisibility(View.GONE);
			birthdayText.setVisibility(View.VISIBLE);
			birthdayText.setText(MyApplication.currentUser.getBirthday());
		}

		/** 初始化个人签名 */
		if (MyApplication.currentUser.getSignature() != null && !"".equals(MyApplication.currentUser.getSignature())) {
			signatureEdit.setVisibility(View.GONE);
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(MyApplication.currentUser.getSignature());
		}

		/** 初始化身高体重 */
		if (MyApplication.currentUser.getHeight() != null
				&& MyApplication.currentUser.getWeight() != null) {
			// Shown only when both values exist. The same values seed the height and weight fields
			// that prefill the dialog.
			heightText.setVisibility(View.VISIBLE);
			heightWeightHintText.setVisibility(View.GONE);
			heightText.setText(StringDecoder.decode("")+MyApplication.currentUser.getHeight()
					+ StringDecoder.decode(""));
			weightText.setText(
			StringDecoder.decode("")+MyApplication.currentUser.getWeight()
					+ StringDecoder.decode(""));
			height = MyApplication.currentUser.getHeight();
			weight = MyApplication.currentUser.getWeight();
		}

		/** 初始化职业 */
		if (MyApplication.currentUser.getOccupation() != null && !"".equals(MyApplication.currentUser.getOccupation())) {
			occupationEdit.setVisibility(View.GONE);
			occupationText.setVisibility(View.VISIBLE);
			occupationText.setText(MyApplication.currentUser.getOccupation());
		}

		/** 初始化家乡 */
		if (MyApplication.currentUser.getProvince() != null && MyApplication.currentUser.getCity() != null && !"".equals(MyApplication.currentUser.getCity())) {
			// Needs a non-null province and a non-empty city; the two are joined with a decoded
			// separator.
			hometownHintText.setVisibility(View.VISIBLE);
			hometownHintText.setVisibility(View.GONE);
			hometownText.setText(MyApplication.currentUser.getProvince() + StringDecoder.decode("") + MyApplication.currentUser.getCity());
		}

		/** 初始化兴趣爱好 */
		if (MyApplication.currentUser.getInterest() != null && !"".equals(MyApplication.currentUser.getInterest())) {
			interestEdit.setVisibility(View.GONE);
			interestText.setVisibility(View.VISIBLE);
			interestText.setText(MyApplication.currentUser.getInterest());
		}

		/** 初始化常去场所 */
		if (MyApplication.currentUser.getOften() != null
				&& !"".equals(MyApplication.currentUser.getOften())) {
			oftenEdit.setVisibility(View.GONE);
			oftenText.setVisibility(View.VISIBLE);
			oftenText.setText(MyApplication.currentUser.getOften());
		}

		/** 初始化婚姻状况 */
		if (MyApplication.currentUser.getMaritalStatus() != null
				&& MyApplication.currentUser.getMaritalStatus().intValue() != 0) {
			// A null or 0 status counts as unset and keeps the hint. Codes 1 to 5 each pick a
			// label; any other code shows the label view without setting its text.
			maritalHintText.setVisibility(View.GONE);
			maritalText.setVisibility(View.VISIBLE);
			switch (MyApplication.currentUser.getMaritalStatus().intValue()) {
			case 1:
				maritalText.setText(StringDecoder.decode(""));
				break;
			case 2:
				maritalText.setText(StringDecoder.decode(""));
				break;
			case 3:
				maritalText.setText(StringDecoder.decode(""));
				break;
			case 4:
				maritalText.setText(StringDecoder.decode(""));
				break;
			case 5:
				maritalText.setText(StringDecoder.decode(""));
				break;
			}
		}

		/** 初始化性格特点 */
		if (MyApplication.currentUser.getPoint() != null
				&& MyApplication.currentUser.getPoint().intValue() != 0) {
			// 0 counts as unset. Any other code is used directly as an index into
			// MyApplication.optionItems, so it must lie within that array.
			pointHintText.setVisibility(View.GONE);
			pointText.setVisibility(View.VISIBLE);
			pointText.setText(MyApplication.optionItems[MyApplication.currentUser.getPoint().intValue()]);
		}
	}

	/**
	 * Handles every row tap and the Finish button. Each tap first moves focus to rootLayout, so an
	 * open EditText commits its text through focusListener before the branch below reads the
	 * labels. For example, typing a nickname and then tapping Finish fills nicknameText before it
	 * is checked.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rootLayout.setFocusable(true);
			rootLayout.setFocusableInTouchMode(true);
			rootLayout.requestFocus();
			switch (v.getId()) {
			case R.id.personaldetail_editor_finish_ll:
				try{
				// Hides the soft keyboard for the window that holds oftenEdit; any exception is
				// ignored so the checks below still run.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				StringDecoder.decode(""));
				inputMethodManager.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
				}catch (Exception e) {
					
				}
				// 完成时检查昵称和性别
				if (sexText.getText().toString().equals("")
						&& nicknameText.getText().toString().equals("")) {
					// Validation runs in four branches: both sex and nickname empty, both filled
					// (submit), only sex empty, or only nickname empty. Each failure shows a toast
					// and paints the empty rows with the error background.
					Toast.makeText(PersonalDetailsEditorActivity.this,
							StringDecoder.decode(""), Toast.LENGTH_LONG).show();
					sexLayout
							.setBackgroundResource(R.drawable.interface_error_bg);
					nicknameLayout
							.setBackgroundResource(R.drawable.interface_error_bg);
				} else if (!nicknameText.getText().toString().equals("")
						&& !sexText.getText().toString().equals("")) {
					// Both required fields are present, so the loading indicator is shown and the
					// edits are submitted.
					showLoading(StringDecoder.decode(""), "");
					// A point of 0 is sent as null, the same way showExitConfirmDialog handles it,
					// so "unset" never goes to the server as 0.
					if(editingUser.getPoint()!=null
							&&editingUser.getPoint().intValue()==0){
						editingUser.setPoint(null);
					};
					// Request 112; its result in onDataResult merges the reply into currentUser
					// and finishes the activity.
					RequestFactory.buildUserInfoRequest(
							MyApplication.getLoginUserId(),
							MyApplication.getAccessToken(),
							editingUser).execute(getSelf(),
							112);
				} else if (sexText.getText().toString().equals("")) {
					Toast.makeText(PersonalDetailsEditorActivity.this,
							StringDecoder.decode(""), Toast.LENGTH_LONG).show();
					sexLayout
							.setBackgroundResource(R.drawable.interface_error_bg);
				} else {
					Toast.makeText(PersonalDetailsEditorActivity.this,
							StringDecoder.decode(""), Toast.LENGTH_LONG).show();
					nicknameLayout
							.setBackgroundResource(R.drawable.interface_error_bg);
				}

				break;

			case R.id.personaldetail_editor_head_rl:
				// A new dialog is built on each tap. The chosen type is compared with two decoded
				// strings to pick camera or gallery; any other value does nothing.
				headDialog = new HeadPhotoDialog(
						PersonalDetailsEditorActivity.this,
						R.style.Dialog);
				headDialog.setListener(new HeadPhotoDialog.OnHeadSelectedListener() {

					@Override
					public void onHeadSelected(String type) {
						if(TextUtils.equals(type, StringDecoder.decode(""))){
							openCamera();
						}else if (TextUtils.equals(type, StringDecoder.decode(""))) {
							openGallery();
						}
					}
				});
				if (!headDialog.isShowing()) {
					headDialog.show();
				}
				break;

			case R.id.personaldetail_editor_sex_rl:
				// The trait lists differ by sex (ManTemperamentDialog versus
				// WomanTemperamentDialog), so changing sex clears any chosen trait, both on screen
				// and in editingUser.
				if (!pointHintText.getText().toString()
						.equals("")||editingUser.getPoint()!=null) {
					pointHintText.setVisibility(View.VISIBLE);
					pointHintText.setText("");
					pointText.setText("");
					editingUser.setPoint(null);
				}
				sexLayout.setBackgroundResource(R.drawable.interface_normal_bg);
				sexDialog = new SexDialog(
						PersonalDetailsEditorActivity.this,
						R.style.Dialog);
				sexDialog.setListener(new SexDialog.SexListener() {

					@Override
					public void onSexSelected(String sex) {
						sexHintText.setVisibility(View.GONE);
						sexText.setText(sex);

						// Turns the picked label back into a code: a match with the decoded label
						// stores 1, and anything else stores 0.
						if (sex.equals(StringDecoder.decode(""))) {
							editingUser.setSex(1);
						} else {
							editingUser.setSex(0);
						}
					}
				});
				if (!sexDialog.isShowing()) {
					sexDialog.show();
				}
				break;

			case R.id.personaldetail_editor_nickname_rl:
				// Swaps the label for an editor seeded with the shown text, then focuses it and
				// opens the keyboard; focusListener writes the text back when focus leaves.
				nicknameEdit.setVisibility(View.VISIBLE);
				nicknameText.setVisibility(View.GONE);
				nicknameEdit.setText(nicknameText.getText().toString());
				nicknameEdit.setFocusable(true);
				nicknameEdit.setFocusableInTouchMode(true);
				nicknameEdit.requestFocus();
				showKeyboard(nicknameEdit);
				break;

			case R.id.personaldetail_editor_birthday_rl:
				// Seeded from currentUser, not editingUser. "".endsWith(birthday) is true only for
				// an empty string, so null or empty birthdays are replaced by a decoded default.
				String birthday = MyApplication.currentUser.getBirthday();
				if (birthday == null || "".endsWith(birthday)) {
					birthday = StringDecoder.decode("");
				}
				birthdayDialog = new BirthdayDialog(
						PersonalDetailsEditorActivity.this,
						R.style.Dialog, serverDate, birthday);
				birthdayDialog.setListener(new BirthdayDialog.OnDateSelectedListener() {

					@Override
					public void onDateSelected(StringBuffer date) {
						birthdayHintText.setVisibility(View.GONE);								
						birthdayText.setText(date);
						// Appending "" turns the dialog's StringBuffer into the String that User
						// stores.
						editingUser.setBirthday(date + "");
					}
				});
				if (!birthdayDialog.isShowing()) {
					birthdayDialog.show();
				}
				break;

			case R.id.personaldetail_editor_signature_rl:
				signatureEdit.setVisibility(View.VISIBLE);
				signatureText.setVisibility(View.GONE);
				signatureEdit.setText(signatureText.getText().toString());
				signatureEdit.setFocusable(true);
				signatureEdit.setFocusableInTouchMode(true);
				signatureEdit.requestFocus();
				showKeyboard(signatureEdit);
				break;

			case R.id.personaldetail_editor_maritalstatus_rl:
				maritalDialog = new MaritalStatusDialog(
						PersonalDetailsEditorActivity.this,
						R.style.Dialog);
				maritalDialog.setListener(new MaritalStatusDialog.MaritalStatusListener() {

					@Override
					public void onMaritalStatusSelected(String status, int state) {
						maritalHintText.setVisibility(View.GONE);
						maritalText.setText(status);
						// The stored state is the same code that onCreate maps to labels 1 to 5.
						editingUser.setMaritalStatus(state);
					}
				});

				if (!maritalDialog.isShowing()) {
					maritalDialog.show();
				}
				break;

			case R.id.personaldetail_editor_piont_rl:

				// The trait dialog is chosen by the sex label currently shown. If it matches
				// neither decoded label, a toast is shown instead of a dialog.
				if (sexText.getText().toString().equals(StringDecoder.decode(""))) {
					manPointDialog = new ManTemperamentDialog(
							PersonalDetailsEditorActivity.this,
							R.style.Dialog);
					manPointDialog
							.setListener(new ManTemperamentDialog.ManTemperamentListener() {

								@Override
								public void onTemperamentSelected(
										String temperament, Integer type) {
									pointHintText.setVisibility(View.GONE);
									pointText.setText(temperament);
									editingUser.setPoint(type);
								}
							});
					if (!manPointDialog.isShowing()) {
						manPointDialog.show();
					}

				} else if (sexText.getText().toString().equals(StringDecoder.decode(""))) {
					womanPointDialog = new WomanTemperamentDialog(
							PersonalDetailsEditorActivity.this,
							R.style.Dialog);
					womanPointDialog
							.setListener(new WomanTemperamentDialog.WomanTemperamentListener() {

								@Override
								public void onTemperamentSelected(
										String temperament, Integer type) {
									pointHintText.setVisibility(View.GONE);
									pointText.setText(temperament);
									editingUser.setPoint(type);
								}
							});

					if (!womanPointDialog.isShowing()) {
						womanPointDialog.show();
					}
				} else {
					Toast.makeText(PersonalDetailsEditorActivity.this,
							StringDecoder.decode(""), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.personaldetail_editor_heightweight_rl:
				heightWeightDialog = new HeightWeightDialog(
						PersonalDetailsEditorActivity.this,
						R.style.Dialog);
				// Prefills the dialog only when both values are known; otherwise its fields keep
				// their defaults.
				if (height != null && weight != null) {
					heightWeightDialog.heightEdit.setText(heightFormat.format(height));
					heightWeightDialog.weightEdit.setText(heightFormat.format(weight));
				}
				heightWeightDialog
						.setListener(new HeightWeightDialog.OnHeightWeightSelectedListener() {

							@Override
							public void onHeightWeightSelected(String heightValue,
									String weightValue) {
								// Both values must be non-empty; otherwise the callback changes
								// nothing, in the view or in editingUser.
								if (!"".equals(heightValue) && !"".equals(weightValue)) {
									heightWeightHintText
											.setVisibility(View.GONE);
									height = Double.valueOf(heightValue);
									weight = Double.valueOf(weightValue);
									heightText.setText(StringDecoder.decode("")
											+ height + StringDecoder.decode(""));
									editingUser.setHeight(Double.valueOf(heightValue));
									weightText.setText(StringDecoder.decode("")
											+ weight + StringDecoder.decode(""));
									editingUser.setWeight(Double.valueOf(weightValue));
								}
							}
						});
				if (!heightWeightDialog.isShowing()) {
					heightWeightDialog.show();
				}
				break;

			case R.id.personaldetail_editor_interest_rl:
				interestEdit.setVisibility(View.VISIBLE);
				interestText.setVisibility(View.GONE);
				interestEdit.setText(interestText
						.getText().toString());
				interestEdit.setFocusable(true);
				interestEdit.setFocusableInTouchMode(true);
				interestEdit.requestFocus();
				showKeyboard(interestEdit);
				break;

			case R.id.personaldetail_editor_often_rl:
				oftenEdit.setVisibility(View.VISIBLE);
				oftenText.setVisibility(View.GONE);
				oftenEdit.setText(oftenText.getText().toString());
				oftenEdit.setFocusable(true);
				oftenEdit.setFocusableInTouchMode(true);
				oftenEdit.requestFocus();
				showKeyboard(oftenEdit);
				break;

			case R.id.personaldetail_editor_occupation_rl:
				occupationEdit.setVisibility(View.VISIBLE);
				occupationText.setVisibility(View.GONE);
				occupationEdit.setText(occupationText
						.getText().toString());
				occupationEdit.setFocusable(true);
				occupationEdit.setFocusableInTouchMode(true);
				occupationEdit.requestFocus();
				showKeyboard(occupationEdit);
				break;
			case R.id.personaldetail_editor_hometown_rl:
				// Built once and reused, so the dialog keeps its state between openings. The first
				// tap shows it at once; later taps show it after a 500 ms Handler delay, and only
				// if it is not already showing.
				if (hometownDialog == null) {
					hometownDialog = 
							new HometownDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
					hometownDialog.setListener(new HometownDialog.OnCitySelectedListener() {

						@Override
						public void onCitySelected(String province, String city) {
							hometownHintText.setVisibility(View.GONE);;
							hometownText.setText(province + StringDecoder.decode("") + city);

							editingUser.setProvince(province);
							editingUser.setCity(city);
						}
					});
					hometownDialog.show();
				} else {
					new Handler().postDelayed(new Runnable(){
					    public void run() {
							if (!hometownDialog.isShowing()) {
								hometownDialog.show();
							}

					    }
					}, 500);
				}
				break;
			default:
			}
		}
	};

	/**
	 * Shared by the five EditTexts. Gaining focus colours the field's underline with
	 * subject_color. Losing focus copies the text to the label and to editingUser and restores the
	 * newbar colour. The editor is hidden only when its text is non-empty, so an emptied field
	 * stays editable.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.personaldetail_editor_nickname_edt:
				if (hasFocus) {
					nicknameLine
							.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// Only the nickname is trimmed and passed through CommonUtils.replacePatterns.
					// The other fields are stored exactly as typed.
					String nickname = nicknameEdit.getText().toString().trim();
					nicknameText.setText(CommonUtils.replacePatterns(nickname));
					editingUser.setNickname(CommonUtils
							.replacePatterns(nickname));

					// This checks the untrimmed text, so an input of only spaces still hides the
					// editor, even though the stored nickname was trimmed to empty.
					if (!"".equals(nicknameEdit.getText().toString())) {
						nicknameEdit.setVisibility(View.GONE);
						nicknameText.setVisibility(View.VISIBLE);
					}

					nicknameLine
							.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;

			case R.id.personaldetail_editor_signature_edt:
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					signatureLine
							.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {
					// 此处为失去焦点时的处理内容
					signatureText.setText(signatureEdit.getText().toString());
					// An empty signature is stored as "", so clearing the field clears the value
					// that will be sent.
					editingUser.setSignature(signatureEdit.getText().toString());

					if (!"".equals(signatureEdit.getText().toString())) {
						signatureEdit.setVisibility(View.GONE);
						signatureText.setVisibility(View.VISIBLE);
					}

					signatureLine
							.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;

			case R.id.personaldetail_editor_interest_edt:
				if (hasFocus) {
					interestLine
							.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {

					interestText.setText(interestEdit.getText().toString());
					editingUser.setInterest(interestEdit.getText().toString());

					if (!"".equals(interestEdit.getText().toString())) {
						interestEdit.setVisibility(View.GONE);
						interestText.setVisibility(View.VISIBLE);
					}

					interestLine
							.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;

			case R.id.personaldetail_editor_often_edt:
				if (hasFocus) {
					oftenLine
							.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {

					oftenText.setText(oftenEdit.getText().toString());
					editingUser.setOften(oftenEdit.getText().toString());

					if (!"".equals(oftenEdit.getText().toString())) {
						oftenEdit.setVisibility(View.GONE);
						oftenText.setVisibility(View.VISIBLE);
					}

					oftenLine
							.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;

			case R.id.personaldetail_editor_occupation_edt:
				if (hasFocus) {
					occupationLine
							.setBackgroundColor(getResources().getColor(R.color.subject_color));
				} else {

					occupationText.setText(occupationEdit.getText().toString());
					editingUser.setOccupation(occupationEdit.getText().toString());

					if (!"".equals(occupationEdit.getText().toString())) {
						occupationEdit.setVisibility(View.GONE);
						occupationText.setVisibility(View.VISIBLE);
					}

					occupationLine
							.setBackgroundColor(getResources().getColor(R.color.newbar));
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Routes responses by request id: 112 is a profile save, 111 a save that then navigates
	 * onward, 121 the server date, and 222 an avatar upload. Each case except 121 first dismisses
	 * the loading indicator.
	 */
	@Override
	public void onDataResult(ApiResponse response, int requestId) {
		JSONObject json = response.getJson();
		switch (requestId) {
		case 112:
			dismissLoading();
			// An errno of 0 means success; any other value shows the response's error string and
			// keeps the activity open.
			int errno = response.getJson().optInt(StringDecoder.decode(""));
			if (errno == 0) {
				// A boolean preference decides which of two decoded toast messages is shown.
				if(PrefsUtil.getBoolean(StringDecoder.decode(""))){
					showToast(StringDecoder.decode(""));
				}else{
					showToast(StringDecoder.decode(""));
				}
				User parsedUser = JsonParser.parseUser(json);
				// Merging comes before saveUserData so the saved copy holds the server's values;
				// updateUserInfo also sets userInfoChanged, which the check below reads.
				updateUserInfo(parsedUser);
				MyApplication.currentUser.setToken(response.getJson().optString(StringDecoder.decode("")));

				MyApplication.saveUserData();
				// The RongIM cache is refreshed only when the nickname changed, so chat views pick
				// up the new name along with the current avatar URL.
				if (userInfoChanged) {
					// 更新当前登陆用户的缓存信息
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(
									MyApplication.currentUser.getUserId()
											+ "",
									MyApplication.currentUser.getNickname(),
									Uri.parse(MyApplication.currentUser.getAvatarUrl())));
				}
				finish();
			} else {
				String error = response.getString(StringDecoder.decode(""));
				showToast(error);
			}
			break;

		case 111:
			dismissLoading();
			// Same success test as 112. After saving, this case also registers RongIM listeners
			// and opens the next page instead of only closing.
			errno = response.getJson().optInt(StringDecoder.decode(""));
			if (errno == 0) {
				if(PrefsUtil.getBoolean(StringDecoder.decode(""))){
					showToast(StringDecoder.decode(""));
				}else{
					showToast(StringDecoder.decode(""));
				}
				User parsedUser = JsonParser.parseUser(json);
				// With no current user the parsed user becomes current. Login time, login type and
				// token are set before the merge and the save.
				if(MyApplication.currentUser==null){
					MyApplication.currentUser=parsedUser;
				}
				MyApplication.currentUser.setLoginTime(MyApplication.getLastTime());
				MyApplication.currentUser.setLoginType(MyApplication.getLoginType());
				MyApplication.currentUser.setToken(response.getJson().optString(StringDecoder.decode("")));
				updateUserInfo(parsedUser);

				MyApplication.saveUserData();
				MyApplication.registerRongListeners();
				// Uses targetClass from the intent when given; otherwise it opens HomePageActivity
				// with the user id as an extra.
				if (targetClass != null) {
					startPageClearTop(targetClass);
				} else {
					startPageClearTopWithExtra(HomePageActivity.class, StringDecoder.decode(""), MyApplication.currentUser.getUserId());
				}
				finish();
			} else {
				String error = response.getString(StringDecoder.decode(""));
				showToast(error);
			}			
			break;
		case 121:
			// Stores the date string for the birthday dialog; nothing else is done with it here
			// apart from logging.
			serverDate = response.getJson().optString(StringDecoder.decode(""));
			Logger.log(StringDecoder.decode(""), serverDate);
			break;

		case 222:
			// 头像上传结果
			dismissLoading();
			errno = response.getJson().optInt(StringDecoder.decode(""));
			if (errno == 0) {
				// On success the new URL becomes both the avatar and the photo URL and is written
				// to preferences. The token is replaced, and the user is saved before the image
				// and the chat cache are updated.
				headChanged = true;
				String headUrl = response.getJson().optString(StringDecoder.decode(""));
				PrefsUtil.putString(StringDecoder.decode(""), headUrl);
				MyApplication.currentUser.setAvatarUrl(headUrl);
				MyApplication.currentUser.setPhotoUrl(headUrl);
				
				String token = response.getJson().optString(StringDecoder.decode(""));
				if(token!=null) {
					MyApplication.currentUser.setToken(token);				
				}
				MyApplication.saveUserData();
				PrefsUtil.putString(StringDecoder.decode(""), headUrl);
				if (PrefsUtil.getBoolean(StringDecoder.decode(""))) {
					showToast(StringDecoder.decode(""));
				} else {
					showToast(StringDecoder.decode(""));
				}
				// The image reloads through the same prefix-or-default helper that onCreate uses.
				headImage.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(headUrl)));
				// 更新当前登陆用户的缓存信息
				RongIM.getInstance()
				.refreshUserInfoCache(
						new UserInfo(
								MyApplication.currentUser.getUserId()
								+ "", MyApplication.currentUser.getNickname(),
								Uri.parse(headUrl)));

			} else {
				String error = response.getString(StringDecoder.decode(""));
				showToast(error);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a capture intent that writes to a new file in MyApplication.externalDirPath, named
	 * with the current millisecond time. The directory is created first if it is missing. The
	 * file's Uri is kept in imageUri so that result 1 can crop it.
	 */
	private void openCamera() {
		Intent openCameraIntent = new Intent(StringDecoder.decode(""));
		File pictureFileDir = new File(MyApplication.externalDirPath);
		String fileName = StringDecoder.decode("") + String.valueOf(System.currentTimeMillis()) + StringDecoder.decode("");// 照片命名
		File pictureFile = new File(MyApplication.externalDirPath, fileName);

		if (!pictureFileDir.exists()) {
			pictureFileDir.mkdirs();
		}
		imageUri = Uri.fromFile(pictureFile);
		openCameraIntent.putExtra(StringDecoder.decode(""), imageUri);
		try {
			openCameraIntent.putExtra(StringDecoder.decode(""), true);
			// Request code 1. If no activity handles the intent, the exception is printed and
			// nothing else happens.
			this.startActivityForResult(openCameraIntent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the app's own photo picker with a false flag extra; result 3 returns the chosen file
	 * path.
	 */
	private void openGallery() {
		Intent intent = new Intent(PersonalDetailsEditorActivity.this, PhotoSelectorActivity.class);
		intent.putExtra(StringDecoder.decode(""), false);
		startActivityForResult(intent, 3);
	}

	/**
	 * Starts a crop of imageUri with its output going to a new timestamped cropFile. When no
	 * activity resolves the intent, a toast is shown and nothing starts. Both callers pass 720×720
	 * and request code 4, so the result is handled by the upload in case 4.
	 */
	private void cropPhoto(int cropWidth, int cropHeight, int requestCode) {
		String fileName = StringDecoder.decode("") + String.valueOf(System.currentTimeMillis()) + StringDecoder.decode("");
		cropFile = new File( MyApplication.externalDirPath, fileName);
		File cropDir = new File( MyApplication.externalDirPath);
		if (!cropDir.exists()) {
			cropDir.mkdirs();
		}
		Uri uri = Uri.fromFile(cropFile);
		Intent intent = new Intent(StringDecoder.decode(""));
		intent.setDataAndType(imageUri, StringDecoder.decode(""));
		intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));

		// Checks that some installed activity can handle the crop intent before starting it,
		// because starting one without a handler would fail.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() == 0) {
			Toast.makeText(PersonalDetailsEditorActivity.this,  StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
		} else {
			// Besides the width, height and output Uri, the extras set two values of 1, three
			// boolean flags and the JPEG format name.
			intent.putExtra(StringDecoder.decode(""), 1);
			intent.putExtra(StringDecoder.decode(""), 1);
			intent.putExtra(StringDecoder.decode(""), cropWidth);
			intent.putExtra(StringDecoder.decode(""), cropHeight);
			intent.putExtra(StringDecoder.decode(""), true);
			intent.putExtra(StringDecoder.decode(""), true);
			intent.putExtra(StringDecoder.decode(""), uri);
			intent.putExtra(StringDecoder.decode(""), false);
			intent.putExtra(StringDecoder.decode(""), Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled or failed results change nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Camera result: the photo is already in the file named by imageUri, so it goes
			// straight to cropping.
			case 1:
				cropPhoto(720, 720, 4);// 裁剪图片
				break;

			case 2:
				// Reads a Bitmap from the result extras, writes it as PNG at quality 100 to a
				// fixed file name, and uploads it as request 222. Any failure prints the exception
				// and shows a toast.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable(StringDecoder.decode(""));
					try {
						/** 保存剪切文件到文件夹 */
						String fileName = StringDecoder.decode("");
						File headFile = new File( MyApplication.externalDirPath, fileName);
						headFile.getParentFile().mkdirs();
						FileOutputStream outStream = new FileOutputStream(headFile);
						photo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						imagePath = headFile.getAbsolutePath();
						showCustomLoading(StringDecoder.decode(""));
						RequestFactory
								.buildFileUploadRequest(headFile, MyApplication
										.getLoginUserId(), MyApplication.getAccessToken())
								.executeUpload(getSelf(), 222, StringDecoder.decode(""));

					} catch (Exception e) {
						e.printStackTrace();
						showToast(StringDecoder.decode(""));
					}
				}
				break;

			case 3:
				// Gallery result: the returned path becomes imageUri so that cropPhoto crops the
				// chosen file; any exception, such as a null path, shows a toast.
				String photoPath = data.getStringExtra(StringDecoder.decode(""));

				try {
					imageUri = Uri.fromFile(new File(photoPath));
					cropPhoto(720, 720, 4);// 裁剪图片
				} catch (Exception e) {
					showToast(StringDecoder.decode(""));
				}
				break;

			case 4:
				// Crop result: the cropped file is uploaded as request 222, whose response updates
				// the avatar.
				if (cropFile != null) {
					imagePath = cropFile.getAbsolutePath();
					showCustomLoading(StringDecoder.decode(""));
					RequestFactory
							.buildFileUploadRequest(cropFile, MyApplication
									.getLoginUserId(), MyApplication.getAccessToken())
							.executeUpload(getSelf(), 222, StringDecoder.decode(""));

				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Binds every view and attaches the listeners. It must run after setContentView and before any
	 * code that reads these fields.
	 */
	void initViews() {
		nicknameLine = findViewById(R.id.personaldetail_editor_nickname_view);
		signatureLine = findViewById(R.id.personaldetail_editor_signature_view);
		interestLine = findViewById(R.id.personaldetail_editor_interest_view);
		oftenLine = findViewById(R.id.personaldetail_editor_often_view);
		occupationLine = findViewById(R.id.personaldetail_editor_occupation_view);
		backLayout = (LinearLayout) findViewById(R.id.personaldetails_back_ly);
		// backLayout's id matches no case in focusListener, so its focus changes fall to the
		// default branch.
		backLayout.setOnFocusChangeListener(focusListener);
		// The back button and the hardware back key both go through checkAndExit.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndExit();
			}
		});
		rootLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_ll);
		rootLayout.setOnClickListener(clickListener);
		finishLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_finish_ll);
		finishLayout.setOnClickListener(clickListener);
		headLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_head_rl);
		headLayout.setOnClickListener(clickListener);
		headImage = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);
		sexLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_sex_rl);
		sexLayout.setOnClickListener(clickListener);
		sexHintText = (TextView) findViewById(R.id.personaldetail_editor_sexhint_text);
		sexText = (TextView) findViewById(R.id.personaldetail_editor_sex_text);
		nicknameLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_nickname_rl);
		nicknameLayout.setOnClickListener(clickListener);
		nicknameEdit = (EditText) findViewById(R.id.personaldetail_editor_nickname_edt);
		nicknameEdit.setOnFocusChangeListener(focusListener);
		nicknameText = (TextView) findViewById(R.id.personaldetail_editor_nickname_text);
		birthdayLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_birthday_rl);
		birthdayLayout.setOnClickListener(clickListener);
		birthdayHintText = (TextView) findViewById(R.id.personaldetail_editor_birthdayhint_text);
		birthdayText = (TextView) findViewById(R.id.personaldetail_editor_birthday_text);
		signatureLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_signature_rl);
		signatureLayout.setOnClickListener(clickListener);
		signatureEdit = (EditText) findViewById(R.id.personaldetail_editor_signature_edt);
		signatureEdit.setOnFocusChangeListener(focusListener);
		signatureText = (TextView) findViewById(R.id.personaldetail_editor_signature_text);
		maritalLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_maritalstatus_rl);
		maritalLayout.setOnClickListener(clickListener);
		maritalHintText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatushint_text);
		maritalText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatus_text);
		pointLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_piont_rl);
		pointLayout.setOnClickListener(clickListener);
		pointHintText = (TextView) findViewById(R.id.personaldetail_editor_pionthint_text);
		pointText = (TextView) findViewById(R.id.personaldetail_editor_piont_text);
		heightWeightLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_heightweight_rl);
		heightWeightLayout.setOnClickListener(clickListener);
		heightWeightHintText = (TextView) findViewById(R.id.personaldetail_editor_heightweighthint_text);
		heightText = (TextView) findViewById(R.id.personaldetail_editor_height_text);
		weightText = (TextView) findViewById(R.id.personaldetail_editor_weight_text);
		occupationLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_occupation_rl);
		occupationLayout.setOnClickListener(clickListener);
		occupationEdit = (EditText) findViewById(R.id.personaldetail_editor_occupation_edt);
		occupationEdit.setOnFocusChangeListener(focusListener);
		occupationText = (TextView) findViewById(R.id.personaldetail_editor_occupation_text);
		hometownLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_hometown_rl);
		hometownLayout.setOnClickListener(clickListener);
		hometownHintText = (TextView) findViewById(R.id.personaldetail_editor_hometownhint_text);
		hometownText = (TextView) findViewById(R.id.personaldetail_editor_hometown_text);
		interestLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_interest_rl);
		interestLayout.setOnClickListener(clickListener);
		interestEdit = (EditText) findViewById(R.id.personaldetail_editor_interest_edt);
		interestEdit.setOnFocusChangeListener(focusListener);
		interestText = (TextView) findViewById(R.id.personaldetail_editor_interest_text);
		oftenLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_often_rl);
		oftenLayout.setOnClickListener(clickListener);
		oftenEdit = (EditText) findViewById(R.id.personaldetail_editor_often_edt);
		oftenEdit.setOnFocusChangeListener(focusListener);
		oftenText = (TextView) findViewById(R.id.personaldetail_editor_often_text);
	}

	/**
	 * Opens the soft keyboard for the view that was just focused, with no flags.
	 */
	void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode(""));
		imm.showSoftInput(view, 0);
	}

	/**
	 * Routes the back key to checkAndExit. It returns false for every key and does not call the
	 * superclass method.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			checkAndExit();
			break;
		}
		return false;
	}

	/**
	 * Hides the keyboard, moves focus to commit any open editor, then decides whether to ask
	 * before leaving.
	 */
	void checkAndExit() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) 
					getSystemService(StringDecoder.decode(""));
			inputMethodManager.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
		} catch (Exception e) {
			
		}
		
		// The focus move must come before the comparison, or text still in an open EditText would
		// not have reached editingUser. If the summaries differ, the confirm dialog is shown.
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.requestFocus();
		//判断修改了，如果修改过就提示保存
		if (!editingUser.toSummary().equals(MyApplication.currentUser.toSummary())) {
			showExitConfirmDialog();
		}else if (editingUser.getNickname() != null && !editingUser.getNickname().equals("")) {
			if (!TextUtils.equals(editingUser.getNickname(), MyApplication.currentUser.getNickname())) {
				showExitConfirmDialog();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	/**
	 * Asks whether to save before leaving. Confirming sends the same request 112 as Finish, but
	 * without the sex and nickname checks; the activity closes when that response succeeds.
	 * Cancelling dismisses the dialog and finishes without saving.
	 */
	void showExitConfirmDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(
				PersonalDetailsEditorActivity.this,
				R.style.Dialog);
		dialog.setMessage(StringDecoder.decode(""));
		dialog.cancelButton.setText(StringDecoder.decode(""));
		dialog.confirmButton.setText(StringDecoder.decode(""));
		dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
			
			@Override
			public void onConfirm() {
				// Applies the same rule as the Finish path: a point of 0 is sent as null.
				showLoading(StringDecoder.decode(""), "");
				if(editingUser.getPoint()!=null
						&&editingUser.getPoint().intValue()==0){
					editingUser.setPoint(null);
				};
				RequestFactory.buildUserInfoRequest(MyApplication.getLoginUserId(),
						MyApplication.getAccessToken(),
						editingUser).execute(getSelf(),112);
			}
		});
		dialog.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不保存退出
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 更新用户信息
	 */
	void updateUserInfo(User user) {
		// 检查是否修改了昵称
		if (!MyApplication.currentUser.getNickname().equals(user.getNickname())) {
			// The nickname is compared before the merge below overwrites it. A difference makes
			// onDataResult refresh the RongIM cache.
			userInfoChanged = true;
		}

		// The merge copies only fields the server returned: strings when non-empty, numbers when
		// non-null and not NaN, and other objects when non-null. Fields missing from the reply
		// keep their current values.
		if (user != null) {
			if (!TextUtils.isEmpty(user.getNickname())) {
				MyApplication.currentUser.setNickname(user.getNickname());
			}
			if (!TextUtils.isEmpty(user.getBirthday())) {
				MyApplication.currentUser.setBirthday(user.getBirthday());
			}
			if (!TextUtils.isEmpty(user.getSignature())) {
				MyApplication.currentUser.setSignature(user.getSignature());
			}
			// Appending "" to an Integer always gives a non-empty string (null becomes "null"), so
			// marital status and point are copied whenever user is non-null, including null
			// values.
			if (!TextUtils.isEmpty(user.getMaritalStatus() + "")) {
				MyApplication.currentUser.setMaritalStatus(user.getMaritalStatus());
			}
			if (!TextUtils.isEmpty(user.getPoint() + "")) {
				MyApplication.currentUser.setPoint(user.getPoint());
			}
			// A NaN height or weight, like a null, leaves the current value in place.
			if (!(user.getHeight() == null) && !Double.isNaN(user.getHeight())) {
				MyApplication.currentUser.setHeight(user.getHeight());
			}
			if (!(user.getWeight() == null) && !Double.isNaN(user.getWeight())) {
				MyApplication.currentUser.setWeight(user.getWeight());
			}
			if (!TextUtils.isEmpty(user.getInterest())) {
				MyApplication.currentUser.setInterest(user.getInterest());
			}
			if (!TextUtils.isEmpty(user.getOften())) {
				MyApplication.currentUser.setOften(user.getOften());
			}
			if (!TextUtils.isEmpty(user.getOccupation())) {
				MyApplication.currentUser.setOccupation(user.getOccupation());
			}
			if (!TextUtils.isEmpty(user.getCity())) {
				MyApplication.currentUser.setCity(user.getCity());
			}
			if (!TextUtils.isEmpty(user.getProvince())) {
				MyApplication.currentUser.setProvince(user.getProvince());
			}
			if (!(user.getLatitude() == null) && !Double.isNaN(user.getLatitude())) {
				MyApplication.currentUser.setLatitude(user.getLatitude());
			}
			if (!(user.getLongitude() == null) && !Double.isNaN(user.getLongitude())) {
				MyApplication.currentUser.setLongitude(user.getLongitude());
			}
			if (!TextUtils.isEmpty(user.getAvatarUrl())) {
				MyApplication.currentUser.setAvatarUrl(user.getAvatarUrl());
			}
			if (!TextUtils.isEmpty(user.getPhotoUrl())) {
				MyApplication.currentUser.setPhotoUrl(user.getPhotoUrl());
			}
			if (!(user.getStatus() == null)) {
				MyApplication.currentUser.setStatus(user.getStatus());
			}
			if (!(user.getAccount() == null)) {
				MyApplication.currentUser.setAccount(user.getAccount());
			}
			if (!(user.getTags() == null)) {
				MyApplication.currentUser.setTags(user.getTags());
			}
		}
	}
	
	/**
	 * 拦截虚拟键盘的回车键事件
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
        // Enter and D-pad center events are consumed here, on both press and release, so no view
        // receives them; every other key goes through normal dispatch.
        switch (event.getKeyCode())
        {
            //如果是回车键去掉系统默认处理事件
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
