/*
 * A CommonDialog with a title, a message and one negative button. Its public constructors differ
 * only in where the texts come from: literal strings, string resource ids, or the prompt and
 * confirm resources as defaults. Each one applies the dialog_common style through a private
 * constructor, then calls init.
 */
package com.brasatia.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.brasatia.app.R;

public class TextDialog extends CommonDialog {
    private static final String TAG = TextDialog.class.getSimpleName();

    public TextDialog(Context context, String title, String content, String cancleBtnString) {
        this(context, R.style.dialog_common, 0);
        init(context, title, content, cancleBtnString);
    }

    public TextDialog(Context context, int titleId, int contentId, int cancleBtnStringId) {
        this(context, R.style.dialog_common, 0);
        init(context, context.getString(titleId), context.getString(contentId), context.getString(cancleBtnStringId));
    }

    /**
     * 标题为提示
     * @param context
     * @param contentId
     */
    public TextDialog(Context context, int contentId) {
        this(context, R.style.dialog_common, 0);
        // The resource ids are resolved to strings before init, so init always works with plain
        // text.
        init(context, context.getString(R.string.prompt), context.getString(contentId), context.getString(R.string.confirm));
    }

    /**
     * 标题为提示
     * @param context
     * @param content
     */
    public TextDialog(Context context, String content) {
        this(context, R.style.dialog_common, 0);
        init(context, context.getString(R.string.prompt), content, context.getString(R.string.confirm));
    }

    /**
     * 标题为提示,按钮文字为确定
     * @param context
     */
    public TextDialog(Context context) {
        this(context, R.style.dialog_common, 0);
        // The content starts as an empty string.
        init(context, context.getString(R.string.prompt), "", context.getString(R.string.confirm));
    }

    /**
     * Every public constructor passes through here with R.style.dialog_common before init sets the
     * texts.
     */
    private TextDialog(Context context, int defStyle, int i) {
        super(context, defStyle);
    }

    private TextDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Allows cancelling with the back key and by touching outside. The button gets a null
     * listener, so it carries no action of its own.
     */
    private void init(Context context, String title, String content, String cancleBtnString) {
        setTitle(title);
        setMessage(content);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setNegativeButton(cancleBtnString, null);
    }

    TextView contentView;
}
