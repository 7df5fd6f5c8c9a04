/*
 * Robolectric tests of the discovery features, reached by tapping through the main screen: the
 * category and news tiles, an activity's detail page with collecting, likes, location prompts and
 * links, its photo album and video, comments with replies, and sharing of a news item. Each test
 * reads what the views show and the rows the test backend holds, and waits with waitFor because
 * lists and pages load asynchronously.
 */
package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.bean.News;
import com.brasatia.app.ui.ClubActivityCommentActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.ClubActivityDetailAlbumActivity;
import com.brasatia.app.ui.CommWebviewActivity;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.MyGarageWallPaperBigActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.ui.VideoViewActivity;
import com.brasatia.app.ui.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends TestSupport {

	/** Opens a tile of the discovery tab and gives the list it shows under the tag. */
	private static android.support.v4.app.Fragment discoveryTile(int tile, String tag) {
		// Each call opens a fresh main screen, so tests do not share state through it.
		MainActivity main = openMain();
		tap(main.findViewById(R.id.main_footbar_club_activity));
		// The tiles exist only after the discovery tab has built its content, so the tile is
		// awaited before it is tapped.
		waitFor(() -> main.findViewById(tile) != null);
		tap(main.findViewById(tile));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView list(android.support.v4.app.Fragment f) {
		// The first ListView under the fragment's view.
		return find(f.getView(), ListView.class);
	}

	@Test
	public void categoryTileOpensItsPagedActivityList() {
		android.support.v4.app.Fragment frg = discoveryTile(R.id.activity_recruit, "tab5");
		// The first page is expected to hold at least 20 rows before scrolling.
		waitFor(() -> frg.isVisible() && list(frg).getAdapter() != null && list(frg).getAdapter().getCount() >= 20);
		scrollToEnd(list(frg));
		// Scrolling to the end loads the next page, and the total must come to 23, so three more
		// rows are added.
		waitFor(() -> rows(list(frg)).getDataSize() == 23);
		tapRow(list(frg), 0);
		Intent detail = nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	/** The detail of the activity first on the home page (301), opened by a tap as users do. */
	private static ClubActivityDetailActivity homeActivity() {
		MainActivity main = openMain();
		GridView grid = (GridView) main.findViewById(R.id.home_page_gridview);
		// The home grid is expected to show three activities; the first is the one this test data
		// calls 301.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		tapRow(grid, 0);
		return open(ClubActivityDetailActivity.class, nextStarted());
	}

	@Test
	public void activityDetailShowsPageCollectsLikesAndOpensLinks() throws Exception {
		ClubActivityDetailActivity detail = homeActivity();
		WebView web = (WebView) detail.findViewById(R.id.faq_webview);
		// The detail page must load the activity's own HTML file from the backend.
		assertEquals(backend.fileUrl("act_301.html"), shadowOf(web).getLastLoadedUrl());
		tap(detail.findViewById(R.id.main_header_more_btn));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		// The first menu entry toggles collecting: the seed activity starts collected, so the
		// first pick removes it and the second adds it back.
		pickMenu(0);
		waitFor(() -> "取消收藏操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		pickMenu(0);
		waitFor(() -> "收藏操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		View bar = detail.findViewById(R.id.comment_layout);
		TextView likes = (TextView) bar.findViewById(R.id.comment_like_count);
		// Likes start at 0 for this user and go to 1 after one tap; the likes table then holds
		// three rows.
		waitFor(() -> "0".equals(likes.getText().toString()));
		tap(bar.findViewById(R.id.comment_like));
		waitFor(() -> "1".equals(likes.getText().toString()));
		assertEquals(3, backend.table("likes").size());
		// The page asks for the location: the user is asked, and a refusal keeps it from the page.
		java.util.List<Boolean> granted = new java.util.ArrayList<Boolean>();
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(backend.fileUrl(""),
				(origin, allow, retain) -> granted.add(allow));
		// The callback is not answered at once; the app first asks the user with a dialog.
		assertTrue(granted.isEmpty());
		tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
		// Tapping the negative button must answer the callback exactly once, with false.
		assertEquals(java.util.Arrays.asList(false), granted);
		// A link to the privacy URL is opened in the app's own web screen rather than in this
		// WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.db.getString("privacy_url"));
		assertEquals(CommWebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void albumShowsPhotosOpensOneFullSizeAndPlaysItsVideo() {
		ClubActivityDetailActivity detail = homeActivity();
		WebView web = (WebView) detail.findViewById(R.id.faq_webview);
		// Following the album link on the detail page opens the album screen for activity 301.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.fileUrl("full_album.html?id=301"));
		ClubActivityDetailAlbumActivity album = open(ClubActivityDetailAlbumActivity.class, nextStarted());
		GridView grid = (GridView) album.findViewById(R.id.wallpaper_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		tapRow(grid, 1);
		Intent big = nextStarted();
		assertEquals(MyGarageWallPaperBigActivity.class.getName(), big.getComponent().getClassName());
		// The full-size viewer gets the whole image list and a position, and that position must
		// point at the second picture.
		assertEquals(backend.fileUrl("album_301_2.png"), big.getStringArrayListExtra("IMAGE_LIST").get(big.getIntExtra("IMAGE_POSITION", -1)));

		// The third album item is the one that carries the video.
		tapRow(grid, 2);
		MyGarageWallPaperBigActivity clip = open(MyGarageWallPaperBigActivity.class, nextStarted());
		android.support.v4.view.ViewPager pager = find(clip.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only the page whose left edge equals the pager's scroll offset is the one on screen,
			// so only that page is tapped.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				tap(pager.getChildAt(i));
			}
		}
		VideoViewActivity video = open(VideoViewActivity.class, nextStarted());
		android.widget.VideoView view = (android.widget.VideoView) video.findViewById(R.id.videoview);
		assertEquals(backend.fileUrl("video_301.mp4"), shadowOf(view).getVideoURIString());
		// The video screen must stay open once its URI is set.
		assertFalse(video.isFinishing());
	}

	@Test
	public void commentsArePostedAndRepliedAndEmptyIsRefused() {
		ClubActivityDetailActivity detail = homeActivity();
		tap(detail.findViewById(R.id.comment_layout).findViewById(R.id.comment_icon));
		ClubActivityCommentActivity comments = open(ClubActivityCommentActivity.class, nextStarted());
		ListView lv = find(comments.findViewById(R.id.comment_frame), ListView.class);
		waitFor(() -> rows(lv) != null && rows(lv).getDataSize() >= 1);
		tap(comments.findViewById(R.id.comment_send_txt));
		// Sending with an empty input is refused with a toast, before anything reaches the
		// backend.
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		tap(row(lv, 0).findViewById(R.id.clubac_comment_user_name));
		// Tapping a commenter's name shows a contact dialog; it is awaited until its name view
		// exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_name) != null);
		assertEquals("liuyang", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.user_contact_name)).getText().toString());
		ShadowDialog.getLatestDialog().onBackPressed();
		tap(row(lv, 0).findViewById(R.id.clubac_comment_comm_content));
		EditText input = (EditText) comments.findViewById(R.id.comment_et);
		// Tapping a comment's text fills the input with a reply prefix naming its author.
		assertEquals("回复liuyang:", input.getText().toString());
		input.append("我也去！");
		tap(comments.findViewById(R.id.comment_send_txt));
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		com.alibaba.fastjson.JSONObject reply = backend.table("comments").getJSONObject(backend.table("comments").size() - 1);
		// The stored reply holds only the typed text, without the prefix, and points to its parent
		// comment through comment_pa_id.
		assertEquals("我也去！", reply.getString("comment_content"));
		assertEquals("1500", reply.getString("comment_pa_id"));
		// The list must grow to at least three rows once the reply is added.
		waitFor(() -> lv.getAdapter().getCount() >= 3);
	}

	@Test
	public void newsTileListsCategoryNewsWhoseDetailSharesThroughShareServiceAndClipboard() {
		android.support.v4.app.Fragment frg = discoveryTile(R.id.find_news, "tab6");
		waitFor(() -> frg.isVisible() && rows(list(frg)) != null && rows(list(frg)).getDataSize() >= 1);
		tapRow(list(frg), 0);
		Intent intent = nextStarted();
		// The news item is passed to the detail screen as a serialized extra, whose id is checked
		// here.
		assertEquals("501", ((News) intent.getSerializableExtra("info")).getNews_id());
		NewsDetailActivity detail = open(NewsDetailActivity.class, intent);
		WebView web = find(detail.getWindow().getDecorView(), WebView.class);
		assertEquals(backend.fileUrl("news_501.html"), shadowOf(web).getLastLoadedUrl());
		tap(detail.findViewById(R.id.comment_layout).findViewById(R.id.comment_share));
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		// The share dialog is opened again for each share, since a new one is used for the copy
		// below.
		tap(share.findViewById(R.id.share_weibo_btn));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		tap(detail.findViewById(R.id.comment_layout).findViewById(R.id.comment_share));
		tap(((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.share_copy_btn));
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying must put a link to the news page on the clipboard; it is set asynchronously, so
		// it is awaited.
		waitFor(() -> clip.getPrimaryClip() != null && clip.getPrimaryClip().getItemAt(0).getText().toString().contains("news_501.html"));
	}
}
