package common;

import tap.coin.make.money.online.take.surveys.view.dialog.PopUpManager;

/**
 * The main screen's pop-ups come one after another: the login pop-up first, then the pop-up that
 * the server holds for the tab in front (PopUpManager), which waits while another one shows.
 */
public final class PopupChain {
    private PopupChain() {
    }

    /** The pop-up before is done (or was not needed): the server's pop-up waiting for this tab shows now. */
    public static void next() {
        PopUpManager manager = PopUpManager.getInstance();
        if (manager.pendingTask != null && manager.dialog == null) {
            manager.scheduleShow(null);
        }
    }
}
