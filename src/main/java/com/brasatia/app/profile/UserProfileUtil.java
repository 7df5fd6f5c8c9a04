/*
 * Builds and shows the user-info dialogs that profile screens use, plus a few simple alert
 * dialogs. popFriend asks the server whether a user is already a friend. PopHandler then opens
 * either the add-friend dialog (friend_ship "0") or the contact dialog, which has chat, delete and
 * blacklist buttons. Both dialog builders store the caller in the static frgTmp, and their avatar
 * click listeners read it to open the full-image screen, so the most recent call decides which
 * host opens it. Hosts arrive as Object; depending on the action, the code casts them to
 * BaseMainFragment, BaseHeaderActivity or SwipeBackActivity.
 */
package com.brasatia.app.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.bean.IsFriend;
import com.brasatia.app.meet.MeetListFragment;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.view.base.BaseMainFragment;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserProfileUtil {

	/**
	 * Dialog most recently set up by the first initFriendDialog overload; the add-friend and close
	 * buttons act on this field at click time, not on a local, so a later call redirects them.
	 */
	private static Dialog dialogTmp;
	/**
	 * Host of the most recently built friend dialog, written by both initFriendDialog overloads
	 * and read at click time by the avatar and add-friend listeners.
	 */
	private static Object frgTmp;

	public UserProfileUtil() {

	}

	/**
	 * Dismisses the dialog, then opens the contact-verification screen for userid. If userid
	 * equals the signed-in user's id, a toast is shown and nothing opens. A BaseMainFragment cc
	 * switches within itself, any other non-null cc must be a BaseHeaderActivity, and a null cc
	 * only dismisses the dialog.
	 */
	public static void requestFriend(final String userid, final Context context,
			Object cc, final Dialog dialog) {
		if (AppContext.getInstance().getUser_2().getUser_id().equals(userid)) {
			T.show(context, "不能添加自己", 200);
			dialog.dismiss();
			return;
		}

		Bundle b = new Bundle();
		b.putString("userid", userid);
		dialog.dismiss();

		if (cc instanceof BaseMainFragment) {
			BaseMainFragment frg = (BaseMainFragment) cc;
			frg.switchTo(UserContactVerification.class,
					"user_contact_verification", b);
		} else if (cc != null) {
			BaseHeaderActivity tmp = (BaseHeaderActivity) cc;
			tmp.switchFragment(UserContactVerification.class,
					"user_contact_verification", b);
		}
	}

	/**
	 * Only starts the asynchronous friendship lookup; the dialog appears later, from
	 * PopHandler.onSuccess. PopHandler is an inner class, so a throwaway UserProfileUtil instance
	 * is created to own it.
	 */
	public static void popFriend(final Dialog dialog, final Context context,
			final String userName, final String userAvatar, final String userId,
			final Object frg) {
		ActivityApi.fetchIsFriend(userId, (new UserProfileUtil()).new PopHandler(
				dialog, context, userName, userAvatar, userId, frg));
	}

	/**
	 * Fills and shows the add-friend dialog. A null dialog gets a new one built from
	 * clubac_user_info_dialog; otherwise the given dialog is reused and must already contain that
	 * layout's views.
	 */
	public static void initFriendDialog(final Dialog dialog, Context context,
			final IsFriend user, final String userAvatar, final String userId,
			final Object cc, String sex) {
		final Context c = context;
		Dialog dialog2;
		if (dialog == null) {
			dialog2 = new Dialog(context, R.style.dialog_with_margin);
			dialog2.getWindow().requestFeature(1);
			dialog2.setContentView(R.layout.clubac_user_info_dialog);
		} else
			dialog2 = dialog;
		// Published before the listeners are attached, so the add-friend and close buttons find
		// this dialog.
		dialogTmp = dialog2;
		frgTmp = cc;

		final ImageView avatar = (ImageView) dialog2
				.findViewById(R.id.clubac_comment_user_avatar);
		avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("url", userAvatar);
				if (frgTmp instanceof SwipeBackActivity) {
					Intent intent = new Intent((SwipeBackActivity) frgTmp,
							UserFullImgActivity.class);
					intent.putExtra("url", userAvatar);
					((SwipeBackActivity) frgTmp).startActivity(intent);
				} else {
					Intent intent = new Intent(
							((BaseMainFragment) frgTmp).getActivity(),
							UserFullImgActivity.class);
					intent.putExtra("url", userAvatar);
					((BaseMainFragment) frgTmp).getActivity()
							.startActivity(intent);
				}

			}
		});
		ImageUtils.loadImage(userAvatar, avatar, R.drawable.default_avatar1);
		TextView name = (TextView) dialog2
				.findViewById(R.id.clubac_comment_user_name);
		name.setText(user.getDisp_name());
		TextView sextv = (TextView) dialog2
				.findViewById(R.id.clubac_comment_user_sex);
		// Default text when there is no host: the label plus the raw sex value, in purple.
		sextv.setText("性别:" + user.getSex());
		sextv.setTextColor(c.getResources().getColor(R.color.contact_text_purple));

		// With a host, the label becomes a symbol and the age and car fields are revealed; only
		// the exact value "男" gives ♂, any other value gives ♀.
		if (cc != null) {
			sextv.setText(user.getSex().equals("男") ? "♂" : "♀");
			sextv.setTextColor(c.getResources().getColor(R.color.white));
			TextView age = (TextView) dialog2
					.findViewById(R.id.clubac_comment_user_age);
			age.setVisibility(View.VISIBLE);
			age.setText(user.getAge() + "岁");

			TextView car = (TextView) dialog2
					.findViewById(R.id.clubac_comment_user_car);
			car.setVisibility(View.VISIBLE);
			car.setText(user.getVecl_models());
			
			// EnvRankFragment hosts show the fragment's own car field instead of the server's
			// vehicle models.
			if(cc instanceof EnvRankFragment){
				EnvRankFragment env = (EnvRankFragment) cc;
				car.setText(env.car);
			}
		}

		Button btn = (Button) dialog2.findViewById(R.id.clubac_add_friend_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the static frgTmp and dialogTmp, so navigation follows the latest host. The
				// extra-miles request is chosen by cc: type 2 for MeetListFragment, 1 for
				// UserNearFragment, none otherwise.
				requestFriend(userId, c, frgTmp, dialogTmp);
				if (cc instanceof MeetListFragment) {
					(new UserProfileUtil()).getExtraMiles(2);
				} else if (cc instanceof UserNearFragment) {
					(new UserProfileUtil()).getExtraMiles(1);
				}
			}
		});
		View dialogClose = dialog2.findViewById(R.id.user_info_dia_close);

		dialogClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogTmp.dismiss();
			}
		});
		dialog2.show();
		// Height is fixed at 160 dp converted to pixels for this screen's density.
		dialog2.getWindow().setLayout(-1,
				(int) PixelUtil.pxFromDp(context, 160.0F));
	}

	/**
	 * Builds and shows the contact dialog for an existing friend, with send-message, delete and
	 * blacklist buttons. A new Dialog is always created here.
	 */
	public static void initFriendDialog(final Context c, final String avatar,
			final IsFriend user, String name, final String userId,
			final Object frg, Dialog dialogFromParent) {
		final Dialog dialog = new Dialog(c);
		frgTmp = frg;
		dialog.requestWindowFeature(1);
		View.OnClickListener listener = new View.OnClickListener() {
			// Shared by the delete and blacklist buttons. Status 200 shows a success toast, closes
			// the dialog and, when the host is a UserContactFragment, reloads its friend list; any
			// other status shows the server's msg.
			private JsonHttpResponseHandler friendHandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						L.i(response.toString());
						int status = response.getInt("status");
						String msg = response.getString("msg");
						if (status == 200) {
							T.showShort(c, "操作成功");
							dialog.dismiss();
							if (frg instanceof UserContactFragment) {
								((UserContactFragment) frg).fetchFriend();
							}
						} else {
							T.showShort(c, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Parse errors go to the library's Throwable/JSONObject failure callback.
						onFailure(statusCode, headers, e, response);
					}
				}
			};

			public void onClick(View v) {
				int id = v.getId();
				switch (id) {

				case R.id.user_contact_cancel:

					// The dialog stays open until friendHandler sees status 200.
					ActivityApi.deleteFriend(userId, friendHandler);

					break;
				// Opens chat with a Contact that carries only the avatar and friend id. Here frg
				// must be a non-null BaseMainFragment or BaseHeaderActivity.
				case R.id.user_contact_sendmsg:
					dialog.dismiss();
					Contact contact = new Contact();
					contact.setAvatar(avatar);
					contact.setFriend_id(userId);
					Bundle b = new Bundle();
					b.putSerializable("contact", contact);
					if (frg instanceof MeetListFragment) {
						(new UserProfileUtil()).getExtraMiles(2);
					} else if (frg instanceof UserNearFragment) {
						(new UserProfileUtil()).getExtraMiles(1);
					}
					if (frg instanceof BaseMainFragment) {
						((BaseMainFragment) frg).switchTo(
								UserContactChatFragment.class,
								"user_contact_chat", b);
					} else {
						BaseHeaderActivity tmp = (BaseHeaderActivity) frg;
						tmp.switchFragment(UserContactChatFragment.class,
								"user_contact_chat", b);
					}
					break;
				case R.id.user_contact_bl:
					ActivityApi.pullFriendToBl(userId, "scram", friendHandler);
					break;
				}

			}
		};
		// The content view must be set before any findViewById, because the views exist only once
		// the layout is inflated into the dialog.
		dialog.setContentView(R.layout.user_contact_dialog);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				(int) PixelUtil.pxFromDp(c, 160.0F));
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView view = (TextView) dialog.findViewById(R.id.user_contact_name);
		TextView pop_sex = (TextView) dialog
				.findViewById(R.id.clubac_comment_user_sex);
		pop_sex.setText("性别: " + user.getSex());
		Button pop_sendmag = (Button) dialog
				.findViewById(R.id.user_contact_sendmsg);
		pop_sendmag.setOnClickListener(listener);

		Button pop_cancel = (Button) dialog.findViewById(R.id.user_contact_cancel);
		pop_cancel.setOnClickListener(listener);
		
		Button popBl = (Button) dialog.findViewById(R.id.user_contact_bl);
		popBl.setOnClickListener(listener);
		TextView sextv = (TextView) dialog
				.findViewById(R.id.clubac_comment_user_sex);
		sextv.setText("性别:" + user.getSex());
		sextv.setTextColor(c.getResources().getColor(R.color.contact_text_purple));

		// Same host-dependent display as the other overload, except that EnvRankFragment hosts
		// show user.getName(). PopHandler has already overwritten that name with the fragment's
		// car value.
		if (frg != null) {
			sextv.setText(user.getSex().equals("男") ? "♂" : "♀");
			sextv.setTextColor(c.getResources().getColor(R.color.white));
			TextView age = (TextView) dialog
					.findViewById(R.id.clubac_comment_user_age);
			age.setVisibility(View.VISIBLE);
			age.setText(user.getAge() + "岁");

			TextView car = (TextView) dialog
					.findViewById(R.id.clubac_comment_user_car);
			car.setVisibility(View.VISIBLE);
			car.setText(user.getVecl_models());
			
			if(frg instanceof EnvRankFragment){
				car.setText(user.getName());
			}
		}
		ImageView img = (ImageView) dialog.findViewById(R.id.user_image);

		ImageUtils.loadImage(avatar, img, R.drawable.default_avatar1);

		TextView nameTv = (TextView) dialog.findViewById(R.id.user_contact_name);
		nameTv.setText(name);
		dialog.show();

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("url", avatar);
				// An activity host launches the full-image screen directly and returns; any other
				// host is treated as a BaseMainFragment and launches through its activity.
				if (frgTmp instanceof SwipeBackActivity) {
					((SwipeBackActivity) frgTmp).startActivity(new Intent((SwipeBackActivity) frgTmp,
							UserFullImgActivity.class).putExtra("url", avatar));
					return;
				}
				Intent intent = new Intent(
						((BaseMainFragment) frgTmp).getActivity(),
						UserFullImgActivity.class);
				intent.putExtra("url", avatar);
				((BaseMainFragment) frgTmp).getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Shows the under_development layout with its default image; the submit button only dismisses
	 * it.
	 */
	public static void showUnderDevelop(Context c) {
		final Dialog reporDialog = new Dialog(c, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(1);
		reporDialog.setContentView(R.layout.under_development);
		reporDialog.show();
		reporDialog.findViewById(R.id.comment_report_submit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reporDialog.dismiss();
					}
				});
	}

	public static void showMeetGuideDialog(Context c) {
		final Dialog reporDialog = new Dialog(c, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(1);
		reporDialog.setContentView(R.layout.meet_guide_dialog);
		reporDialog.show();
		reporDialog.findViewById(R.id.user_info_dia_close)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reporDialog.dismiss();
					}
				});
	}

	/**
	 * Reuses the under_development layout but replaces its image with the version prompt.
	 */
	public static void showLowVersionDialog(Context c) {
		final Dialog reporDialog = new Dialog(c, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(1);
		reporDialog.setContentView(R.layout.under_development);
		((ImageView) reporDialog.findViewById(R.id.img))
				.setImageResource(R.drawable.meet_version_prompt);
		reporDialog.show();
		reporDialog.findViewById(R.id.comment_report_submit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reporDialog.dismiss();
					}
				});
	}

	/**
	 * Same layout with a drawable chosen by the caller.
	 */
	public static void showAlert(Context c, int resId) {
		final Dialog reporDialog = new Dialog(c, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(1);
		reporDialog.setContentView(R.layout.under_development);
		ImageView img = (ImageView) reporDialog.findViewById(R.id.img);
		img.setImageResource(resId);
		reporDialog.show();
		reporDialog.findViewById(R.id.comment_report_submit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reporDialog.dismiss();
					}
				});
	}

	public interface Closable {
		public void close();
	}

	/**
	 * When closable is given, back and outside touches cannot cancel the dialog, so the button is
	 * the only way out and close() always runs after dismissal.
	 */
	public static void showAlert(Context c, int resId, final Closable closable) {
		final Dialog reporDialog = new Dialog(c, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(1);
		reporDialog.setContentView(R.layout.under_development);
		ImageView img = (ImageView) reporDialog.findViewById(R.id.img);
		img.setImageResource(resId);
		reporDialog.show();
		if (closable != null) {
			reporDialog.setCancelable(false);
		}
		reporDialog.findViewById(R.id.comment_report_submit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reporDialog.dismiss();
						if (closable != null) {
							closable.close();
						}
					}
				});
	}

	/**
	 * Confirm opens the system location settings but leaves this dialog showing; only cancel
	 * dismisses it.
	 */
	public static void showGPSDialog(final Context c) {
		final Dialog reporDialog = new Dialog(c, R.style.dialog_with_margin);
		reporDialog.getWindow().requestFeature(1);
		reporDialog.setContentView(R.layout.meet_gps_dialog);
		reporDialog.show();
		reporDialog.findViewById(R.id.meet_gps_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reporDialog.dismiss();
					}
				});
		reporDialog.findViewById(R.id.meet_gps_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent callGPSSettingIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						c.startActivity(callGPSSettingIntent);
					}
				});
	}

	/**
	 * Routes the friendship lookup result to one of the two dialog builders, using the arguments
	 * that popFriend received.
	 */
	class PopHandler extends JsonHttpResponseHandler {

		Dialog dialog;
		String userName;
		String userAvatar;
		String userId;
		Object frg;
		Context context;

		public PopHandler(Dialog dialog, Context c, String userName,
				String userAvatar, String userId, Object frg) {
			this.dialog = dialog;
			this.userName = userName;
			this.userAvatar = userAvatar;
			this.userId = userId;
			this.frg = frg;
			this.context = c;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				L.i(response.toString());
				int status = response.getInt("status");
				String msg = response.getString("msg");
				if (status == 200) {
					IsFriend isFriend = IsFriend.parse(response.toString())
							.getData();

					// Copies the EnvRankFragment car value into the name, so the contact dialog
					// can show it in the car field.
					if (frg instanceof EnvRankFragment) {
						EnvRankFragment f = (EnvRankFragment) frg;
						isFriend.setName(f.car);
					}
					// "0" selects the add-friend dialog and reuses the passed dialog; any other
					// value, including null, opens the contact dialog.
					if ("0".equals(isFriend.getFriend_ship())) {
						UserProfileUtil.initFriendDialog(dialog, context,
								isFriend, userAvatar, userId, frg,
								isFriend.getSex());
					} else {
						UserProfileUtil.initFriendDialog(context, userAvatar,
								isFriend, userName, userId, frg, dialog);
					}
				} else {
					T.showShort(context, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, e, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
		}
	}

	/**
	 * 获取额外的英里数
	 */
	private void getExtraMiles(int type) {
		// Sends the request through this instance's mHandler; callers pass 2 from MeetListFragment
		// hosts and 1 from UserNearFragment hosts.
		ActivityApi.getExtaMiles(type, mHandler);
	}

	/**
	 * Reads status only to check that the response parses; the value is discarded and nothing in
	 * the UI changes.
	 */
	protected JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				response.getInt("status");
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
			if (throwable != null) {
				L.i("throwable:" + throwable.getMessage());
			}
		};
	};
}
