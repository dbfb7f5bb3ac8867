/*
 * Feeds an AnimatedExpandableListView with payment-method groups. Each PayGroup header shows a
 * title, an icon and optional tips, and card-type groups also animate an arrow when they expand or
 * collapse. Children are entry forms, either a bank-card form or a recharge-card form. Their
 * commit buttons validate the typed fields and post a BankCard (what 114) or a RechangeCard (what
 * 115) to the shared Handler; a failed check posts a message with what 444 instead. Raw model
 * types 1 and 2 are mapped to the adapter's view-type constants, so a recycled convertView is only
 * reused for the same layout.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;

import java.util.List;

public class PayExpandableAdapter extends AnimatedExpandableListView.AnimatedGroupAdapter {

	/**
	 * 内容组的类型常量：第一个内容组type（银行卡）
	 */
	private final int ITEM_TYPE_BANK_CARD = 0;

	/**
	 * 内容组的类型常量：第二个内容组type（充值卡）
	 */
	private final int ITEM_TYPE_RECHANGE_CARD = 1;

	/**
	 * 内容组的类型常量：第三个内容组type
	 */
	private final int ITEM_TYPE_OTHER = 2;

	/**
	 * 标题组的类型常量：第一个标题组type
	 */
	private final int GROUP_TYPE_DEFAULT = 0;

	/**
	 * 标题组的类型常量：第二个标题组type
	 */
	private final int GROUP_TYPE_CARD = 1;

	/**
	 * 标题组的类型常量：第三个标题组type
	 */
	private final int GROUP_TYPE_OTHER = 2;

	/**
	 * Only read and written through getExpanded and setExpanded; none of the view-building code
	 * here looks at it.
	 */
	private boolean expanded = false;

	private Context context;
	/**
	 * Receives every message this adapter sends: 114 with a BankCard, 115 with a RechangeCard and
	 * 444 with a validation text.
	 */
	private Handler handler;
	/**
	 * Kept by reference, not copied. A null list makes getGroupCount throw, and each group needs a
	 * non-null children list for the child methods.
	 */
	private List<PayGroup> groups;

	public PayExpandableAdapter(Context context, List<PayGroup> groups,
			Handler handler) {
		this.context = context;
		this.groups = groups;
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return this.groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat from group to group, and hasStableIds returns false, so the list does
		// not rely on ids to track items.
		return childPosition;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Model type 1 maps to GROUP_TYPE_DEFAULT (0) and 2 maps to GROUP_TYPE_CARD (1). Any other
		// value passes through unchanged; for example, a model type 0 stays 0 and shares the
		// default header's view type.
		int groupType = this.groups.get(groupPosition).type;
		if (groupType == 1)
			groupType = GROUP_TYPE_DEFAULT;
		else if (groupType == 2)
			groupType = GROUP_TYPE_CARD;
		return groupType;
	}

	@Override
	public int getRealChildType(int groupPosition, int childPosition) {
		// Model type 1 maps to ITEM_TYPE_BANK_CARD (0) and 2 maps to ITEM_TYPE_RECHANGE_CARD (1).
		// Other values pass through unchanged, and getRealChildView builds a form only for 0 and
		// 1.
		int childType = this.groups.get(groupPosition).children.get(childPosition).type;
		if (childType == 1)
			childType = ITEM_TYPE_BANK_CARD;
		else if (childType == 2)
			childType = ITEM_TYPE_RECHANGE_CARD;
		return childType;
	}

	@Override
	public int getGroupTypeCount() {
		// The list keeps a separate recycle pool for each view type, so this count must cover
		// every value that getGroupType returns.
		return 2;
	}

	@Override
	public int getRealChildTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder holder = null;
		if (convertView == null) {
			// Every header uses the same layout; the group type only decides whether the arrow is
			// animated.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_header, null);
			holder = new GroupHolder();
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.header_pay_type_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.header_pay_type_tx);
			holder.tipsText = (TextView) convertView
					.findViewById(R.id.header_pay_type_tips_tv);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.header_pay_type_arrow_img);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		PayGroup group = (PayGroup) getGroup(groupPosition);
		holder.titleText.setText(group.title);
		holder.iconImage.setBackgroundResource(group.iconRes);
		if (!TextUtils.isEmpty(group.tips)) {
			holder.tipsText.setVisibility(View.VISIBLE);
			holder.tipsText.setText(group.tips);
		} else {
			holder.tipsText.setVisibility(View.GONE);
		}

		int groupType = getGroupType(groupPosition);
		// The arrow's tag records the state last drawn: non-null means it was drawn expanded. An
		// animation starts only when isExpanded differs from that state, so rebinding a header in
		// the same state does not replay the animation.
		if (groupType == GROUP_TYPE_CARD) {
			if (isExpanded) {
				if (holder.arrowImage.getTag() == null) {
					holder.arrowImage.setTag(new Object());
					animateArrow(holder.arrowImage, R.anim.arrow_show);
				}
			} else {
				if (holder.arrowImage.getTag() != null) {
					holder.arrowImage.setTag(null);
					animateArrow(holder.arrowImage, R.anim.arrow_hide);
				}
			}
		}

		return convertView;
	}

	/**
	 * 给图标加上展开/收起动画
	 */
	private void animateArrow(ImageView view, int resId) {
		Animation animation = AnimationUtils.loadAnimation(context, resId);
		// setFillAfter keeps the arrow on the animation's last frame; without it the arrow would
		// jump back to its start position when the animation ends.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		RechangeCardHolder rechangeHolder = null;
		BankCardHolder holder = null;
		// The type is worked out once and drives both inflation and holder lookup, so a recycled
		// convertView is always cast to the holder of its own layout.
		int itemType = getRealChildType(groupPosition, childPosition);
		if (convertView == null) {
			switch (itemType) {
			case ITEM_TYPE_BANK_CARD:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_content_bank_card, null);
				holder = new BankCardHolder();
				holder.commitButton = (Button) convertView
						.findViewById(R.id.content_bank_card_data_commit_btn);
				holder.numEditText = (EditText) convertView
						.findViewById(R.id.content_bank_card_num_et);
				holder.mobileEditText = (EditText) convertView
						.findViewById(R.id.content_bank_card_mobile_et);
				holder.idEditText = (EditText) convertView
						.findViewById(R.id.content_bank_card_id_et);
				holder.nameEditText = (EditText) convertView
						.findViewById(R.id.content_bank_card_name_et);
				convertView.setTag(holder);
				break;
			case ITEM_TYPE_RECHANGE_CARD:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_content_rechange_card, null);
				rechangeHolder = new RechangeCardHolder();
				rechangeHolder.commitButton = (Button) convertView
						.findViewById(R.id.content_rechange_card_data_commit_btn);
				rechangeHolder.numEditText = (EditText) convertView
						.findViewById(R.id.content_rechange_card_num_et);
				rechangeHolder.passwordEditText = (EditText) convertView
						.findViewById(R.id.content_rechange_card_password_et);
				convertView.setTag(rechangeHolder);
				break;

			default:
				break;
			}
		} else {
			switch (itemType) {
			case ITEM_TYPE_BANK_CARD:
				holder = (BankCardHolder) convertView.getTag();
				break;
			case ITEM_TYPE_RECHANGE_CARD:
				rechangeHolder = (RechangeCardHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}

		switch (itemType) {
		case ITEM_TYPE_BANK_CARD:
			// Copied into a final local so the anonymous listener can capture it.
			final BankCardHolder bankCardHolder = holder;
			// A new listener is set on every bind, replacing the one from the view's previous use.
			holder.commitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String num = bankCardHolder.numEditText.getText().toString();
					String id = bankCardHolder.idEditText.getText().toString();
					String name = bankCardHolder.nameEditText.getText().toString();
					String mobile = bankCardHolder.mobileEditText.getText().toString();
					// The fields are read only at click time. On success the card goes to the
					// handler with what 114; on failure validateBankCard has already posted what
					// 444, so nothing more is sent.
					if (validateBankCard(num, id, name, mobile)) {
						BankCard card = new BankCard(num, id, name, mobile);
						handler.obtainMessage(114, card).sendToTarget();
					}
				}
			});
			break;
		case ITEM_TYPE_RECHANGE_CARD:
			final RechangeCardHolder rechangeCardHolder = rechangeHolder;
			rechangeCardHolder.commitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String num = rechangeCardHolder.numEditText.getText().toString();
					String password = rechangeCardHolder.passwordEditText.getText()
							.toString();
					// On success the card is posted with what 115; on failure the validator has
					// already posted what 444.
					if (validateRechangeCard(num, password)) {
						RechangeCard card = new RechangeCard(num, password);
						handler.obtainMessage(115, card).sendToTarget();
					}
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means taps on a child row are not reported as child clicks; input goes
		// through the form's own EditTexts and commit button.
		return false;
	}

	/**
	 * 验证内容，如果有不合法内容，用handler.obtainMessage(444,
	 * message).sendToTarget()通知listener
	 */
	protected boolean validateRechangeCard(String num, String password) {
		// The checks run in this order: number empty, number pattern, password empty, password
		// pattern. The first failure picks the message and skips the later checks, so each commit
		// reports at most one error.
		String message = null;
		if (TextUtils.isEmpty(num)) {
			message = StringDecoder
					.decode("");
		} else if (!num.matches(StringDecoder
				.decode(""))) {
			message = StringDecoder
					.decode("");
		} else if (TextUtils.isEmpty(password)) {
			message = StringDecoder
					.decode("");
		} else if (!password.matches(StringDecoder
				.decode(""))) {
			message = StringDecoder
					.decode("");
		}

		// A null message means every check passed. Any other message is posted with what 444, and
		// false makes the click handler skip building the card.
		if (!TextUtils.isEmpty(message)) {
			handler.obtainMessage(444, message).sendToTarget();
			return false;
		}

		return true;
	}

	/**
	 * 验证内容，如果有不合法内容，用handler.obtainMessage(444,
	 * message).sendToTarget()通知listener
	 */
	protected boolean validateBankCard(String num, String id, String name,
			String mobile) {
		// The checks run in the order number, mobile, ID, name, not in parameter order, and the
		// first failure wins. The name is only checked for emptiness and has no pattern test.
		String message = null;
		if (TextUtils.isEmpty(num)) {
			message = StringDecoder
					.decode("");
		} else if (!num.matches(StringDecoder
				.decode(""))) {
			message = StringDecoder
					.decode("");
		} else if (TextUtils.isEmpty(mobile)) {
			message = StringDecoder
					.decode("");
		} else if (!mobile
				.matches(StringDecoder.decode(""))) {
			message = StringDecoder
					.decode("");
		} else if (TextUtils.isEmpty(id)) {
			message = StringDecoder
					.decode("");
		} else if (!id.matches(StringDecoder.decode(""))) {
			message = StringDecoder
					.decode("");
		} else if (TextUtils.isEmpty(name)) {
			message = StringDecoder
					.decode("");
		}

		// Same rule as the recharge form: an error is posted with what 444, and returning false
		// stops the BankCard from being sent.
		if (!TextUtils.isEmpty(message)) {
			handler.obtainMessage(444, message).sendToTarget();
			return false;
		}

		return true;
	}

	class GroupHolder {
		ImageView iconImage;
		TextView titleText;
		TextView tipsText;
		ImageView arrowImage;
	}

	class RechangeCardHolder {
		EditText numEditText;
		EditText passwordEditText;
		Button commitButton;
	}

	class BankCardHolder {
		EditText numEditText;
		EditText idEditText;
		EditText nameEditText;
		EditText mobileEditText;
		Button commitButton;
	}

	/**
	 * 判断Expandable的展开状态
	 */
	public boolean getExpanded() {
		return expanded;
	}

	/**
	 * 设置Expandable的展开状态
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
