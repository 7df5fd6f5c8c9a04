package com.brasatia.app;

import static com.brasatia.app.TestSupport.tap;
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

import com.brasatia.app.bean.Activity;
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
import com.brasatia.app.ui.view.ClubActivityListFragment;
import com.brasatia.app.ui.view.MyNewsListFragment;
import com.brasatia.server.Backend;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static ListView list(android.support.v4.app.Fragment f) {
		return TestSupport.find(f.getView(), ListView.class);
	}

	private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent with(Class<?> type, String key, java.io.Serializable value) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
	}

	private Activity activity(String id) {
		Activity a = new Activity();
		a.setAct_id(id);
		a.setH5_url(backend.fileUrl("act_" + id + ".html"));
		return a;
	}

	@Test
	public void categoryTileOpensItsPagedActivityList() {
		MainActivity main = TestSupport.openMain();
		tap(main.findViewById(R.id.main_footbar_club_activity));
		TestSupport.waitFor(() -> main.findViewById(R.id.activity_recruit) != null);
		tap(main.findViewById(R.id.activity_recruit));
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab5") != null);
		ClubActivityListFragment frg = (ClubActivityListFragment) main.getSupportFragmentManager().findFragmentByTag("tab5");
		TestSupport.waitFor(() -> frg.isVisible() && list(frg).getAdapter() != null && list(frg).getAdapter().getCount() >= 20);
		frg.onLastItemVisible();
		TestSupport.waitFor(() -> ((com.brasatia.app.adapter.base.ListBaseAdapter) ((android.widget.HeaderViewListAdapter) list(frg).getAdapter()).getWrappedAdapter()).getDataSize() == 23);
		TestSupport.tapRow(list(frg), 0);
		Intent detail = TestSupport.nextStarted();
		assertEquals(ClubActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void activityDetailShowsPageCollectsLikesAndOpensLinks() throws Exception {
		TestSupport.login("13800000001", "123456");
		ClubActivityDetailActivity detail = open(ClubActivityDetailActivity.class, with(ClubActivityDetailActivity.class, "info", activity("301")));
		WebView web = (WebView) detail.findViewById(R.id.faq_webview);
		assertEquals(backend.fileUrl("act_301.html"), shadowOf(web).getLastLoadedUrl());
		String page = backend.html("act_301");
		assertTrue(page.contains("城市夜跑车友会") && page.contains("北京市朝阳区") && page.contains("2026-12-28 09:00"));
		tap(detail.findViewById(R.id.main_header_more_btn));
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		TestSupport.pickMenu(0);
		TestSupport.waitFor(() -> "取消收藏操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.pickMenu(0);
		TestSupport.waitFor(() -> "收藏操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		View bar = detail.findViewById(R.id.comment_layout);
		TextView likes = (TextView) bar.findViewById(R.id.comment_like_count);
		TestSupport.waitFor(() -> "0".equals(likes.getText().toString()));
		tap(bar.findViewById(R.id.comment_like));
		TestSupport.waitFor(() -> "1".equals(likes.getText().toString()));
		assertEquals(3, backend.table("likes").size());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.db.getString("privacy_url"));
		assertEquals(CommWebviewActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.fileUrl("full_album.html?id=301"));
		Intent album = TestSupport.nextStarted();
		assertEquals(ClubActivityDetailAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("301", album.getStringExtra("act_id"));
	}

	@Test
	public void albumShowsPhotosAndOpensOneFullSize() {
		TestSupport.login("13800000001", "123456");
		ClubActivityDetailAlbumActivity album = open(ClubActivityDetailAlbumActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ClubActivityDetailAlbumActivity.class).putExtra("act_id", "301"));
		GridView grid = (GridView) album.findViewById(R.id.wallpaper_grid);
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		TestSupport.tapRow(grid, 1);
		Intent big = TestSupport.nextStarted();
		assertEquals(MyGarageWallPaperBigActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(backend.fileUrl("album_301_2.png"), big.getStringArrayListExtra("IMAGE_LIST").get(big.getIntExtra("IMAGE_POSITION", -1)));
	}

	@Test
	public void commentsArePostedAndRepliedAndEmptyIsRefused() {
		TestSupport.login("13800000001", "123456");
		ClubActivityCommentActivity comments = open(ClubActivityCommentActivity.class, with(ClubActivityCommentActivity.class, "info", activity("301")));
		ListView lv = TestSupport.find(comments.findViewById(R.id.comment_frame), ListView.class);
		TestSupport.waitFor(() -> lv.getAdapter() != null && UserCentreTest.adapter(lv).getDataSize() >= 1);
		tap(comments.findViewById(R.id.comment_send_txt));
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		tap(TestSupport.row(lv, 0).findViewById(R.id.clubac_comment_comm_content));
		EditText input = (EditText) comments.findViewById(R.id.comment_et);
		assertEquals("回复liuyang:", input.getText().toString());
		input.append("我也去！");
		tap(comments.findViewById(R.id.comment_send_txt));
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		com.alibaba.fastjson.JSONObject reply = backend.table("comments").getJSONObject(backend.table("comments").size() - 1);
		assertEquals("我也去！", reply.getString("comment_content"));
		assertEquals("1500", reply.getString("comment_pa_id"));
		TestSupport.waitFor(() -> lv.getAdapter().getCount() >= 3);
	}

	@Test
	public void newsTileListsCategoryNewsAndOpensDetail() {
		MainActivity main = TestSupport.openMain();
		tap(main.findViewById(R.id.main_footbar_club_activity));
		TestSupport.waitFor(() -> main.findViewById(R.id.find_news) != null);
		tap(main.findViewById(R.id.find_news));
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab6") != null);
		MyNewsListFragment frg = (MyNewsListFragment) main.getSupportFragmentManager().findFragmentByTag("tab6");
		TestSupport.waitFor(() -> frg.isVisible() && list(frg).getAdapter() != null && UserCentreTest.adapter(list(frg)).getDataSize() >= 1);
		TestSupport.tapRow(list(frg), 0);
		Intent detail = TestSupport.nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("501", ((News) detail.getSerializableExtra("info")).getNews_id());
	}

	@Test
	public void newsDetailShowsPageAndShareGoesThroughShareServiceAndClipboard() {
		TestSupport.login("13800000001", "123456");
		News n = new News();
		n.setNews_id("500");
		n.setH5_url(backend.fileUrl("news_500.html"));
		NewsDetailActivity detail = open(NewsDetailActivity.class, with(NewsDetailActivity.class, "info", n));
		WebView web = TestSupport.find(detail.getWindow().getDecorView(), WebView.class);
		assertEquals(backend.fileUrl("news_500.html"), shadowOf(web).getLastLoadedUrl());
		tap(detail.findViewById(R.id.comment_layout).findViewById(R.id.comment_share));
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		tap(share.findViewById(R.id.share_weibo_btn));
		TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		UMSocialService.Share last = UMSocialService.getShares().get(UMSocialService.getShares().size() - 1);
		assertEquals(SHARE_MEDIA.SINA, last.platform);
		assertTrue(last.content.contains("新款车型正式上市") && last.content.contains(backend.fileUrl("news_500.html")));
		tap(detail.findViewById(R.id.comment_layout).findViewById(R.id.comment_share));
		tap(((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.share_copy_btn));
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		TestSupport.waitFor(() -> clip.getPrimaryClip() != null && clip.getPrimaryClip().getItemAt(0).getText().toString().contains("news_500.html"));
	}

	@Test
	public void videoScreenPlaysGivenUrl() {
		VideoViewActivity video = open(VideoViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("video_url", backend.fileUrl("video_300.mp4")));
		android.widget.VideoView view = (android.widget.VideoView) video.findViewById(R.id.videoview);
		assertEquals(backend.fileUrl("video_300.mp4"), shadowOf(view).getVideoURIString());
		assertFalse(video.isFinishing());
	}
}
