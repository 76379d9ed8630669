/*
 * Declares an empty class with no fields, constructors or methods.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

public class LoginModel {
}
