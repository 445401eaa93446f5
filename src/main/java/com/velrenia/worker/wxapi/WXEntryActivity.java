/*
 * Adds nothing to AbsWXCallbackActivity; all callback handling is inherited.
 */
package com.velrenia.worker.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
