/*
 * Declares an empty utility class with no fields or methods.
 */
package net.quatenex.zerobook.common.util;

public class JavascriptUtil {
}
