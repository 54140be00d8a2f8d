/*
 * A BaseFragment subclass that adds no members of its own.
 */
package app.screens;

import com.pelvatro.quizyapp.components.views.BaseFragment;

public class PlaceholderFragment extends BaseFragment {
}
