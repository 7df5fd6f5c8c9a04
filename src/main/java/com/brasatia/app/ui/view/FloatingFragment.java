/*
 * Pane inside MainActivity with six count rows and a list of pushes. onCreateView wires every row
 * and the close button to this fragment's onClick, and the pane starts hidden. Making the pane
 * visible fetches the counts and pushes again, and show writes them in. A click on a row, or on
 * any view tagged with a SystemPush, opens the matching screen through MainActivity and then hides
 * the pane.
 */
package com.brasatia.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.FloatingListAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.FloatingCount;
import com.brasatia.app.bean.News;
import com.brasatia.app.lifestyle.InsuranceActivity;
import com.brasatia.app.maintain.MaintainActivity;
import com.brasatia.app.meet.MeetDetect;
import com.brasatia.app.profile.UserMilesFragment;
import com.brasatia.app.profile.UserMsgPrivatemsgFragment;
import com.brasatia.app.profile.UserMsgPushNotiDetailFragment;
import com.brasatia.app.profile.UserNearFragment;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.utils.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The pane that slides in over the main screen: the user's unread counts (letters, meets,
 * maintenance, insurance, miles, nearby) and the latest pushes; each row opens what it names.
 */
public class FloatingFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	/**
	 * Each entry pairs a row view id with its count text id. The order must match the values array
	 * in show: index 0 is letters and index 5 is nearby.
	 */
	private static final int[][] COUNTS = { { R.id.floating_letter_row, R.id.floating_letter_count },
			{ R.id.floating_meet_row, R.id.floating_meet_count },
			{ R.id.floating_maintain_row, R.id.floating_maintain_count },
			{ R.id.floating_insurance_row, R.id.floating_insurance_count },
			{ R.id.floating_miles_row, R.id.floating_miles_count },
			{ R.id.floating_near_row, R.id.floating_near_count } };

	/**
	 * Only this inner view is shown or hidden; the root returned by onCreateView stays attached.
	 */
	private View pane;
	private FloatingListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.floating_pane, container, false);
		pane = root.findViewById(R.id.floating_pane);
		root.findViewById(R.id.floating_close).setOnClickListener(this);
		for (int[] row : COUNTS) {
			root.findViewById(row[0]).setOnClickListener(this);
		}
		// The adapter receives this fragment as its listener, so onClick can also receive views
		// the adapter creates.
		adapter = new FloatingListAdapter(getActivity(), this);
		((ListView) root.findViewById(R.id.floating_list)).setAdapter(adapter);
		pane.setVisibility(View.GONE);
		return root;
	}

	/** Shows or hides the pane; shown, it loads the counts and pushes again. */
	public void setFloatingPaneVisibility(int visibility) {
		pane.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// The data is fetched again on every show. A failure is ignored and leaves the
			// previous counts and pushes on screen.
			ActivityApi.fetchFloatingData(0, 10, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					FloatingCount count = FloatingCount.parse(responseString);
					// isAdded drops a reply that arrives after the fragment has left its activity,
					// when getView could no longer find the count views.
					if (count.getStatus() == 200 && count.getData() != null && isAdded()) {
						show(count.getData(), count.getList());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		}
	}

	private void show(FloatingCount c, java.util.List<?> pushes) {
		String[] values = { c.getLetter_unread(), c.getMeet_unread(), c.getMaintenance_unread(),
				c.getInsurance_unread(), c.getMiles_unread(), c.getNear_unread() };
		for (int i = 0; i < COUNTS.length; i++) {
			((TextView) getView().findViewById(COUNTS[i][1])).setText(values[i] == null ? "0" : values[i]);
		}
		// Clearing first makes each fetch replace the push list instead of appending to it.
		adapter.clear();
		adapter.addData(pushes);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		MainActivity main = (MainActivity) getActivity();
		// The tag is checked before the ids, so a push view is always handled as a push, whatever
		// its id.
		if (v.getTag() instanceof FloatingCount.SystemPush) {
			openPush((FloatingCount.SystemPush) v.getTag());
		} else if (id == R.id.floating_letter_row) {
			main.switchFragment(UserMsgPrivatemsgFragment.class, "user_message_private", null);
		} else if (id == R.id.floating_meet_row) {
			new MeetDetect(main).meet();
		} else if (id == R.id.floating_maintain_row) {
			startActivity(new Intent(main, MaintainActivity.class));
		} else if (id == R.id.floating_insurance_row) {
			startActivity(new Intent(main, InsuranceActivity.class));
		} else if (id == R.id.floating_miles_row) {
			main.switchFragment(UserMilesFragment.class, "user_miles_record", null);
		} else if (id == R.id.floating_near_row) {
			main.switchFragment(UserNearFragment.class, "user_near", null);
		}
		// Every click ends here, including close and views that match nothing. Passing GONE hides
		// the pane without fetching, since only VISIBLE fetches.
		setFloatingPaneVisibility(View.GONE);
	}

	/** Type 1 is an activity, 2 a news item, 0 and 3 notices. */
	private void openPush(FloatingCount.SystemPush push) {
		if ("1".equals(push.getPush_type())) {
			Activity act = new Activity();
			act.setAct_id(push.getContent_id());
			UIHelper.showActivityDetail(getActivity(), act);
		} else if ("2".equals(push.getPush_type())) {
			News news = new News();
			news.setNews_id(push.getContent_id());
			UIHelper.showNewsDetail(getActivity(), news);
		} else {
			Bundle b = new Bundle();
			b.putString("title", push.getTitle());
			b.putString("date", push.getPush_time());
			b.putString("content", push.getSubtitle());
			b.putString("type", push.getPush_type());
			b.putString("id", push.getContent_id());
			((MainActivity) getActivity()).switchFragment(UserMsgPushNotiDetailFragment.class, "user_notice_detail", b);
		}
	}
}
