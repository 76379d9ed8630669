package net.quatenex.zerobook_android;

/**
 * Wrapper class for the permissions required to communicate with the GeTui PushService API
 */

public final class Manifest {

    /**
     * The permission string embeds this app's package name, net.quatenex.zerobook_android.
     */
    public static final class permission {
        /**
         * Permission for the GeTui push service of this app
         */
        public static final String zerobook_android = "getui.permission.GetuiService.net.quatenex.zerobook_android";
    }

}
