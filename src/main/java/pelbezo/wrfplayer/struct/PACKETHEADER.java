/*
 * Builds the fixed 22-byte header placed in front of replayed audio and video packets. A caller
 * fills an instance with initAudio or initVideo, which set the flag fields, the session and
 * forward IDs, the timestamp, the size info and the next sequence number. It then calls getContent
 * to pack those fields into the byte buffer. The sequence counters are static, so every instance
 * draws from the same counters until resetSequence restarts them. The audio media type comes from
 * the record file header held by the control manager.
 */
package pelbezo.wrfplayer.struct;

import java.util.HashMap;
import java.util.Map;

import pelbezo.wrfplayer.WrfPlayerAVMgr;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**************************************************************************************************
 **************************************************************************************************
 * 
 * Packet header
 *
 **************************************************************************************************
 **************************************************************************************************/
public class PACKETHEADER {
	public static final int MEETING_AUDIO_PACKET =	1;
	public static final int MEETING_VIDEO_PACKET =	2;
	public static final int PROXY_PACKET =			3;
	public static final int MEETING_COMPUTENETWORKRTT = 4;	//计算网络延时rtt报文
	
	/**
	 * Media type codes; getContent puts the low four bits of the value at the top of byte 0 and
	 * the rest in the low bits of byte 1.
	 */
	public static final int MEDIA_AUDIO_ILBC =	 		1;
	public static final int MEDIA_AUDIO_SPEEX_8 = 		2;
	public static final int MEDIA_AUDIO_SPEEX_16 =		3;
	public static final int MEDIA_AUDIO_SPEEX_32 = 		4;
	public static final int MEDIA_AUDIO_SPEEX_8_STEREO = 5;
	public static final int MEDIA_AUDIO_SPEEX_16_STEREO = 6;
	public static final int MEDIA_AUDIO_SPEEX_32_STEREO = 7;
	public static final int MEDIA_VIDEO_H265 = 			9;
	public static final int MEDIA_VIDEO_IPP = 			10;
	public static final int MEDIA_AUDIO_OPUS_48 = 		11;
	public static final int MEDIA_AUDIO_OPUS_48_STEREO = 12;
	
	/**
	 * Compared with the record file header's audio codec field; initBitMediaType tests only the
	 * first two.
	 */
	public static final int ID_CODEC_OPUS = 				0x4F505553;
	public static final int ID_CODEC_SPEX = 				0x53504558;
	public static final int ID_CODEC_MP3 = 				0x4C4D5033;
	
	/**
	 * Static sequence counters shared by all instances: one for audio, one for video without the
	 * video list, and one for video on request; each runs from 1 to s_SequenceIndex_Max, then
	 * restarts at 1.
	 */
	private static int s_SequenceIndex = 1;
	private static int s_SequenceIndex2 = 1;
	private static int s_SequenceIndex3 = 1;
	private static int s_SequenceIndex_Max = 60000;
	private static Map<Integer, Integer> s_UsersVideoPacketSequenceMap = new HashMap<Integer, Integer>();	
	
    public int  bitPacketType;  //packet type
    public int  bitMediaType;  //for video & audio , with other info frame rate
    public int  bitVideoKeyFrame;
    public int  bitAudioKeyFrame;
    public int  bit2SegmentFlag;
    public int  bitSpeakerUser;
    public int  bitMusic;
    public int  bitVideoChannelsMinus1;  //for video
    public int  bitVideoChannel;  //for channel
    public int  bitVideoFlip;
    public int  bitReserved;
    public int  dwSessionID;
    public int  dwForwardID;  //user id
    
    public int 		dwTimeStamp;
    public short 	wSequence;
    public int      AVInfo;
    
    /**
     * Reused by every getContent call, so an array returned earlier changes on the next call.
     */
    public byte m_data[] = new byte[22];
    
    public PACKETHEADER()
    {
    }
    
    public void initAudio(int dwTimeStamp)
    {
    	bitPacketType = MEETING_AUDIO_PACKET;
    	initBitMediaType();
    	bitVideoKeyFrame = 0;
    	bitAudioKeyFrame = 1;
    	bit2SegmentFlag = 0;
    	bitSpeakerUser = 1;
    	bitMusic = 0;
    	bitVideoChannelsMinus1 = 0;
    	bitVideoChannel = 0;
    	bitVideoFlip = 0;
    	bitReserved = 0;
    	
    	dwSessionID = WrfPlayerAVMgr.m_iFakeSessionID;
		dwForwardID = WrfPlayerAVMgr.m_iFakeUserID;
          
    	this.dwTimeStamp = dwTimeStamp;
    	
    	AVInfo = 0;
    	
		// Numbers above 32767 turn negative as a short, but getContent writes the same low 16
		// bits, e.g. 40000 goes out as 0x40, 0x9C.
		wSequence = (short)s_SequenceIndex;
		
    	++ s_SequenceIndex;
    	
    	if ( s_SequenceIndex > s_SequenceIndex_Max )
    	{
    		s_SequenceIndex = 1;
    	}
    }
    
    public void initVideo(int iUserId, int dwTimeStamp, boolean bKeyFrame, short wWidth, short wHeight, boolean bUserSeqIndex2, boolean useH265)
    {
    	bitPacketType = MEETING_VIDEO_PACKET;
    	if( useH265 ) {
    		bitMediaType = MEDIA_VIDEO_H265;
    	}
    	else {
    		bitMediaType = MEDIA_VIDEO_IPP;
    	} 
    	bitVideoKeyFrame = bKeyFrame?1:0;
    	bitAudioKeyFrame = 0;
    	bit2SegmentFlag = 0;
    	bitSpeakerUser = 1;
    	bitMusic = 0;
    	bitVideoChannelsMinus1 = 0;
    	bitVideoChannel = 0;
    	bitVideoFlip = 0;
    	bitReserved = 0;
    	
    	dwSessionID = WrfPlayerAVMgr.m_iFakeSessionID;
    	// With the video list shown, each user keeps its own ID; otherwise all video is sent as
    	// the fake user.
    	if ( !WrfPlayerCtrlMgr.getInstance().isShowVideoList() )
    	{
    		dwForwardID = WrfPlayerAVMgr.m_iFakeUserID;
    	}
    	else
    	{
    		dwForwardID = iUserId;
    	}
    	
    	this.dwTimeStamp = dwTimeStamp;
    	
    	// Width goes in the upper 16 bits and height in the lower, e.g. 640x480 gives 0x028001E0.
    	AVInfo = ((int)wWidth << 16 )| wHeight;
    	
    	if ( bUserSeqIndex2 )
    	{
    		wSequence = (short)s_SequenceIndex3;
    		
        	++ s_SequenceIndex3;
    	}
    	else
    	{
    		if ( !WrfPlayerCtrlMgr.getInstance().isShowVideoList() )
    		{
    			wSequence = (short)s_SequenceIndex2;
    			
    	    	++ s_SequenceIndex2;
    		}    		
    		else
    		{
    			// A user's first packet gets 1; the map then stores the next number, which wraps
    			// to 1 once it passes the maximum.
    			Integer iSeq = s_UsersVideoPacketSequenceMap.get(iUserId);
    			if ( iSeq == null )
    			{
    				iSeq = new Integer(1);
    			}
    			
    			wSequence = iSeq.shortValue();
    			
    			iSeq = iSeq + 1;
    			s_UsersVideoPacketSequenceMap.put(iUserId, iSeq);
    			
    	    	if ( iSeq > s_SequenceIndex_Max )
    	    	{
    	    		iSeq = 1;
    	    		s_UsersVideoPacketSequenceMap.put(iUserId, iSeq);
    	    	}
    		}
    	}
    	
    	// Both shared video counters are checked whichever branch ran.
    	if ( s_SequenceIndex2 > s_SequenceIndex_Max )
    	{
    		s_SequenceIndex2 = 1;
    	}
    	if ( s_SequenceIndex3 > s_SequenceIndex_Max )
    	{
    		s_SequenceIndex3 = 1;
    	}
    }
    
    /**
     * Defaults to ILBC. Speex at 8000, 16000 or 32000 Hz and Opus at 48000 Hz pick the mono code
     * for one channel and the stereo code otherwise; any other codec or rate keeps ILBC. The
     * control manager's record file header must be loaded, since it is dereferenced.
     */
    private void initBitMediaType()
    {
    	WrfRecordFileHeader hdr = WrfPlayerCtrlMgr.getInstance().getRecordFileHeader();
    	bitMediaType = MEDIA_AUDIO_ILBC;
    	if ( hdr.m_uAudioCodec == ID_CODEC_SPEX )
    	{	    	
	    	if ( hdr.m_uAudioSampleRate == 8000 )
	    	{
	    		bitMediaType = ( hdr.m_uAudioChannels==1 )?MEDIA_AUDIO_SPEEX_8:MEDIA_AUDIO_SPEEX_8_STEREO;
	    	}
	    	else if ( hdr.m_uAudioSampleRate == 16000 )
	    	{
	    		bitMediaType = ( hdr.m_uAudioChannels==1 )?MEDIA_AUDIO_SPEEX_16:MEDIA_AUDIO_SPEEX_16_STEREO;
	    	}
	    	else if ( hdr.m_uAudioSampleRate == 32000 )
	    	{
	    		bitMediaType = ( hdr.m_uAudioChannels==1 )?MEDIA_AUDIO_SPEEX_32:MEDIA_AUDIO_SPEEX_32_STEREO;
	    	}
    	}
    	else if ( hdr.m_uAudioCodec == ID_CODEC_OPUS )
    	{
    		if ( hdr.m_uAudioSampleRate == 48000 )
	    	{
    			bitMediaType = ( hdr.m_uAudioChannels==1 )?MEDIA_AUDIO_OPUS_48:MEDIA_AUDIO_OPUS_48_STEREO;
	    	}
    	}
    }
    
    /**
     * Bytes 0-3 hold the bit fields, followed by the session ID, forward ID and timestamp, each
     * least significant byte first; bytes 16-19 carry width then height, and 20-21 the sequence.
     */
    public byte[] getContent()
    {
    	// Speex 16 kHz mono: type 1 and media 3 give byte 0 = 0x31, and the audio key frame bit
    	// makes byte 1 = 0x20.
    	m_data[0] = (byte)( (bitPacketType|(bitMediaType << 4 )) &0xff );
    	m_data[1] = (byte) ( (bitMediaType >> 4 )
    										|(bitVideoKeyFrame << 4) 
    										|(bitAudioKeyFrame << 5)
    										|(bit2SegmentFlag << 6)
                      &0xff);
    	m_data[2] = (byte) ( (bitSpeakerUser | ( bitMusic << 1) |(bitVideoChannelsMinus1 << 2) |(bitVideoChannel<<4)|(bitVideoFlip <<6)
                  |(bitReserved << 7)
                      ) &0xff );
    	m_data[3] = (byte) ( bitReserved >> 1 &0xff);
    	
    	m_data[4] = (byte)( dwSessionID &0xff );
    	m_data[5] = (byte)( (dwSessionID >> 8) &0xff );
    	m_data[6] = (byte)( (dwSessionID >> 16) &0xff );
    	m_data[7] = (byte)( (dwSessionID >> 24) &0xff );
    	
    	m_data[8] = (byte)( dwForwardID  &0xff);
    	m_data[9] = (byte)( (dwForwardID >> 8) &0xff);
    	m_data[10] = (byte)( (dwForwardID >> 16) &0xff);
    	m_data[11] = (byte)( (dwForwardID >> 24) &0xff);
    	
    	m_data[12] = (byte)( dwTimeStamp &0xff);
    	m_data[13] = (byte)( (dwTimeStamp >> 8) &0xff);
    	m_data[14] = (byte)( (dwTimeStamp >> 16) &0xff);
    	m_data[15] = (byte)( (dwTimeStamp >> 24)&0xff);
    	
    	m_data[16] = (byte)( (AVInfo >>16) &0xff);
    	m_data[17] = (byte)( (AVInfo >>24) &0xff);
    	m_data[18] = (byte)( (AVInfo) &0xff);
    	m_data[19] = (byte)( (AVInfo >>8) &0xff);
    	
    	m_data[20] = (byte)( wSequence &0xff);
    	m_data[21] = (byte)( (wSequence >> 8) &0xff);
    	
    	return m_data;
    }
    
    /**
     * Restarts the three shared counters at 1 and drops every per-user video sequence.
     */
    public static void resetSequence()
    {
		s_SequenceIndex = 1;
		s_SequenceIndex2 = 1;
		s_SequenceIndex3 = 1;
		
		s_UsersVideoPacketSequenceMap.clear();
    }
}
