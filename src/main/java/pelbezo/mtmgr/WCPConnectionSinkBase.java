/*
 * Gives the sinks a one-shot signal. setEvent raises a flag and notifies under the object's lock,
 * and waitFor blocks only if the flag is not yet raised, then clears it. A signal sent before
 * waitFor is therefore not lost, and each waitFor consumes at most one signal.
 */
package pelbezo.mtmgr;

import pelbezo.wcp.IWCPConnectionSink;

public abstract class WCPConnectionSinkBase implements IWCPConnectionSink
{
   /**
    * Stays 14 until onConnect overwrites it with the connection's error code.
    */
   public int							m_Reason	= 14;
   public Room							m_Room;
   public MtMgrWorkThread				m_RoomWorkThread;
   public byte							m_ConType;					// 初始化时
   private boolean						m_bNotifyed	= false;

   public void setRoomThread( MtMgrWorkThread Thread )
   {
      m_RoomWorkThread = Thread;
   }

   public void setRoom( Room r )
   {
      m_Room = r;
   }

   public void setEvent( )
   {
      synchronized( this )
      {
         m_bNotifyed = true;
         notify( );
      }
   }

   public void waitFor( int time )
   {
      synchronized( this )
      {
         try
         {
            if( !m_bNotifyed )
               wait( time );
         }
         catch( InterruptedException e )
         {
         }
         // The flag is cleared on every exit, including timeout and a swallowed interrupt, so the
         // next waitFor needs a fresh setEvent; a time of 0 waits with no limit.
         m_bNotifyed = false;
      }
   }
}
