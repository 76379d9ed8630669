/*
 * Exposes a vertical scroll offset through one getter.
 */
package net.quatenex.zerobook.common.component.refresh;

public interface ScrollYInterface {
    int getScrollY1();
}
