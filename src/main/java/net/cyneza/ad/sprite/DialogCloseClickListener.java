package net.cyneza.ad.sprite;

import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener {

    private CloseDialog owner;

    private final CloseListener action;

    DialogCloseClickListener(final CloseDialog owner, final CloseListener action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(final View v) {
        this.action.onClose();
    }

}
