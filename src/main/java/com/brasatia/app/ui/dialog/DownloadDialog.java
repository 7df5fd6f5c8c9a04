/*
 * A CommonDialog whose constructor hands only the context on to CommonDialog.
 */
package com.brasatia.app.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

public class DownloadDialog extends CommonDialog {

    public DownloadDialog(Context context, ProgressBar mProgress) {
        super(context);
    }
}
