/*
 * Abstract BaseListFragment subtype whose only member is a TAG built from ClubActivityFragment's
 * name.
 */
package com.brasatia.app.ui.view;

import com.brasatia.app.ui.view.base.BaseListFragment;

public abstract class ClubActivityFragment2 extends BaseListFragment {

    public static final String TAG = ClubActivityFragment.class.getSimpleName();

}
