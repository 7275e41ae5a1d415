// Stand-in for the flow layout manager library (not served here): items in rows that wrap, laid out by flexbox.
package com.xiaofeng.flowlayoutmanager;

import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

public class FlowLayoutManager extends FlexboxLayoutManager {

    /** Flexbox reads only the screen size from its context, so the system resources serve. */
    public FlowLayoutManager() {
        super(new ContextWrapper(null) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }
        }, FlexDirection.ROW, FlexWrap.WRAP);
    }
}
