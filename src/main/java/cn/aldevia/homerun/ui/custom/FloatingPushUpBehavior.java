/*
 * A CoordinatorLayout behavior that watches only the view with id bottom_sheet and moves the child
 * each time that view changes.
 */
package cn.aldevia.homerun.ui.custom;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.aldevia.homerun.R;

/**
 * Keeps the child view positioned directly above the bottom sheet.
 */
public class FloatingPushUpBehavior extends CoordinatorLayout.Behavior<ViewGroup> {
    private static final String TAG = "FloatingPushUpBehavior";

    public FloatingPushUpBehavior() {
        super();
    }

    /**
     * CoordinatorLayout calls this constructor reflectively when the behavior is named in XML.
     */
    @SuppressWarnings("unused")
    public FloatingPushUpBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ViewGroup child, View dependency) {
        return dependency.getId() == R.id.bottom_sheet;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ViewGroup child, View dependency) {
        // For example, with the sheet top at y=1500 and a child height of 200, the child y becomes
        // 1300, so its bottom edge meets the sheet. Returning true reports that the child moved.
        child.setY(dependency.getY() - child.getHeight());
        return true;
    }
}
