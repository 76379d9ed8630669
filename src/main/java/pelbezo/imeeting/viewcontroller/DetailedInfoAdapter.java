/*
 * Adapts a list of string-keyed maps into the rows of a settings-style ListView, one row per map.
 * getView reuses or inflates a row, caches its child views in a ListItemView tag, and then checks
 * a fixed list of keys in priority order. The first key that is present picks one on*Item helper,
 * which sets the visibility of every widget so that a recycled view loses the look of its previous
 * row. Switch rows show stored state from iMeetingApp preferences, PrivilegeMgr or SyncMgr window
 * status. A listener is attached only after onSwitchItem has cleared the old one and set the
 * checked state, and flips write back to those same stores or to DetailedController.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;

class DetailedInfoAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so later changes to it appear only after
     * onNotifyDataSetChanged has been called.
     */
    private List<Map<String, Object>> m_MapItems;
    private LayoutInflater m_listContainer;
    /**
     * Receives the camera LED, H264 and document-compatibility changes that the switch listeners
     * forward.
     */
    private DetailedController m_DetailedMgr = null;

    /**
     * The inflater comes from the given context, and inflated rows are built with no parent.
     */
    public DetailedInfoAdapter(Context context, List<Map<String, Object>> MapItems, DetailedController mng) {
        this.m_listContainer = LayoutInflater.from(context);
        this.m_MapItems = MapItems;
        this.m_DetailedMgr = mng;
    }

    /**
     * The row count is simply the current size of the shared list.
     */
    public int getCount() {
        return this.m_MapItems.size();
    }

    public Object getItem(int position) {
        return this.m_MapItems.get(position);
    }

    /**
     * The id is just the position, so ids change whenever the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // A new view gets its children looked up once and stored as its tag, so recycled views
        // skip findViewById. Every later call must then reset any widget the chosen helper could
        // have changed.
        if (convertView == null) {
            // Both branches inflate the same layout, so the teacher-phone check has no effect on
            // the result here.
            if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                convertView = this.m_listContainer.inflate(R.layout.detailedinfo_listitem, null);
            } else {
                convertView = this.m_listContainer.inflate(R.layout.detailedinfo_listitem, null);
            }
            listItemView = new ListItemView();
            listItemView.firstblank = (LinearLayout) convertView.findViewById(R.id.first_blank);
            listItemView.firstline = (ImageView) convertView.findViewById(R.id.first_line);
            listItemView.nextline = (ImageView) convertView.findViewById(R.id.next_line);
            listItemView.finalline = (ImageView) convertView.findViewById(R.id.final_line);
            listItemView.classname = (TextView) convertView.findViewById(R.id.classtext);
            listItemView.classinfo = (TextView) convertView.findViewById(R.id.classinfo);
            listItemView.cleancache = (TextView) convertView.findViewById(R.id.vp_clean);
            listItemView.sendMail = (TextView) convertView.findViewById(R.id.vp_send_mail);
            listItemView.imgMore = (ImageView) convertView.findViewById(R.id.moreinfo);
            listItemView.btnSelected = (Button) convertView.findViewById(R.id.vp_btn_selected);
            listItemView.btnSwitch = (ToggleButton) convertView.findViewById(R.id.vp_btn_switch);
            listItemView.btnSwitchPanel = (RelativeLayout) convertView.findViewById(R.id.vp_btn_switch_panel);
            listItemView.blankLayout = (LinearLayout) convertView.findViewById(R.id.linearParam);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Most map values are used only as presence markers that decide the row kind. Switch rows
        // take their on/off value from preferences instead.
        final String className = (String) this.m_MapItems.get(position).get("className");
        final String classNotice = (String) this.m_MapItems.get(position).get("classNotice");
        final String userName = (String) this.m_MapItems.get(position).get("userName");
        final String version = (String) this.m_MapItems.get(position).get("version");
        final String docCompMode = (String) this.m_MapItems.get(position).get("doccompmode");
        final String h5ppt = (String) this.m_MapItems.get(position).get("h5ppt");
        final String tanmu = (String) this.m_MapItems.get(position).get("tanmu");
        final String lowflow = (String) this.m_MapItems.get(position).get("lowflow");
        final String strSegName = (String) this.m_MapItems.get(position).get(DetailedController.SEGMENT_NAME);
        final String strSegType = (String) this.m_MapItems.get(position).get(DetailedController.SEGMENT_TYPE);
        final String strItemName = (String) this.m_MapItems.get(position).get(DetailedController.SEGMENT_ITEM_NAME);
        final String strItemType = (String) this.m_MapItems.get(position).get(DetailedController.SEGMENT_ITEM_TYPE);
        final String strBlank = (String) this.m_MapItems.get(position).get("blank");
        // The leading spacer shows only above the first row.
        if (position == 0) {
            listItemView.firstblank.setVisibility(View.VISIBLE);
        } else {
            listItemView.firstblank.setVisibility(View.GONE);
        }
        // The camera type and HD type are Integer objects, not strings, and they may be missing.
        final Integer nCameraType = (Integer) this.m_MapItems.get(position).get("cameraType");
        final String cameralyfront = (String) this.m_MapItems.get(position).get("cameraFront");
        final String cameralyback = (String) this.m_MapItems.get(position).get("cameraBack");
        final String cameraled = (String) this.m_MapItems.get(position).get("cameraLED");
        final String useH264Yx = (String) this.m_MapItems.get(position).get("useH264Hw");
        final Integer nCameraHDType = (Integer) this.m_MapItems.get(position).get("cameraHDType");
        final String cameralyhdneasy = (String) this.m_MapItems.get(position).get("cameraHDL");
        final String cameralyhd = (String) this.m_MapItems.get(position).get("cameraHDH");
        final String clean = (String) this.m_MapItems.get(position).get("clean");
        final String sendMail = (String) this.m_MapItems.get(position).get("sendMail");
        // Stored switch values and their defaults. If nothing has been saved, the H264 and danmaku
        // switches show on (default 1), and the LED, document mode, H5 PPT and low-flow switches
        // show off (default 0).
        int camileLED = iMeetingApp.getInstance().getpreint("cameraLED", 0);
        int useH264 = iMeetingApp.getInstance().getpreint("useH264Hw", 1);
        int doccompmode = iMeetingApp.getInstance().getpreint("useDocCompMode", 0);
        int h5pptModel = iMeetingApp.getInstance().getpreint("useH5PPT", 0);
        int tanmumodel = iMeetingApp.getInstance().getpreint("tanmushow", 1);
        int lowflowmodel = iMeetingApp.getInstance().getpreint("lowflow", 0);
        // Only the first matching key in this chain counts. For example, a map holding both
        // "clean" and "className" renders as the clean-cache row, because "clean" is tested first.
        if (strSegName != null) {
            // A segment name becomes a text header drawn through the blank-row helper.
            onBlankItem(listItemView, strSegName);
        } else if (strSegType != null) {
            onSegmentItem(listItemView, strSegType, strItemType, strItemName);
        } else if (strBlank != null) {
            onBlankItem(listItemView, "");
        } else if (sendMail != null) {
            onSendMailItem(listItemView);
        } else if (clean != null) {
            onCleanItem(listItemView);
        } else if (className != null) {
            onSetCommonItem(listItemView, "课堂", className);
        } else if (classNotice != null) {
            onSetCommonItem(listItemView, "课堂公告", classNotice);
        } else if (userName != null) {
            onSetCommonItem(listItemView, "姓名", userName);
        } else if (version != null) {
            onSetCommonItem(listItemView, "无限宝版本", version);
        } else if (docCompMode != null) {
            onSwitchItem(listItemView, "文档兼容模式", doccompmode);
        } else if (h5ppt != null) {
            onSwitchItem(listItemView, "打开H5动画PPT", h5pptModel);
        } else if (tanmu != null) {
            onSwitchItem(listItemView, "弹幕", tanmumodel);
        } else if (lowflow != null) {
            onSwitchItem(listItemView, "省流模式", lowflowmodel);
        } else if (cameralyfront != null) {
            // Front and back rows act as a pair. A cameraType of 0 marks the front row selected
            // and 1 marks the back row. A null or any other value calls no helper, so the row
            // keeps the state its reused view last had.
            if (nCameraType != null && nCameraType.intValue() == 1) {
                onSetClickItem(listItemView, "前置摄像头", false);
            } else if (nCameraType != null && nCameraType.intValue() == 0) {
                onSetClickItem(listItemView, "前置摄像头", true);
            }
        } else if (cameralyback != null) {
            if (nCameraType != null && nCameraType.intValue() == 1) {
                onSetClickItem(listItemView, "后置摄像头", true);
            } else if (nCameraType != null && nCameraType.intValue() == 0) {
                onSetClickItem(listItemView, "后置摄像头", false);
            }
        } else if (cameraled != null) {
            onSwitchItem(listItemView, "闪光灯", camileLED);
        } else if (useH264Yx != null) {
            onSwitchItem(listItemView, "h264硬编码", useH264);
        } else if (cameralyhdneasy != null) {
            // Here only an HD type of exactly 1 selects the high-definition row. Null or any other
            // value selects the smooth row, so one of the pair is always marked.
            if (nCameraHDType != null && nCameraHDType.intValue() == 1) {
                onSetClickItem(listItemView, "流畅", false);
            } else {
                onSetClickItem(listItemView, "流畅", true);
            }
        } else if (cameralyhd != null) {
            if (nCameraHDType != null && nCameraHDType.intValue() == 1) {
                onSetClickItem(listItemView, "高清", true);
            } else {
                onSetClickItem(listItemView, "高清", false);
            }
        }
        // This runs after the helpers, because onSwitchItem removes any listener before it sets
        // the checked state. Segment rows are not listed here, so the listener onSegmentItem
        // attached is left in place.
        if (cameraled != null || useH264Yx != null || docCompMode != null || h5ppt != null || tanmu != null || lowflow != null) {
            listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The toggle's boolean is turned into the 0/1 form used by the preference
                    // store and the controller.
                    int check = 0;
                    if (isChecked) {
                        check = 1;
                    }
                    // The keys captured for this row decide the target, in the same order as the
                    // display chain. The LED, H264 and document-mode switches both save the
                    // preference and notify the controller, while H5 PPT and low-flow only save
                    // the preference.
                    if (cameraled != null) {
                        iMeetingApp.getInstance().setpre("cameraLED", check);
                        DetailedInfoAdapter.this.m_DetailedMgr.setCameraLED(check);
                    } else if (useH264Yx != null) {
                        iMeetingApp.getInstance().setpre("useH264Hw", check);
                        DetailedInfoAdapter.this.m_DetailedMgr.setH264Hw(check);
                    } else if (docCompMode != null) {
                        iMeetingApp.getInstance().setpre("useDocCompMode", check);
                        DetailedInfoAdapter.this.m_DetailedMgr.setDocCompMode(check);
                    } else if (h5ppt != null) {
                        iMeetingApp.getInstance().setpre("useH5PPT", check);
                    } else if (tanmu != null) {
                        // Danmaku is not written to preferences here. It goes out as broadcast
                        // message BWM_TANMU_DETAILEDMEG with the 0/1 flag.
                        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_TANMU_DETAILEDMEG, check, 0L, null);
                    } else if (lowflow != null) {
                        iMeetingApp.getInstance().setpre("lowflow", check);
                    }
                }
            });
        }
        // Runs for every row kind, so on a pad device each row's labels end up at the pad size.
        adjustSizeForPad(listItemView);
        return convertView;
    }

    /**
     * Handles only rows whose segment type is the privilege type, and any other segment type
     * leaves the row untouched. Each branch first reads the current state, then calls onSwitchItem
     * to draw and set the switch, then attaches a listener that writes back. Types are matched
     * with ==, so the map must hold the same String objects as the DetailedController constants.
     */
    private void onSegmentItem(ListItemView listItemView, String strSegType, String strItemType, String strItemName) {
        if (strSegType == DetailedController.SEGMENT_TYPE_PRIV) {
            if (strItemType == DetailedController.ITEM_TYPE_PRIV_PUBLIC_CHAT) {
                // The switch reflects whether public chat is in the attendees' default privileges.
                boolean enable = PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB);
                int check = enable ? 1 : 0;
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            PrivilegeMgr.getInstance().assignAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB);
                        } else {
                            PrivilegeMgr.getInstance().deAssignAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB);
                        }
                        // After the privilege changes, the chat view (if one exists) is asked to
                        // re-check its input, so the chat box follows the new setting.
                        if (ChatMgr.getInstance().getVC() != null) {
                            ChatMgr.getInstance().getVC().checkEnableInput(true);
                        }
                    }
                });
            } else if (strItemType == DetailedController.ITEM_TYPE_PRIV_PUBLIC_SELFMIC) {
                boolean enable = PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_SEND_SELF_VOICE);
                int check = enable ? 1 : 0;
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            PrivilegeMgr.getInstance().assignAttendeeDefaultPriv(PrivilegeMgr.PRIV_SEND_SELF_VOICE);
                        } else {
                            PrivilegeMgr.getInstance().deAssignAttendeeDefaultPriv(PrivilegeMgr.PRIV_SEND_SELF_VOICE);
                        }
                    }
                });
            } else if (strItemType == DetailedController.ITEM_TYPE_PRIV_ASK) {
                // Window status starts off. It reads as on only when the query returns a positive
                // result and the out-parameter is true, so a failed or zero result shows the
                // switch off.
                int check = 0;
                boolean[] pParms = new boolean[1];
                long ret = SyncMgr.getInstance().getWindowStatus("AAQ", pParms);
                if (ret > 0 && pParms[0]) {
                    check = 1;
                }
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            // The status is stored first and the change event is then fired with
                            // the same value. The return keeps the "off" calls below from also
                            // running.
                            SyncMgr.getInstance().setWindowStatus("AAQ", 1);
                            SyncMgr.getInstance().fireOnSetWindowStatus("AAQ", 1);
                            return;
                        }
                        SyncMgr.getInstance().setWindowStatus("AAQ", 0);
                        SyncMgr.getInstance().fireOnSetWindowStatus("AAQ", 0);
                    }
                });
            } else if (strItemType == DetailedController.ITEM_TYPE_PRIV_HANDSUP) {
                // Same read as the ask-question switch, but for the "AHU" window.
                int check = 0;
                boolean[] pParms = new boolean[1];
                long ret = SyncMgr.getInstance().getWindowStatus("AHU", pParms);
                if (ret > 0 && pParms[0]) {
                    check = 1;
                }
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            SyncMgr.getInstance().setWindowStatus("AHU", 1);
                            SyncMgr.getInstance().fireOnSetWindowStatus("AHU", 1);
                            return;
                        }
                        SyncMgr.getInstance().setWindowStatus("AHU", 0);
                        SyncMgr.getInstance().fireOnSetWindowStatus("AHU", 0);
                    }
                });
            } else if (strItemType == DetailedController.ITEM_TYPE_PRIV_HANDWRITING) {
                // Same read pattern, for the "CHAT_PAD" window.
                int check = 0;
                boolean[] pParms = new boolean[1];
                long ret = SyncMgr.getInstance().getWindowStatus("CHAT_PAD", pParms);
                if (ret > 0 && pParms[0]) {
                    check = 1;
                }
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            SyncMgr.getInstance().setWindowStatus("CHAT_PAD", 1);
                            SyncMgr.getInstance().fireOnSetWindowStatus("CHAT_PAD", 1);
                            return;
                        }
                        SyncMgr.getInstance().setWindowStatus("CHAT_PAD", 0);
                        SyncMgr.getInstance().fireOnSetWindowStatus("CHAT_PAD", 0);
                    }
                });
            } else if (strItemType == DetailedController.ITEM_TYPE_PRIV_SCREENSHOT) {
                // Same read pattern, for the "CHAT_CAP" window.
                int check = 0;
                boolean[] pParms = new boolean[1];
                long ret = SyncMgr.getInstance().getWindowStatus("CHAT_CAP", pParms);
                if (ret > 0 && pParms[0]) {
                    check = 1;
                }
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            SyncMgr.getInstance().setWindowStatus("CHAT_CAP", 1);
                            SyncMgr.getInstance().fireOnSetWindowStatus("CHAT_CAP", 1);
                            return;
                        }
                        SyncMgr.getInstance().setWindowStatus("CHAT_CAP", 0);
                        SyncMgr.getInstance().fireOnSetWindowStatus("CHAT_CAP", 0);
                    }
                });
            } else if (strItemType == DetailedController.ITEM_TYPE_PRIV_NOTE_DOC) {
                // The switch mirrors whether note-doc is in the attendees' default privileges, and
                // toggling assigns or removes it.
                boolean enable = PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_NOTE_DOC);
                int check = enable ? 1 : 0;
                onSwitchItem(listItemView, strItemName, check);
                listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        boolean bCheck = isChecked ? true : false;
                        if (bCheck) {
                            PrivilegeMgr.getInstance().assignAttendeeDefaultPriv(PrivilegeMgr.PRIV_NOTE_DOC);
                        } else {
                            PrivilegeMgr.getInstance().deAssignAttendeeDefaultPriv(PrivilegeMgr.PRIV_NOTE_DOC);
                        }
                    }
                });
            }
        }
    }

    /**
     * Draws either a section header or an empty spacer and hides the dividers and every other
     * widget. strText must not be null, since isEmpty is called on it.
     */
    private void onBlankItem(ListItemView listItemView, String strText) {
        listItemView.firstline.setVisibility(View.GONE);
        listItemView.nextline.setVisibility(View.GONE);
        listItemView.finalline.setVisibility(View.GONE);
        listItemView.blankLayout.setVisibility(View.VISIBLE);
        LinearLayout blank = (LinearLayout) listItemView.blankLayout.findViewById(R.id.linearblank);
        TextView text = (TextView) listItemView.blankLayout.findViewById(R.id.textParam);
        // A non-empty label shows the header text and hides the spacer, and an empty label does
        // the reverse.
        if (!strText.isEmpty()) {
            blank.setVisibility(View.GONE);
            text.setText(strText);
            text.setVisibility(View.VISIBLE);
        } else {
            blank.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        }
        listItemView.classname.setVisibility(View.GONE);
        listItemView.classinfo.setVisibility(View.GONE);
        listItemView.btnSwitchPanel.setVisibility(View.GONE);
        listItemView.btnSelected.setVisibility(View.GONE);
        listItemView.cleancache.setVisibility(View.GONE);
        listItemView.sendMail.setVisibility(View.GONE);
    }

    /**
     * Draws a label/value row. Divider lines are chosen by comparing the label with the fixed
     * texts that getView passes, so changing a label text in getView also changes which dividers
     * appear.
     */
    private void onSetCommonItem(ListItemView listItemView, String str, String strParam) {
        // The notice text is left-aligned and the other values are right-aligned.
        if (str.compareTo("课堂公告") == 0) {
            listItemView.classinfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            listItemView.classinfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        // The class row shows the top and middle dividers. The version row shows the bottom
        // divider, plus the top one when not in iMeeting mode. Every other label shows only the
        // middle divider.
        if (str.compareTo("课堂") == 0) {
            listItemView.firstline.setVisibility(View.VISIBLE);
            listItemView.nextline.setVisibility(View.VISIBLE);
            listItemView.finalline.setVisibility(View.GONE);
        } else if (str.compareTo("无限宝版本") == 0) {
            if (iMeetingApp.getInstance().isIMeetingMode()) {
                listItemView.firstline.setVisibility(View.GONE);
                listItemView.nextline.setVisibility(View.GONE);
                listItemView.finalline.setVisibility(View.VISIBLE);
            } else {
                listItemView.firstline.setVisibility(View.VISIBLE);
                listItemView.nextline.setVisibility(View.GONE);
                listItemView.finalline.setVisibility(View.VISIBLE);
            }
        } else {
            listItemView.firstline.setVisibility(View.GONE);
            listItemView.nextline.setVisibility(View.VISIBLE);
            listItemView.finalline.setVisibility(View.GONE);
        }
        // Every other widget is reset, because a recycled view may still show a switch, checkmark
        // or action text from an earlier row.
        listItemView.blankLayout.setVisibility(View.GONE);
        listItemView.classname.setVisibility(View.VISIBLE);
        listItemView.classname.setText(str);
        listItemView.classinfo.setVisibility(View.VISIBLE);
        listItemView.classinfo.setText(strParam);
        listItemView.btnSwitchPanel.setVisibility(View.GONE);
        listItemView.btnSelected.setVisibility(View.GONE);
        listItemView.cleancache.setVisibility(View.GONE);
        listItemView.sendMail.setVisibility(View.GONE);
    }

    /**
     * Draws a selectable option row. A true enable shows the checkmark button, and false hides it.
     */
    private void onSetClickItem(ListItemView listItemView, String str, boolean enable) {
        // Only the front-camera label gets the top and middle dividers, and the other labels that
        // getView passes here get only the middle divider.
        if (str.compareTo("前置摄像头") == 0) {
            listItemView.firstline.setVisibility(View.VISIBLE);
            listItemView.nextline.setVisibility(View.VISIBLE);
            listItemView.finalline.setVisibility(View.GONE);
        } else if (str.compareTo("h264硬编码") == 0) {
            listItemView.firstline.setVisibility(View.GONE);
            listItemView.nextline.setVisibility(View.GONE);
            listItemView.finalline.setVisibility(View.VISIBLE);
        } else {
            listItemView.firstline.setVisibility(View.GONE);
            listItemView.nextline.setVisibility(View.VISIBLE);
            listItemView.finalline.setVisibility(View.GONE);
        }
        if (enable) {
            listItemView.btnSelected.setVisibility(View.VISIBLE);
        } else {
            listItemView.btnSelected.setVisibility(View.GONE);
        }
        listItemView.blankLayout.setVisibility(View.GONE);
        listItemView.classname.setVisibility(View.VISIBLE);
        listItemView.classname.setText(str);
        listItemView.classinfo.setVisibility(View.GONE);
        listItemView.btnSwitchPanel.setVisibility(View.GONE);
        listItemView.cleancache.setVisibility(View.GONE);
        listItemView.sendMail.setVisibility(View.GONE);
    }

    /**
     * Draws a switch row. The divider lines are set first by label and then overridden for the
     * document-mode and danmaku labels, whose dividers depend on app mode.
     */
    private void onSwitchItem(ListItemView listItemView, String str, int check) {
        if (str.compareTo("h264硬编码") == 0 || str.compareTo("标注文档") == 0 || str.compareTo("省流模式") == 0) {
            listItemView.firstline.setVisibility(View.GONE);
            listItemView.nextline.setVisibility(View.GONE);
            listItemView.finalline.setVisibility(View.VISIBLE);
        } else if (str.compareTo("举手") == 0) {
            listItemView.firstline.setVisibility(View.VISIBLE);
            listItemView.nextline.setVisibility(View.VISIBLE);
            listItemView.finalline.setVisibility(View.GONE);
        } else {
            listItemView.firstline.setVisibility(View.GONE);
            listItemView.nextline.setVisibility(View.VISIBLE);
            listItemView.finalline.setVisibility(View.GONE);
        }
        if (str.compareTo("文档兼容模式") == 0) {
            // Document mode shows the top and middle dividers if low-flow or danmaku is allowed or
            // the app is in a teacher mode. Otherwise it shows the top and bottom dividers.
            if (iMeetingApp.getInstance().isCanLowFlow() || iMeetingApp.getInstance().isCanDanMu() || iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
                listItemView.firstline.setVisibility(View.VISIBLE);
                listItemView.nextline.setVisibility(View.VISIBLE);
                listItemView.finalline.setVisibility(View.GONE);
            } else {
                listItemView.firstline.setVisibility(View.VISIBLE);
                listItemView.nextline.setVisibility(View.GONE);
                listItemView.finalline.setVisibility(View.VISIBLE);
            }
        }
        // Danmaku takes the bottom divider unless the low-flow row is available, in which case it
        // takes only the middle one.
        if (str.compareTo("弹幕") == 0) {
            if (iMeetingApp.getInstance().isCanLowFlow()) {
                listItemView.firstline.setVisibility(View.GONE);
                listItemView.nextline.setVisibility(View.VISIBLE);
                listItemView.finalline.setVisibility(View.GONE);
            } else {
                listItemView.firstline.setVisibility(View.GONE);
                listItemView.nextline.setVisibility(View.GONE);
                listItemView.finalline.setVisibility(View.VISIBLE);
            }
        }
        // The listener must be cleared before setChecked. Otherwise, on a recycled view, setting
        // this row's value would fire the previous row's listener and write this value into that
        // row's setting.
        listItemView.btnSwitch.setOnCheckedChangeListener(null);
        // Only exactly 1 shows the switch on, and any other value shows it off.
        if (check == 1) {
            listItemView.btnSwitch.setChecked(true);
        } else {
            listItemView.btnSwitch.setChecked(false);
        }
        listItemView.blankLayout.setVisibility(View.GONE);
        listItemView.classname.setVisibility(View.VISIBLE);
        listItemView.classname.setText(str);
        listItemView.classinfo.setVisibility(View.GONE);
        listItemView.btnSelected.setVisibility(View.GONE);
        listItemView.btnSwitchPanel.setVisibility(View.VISIBLE);
        listItemView.cleancache.setVisibility(View.GONE);
        listItemView.sendMail.setVisibility(View.GONE);
    }

    /**
     * Shows only the send-mail text, between the top and bottom dividers. No click handling is
     * attached here.
     */
    private void onSendMailItem(ListItemView listItemView) {
        listItemView.firstline.setVisibility(View.VISIBLE);
        listItemView.nextline.setVisibility(View.GONE);
        listItemView.finalline.setVisibility(View.VISIBLE);
        listItemView.blankLayout.setVisibility(View.GONE);
        listItemView.classname.setVisibility(View.GONE);
        listItemView.classinfo.setVisibility(View.GONE);
        listItemView.btnSwitchPanel.setVisibility(View.GONE);
        listItemView.btnSelected.setVisibility(View.GONE);
        listItemView.cleancache.setVisibility(View.GONE);
        listItemView.sendMail.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the clean-cache text, between the top and bottom dividers, in the same way as the
     * send-mail row.
     */
    private void onCleanItem(ListItemView listItemView) {
        listItemView.firstline.setVisibility(View.VISIBLE);
        listItemView.nextline.setVisibility(View.GONE);
        listItemView.finalline.setVisibility(View.VISIBLE);
        listItemView.blankLayout.setVisibility(View.GONE);
        listItemView.classname.setVisibility(View.GONE);
        listItemView.classinfo.setVisibility(View.GONE);
        listItemView.btnSwitchPanel.setVisibility(View.GONE);
        listItemView.btnSelected.setVisibility(View.GONE);
        listItemView.cleancache.setVisibility(View.VISIBLE);
        listItemView.sendMail.setVisibility(View.GONE);
    }

    /**
     * Lets the owner refresh the list after it changes the shared item list.
     */
    public void onNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds the looked-up child views of one inflated row. It is stored as the row's tag and
     * reused whenever the view is recycled.
     */
    public final class ListItemView {
        LinearLayout blankLayout;
        Button btnSelected;
        ToggleButton btnSwitch;
        RelativeLayout btnSwitchPanel;
        TextView classinfo;
        TextView classname;
        TextView cleancache;
        ImageView finalline;
        LinearLayout firstblank;
        ImageView firstline;
        ImageView imgMore;
        ImageView nextline;
        TextView sendMail;
    }

    /**
     * On pad devices the label and value text is set to 17 (scaled pixels, the unit setTextSize
     * uses by default). Other devices keep the size from the layout.
     */
    private void adjustSizeForPad(ListItemView listItemView) {
        if (!VPUtils.isPadDevice()) {
            return;
        }
        listItemView.classname.setTextSize(17.0f);
        listItemView.classinfo.setTextSize(17.0f);
    }
}
