/*
 * Builds each row of a live-room chat list from a ChatInfo, choosing among several layouts inside
 * one inflated row view. getView checks event first. Values 1 and 4 show a coloured entry banner,
 * and 2 shows a gift matched against the gifts list by id. Any other event falls to opCode, which
 * picks a plain message, two fixed-text notices, a gift with a digit-image count, or a bare row.
 * Because row views are recycled, each branch sets the visibility of the parts it uses. randomId
 * and getNumImage map numbers to drawable resources.
 */
package com.lorritix.pianostave.adapter.live;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.ChatInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.PrefrenceUtils;
import com.lorritix.pianostave.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;

public class LiveChatAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatInfo> chatInfos;

	private BitmapLoader bitmapLoader;

	private PrefrenceUtils prefrenceUtils;
	private BitmapLoader giftLoader;

	/**
	 * Gift catalogue of maps read by the keys id and img. The constructor and setData keep it
	 * non-null, so the lookup loop in getView can iterate without a null check.
	 */
	private List<HashMap<String, String>> gifts;
	private JSONArray giftArray;

	/**
	 * Creates both image loaders once, so all rows share them. The null check on gifts runs after
	 * the plain assignment, so a null argument ends up as an empty list.
	 */
	public LiveChatAdapter(Context context, List<ChatInfo> chatInfos,
			List<HashMap<String, String>> gifts) {
		this.mContext = context;
		this.chatInfos = chatInfos;
		this.gifts = gifts;
		bitmapLoader = new BitmapLoaderCircle(mContext,
				R.mipmap.live_dialog_box_head_map);
		giftLoader = new DefaultBitmapLoader(mContext,
				R.mipmap.live_gift_item_map);
		prefrenceUtils = new PrefrenceUtils(context);
		if (gifts == null)
			this.gifts = new ArrayList<>();
	}

	/**
	 * Replaces both lists and again turns a null gift list into an empty one. It does not call
	 * notifyDataSetChanged, so the caller must do that for the list to redraw.
	 */
	public void setData(List<ChatInfo> chatInfos,
			List<HashMap<String, String>> gifts) {
		this.chatInfos = chatInfos;
		if (gifts == null)
			this.gifts = new ArrayList<>();
		else
			this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return chatInfos == null ? 0 : chatInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return chatInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// On a row's first use, it is inflated without a parent and every child is looked up once.
		// The children are stored in a ViewHolder set as the view's tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_live_chat, null);
			viewHolder.chatLayout = (RelativeLayout) convertView
					.findViewById(R.id.chatLayout);
			viewHolder.roomLayout = (RelativeLayout) convertView
					.findViewById(R.id.roomLayout);
			viewHolder.userIcon = (ImageView) convertView
					.findViewById(R.id.userIcon);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.userMessage = (TextView) convertView
					.findViewById(R.id.userMessage);
			viewHolder.inRoom = (TextView) convertView
					.findViewById(R.id.inRoom);
			viewHolder.giftBg = (ImageView) convertView
					.findViewById(R.id.giftBg);
			viewHolder.giftImage = (ImageView) convertView
					.findViewById(R.id.giftImage);
			viewHolder.rl_gift = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift);
			viewHolder.giftMarginTop = (TextView) convertView
					.findViewById(R.id.giftMarginTop);
			viewHolder.giftAllNum = (LinearLayout) convertView
					.findViewById(R.id.giftnum);
			// The digit strip starts hidden; of the branches below, only opCode 96 makes it
			// visible.
			viewHolder.giftAllNum.setVisibility(View.GONE);
			viewHolder.giftinsignia = (ImageView) convertView
					.findViewById(R.id.insignia);
			viewHolder.giftnum1 = (ImageView) convertView
					.findViewById(R.id.num1);
			viewHolder.giftnum2 = (ImageView) convertView
					.findViewById(R.id.num2);
			viewHolder.giftnum3 = (ImageView) convertView
					.findViewById(R.id.num3);
			viewHolder.giftnum4 = (ImageView) convertView
					.findViewById(R.id.num4);
			viewHolder.giftnum5 = (ImageView) convertView
					.findViewById(R.id.num5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// event is checked before opCode. Event 1 or 4 hides the chat layout and shows the
		// single-line room banner holding the message text.
		if (chatInfos.get(position).event == 1
				|| chatInfos.get(position).event == 4) {
			viewHolder.giftAllNum.setVisibility(View.GONE);
			viewHolder.chatLayout.setVisibility(View.GONE);
			viewHolder.roomLayout.setVisibility(View.VISIBLE);
			viewHolder.inRoom.setText(chatInfos.get(position).message);

			// A zero result means no drawable matched, so the banner keeps its current background.
			// The call is repeated with the same position and gives the same value.
			if (randomId(position) != 0) {
				viewHolder.inRoom.setBackgroundResource(randomId(position));
			}
		} else if (chatInfos.get(position).event == 2) {
			viewHolder.giftAllNum.setVisibility(View.GONE);
			viewHolder.chatLayout.setVisibility(View.VISIBLE);
			viewHolder.roomLayout.setVisibility(View.GONE);
			bitmapLoader.displayImage(chatInfos.get(position).userImage,
					viewHolder.userIcon);
			StringBuffer htmlBuffer = new StringBuffer("<font color = \"#00d6ff");
			htmlBuffer.append("\">");
			htmlBuffer.append(chatInfos.get(position).userName);
			htmlBuffer.append("</font>");
			htmlBuffer.append("打赏了");
			viewHolder.userName.setText(Html.fromHtml(String
					.valueOf(htmlBuffer)));
			// giftBg and giftMarginTop are INVISIBLE, not GONE, so they keep their layout space
			// while not being drawn. The text-only branches use GONE, which removes that space.
			viewHolder.giftBg.setVisibility(View.INVISIBLE);
			viewHolder.giftMarginTop.setVisibility(View.INVISIBLE);
			viewHolder.giftImage.setVisibility(View.VISIBLE);
			viewHolder.rl_gift.setVisibility(View.VISIBLE);
			// Linear search in which the first map whose id equals giftId supplies the img URL and
			// ends the loop. Every map needs an id entry, because a missing one returns null and
			// the equals call on it throws.
			for (int i = 0; i < gifts.size(); i++) {
				if (gifts.get(i).get("id")
						.equals(chatInfos.get(position).giftId)) {
					giftLoader.displayImage(gifts.get(i).get("img"),
							viewHolder.giftImage);
					break;
				}
			}
		} else {
			// opCode 10 is an ordinary chat line. The name, in a coloured font tag and followed by
			// a colon, and the message share the userName text view, with the message passed
			// through StringUtils.utf8Decode.
			if (chatInfos.get(position).opCode == 10) {
				viewHolder.chatLayout.setVisibility(View.VISIBLE);
				viewHolder.roomLayout.setVisibility(View.GONE);
				viewHolder.giftAllNum.setVisibility(View.GONE);
				bitmapLoader.displayImage(chatInfos.get(position).userImage,
						viewHolder.userIcon);
				viewHolder.userName.setTextColor(mContext.getResources()
						.getColor(R.color.whiteall));
				StringBuffer htmlBuffer = new StringBuffer("<font color = \"#00d6ff");
				htmlBuffer.append("\">");
				htmlBuffer.append(chatInfos.get(position).userName + ": ");
				htmlBuffer.append("</font>");
				htmlBuffer.append(StringUtils
						.utf8Decode(chatInfos.get(position).message));
				viewHolder.userName.setText(Html.fromHtml(String
						.valueOf(htmlBuffer)));

				viewHolder.giftBg.setVisibility(View.GONE);
				viewHolder.giftMarginTop.setVisibility(View.GONE);
				viewHolder.giftImage.setVisibility(View.GONE);
				viewHolder.rl_gift.setVisibility(View.GONE);
			} else if (chatInfos.get(position).opCode == 101) {

				// opCodes 101 and 102 build the same notice: the name plus a fixed suffix and no
				// message. They differ only in that suffix, and both set the text colour to
				// hotmessage.
				viewHolder.userName.setTextColor(mContext.getResources()
						.getColor(R.color.hotmessage));
				viewHolder.chatLayout.setVisibility(View.VISIBLE);
				viewHolder.roomLayout.setVisibility(View.GONE);
				viewHolder.giftAllNum.setVisibility(View.GONE);
				bitmapLoader.displayImage(chatInfos.get(position).userImage,
						viewHolder.userIcon);
				StringBuffer htmlBuffer = new StringBuffer("<font color = \"#00d6ff");
				htmlBuffer.append("\">");
				htmlBuffer.append(chatInfos.get(position).userName);
				htmlBuffer.append("</font>");
				htmlBuffer.append("发送了红包");
				viewHolder.userName.setText(Html.fromHtml(String
						.valueOf(htmlBuffer)));
				viewHolder.giftBg.setVisibility(View.GONE);
				viewHolder.giftMarginTop.setVisibility(View.GONE);
				viewHolder.giftImage.setVisibility(View.GONE);
				viewHolder.rl_gift.setVisibility(View.GONE);
			} else if (chatInfos.get(position).opCode == 102) {
				viewHolder.userName.setTextColor(mContext.getResources()
						.getColor(R.color.hotmessage));
				viewHolder.chatLayout.setVisibility(View.VISIBLE);
				viewHolder.roomLayout.setVisibility(View.GONE);
				viewHolder.giftAllNum.setVisibility(View.GONE);
				bitmapLoader.displayImage(chatInfos.get(position).userImage,
						viewHolder.userIcon);
				StringBuffer htmlBuffer = new StringBuffer("<font color = \"#00d6ff");
				htmlBuffer.append("\">");
				htmlBuffer.append(chatInfos.get(position).userName);
				htmlBuffer.append("</font>");
				htmlBuffer.append("领取了红包");
				viewHolder.userName.setText(Html.fromHtml(String
						.valueOf(htmlBuffer)));
				viewHolder.giftBg.setVisibility(View.GONE);
				viewHolder.giftMarginTop.setVisibility(View.GONE);
				viewHolder.giftImage.setVisibility(View.GONE);
				viewHolder.rl_gift.setVisibility(View.GONE);
			}

			else if (chatInfos.get(position).opCode == 96) {
				// opCode 96 shows a gift picture taken straight from giftpic. amount is drawn as
				// up to five digit images in giftnum1 to giftnum5.
				StringBuffer htmlBuffer = new StringBuffer("<font color = \"#00d6ff");
				htmlBuffer.append("\">");
				htmlBuffer.append(chatInfos.get(position).userName);
				htmlBuffer.append("</font>");
				htmlBuffer.append("打赏了");
				viewHolder.userName.setText(Html.fromHtml(String
						.valueOf(htmlBuffer)));

				viewHolder.chatLayout.setVisibility(View.VISIBLE);
				viewHolder.roomLayout.setVisibility(View.GONE);
				viewHolder.giftAllNum.setVisibility(View.VISIBLE);
				viewHolder.giftBg.setVisibility(View.INVISIBLE);
				viewHolder.giftMarginTop.setVisibility(View.INVISIBLE);
				viewHolder.giftImage.setVisibility(View.VISIBLE);
				viewHolder.rl_gift.setVisibility(View.VISIBLE);
				bitmapLoader.displayImage(chatInfos.get(position).userImage,
						viewHolder.userIcon);
				giftLoader.displayImage(chatInfos.get(position).giftpic,
						viewHolder.giftImage);
				// amount must be non-null and made only of decimal digits; any other character
				// makes Integer.valueOf throw NumberFormatException. An empty amount skips the
				// loop, leaving the digit images untouched.
				String num = chatInfos.get(position).amount;
				char digits[] = num.toCharArray();
				for (int i = 0; i < digits.length; i++) {
					System.out.println(digits[i]);
					getNumImage(Integer.valueOf("" + digits[i]));
					// Digit i goes to slot i+1, and digits past the fifth match no case and get no
					// image. For amount "128" the slots become live_1, live_2 and live_8.
					switch (i) {
					case 0:
						viewHolder.giftnum1.setImageResource(getNumImage(Integer
								.valueOf("" + digits[i])));
						break;
					case 1:
						viewHolder.giftnum2.setImageResource(getNumImage(Integer
								.valueOf("" + digits[i])));
						break;
					case 2:
						viewHolder.giftnum3.setImageResource(getNumImage(Integer
								.valueOf("" + digits[i])));
						break;
					case 3:
						viewHolder.giftnum4.setImageResource(getNumImage(Integer
								.valueOf("" + digits[i])));
						break;
					case 4:
						viewHolder.giftnum5.setImageResource(getNumImage(Integer
								.valueOf("" + digits[i])));
						break;
					default:
						break;
					}
					// This switch depends only on the digit count, so each pass of the loop sets
					// the same result: the first length slots visible and the rest gone. With
					// "128", slots 1 to 3 are shown and 4 and 5 are hidden. More than five digits
					// matches no case and changes nothing.
					switch (digits.length) {
					case 1:
						viewHolder.giftnum1.setVisibility(View.VISIBLE);
						viewHolder.giftnum2.setVisibility(View.GONE);
						viewHolder.giftnum3.setVisibility(View.GONE);
						viewHolder.giftnum4.setVisibility(View.GONE);
						viewHolder.giftnum5.setVisibility(View.GONE);
						break;
					case 2:
						viewHolder.giftnum1.setVisibility(View.VISIBLE);
						viewHolder.giftnum2.setVisibility(View.VISIBLE);
						viewHolder.giftnum3.setVisibility(View.GONE);
						viewHolder.giftnum4.setVisibility(View.GONE);
						viewHolder.giftnum5.setVisibility(View.GONE);
						break;
					case 3:
						viewHolder.giftnum1.setVisibility(View.VISIBLE);
						viewHolder.giftnum2.setVisibility(View.VISIBLE);
						viewHolder.giftnum3.setVisibility(View.VISIBLE);
						viewHolder.giftnum4.setVisibility(View.GONE);
						viewHolder.giftnum5.setVisibility(View.GONE);
						break;
					case 4:
						viewHolder.giftnum1.setVisibility(View.VISIBLE);
						viewHolder.giftnum2.setVisibility(View.VISIBLE);
						viewHolder.giftnum3.setVisibility(View.VISIBLE);
						viewHolder.giftnum4.setVisibility(View.VISIBLE);
						viewHolder.giftnum5.setVisibility(View.GONE);
						break;
					case 5:
						viewHolder.giftnum1.setVisibility(View.VISIBLE);
						viewHolder.giftnum2.setVisibility(View.VISIBLE);
						viewHolder.giftnum3.setVisibility(View.VISIBLE);
						viewHolder.giftnum4.setVisibility(View.VISIBLE);
						viewHolder.giftnum5.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
				}
			}

			else {
				// Any other opCode only hides the gift parts and the digit strip. It does not
				// touch the chat or room layout or the text.
				viewHolder.giftAllNum.setVisibility(View.GONE);
				viewHolder.giftBg.setVisibility(View.GONE);
				viewHolder.giftMarginTop.setVisibility(View.GONE);
				viewHolder.giftImage.setVisibility(View.GONE);
				viewHolder.rl_gift.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Maps a digit from 0 to 9 to its numeral drawable, and any other value returns 0. getView
	 * passes only Integer.valueOf results for one digit character, which are always 0 to 9.
	 */
	public int getNumImage(int num) {
		int imgid = 0;
		switch (num) {
		case 0:
			imgid = R.mipmap.live_0;
			break;
		case 1:
			imgid = R.mipmap.live_1;
			break;
		case 2:
			imgid = R.mipmap.live_2;
			break;
		case 3:
			imgid = R.mipmap.live_3;
			break;
		case 4:
			imgid = R.mipmap.live_4;
			break;
		case 5:
			imgid = R.mipmap.live_5;
			break;
		case 6:
			imgid = R.mipmap.live_6;
			break;
		case 7:
			imgid = R.mipmap.live_7;
			break;
		case 8:
			imgid = R.mipmap.live_8;
			break;
		case 9:
			imgid = R.mipmap.live_9;
			break;
		default:
			break;
		}
		return imgid;
	}

	/**
	 * Caches the child views of one row, found once when the row is inflated and stored as its
	 * tag.
	 */
	class ViewHolder {
		private RelativeLayout chatLayout;
		private RelativeLayout roomLayout;
		private ImageView userIcon;
		private TextView userName;
		private TextView userMessage;

		private TextView inRoom;

		private ImageView giftBg;
		private ImageView giftImage;

		private RelativeLayout rl_gift;

		private TextView giftMarginTop;

		private LinearLayout giftAllNum;
		private ImageView giftinsignia;
		private ImageView giftnum1;
		private ImageView giftnum2;
		private ImageView giftnum3;
		private ImageView giftnum4;
		private ImageView giftnum5;

	}

	// 用户入场时控制颜色的转换
	private int randomId(int position) {
		int color = chatInfos.get(position).color;

		int randomColor = 0;
		int colorId = 0;
		// The entry colour is reduced modulo 5 to pick one of five banner drawables; for example,
		// color 7 gives 2 and live_user_come_in_3. Java keeps the dividend's sign, so a color like
		// -3 gives -3, matches no case and returns 0.
		randomColor = color % 5;

		LogUtils.println("randomColor" + randomColor + "colorId" + color);

		switch (randomColor) {
		case 0:
			colorId = R.drawable.live_user_come_in_1;
			break;
		case 1:
			colorId = R.drawable.live_user_come_in_2;
			break;
		case 2:
			colorId = R.drawable.live_user_come_in_3;
			break;
		case 3:
			colorId = R.drawable.live_user_come_in_4;
			break;
		case 4:
			colorId = R.drawable.live_user_come_in_5;
			break;
		default:
			break;
		}

		return colorId;
	}

}
