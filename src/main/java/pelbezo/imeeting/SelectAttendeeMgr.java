/*
 * Singleton that runs the meeting's "select attendee" feature, in two modes: race and random.
 * Building the instance creates an Android Handler and registers it with the room sink for PDU
 * code -32168. Each incoming buffer is decoded into a SelectAttendeePDU, and its type byte sets or
 * clears the race and random flags and fires the matching call on one of two view controllers. In
 * the other direction, a PDU carrying the local user's web id and nickname is sent to the room.
 * Head images are drawn either from a photo or from the nickname on a colored background, and the
 * colors are loaded only in setSelectAttendeeVC, so that call must come before createBitmap is
 * asked to draw an online user.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import pelbezo.common.VPLog;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

public class SelectAttendeeMgr {
    /**
     * Created eagerly when the class loads, so the constructor's Handler binds to the Looper of
     * the thread that first touches this class.
     */
    private static SelectAttendeeMgr _instance = new SelectAttendeeMgr();
    public SelectAttendeeRaceViewController m_pRaceViewController = null;
    public SelectAttendeeRandomViewController m_pRandomViewController = null;

    public static SelectAttendeeMgr getInstance()
    {
        return _instance;
    }

    public SelectAttendeeMgr()
    {
        registerPDUReceiver();
    }

    public void onLoginOK()
    {
        return;
    }

    public void startInital()
    {
        VPLog.log("startInital");
    }

    /**
     * Resets both modes with bMyselfEnd false before telling each controller that the meeting was
     * left.
     */
    public void leaveMeeting()
    {
        cleanSelectAttendeeData(false);
        if (m_pRandomViewController != null)
            m_pRandomViewController.leaveMeeting();
        if (m_pRaceViewController != null)
            m_pRaceViewController.leaveMeeting();

    }

    public void cleanSelectAttendeeData(boolean bMyselfEnd)
    {
        cleanRaceData(bMyselfEnd);
        cleanRandomData(bMyselfEnd);
    }

    /**
     * Each call appends five colors to m_UserHead_bkg. Only indices 0–4 are ever read, so the
     * first call's colors are the ones used.
     */
    public void setSelectAttendeeVC(SelectAttendeeRaceViewController pRaceViewController, SelectAttendeeRandomViewController pRandomViewController)
    {
        m_pRaceViewController = pRaceViewController;
        m_pRandomViewController = pRandomViewController;

        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_1));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_2));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_3));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_4));
        m_UserHead_bkg.add(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_5));
    }

    public boolean isRace()
    {
        return m_bRace;
    }

    /**
     * Race is checked first, so if both flags are set only the race layer is shown. The random
     * layer also starts its timer here.
     */
    public void showViewController()
    {
        if (isRace())
        {
            if (m_pRaceViewController != null)
                m_pRaceViewController.showLayer();
        } else if (isRandom())
        {
            if (m_pRandomViewController != null)
            {
                m_pRandomViewController.showLayer();
                m_pRandomViewController.startTimer();
            }
        }
    }

    public boolean isRandom()
    {
        return m_bRandom;
    }

    /**
     * Returns a new w×h ARGB bitmap. With a photo it is drawn at its own size, centered on the
     * offline color. With no photo and a non-empty nickname, the white nickname is centered
     * instead. With neither, the fresh bitmap is returned undrawn.
     */
    public Bitmap createBitmap(long ullWebUserID, String strNickName, int w, int h, int nTextSzie, Bitmap imgBitmap)
    {
        Bitmap bmpRet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if ( imgBitmap != null)
        {
            Canvas canvas = new Canvas(bmpRet);
            canvas.drawColor(iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_offline));
            Paint photoPaint = new Paint();
            Rect srcRect = new Rect();
            Rect dstRect = new Rect();
            srcRect.top = 0;
            srcRect.left = 0;
            srcRect.bottom = imgBitmap.getHeight();
            srcRect.right = imgBitmap.getWidth();

            // center the photo in the result bitmap
            dstRect.top = (bmpRet.getHeight() - srcRect.height()) / 2;
            dstRect.left = (bmpRet.getWidth() - srcRect.width()) / 2;
            dstRect.right = dstRect.left + srcRect.width();
            dstRect.bottom = dstRect.top + srcRect.height();

            canvas.drawBitmap(imgBitmap, srcRect, dstRect, photoPaint);

        } else if (strNickName.length() > 0)
        {
            Canvas canvas = new Canvas(bmpRet);
            int bk = iMeetingApp.getInstance().getColor(R.color.vp_color_sa_head_bkg_offline);
            // The offline color stays unless the user, looked up by web id, counts as online for
            // this feature.
            if (UserMgr.getInstance().isUserOnlineForSelectAttendee(UserMgr.getInstance().getUserIDByWebUserID(ullWebUserID)))
            {
                // online users get one of five background colors picked by web id
                int nbk = (int) (ullWebUserID % 5);
                // Example: web id 12 gives 12 % 5 = 2, the third color. The list must already hold
                // five entries, or get throws.
                bk = m_UserHead_bkg.get(nbk);
            }
            canvas.drawColor(bk);
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(nTextSzie);

            Rect srcRect = new Rect();
            Rect dstRect = new Rect();
            srcRect.top = 0;
            srcRect.left = 0;
            srcRect.bottom = nTextSzie;
            // right starts at 0 and becomes the summed advance width of the nickname. Each +=
            // converts back to int, so fractional parts of each glyph width are dropped.
            srcRect.right = 0;

            float[] widths = new float[strNickName.length()];
            int nTxtWidth = textPaint.getTextWidths(strNickName, widths);
            for (int i = 0; i < nTxtWidth; i++)
            {
                srcRect.right += widths[i];
            }
            // The text box height is the text size. With h=100 and size 30, top=35 and bottom=65,
            // and bottom is then used as the drawing baseline.
            dstRect.top = (bmpRet.getHeight() - srcRect.height()) / 2;
            dstRect.left = (bmpRet.getWidth() - srcRect.width()) / 2;
            dstRect.right = dstRect.left + srcRect.width();
            dstRect.bottom = dstRect.top + srcRect.height();
            canvas.drawText(strNickName, dstRect.left, dstRect.bottom, textPaint);
        }
        return bmpRet;
    }

    /**
     * Sends a PDU of the given type whose count, time and start time are all zero and whose
     * attendee list holds just the local user.
     */
    public void sendSelectAttendeePDU(byte bType)
    {
        SelectAttendeePDU pducmd = new SelectAttendeePDU();
        pducmd.m_bType = bType;
        pducmd.m_bCount = 0;
        pducmd.m_bTime = 0;
        pducmd.m_dwStartTime = 0;
        SelectAttendeePDU.AttendeeInfo attendeeInfo = new SelectAttendeePDU.AttendeeInfo();
        attendeeInfo.ullWebID = MeetingMgr.myWebUserID();
        attendeeInfo.strNickName = MeetingMgr.myNickName();
        pducmd.m_Attendee_List.add(attendeeInfo);
        MeetingMgr.getInstance().m_Room.sendPDU2(pducmd);
        VPLog.log("- bType=%d", bType);
    }

    private boolean m_bRace = false;
    private boolean m_bRandom = false;
    private ArrayList<Integer> m_UserHead_bkg = new ArrayList<Integer>();

    public Handler m_ReceivePDUHandler;
    private void registerPDUReceiver()
    {
        // Only PDUs with what == -32168 are handled; msg.obj is expected to be the raw ByteBuffer.
        m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ByteBuffer pduBuf = (ByteBuffer) msg.obj;

                switch (msg.what) {
                    case -32168:
                        onSelectAttendeeMessage(pduBuf);
                        break;
                    default:
                        break;
                }
            }
        };

        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32168, m_ReceivePDUHandler);
    }

    private void cleanRaceData(boolean bMyselfEnd)
    {
        m_bRace = false;

        if (m_pRaceViewController != null)
            m_pRaceViewController.cleanRace(bMyselfEnd);
    }

    private void cleanRandomData(boolean bMyselfEnd)
    {
        m_bRandom = false;
        if (m_pRandomViewController != null)
            m_pRandomViewController.cleanRandom(bMyselfEnd);
    }

    /**
     * Decodes one PDU and dispatches on m_bType. Types 1–7 go to the race controller and types
     * 50–56 to the random controller. Unlisted types are only logged.
     */
    private void onSelectAttendeeMessage(ByteBuffer pduBuf)
    {
        if (pduBuf == null)
            return;

        // clear() resets position to 0 and limit to capacity, so decoding always starts at the
        // head of the buffer whatever was read before. Fields are read little-endian.
        pduBuf.clear();
        pduBuf.order(ByteOrder.LITTLE_ENDIAN);
        SelectAttendeePDU pdu = new SelectAttendeePDU();
        pdu.decode(pduBuf);

        if (pdu.m_bType == 1)
        {
            //race
            m_bRace = true;
            if (m_pRaceViewController != null)
                m_pRaceViewController.onStartRace(pdu.m_dwStartTime, pdu.m_bTime);
        } else if (pdu.m_bType == 2)
        {
            //race end
            cleanRaceData(false);
            if (m_pRaceViewController != null)
                m_pRaceViewController.onEndRace(pdu.m_Info);
        } else if (pdu.m_bType == 4)
        {
            //race result notify
            if (m_pRaceViewController != null)
                m_pRaceViewController.onRaceAnswerResult(pdu.m_Attendee_List);
        } else if (pdu.m_bType == 5)
        {
            //race stop
            if (m_pRaceViewController != null)
                m_pRaceViewController.onRaceStop(pdu.m_Attendee_List);
        } else if (pdu.m_bType == 6)
        {
            //race selected user
            if (pdu.m_Attendee_List.size() > 0)
            {
                if (m_pRaceViewController != null)
                    m_pRaceViewController.onRaceAttendeeSelected(pdu.m_Attendee_List.get(0));
            } else
            {
                VPLog.logW("m_RaceSelectUser.size()=0");
            }
        } else if (pdu.m_bType == 7)
        {
            //race good answer
            if (m_pRaceViewController != null)
                m_pRaceViewController.onRaceAttendeeGoodAnswer();
        } else if (pdu.m_bType == 50)
        {
            //random
            m_bRandom = true;
            if (m_pRandomViewController != null)
                m_pRandomViewController.onStartRandom(pdu.m_dwStartTime);
        } else if (pdu.m_bType == 53)
        {
            //random UserList notify
            if (m_pRandomViewController != null)
                m_pRandomViewController.onRandomUserList(pdu.m_Attendee_List);
        } else if (pdu.m_bType == 55)
        {
            //random result
            if (pdu.m_Attendee_List.size()<1) {
                cleanRandomData(false);
                if (iMeetingApp.getInstance().getIMainActivity()!=null)
                    iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnSelectAttendeeShowHide(false);
            }
            if (m_pRandomViewController != null)
                m_pRandomViewController.onRandomUserResult(pdu.m_Attendee_List);
        } else if (pdu.m_bType == 56)
        {
            //random good answer
            if (m_pRandomViewController != null)
                m_pRandomViewController.onRandomAttendeeGoodAnswer();
        } else if (pdu.m_bType == 52)
        {
            //random stop
            cleanRandomData(false);
            if (m_pRandomViewController != null)
                m_pRandomViewController.onEndRandom(pdu.m_Info);
        }

        // Logging runs after dispatch for every type, including unhandled ones, and lists each
        // decoded attendee.
        VPLog.logI("- bType=%d bCount=%d bTime=%d dwStartTime=%d", pdu.m_bType, pdu.m_bCount, pdu.m_bTime, pdu.m_dwStartTime);
        for (int i = 0; i < pdu.m_Attendee_List.size(); i++)
        {
            SelectAttendeePDU.AttendeeInfo info = pdu.m_Attendee_List.get(i);
            VPLog.logI("NickName=%s ullWebID=%d", info.strNickName, info.ullWebID);

        }
        return;
    }
}
