package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.VerticalGridView;

import com.dalsaria.screencast.R;

/**
 * Views of the message center screen (layout activity_message_center).
 */
public final class ActivityMessageCenterBinding {
    public final ConstraintLayout rootView;

    public final VerticalGridView rvMessageList;

    public final TextView tvMarkAllRead;

    public final Group groupEmpty;

    public ActivityMessageCenterBinding(ConstraintLayout rootView, VerticalGridView rvMessageList, TextView tvMarkAllRead, Group groupEmpty) {
        this.rootView = rootView;
        this.rvMessageList = rvMessageList;
        this.tvMarkAllRead = tvMarkAllRead;
        this.groupEmpty = groupEmpty;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** The message grid under its other name. */
    public VerticalGridView getOverlay() {
        return rvMessageList;
    }

    /** The mark-all-read button under its other name. */
    public TextView getTitleView() {
        return tvMarkAllRead;
    }

    public static ActivityMessageCenterBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_message_center, null, false);
        return new ActivityMessageCenterBinding((ConstraintLayout) root,
                root.findViewById(R.id.rv_message_list),
                root.findViewById(R.id.tv_mark_all_read),
                root.findViewById(R.id.group_empty));
    }
}
