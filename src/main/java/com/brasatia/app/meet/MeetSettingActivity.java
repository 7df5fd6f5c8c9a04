/*
 * Declares a settings activity with no members of its own; all its behaviour comes from
 * SwipeBackActivity.
 */
package com.brasatia.app.meet;

import com.brasatia.app.swipeback.SwipeBackActivity;

public class MeetSettingActivity extends SwipeBackActivity {
}
