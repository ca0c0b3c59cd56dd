// Stand-in for com.chauthai.swipereveallayout (ViewBinderHelper): see SwipeRevealLayout.java. It
// keeps each bound row's open state under the row's key as recycled views are bound to other rows,
// and with setOpenOnlyOne(true) closes the other rows when one opens.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Set<String> openKeys = new HashSet<>();
    private final Map<SwipeRevealLayout, String> boundKeys = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        boundKeys.put(layout, id);
        layout.setStateListener(changed -> {
            String key = boundKeys.get(changed);
            if (!changed.isOpened()) {
                openKeys.remove(key);
                return;
            }
            if (openOnlyOne) {
                for (SwipeRevealLayout other : boundKeys.keySet()) {
                    if (other != changed && other.isOpened()) {
                        other.close(true);
                    }
                }
                openKeys.clear();
            }
            openKeys.add(key);
        });
        if (openKeys.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
