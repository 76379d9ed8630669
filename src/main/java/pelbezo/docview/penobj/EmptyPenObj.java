/*
 * Provides a PenObj with no shape. Every hit test, region test and edit step returns false, draw
 * and dragObject do nothing, and className gives the base name CPenObj, so the object can be held
 * wherever a pen object is expected.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import pelbezo.docview.RemoteDocument;

public class EmptyPenObj extends PenObj {

	@Override
	public boolean testInRange(float x, float y) {
		return false;
	}

	@Override
	public boolean drawPreobj(float x, float y, int byDrawStatus) {
		return false;
	}

	@Override
	public boolean drawSelectobj(float x, float y, int byDrawStatus) {
		return false;
	}

	@Override
	public void draw(RemoteDocument cdoc, Canvas canvas) {

	}

	@Override
	public boolean pudgexy(float x, float y) {
		return false;
	}

	@Override
	public boolean isInRegion(RectF rc, boolean bisContain) {
		return false;
	}

	@Override
	public boolean isInRegion(Region rc, boolean bisContain) {
		return false;
	}

	@Override
	public void dragObject(float dragx, float dragy) {
	}

	@Override
	public String className() {
		return "CPenObj";
	}

}
