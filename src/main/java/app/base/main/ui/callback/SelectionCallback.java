package app.base.main.ui.callback;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.telrolor.shengqiangou.main.activity.DetailActivity;

/**
 * Text selection on the title: the system's own actions (copy, select all) only.
 */
public class SelectionCallback implements ActionMode.Callback {

    private final DetailActivity activity;

    public SelectionCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // true lets the mode start, with the system's menu items.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false: the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // false leaves every item to the system's own handling.
        return false;
    }

    // The selection ends with the title unselected.
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        DetailActivity.titleTextOf(activity).clearFocus();
    }
}
