/*
 * Contract for setting a badge count on a component, which may throw BadgeException, and for
 * listing class-name strings.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface BadgeProvider {

	void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws BadgeException;

	List<String> getBadgeClassNames();
}
