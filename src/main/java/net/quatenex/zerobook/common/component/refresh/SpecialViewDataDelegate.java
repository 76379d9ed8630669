/*
 * Passes one untyped data object to the implementer.
 */
package net.quatenex.zerobook.common.component.refresh;

public interface SpecialViewDataDelegate {
    void setSpecialViewData(Object object);
}
