/*
 * Checked exception declaring no fields or constructors beyond Exception's default.
 */
package net.quatenex.zerobook_android.business.net;

public class ResultExcetion extends Exception {
}
