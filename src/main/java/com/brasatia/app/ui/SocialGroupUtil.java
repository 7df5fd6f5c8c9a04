/*
 * Wires one content item's row of comment, share and like controls, or delete and supplement
 * controls for a user's own Q&A item, inside a root view, and keeps the counts shown there in step
 * with the server. The constructor derives the id, type code and H5 url from the item's concrete
 * class. initSocialGroup then sets visibility, attaches one shared click listener and fires the
 * first count fetch. The count, like and unlike handlers write into the TextViews found during
 * init, so they rely on init having gone past the Q&A early returns. Sharing refreshes the counts
 * when the share dialog closes.
 */
package com.brasatia.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.bean.SocialCount;
import com.brasatia.app.profile.PixelUtil;
import com.brasatia.app.ui.dialog.ShareDialog;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.UIHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

public class SocialGroupUtil {

	Activity c;
	View root;
	String info_id;
	/** 1事件  2动态 3QA*/
	String type;
	String h5url;
	TextView commentCount;
	View commentView;
	TextView shareCount;
	View shareView;
	TextView likeCount;
	View likeView;
	Serializable info;
	QaListInfo qaInfo;
	boolean isCarRelated;

	/**
	 * The type code follows the item class: "1" for the bean Activity, "2" for News, "3" for
	 * QaListInfo. qaInfo is set only in the Q&A case. Any other class leaves info_id, type and
	 * h5url null.
	 */
	public SocialGroupUtil(Activity c,View root,Serializable info){
		this.c = c;
		this.root = root;
		if(info instanceof com.brasatia.app.bean.Activity){
			info_id = ((com.brasatia.app.bean.Activity)info).getAct_id();
			type = "1";
			h5url = ((com.brasatia.app.bean.Activity)info).getH5_url();
		} else if (info instanceof News) {
			info_id = ((News)info).getNews_id();
			h5url = ((News)info).getH5_url();
			type = "2";
		} else if (info instanceof QaListInfo) {
			type = "3";
			info_id = ((QaListInfo)info).getQa_id();
			h5url = ((QaListInfo)info).getH5_url();
			qaInfo = (QaListInfo) info;
		}
		this.info = info;
	}

	/**
	 * Read only inside initSocialGroup, so it must be set before that call to have any effect.
	 */
	public void setIsCarRelated (boolean isCarRelated) {
		this.isCarRelated = isCarRelated;
	}

	public void initSocialGroup() {
		
		// A car-related Q&A is not shown here; it becomes visible at the later isCarRelated check,
		// unless one of the own-Q&A branches returns first.
		if (!"3".equals(type) || !isCarRelated) {
			root.setVisibility(View.VISIBLE);
		}

		// A single instance serves every button and dispatches on view id, so each action's icon
		// and its count text trigger the same action.
		class SocialBtnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch(id) {
					case R.id.comment_icon :
					case R.id.comment_count :
						switchToComment();
						break;
					case R.id.comment_like :
					case R.id.comment_like_count :
						// Toggles the like from the current drawable level of likeView; only
						// reached on non-Q&A rows, where likeView is set.
						playPutThumbAni(likeView);
						break;
					case R.id.comment_share :
					case R.id.comment_share_count :
						share();
						break;
					case R.id.qa_suppliment :
						Intent intent = new Intent(c, Question5AddFragment.class);
						intent.putExtra("title", qaInfo.getTitle());
						intent.putExtra("content", qaInfo.getContent());
						intent.putExtra("id", qaInfo.getQa_id());
						c.startActivity(intent);
						break;
					case R.id.qa_delete:
						// Built on each delete tap. On status 200 it reopens MyGarageFaqActivity,
						// clearing activities above it, with extra delete=2. Any other status
						// shows the server's msg, and a parse exception shows the generic
						// delete-failed toast.
						final JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									if (response.getInt("status") == 200) {
										Intent intent = new Intent(c, MyGarageFaqActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("delete", 2);
										c.startActivity(intent);
									} else {
										T.show(c, response.getString("msg"), 200);
									}
								} catch (Exception e) {
									e.printStackTrace();
									T.showShort(c, "删除失败");
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								T.showShort(c, "删除失败");
								L.i("responseString:" + responseString);
								if (throwable != null) {
									L.i("throwable:" + throwable.getMessage());
								}
							}

						};
						final Dialog dialog = new Dialog(c, R.style.dialog_with_margin);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.qa_delete_dialog);
						// The window size is set after setContentView: content-wrapped width and a
						// fixed height of 160dp converted to pixels.
						dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (int) PixelUtil.pxFromDp(c, 160));
						dialog.show();
						Button b1 = (Button) dialog.findViewById(R.id.qa_delete_btn);
						b1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The outcome of the delete request is handled only by mHandler.
								ActivityApi.deleteMyQa(qaInfo.getQa_id(), mHandler);
							}
						});
						dialog.findViewById(R.id.qa_cancel_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						break;
					default :
						break;
				}
			}
		}
		
		SocialBtnClickListener privateListener = new SocialBtnClickListener();

		// qaInfo is non-null here because the constructor sets it together with type "3". An own
		// Q&A with if_rep "1" wires only delete and supplement and fetches no counts. One with "0"
		// hides the whole row. Any other Q&A falls through to the normal row.
		if ("3".equals(type)) {
			if (qaInfo.myQa && qaInfo.getIf_rep().equals("1")) {
				root.findViewById(R.id.qa_delete).setOnClickListener(privateListener);
				root.findViewById(R.id.qa_suppliment).setOnClickListener(privateListener);
				return;
			} else if (qaInfo.myQa && qaInfo.getIf_rep().equals("0")) {
				root.setVisibility(View.GONE);
				return;
			}
		}

		if(isCarRelated) {
			root.setVisibility(View.VISIBLE);
		}

		shareView = root.findViewById(R.id.comment_share);
		shareView.setOnClickListener(privateListener);

		commentView = root.findViewById(R.id.comment_icon);
		commentView.setOnClickListener(privateListener);

		shareCount = (TextView)root.findViewById(R.id.comment_share_count);
		shareCount.setOnClickListener(privateListener);

		commentCount = (TextView)root.findViewById(R.id.comment_count);
		commentCount.setOnClickListener(privateListener);

		// Q&A rows get no like controls, so likeView and likeCount stay null, and socialCounts
		// checks for that.
		if(!"3".equals(type)) {
			likeView = root.findViewById(R.id.comment_like);
			likeView.setOnClickListener(privateListener);

			likeCount = (TextView)root.findViewById(R.id.comment_like_count);
			likeCount.setOnClickListener(privateListener);
		}

		// The result lands in socialCounts, which fills the views found just above.
		ActivityApi.fetchSocialCount(info_id, type, socialCounts);
	}
	
	/**
	 * Repeats the initial fetch with the same handler. It needs init to have reached the share and
	 * comment lookups, because the handler writes to those views.
	 */
	public void updateSocialCount() {
		ActivityApi.fetchSocialCount(info_id, type, socialCounts);
	}
	
	/**
	 * The share dialog gets the type, id and H5 url. Counts are re-fetched on every dismiss,
	 * whether or not anything was shared.
	 */
	public void share() {
		ShareDialog dialog = UIHelper.showShareDialog(c, type, info_id,null,false,h5url);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateSocialCount();
			}
		});
	}
	
	/** 往评论界面跳转 **/
	private void switchToComment() {
		Intent intent = new Intent(c, ClubActivityCommentActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("info", info);
		intent.putExtras(mBundle);
		// The whole item goes under the "info" key. Request code 112 lets the host activity
		// recognise the result in onActivityResult.
		c.startActivityForResult(intent, 112);
	}

	/**
	 * Drawable level 0 means not yet liked. For example, level 0 plays the animation, then calls
	 * setLiked(view, 1), which sends putThumb and sets the level to 1. Any non-zero level goes the
	 * other way.
	 */
	private void playPutThumbAni(View view) {
		int level = ((ImageView)view).getDrawable().getLevel();
		Animation animation = AnimationUtils.loadAnimation(c, R.anim.putthumb_twink);
		view.startAnimation(animation);
		if(level == 0) {
			setLiked(view, 1);
		} else {
			setLiked(view, 0);
		}
	}
	
	/**
	 * The icon level changes at once, before the server answers. The count text changes only in
	 * the success handlers.
	 */
	private void setLiked(View view, int level) {
		if(level == 1) {
			ActivityApi.putThumb(info_id, type, putThumbHandler);
		} else {
			ActivityApi.removeThumb(info_id, type, removeThumb);
		}
		((ImageView)view).getDrawable().setLevel(level);
	}
	
	
	/**
	 * On status 200 it writes the share and comment counts. When like controls exist, it also
	 * writes the like count and sets the icon level to 1 if is_like is "1" and to 0 otherwise. Any
	 * other status shows the raw response as a toast.
	 */
	protected TextHttpResponseHandler socialCounts = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			SocialCount sc = SocialCount.parseActivity(responseString);
			if(sc.getStatus() == 200){
				SocialCount social = sc.getData();
				shareCount.setText(social.getShare_number());
				commentCount.setText(social.getComment_number());
				if(likeCount != null) {
					likeCount.setText(social.getLike_number());
					if("1".equals(social.getIs_like()))
						((ImageView)likeView).getDrawable().setLevel(1);
					else {
						((ImageView)likeView).getDrawable().setLevel(0);
					}
				}
			} else {
				T.show(c, responseString, 200);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			T.showShort(c, "获取媒体数据失败:"+responseString);
			L.i("responseString:"+responseString);
			if(throwable!=null){
				L.i("throwable:"+throwable.getMessage());
			}
		}
	};
	
	/**
	 * Increments the count by parsing the current text, for example "5" becomes "6", so the text
	 * must hold an integer, as socialCounts writes it.
	 */
	protected TextHttpResponseHandler putThumbHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			T.showShort(c, "点赞成功");
			int no = Integer.parseInt(likeCount.getText().toString());
			likeCount.setText(""+(no+1));
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			T.showShort(c, "点赞失败:"+responseString);
			L.i("responseString:"+responseString);
			if(throwable!=null){
				L.i("throwable:"+throwable.getMessage());
			}
		}
	};

	/**
	 * Mirror of putThumbHandler: the parsed count is decremented, for example "6" becomes "5".
	 */
	protected TextHttpResponseHandler removeThumb = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			T.showShort(c, "取消点赞成功");
			int no = Integer.parseInt(likeCount.getText().toString());
			likeCount.setText(""+(no-1));
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			T.showShort(c, "取消点赞失败:"+responseString);
			L.i("responseString:"+responseString);
			if(throwable!=null){
				L.i("throwable:"+throwable.getMessage());
			}
		}
	};

}
