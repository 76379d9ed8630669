/*
 * Observable with setChanged made public, so outside code can flag a change before
 * notifyObservers; VPEvent is a plain payload for those notifications.
 */
package pelbezo.common;

import java.util.Observable;

public class VPObservable extends Observable {

	public VPObservable() {
		super();
	}

	@Override
	public void setChanged() {
		super.setChanged();
	}
	
	public static class VPEvent {
		public String strEventName;
		public Object objUserObj;
		
		public String strValue1;
		public int nValue1;
		public boolean bValue1;
		
		public VPEvent() {
			strEventName = "";
			objUserObj = null;
			
			strValue1 = "";
			nValue1 = 0;
			bValue1 = false;
		}
	}
}
