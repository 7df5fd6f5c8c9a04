/*
 * Shows the loadingdialog layout in a Dialog themed R.style.Dialog. It keeps a handle on the
 * layout's loading_text view so that setLoadText can change the message. It dims what lies behind
 * the window and ignores touches outside it.
 */
package com.brasatia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasatia.app.R;

public class LoadingDialog extends Dialog {

    private LayoutInflater inflater;
    private android.view.WindowManager.LayoutParams lp;
    private TextView loadtext;
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.loadingdialog, null);
        loadtext = (TextView) layout.findViewById(R.id.loading_text);
        setContentView(layout);
        // The window attributes are fetched, edited and written back. A dimAmount of 0.3 darkens
        // the content behind only partly, and an alpha of 1 keeps the dialog itself fully opaque.
        lp = getWindow().getAttributes();
        lp.gravity = 17;
        lp.dimAmount = 0.3f;
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Works on any instance, because the text view is bound in the constructor.
     */
    public void setLoadText(String content) {
        loadtext.setText(content);
    }

}
