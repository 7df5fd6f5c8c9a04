/*
 * Hosts an EnvRankFragment in the content area. It is added only on a fresh start, because after
 * recreation the fragment manager restores the one tagged "env_rank".
 */
package com.brasatia.app.ui;

import android.os.Bundle;

import com.brasatia.app.profile.EnvRankFragment;
import com.brasatia.app.ui.base.BaseFragmentActivity;

/**
 * The eco-driving ranking, opened from the eco-driving screen's menu.
 */
public class EnvActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new EnvRankFragment(), "env_rank").commit();
		}
	}
}
