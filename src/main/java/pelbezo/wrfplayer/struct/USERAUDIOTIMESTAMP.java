/*
 * Packs a user ID, a timestamp and audio flag bits into a reusable 9-byte buffer; the constructor
 * sets user 0 with the key frame and speaker flags on.
 */
package pelbezo.wrfplayer.struct;

/**************************************************************************************************
 **************************************************************************************************
 * 
 * User & timestamp for audio packet
 *
 **************************************************************************************************
 **************************************************************************************************/
public class USERAUDIOTIMESTAMP {
	byte bitAudioKeyFrame;
	byte bitSpeakerUser;
	byte bitMusic;
	byte bitReserved;
	
	public int dwUserID;
    public int dwTimeStamp;

	byte m_data[] = new byte[9];
    
    public USERAUDIOTIMESTAMP(int dwTimeStamp)
    {
    	dwUserID = 0;
        this.dwTimeStamp = dwTimeStamp;
    	
    	bitAudioKeyFrame = 1;
    	bitSpeakerUser = 1;
    	bitMusic = 0;
    	bitReserved = 0;
    }
    
    /**
     * Clears the buffer; the next getContent call rewrites all nine bytes.
     */
    public void zero()
    {
    	for ( int i=0; i < m_data.length; ++ i )
    	{
    		m_data[i] = 0;
    	}
    }
    
    /**
     * User ID goes in bytes 0-3 and timestamp in 4-7, least significant first. Byte 8 holds key
     * frame in bit 0, speaker in bit 1, music in bit 2 and reserved from bit 3, so the defaults
     * give 0x03.
     */
    public byte[] getContent()
    {
    	m_data[0] = (byte)( dwUserID &0xff );
		m_data[1] = (byte)( (dwUserID>>8) &0xff );
		m_data[2] = (byte)( (dwUserID>>16) &0xff );
		m_data[3] = (byte)( (dwUserID>>24) &0xff );

		m_data[4] = (byte)( dwTimeStamp &0xff );
		m_data[5] = (byte)( (dwTimeStamp>>8) &0xff );
		m_data[6] = (byte)( (dwTimeStamp>>16) &0xff );
		m_data[7] = (byte)( (dwTimeStamp>>24) &0xff );
		
		m_data[8] = (byte) (bitAudioKeyFrame | (bitSpeakerUser << 1) 
		                    | ( bitMusic << 2 ) |(bitReserved << 3
		                    ) &0xff );
    	
    	return m_data;
    }
    
    /**
     * Any nonzero value sets the flag to 1.
     */
    public void setaudiokeyframeflag(int value)
    {
    	bitAudioKeyFrame = (byte)((value)!=0?1:0);
    }

   public boolean getaudiokeyframeflag()
   {
    	   return (bitAudioKeyFrame!=0);
   }
}
