/*
 * Callback that receives a picked dealer and its view.
 */
package com.brasatia.app.maintain;

import android.view.View;

import com.brasatia.app.bean.Dealer;

public interface DealerSelect {
    void selectDealer(View v,Dealer data);
}
