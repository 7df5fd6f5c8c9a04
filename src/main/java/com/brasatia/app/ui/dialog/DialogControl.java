/*
 * Lets a screen show a wait dialog, with optional resource or string text, and hide it.
 */
package com.brasatia.app.ui.dialog;

/**
 * 对话框控制接口
 */
public interface DialogControl {

    public WaitDialog showWaitDialog();

    public WaitDialog showWaitDialog(int resid);

    public WaitDialog showWaitDialog(String text);

    public void hideWaitDialog();

}
