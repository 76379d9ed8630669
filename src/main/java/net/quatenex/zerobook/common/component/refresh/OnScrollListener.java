/*
 * Callback interface carrying one argument-less scroll notification.
 */
package net.quatenex.zerobook.common.component.refresh;

public interface OnScrollListener{
    void scroll();
}
