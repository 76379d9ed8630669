/*
 * Custom FileProvider subclass that adds nothing to the library class.
 */
package net.quatenex.zerobook_android.common;

import android.support.v4.content.FileProvider;

public class ZbFileProvider extends FileProvider{
    // 自定义FileProvider
}
