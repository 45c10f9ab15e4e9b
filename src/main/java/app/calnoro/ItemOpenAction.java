/*
 * A task that, when run, asks the controller for the data of the item's id and opens it in the
 * stored activity through PlaylistActions.openItem.
 */
package app.calnoro;

import android.app.Activity;

import app.common.util.TaskRunner;
import app.player.main.items.ItemModel;
import app.player.main.util.PlaylistActions;

public final class ItemOpenAction implements TaskRunner.Task {
    public final ItemController controller;
    public final ItemModel item;
    public final Activity activity;

    public ItemOpenAction(final ItemController controller, final ItemModel item, final Activity activity) {
        this.controller = controller;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlaylistActions.openItem(this.activity, this.controller.getItemData(this.item.itemId));
    }

}
