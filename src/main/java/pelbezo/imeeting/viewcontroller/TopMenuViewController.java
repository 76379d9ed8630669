/*
 * Wires five top-menu rows (roll call, meeting rate, announcement, privilege, more info) to the
 * host's ITopMenuController. initOnCreate stores the view and the callback, then attaches a click
 * listener to each row found in the view. All listeners share one last-click tick, so any accepted
 * click blocks every menu for MINCLICKTICK ticks.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.LinearLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class TopMenuViewController {
    private View m_View;
    public ITopMenuController m_pITopMenuController = null;
    /**
     * Shared by all five listeners. It starts at 0, so a first click is accepted once the tick
     * count reaches 1000.
     */
    private int m_lastClickTick = 0;
    /**
     * Minimum gap, in getTickCount units, between accepted clicks.
     */
    private static final int MINCLICKTICK = 1000;

    /**
     * Callbacks forwarded from the menu rows. With a null controller an accepted click still
     * updates the last-click tick but calls nothing.
     */
    public interface ITopMenuController {
        void onRollCallMenuClicked();
        void onMeetingRateMenuClicked();
        void onAnnouncementMenuClicked();
        void onPrivilegeMenuClicked();
        void onMoreInfoMenuClicked();
    }

    public void initOnCreate(View view, ITopMenuController pITopMenuController) {
        m_View = view;
        // Stored before setMenus; the listeners read the field at click time, so replacing it
        // later redirects clicks.
        m_pITopMenuController = pITopMenuController;

        setMenus();
    }

    private void setMenus() {
        // Rows missing from the view are skipped and get no listener.
        LinearLayout layout = (LinearLayout)m_View.findViewById(R.id.topmenu_rollcall_layout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nCurrTick = VPUtils.getTickCount();
                    // Example: after an accepted click at 3000, a click on a different row at 3800
                    // is dropped (800 < 1000) and one at 4000 is accepted. Dropped clicks leave
                    // m_lastClickTick unchanged.
                    if (nCurrTick - m_lastClickTick < MINCLICKTICK) {
                        return;
                    }
                    m_lastClickTick = VPUtils.getTickCount();
                    if (m_pITopMenuController != null) {
                        m_pITopMenuController.onRollCallMenuClicked();
                    }
                }
            });
        }

        layout = (LinearLayout)m_View.findViewById(R.id.topmenu_meetingrate_layout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nCurrTick = VPUtils.getTickCount();
                    if (nCurrTick - m_lastClickTick < MINCLICKTICK) {
                        return;
                    }
                    m_lastClickTick = VPUtils.getTickCount();
                    if (m_pITopMenuController != null) {
                        m_pITopMenuController.onMeetingRateMenuClicked();
                    }
                }
            });
        }

        layout = (LinearLayout)m_View.findViewById(R.id.topmenu_announcement_layout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nCurrTick = VPUtils.getTickCount();
                    if (nCurrTick - m_lastClickTick < MINCLICKTICK) {
                        return;
                    }
                    m_lastClickTick = VPUtils.getTickCount();
                    if (m_pITopMenuController != null) {
                        m_pITopMenuController.onAnnouncementMenuClicked();
                    }
                }
            });
        }

        layout = (LinearLayout)m_View.findViewById(R.id.topmenu_privilege_layout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nCurrTick = VPUtils.getTickCount();
                    if (nCurrTick - m_lastClickTick < MINCLICKTICK) {
                        return;
                    }
                    m_lastClickTick = VPUtils.getTickCount();
                    if (m_pITopMenuController != null) {
                        m_pITopMenuController.onPrivilegeMenuClicked();
                    }
                }
            });
        }

        layout = (LinearLayout)m_View.findViewById(R.id.topmenu_moreinfo_layout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nCurrTick = VPUtils.getTickCount();
                    if (nCurrTick - m_lastClickTick < MINCLICKTICK) {
                        return;
                    }
                    m_lastClickTick = VPUtils.getTickCount();
                    if (m_pITopMenuController != null) {
                        m_pITopMenuController.onMoreInfoMenuClicked();
                    }
                }
            });
        }
    }
}
