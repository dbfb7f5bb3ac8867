/*
 * Reuses the parent WXPayEntryActivity unchanged under this package's wxapi path.
 */
package com.norveza.media.wxapi;

public class WXPayEntryActivity extends cn.pelderix.meetoftuhao.wxapi.WXPayEntryActivity {

}
