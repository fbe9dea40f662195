/*
 * Gives node providers a typed accessor for their owning adapter: the adapter is returned as a
 * BaseNodeAdapter, or null when there is no adapter or it is of another type.
 */
package app.airplay.base;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

public abstract class ReferencedSessionBase extends BaseNodeProvider {

    public final BaseNodeAdapter getHandler() {
        BaseNodeAdapter callback = null;
        BaseProviderMultiAdapter<BaseNode> ref = getAdapter();
        if (ref instanceof BaseNodeAdapter) {
            callback = (BaseNodeAdapter) ref;
        }
        return callback;
    }

}
