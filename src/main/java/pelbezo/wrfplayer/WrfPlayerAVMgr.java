/*
 * Singleton that feeds recorded audio and video elements into an AVEngine and controls its
 * rendering. startInital creates the surface collection and, once only, the engine. setSurfaceView
 * supplies the views that startAVEngine passes to the engine. startAVEngine resets the packet
 * sequence, configures the engine with fixed IDs and a codec type taken from the record header,
 * and starts audio and video rendering. playAudio and playVideo prepend a PACKETHEADER to each
 * element and hand the bytes to the engine, but only while m_bStartRender is set. Play timestamps
 * and remaining audio are read back from the engine.
 */
package pelbezo.wrfplayer;

import android.view.SurfaceView;

import java.nio.ByteBuffer;

import pelbezo.av.AVEngine;
import pelbezo.av.AVEngineCallback;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.wrfplayer.struct.PACKETHEADER;
import pelbezo.wrfplayer.struct.PACKETVIDEOINFO;
import pelbezo.wrfplayer.struct.USERAUDIOTIMESTAMP;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;

public class WrfPlayerAVMgr
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static WrfPlayerAVMgr _instance = new WrfPlayerAVMgr();
    public static WrfPlayerAVMgr getInstance( )
    {
        return _instance;
    }

    /**
     * Gates playAudio, playVideo and cleanOldAVData. It is set at the end of startAVEngine and
     * cleared by stopAVEngine.
     */
    private boolean      m_bStartRender = false; 
    public AVEngine     m_AVEngine = null;
    public AVSender     m_AVSender = null; 
    private SurfaceView m_RenderView = null;
    private SurfaceView m_CaptureView = null;
    private VideoSurfaceViewCollection m_VideoSurfaceViewCollection = null;

    // 假数据
    public static int   m_iFakeUserID = 1001;
    /**
     * Fixed IDs passed to the engine. m_iFakeUserID is the ID under which audio is fed and
     * rendered and timestamps are queried, and m_iFakeDSUserID becomes the forward ID of forwarded
     * video.
     */
    public static int   m_iFakePresenterID = 1234321;
    public static int   m_iFakeDSUserID = 1099;
    public static int   m_iFakeSessionID = 6666;

    /**
     * Creates the engine and its AVSender callback only on the first call; later calls keep the
     * existing engine.
     */
    private void initAVEngine()
    {
        if(m_AVEngine == null){   
            m_AVEngine = new AVEngine(null);
            m_AVSender = new AVSender();
            m_AVEngine.SetAVEngineCallback(m_AVSender);
        }
    }

    public VideoSurfaceViewCollection getVideoSurfaceViewCollection(){
        return m_VideoSurfaceViewCollection;
    }

    /**
     * Closes the previous collection's renders before replacing it, while the engine persists
     * across calls.
     */
    public void startInital(){  
        if(m_VideoSurfaceViewCollection!=null){
            m_VideoSurfaceViewCollection.closeAllVideoRender2();
        }
        m_VideoSurfaceViewCollection = new VideoSurfaceViewCollection();
        m_VideoSurfaceViewCollection.initOnCreate();
        initAVEngine();
    }

    /**
     * Stops rendering, then calls StopDelayDelete to pair with the StartDelayDelete in
     * startAVEngine.
     */
    public void leaveMeeting(){
        stop();
        if(m_AVEngine!=null){
            m_AVEngine.StopDelayDelete();
        }
    }

    public void setSurfaceView(SurfaceView renderView ,SurfaceView captureView ){
        m_RenderView = renderView;
        m_CaptureView = captureView;
    }

    /**
     * Requires startInital to have created m_AVEngine and the controller to hold a record header.
     * stopAVEngine runs first so that a restart does not leave old renders running. The meeting
     * info, presenter ID and layout flag are set before Init, and rendering starts only after
     * Init.
     */
    public void startAVEngine()
    {   
        PACKETHEADER.resetSequence();
        stopAVEngine();

        int nAudioCodecType = 0;
        WrfRecordFileHeader fileHeader = WrfPlayerCtrlMgr.getInstance().getRecordFileHeader();
        // FourCC 'SPEX' selects codec type 1, everything else type 0
        if(fileHeader.m_uAudioCodec == 1397769560)
        {
            nAudioCodecType = 1;
        }

        m_AVEngine.SetMeetingInfo(825569330, m_iFakeSessionID, m_iFakeUserID, nAudioCodecType);

        m_AVEngine.Set169VideoFirst(false);

        m_AVEngine.SetPresenterID(m_iFakePresenterID);      

        m_AVEngine.Init(iMeetingApp.getInstance().getMainActivity(), m_CaptureView, m_RenderView);

        m_AVEngine.StartDelayDelete();
        m_AVEngine.StartAudioRender();
        m_AVEngine.StartVideoRenderExt(true, m_iFakeUserID ,m_RenderView );

        // Marks the shared surface collection as being in player mode.
        iMeetingApp.getInstance().getVideoSurfaceViewCollection().setWrfPlayer(true);       

        m_bStartRender = true;
        return; 
    }

    /**
     * The H.264 hardware flag comes from the local video engine, whereas startAVEngine passes true
     * for the fake user.
     */
    public void displayVideoInView(int nUserID ,SurfaceView surContainer) {
        if (m_AVEngine != null){
            boolean bCodecH264Hw = VideoMgr.getInstance().getLocalVideoEngine().getH264Hw();
            m_AVEngine.StartVideoRenderExt(bCodecH264Hw, nUserID, surContainer);
        }
    }

    public void closeVideo(int nUserID) {
        if (m_AVEngine != null){
            m_AVEngine.StopVideoRenderExt(nUserID);
        }
    }

    public void stop()
    {
        stopAVEngine();
    }

    private void stopAVEngine()
    { 
        if (m_AVEngine != null)
        {
            m_AVEngine.StopAudioRender();
            m_AVEngine.StopAllVideoRender();
        }
        m_bStartRender = false;
    }

    /**
     * Returns false, and changes nothing, when no engine exists yet; otherwise nSpeed is passed
     * through unchanged.
     */
    public boolean setPlayerSpeed(int nSpeed)
    {
        if (m_AVEngine != null) {
            m_AVEngine.SetPlaySpeed(nSpeed);
            return true;
        }
        return false;
    }

    /**
     * Falls back to 100 when there is no engine.
     */
    public int getPlayerSpeed()
    {
        if (m_AVEngine != null)
        {
            return m_AVEngine.GetPlaySpeed();
        }
        return 100;
    }

    /**
     * Builds header, two 0xFF bytes, then the payload. Example: a header of H bytes and a 300-byte
     * payload make an H+302-byte buffer. The element's record time, truncated to int, becomes the
     * packet timestamp and is also stored in s_dwTimeStamp.
     */
    public void playAudio(WrfRecordElement pWrfElement)
    {
        if (false == m_bStartRender)
            return;

        if (pWrfElement == null || pWrfElement.m_pContent == null)
        {
            return;
        }
        s_dwTimeStamp = pWrfElement.getRecordTime();
        int timestamp = (int) s_dwTimeStamp;

        PACKETHEADER audiohead = new PACKETHEADER();
        audiohead.initAudio(timestamp);
        USERAUDIOTIMESTAMP usertimestamp = new USERAUDIOTIMESTAMP(timestamp);
        byte[] head = audiohead.getContent();
        usertimestamp.getContent();

        // header, two 0xFF bytes, then the audio payload
        byte[] contentbytes = new byte[head.length + pWrfElement.m_pContent.length + 2];

        System.arraycopy(head, 0, contentbytes, 0, head.length);
        contentbytes[head.length] = -1;
        contentbytes[head.length + 1] = -1;
        System.arraycopy(pWrfElement.m_pContent, 0, contentbytes, head.length + 2, pWrfElement.m_pContent.length);

        ByteBuffer bufferData = ByteBuffer.wrap(contentbytes);
        // A buffer whose length is exactly 22 is dropped and never reaches the engine.
        if (bufferData == null || bufferData.remaining() == 22)
        {
            return;
        }

        if (m_AVEngine == null)
            return;

        m_AVEngine.IncomingAudioData(bufferData.array(), bufferData.remaining());
    }

    /**
     * Layout is header, then PACKETVIDEOINFO only when bUpdateAutoHorRatio is set, then the frame
     * bytes. bForwardDS sets the forward ID to the fixed DS user, and bFlip sets the flip bit.
     */
    public void playVideo(byte[] byRecVideoData, int nWidth, int nHeight,
            boolean bUpdateAutoHorRatio, short metaLeft, short metaRight, boolean bForwardDS, boolean bFlip, boolean bCodecH264Hw ) {
        if (false == m_bStartRender)
            return;

        if (byRecVideoData == null)
        {
            return;
        }

        PACKETHEADER packetheader = new PACKETHEADER();
        packetheader.initVideo(nWidth, nHeight, bUpdateAutoHorRatio, metaLeft, metaRight, bForwardDS, bCodecH264Hw);

        if (bForwardDS == true)
        {
            packetheader.dwForwardID = m_iFakeDSUserID;
        }
        packetheader.bitVideoFlip = (bFlip == true ? (byte)1 : (byte)0);

        byte[] headerbytes = packetheader.getContent();

        byte[] contentbytes = null;
        if (bUpdateAutoHorRatio) {
            PACKETVIDEOINFO videoinfo = new PACKETVIDEOINFO();
            byte[] videobytes = videoinfo.getContent();

            contentbytes = new byte[headerbytes.length + videobytes.length + byRecVideoData.length];

            System.arraycopy(headerbytes, 0, contentbytes, 0, headerbytes.length);
            System.arraycopy(videobytes, 0, contentbytes, headerbytes.length, videobytes.length);

            System.arraycopy(byRecVideoData, 0, contentbytes, headerbytes.length + videobytes.length, byRecVideoData.length);
        } else {
            contentbytes = new byte[headerbytes.length + byRecVideoData.length];
            System.arraycopy(headerbytes, 0, contentbytes, 0, headerbytes.length);
            System.arraycopy(byRecVideoData, 0, contentbytes, headerbytes.length, byRecVideoData.length);
        }

        ByteBuffer bufferData = ByteBuffer.wrap(contentbytes);
        // As in playAudio, a 22-byte buffer is not forwarded.
        if (bufferData == null || bufferData.remaining() == 22)
        {
            return;
        }

        if (m_AVEngine == null)
            return;

        m_AVEngine.IncomingVideoDataExt(bufferData.array(), bufferData.remaining());
    }

    /**
     * Starts at AUDIO_NONE_TIME; setAudioTimestamp overwrites it, and getLastTimestamp refreshes
     * it from the engine.
     */
    private static long s_dwLastPlayTimestamp = WrfPlayerAVMgr.AUDIO_NONE_TIME;
    private static long s_dwTimeStamp = 0L;
    public static void setAudioTimestamp(long dwTimeStamp) {
        s_dwLastPlayTimestamp = dwTimeStamp;
    }

    /**
     * Asks the engine for the fixed user's audio play timestamp and widens it with
     * VPUtils.unSignedInt. The engine must already exist.
     */
    public long getLastTimestamp() {
        s_dwLastPlayTimestamp = VPUtils.unSignedInt(WrfPlayerAVMgr.getInstance().m_AVEngine.GetAudioDataPlayTimeStamp(WrfPlayerAVMgr.m_iFakeUserID));
        return s_dwLastPlayTimestamp;
    }

    /**
     * 4294967295 is 2^32-1, the largest unsigned 32-bit value. The buffer size is 131072 bytes.
     */
    public static final long AUDIO_NONE_TIME = 4294967295L;
    public static final int AUDIO_BUFFER_SIZE = 1024 * 128;

    /**
     * Dereferences the engine directly, so it must only be called after startInital.
     */
    public long getAudioDataRemainMS() {
        long diff = VPUtils.unSignedInt(WrfPlayerAVMgr.getInstance().m_AVEngine.GetAudioDataRemainMS());
        return diff;
    }

    /**
     * Does nothing unless rendering has started.
     */
    public void cleanOldAVData(){
        if(m_bStartRender){
             WrfPlayerAVMgr.getInstance().m_AVEngine.CleanOldAVData();
        }
    }

    /**
     * Every callback is empty, so the engine's camera, size, send and volume notifications are
     * discarded during playback.
     */
    public class AVSender implements AVEngineCallback
    {   

        @Override
        public void OnCameraSize(int nWidth, int nHeight)
        {

        }

        @Override
        public void OnVideoSize(int nUserID, int nWidth, int nHeight)
        {

        }

        @Override
        public void OnCameraError(int nErrorCode)
        {


        }

        @Override
        public void OnVideoDataSend(byte[] pbyteData, int iLength) {

        }

        @Override
        public void OnAudioDataSend(byte[] pbyteData, int iLength) {


        }

        @Override
        public void OnAudioDataRecVolume(int nVolPercent)
        {

        }

        @Override
        public void OnAudioDataPlayVolume(int nVolPercent) {

        }
    }


}
