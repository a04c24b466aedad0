// Stand-in for TDialog 2.1.x BindViewHolder (com.timmy.tdialog:tdialog), written from its callers.
package com.timmy.tdialog.base;

import android.view.View;

public class BindViewHolder {
    public final View bindView;

    public BindViewHolder(View view) {
        bindView = view;
    }
}
