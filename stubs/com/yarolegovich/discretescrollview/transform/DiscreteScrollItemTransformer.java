/* Stand-in for the DiscreteScrollView library (not served by any registry here): the item
 * transformer type that DiscreteScrollView.setItemTransformer takes. */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 when the item is centred, -1 / 1 when it is a whole item left / right of it. */
    void transformItem(View item, float position);
}
