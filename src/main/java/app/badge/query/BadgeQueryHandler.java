/*
 * AsyncQueryHandler bound to the given ContentResolver; it adds no overrides, so queries use the
 * base class's callbacks.
 */
package app.badge.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class BadgeQueryHandler extends AsyncQueryHandler {

	public BadgeQueryHandler(SonyHomeBadger sonyHomeBadger, ContentResolver cr) {
		super(cr);
	}

}
