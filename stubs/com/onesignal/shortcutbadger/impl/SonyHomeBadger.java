// Stand-in for OneSignal's bundled ShortcutBadger (not served): used as a type only.
package com.onesignal.shortcutbadger.impl;

public class SonyHomeBadger {
}
