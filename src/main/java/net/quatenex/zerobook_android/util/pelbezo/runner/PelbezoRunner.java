/*
 * Contract for launching the player from an activity, given JSON params and an intent action, and
 * reporting the outcome.
 */
package net.quatenex.zerobook_android.util.pelbezo.runner;

import android.app.Activity;

import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;

import org.json.JSONObject;

public interface PelbezoRunner {
    void start(Activity activity, JSONObject params, String action, PelbezoCallBack callBack);
}
