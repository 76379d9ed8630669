package pelbezo.common;

import java.util.EventListener;

/**
 * Package-private. ScaleListView implements it to forward actions to its own listeners.
 */
interface SwipeListener extends EventListener {
    /**
     * Called with the detected swipe direction.
     */
    public void OnAction(ScaleListView.Action action);

}
