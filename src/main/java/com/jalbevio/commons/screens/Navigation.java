/*
 * Lazily created singleton that forwards show, hide and back-button calls to one navigation bar
 * widget. It caches whether the bar and its back button are shown and forwards a call only when
 * that state changes, so repeated calls reach the bar once. Both flags start false, so the first
 * show is always forwarded. setNavigationBar must be called before the show, hide and input
 * methods, which dereference the bar.
 */
package com.jalbevio.commons.screens;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Navigation implements NavigationBar {

	private static Navigation instance;

	public static Navigation getInstance() {
		if (instance == null) {
			instance = new Navigation();
		}
		return instance;
	}

	private boolean backButtonShown;
	private boolean isShown;
	private NavigationBar navigationBar;

	private Navigation() {

	}

	public void disableInput() {
		((Actor)navigationBar).setTouchable(Touchable.disabled);
	}

	public void enableInput() {
		((Actor)navigationBar).setTouchable(Touchable.enabled);
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseWidgetGroup & NavigationBar> T getNavigationBar() {
		return (T)navigationBar;
	}

	@Override
	public void hide() {
		if (isShown) {
			isShown = false;
			navigationBar.hide();
		}
	}

	@Override
	public void hideBackButton() {
		if (backButtonShown) {
			backButtonShown = false;
			navigationBar.hideBackButton();
		}
	}

	public boolean isBackButtonShown() {
		return backButtonShown;
	}

	public boolean isInputEnabled() {
		// Returns false when no bar is set; AbstractScreen uses this to decide whether Back pops.
		return navigationBar != null && ((Actor)navigationBar).isTouchable();
	}

	public boolean isShown() {
		return isShown;
	}

	public <T extends BaseWidgetGroup & NavigationBar> void setNavigationBar(T navigationBar) {
		// The cached flags are kept when the bar is replaced, so a new bar may not match them.
		this.navigationBar = navigationBar;
	}

	@Override
	public void show() {
		if (!isShown) {
			isShown = true;
			navigationBar.show();
		}
	}

	@Override
	public void showBackButton() {
		if (!backButtonShown) {
			backButtonShown = true;
			navigationBar.showBackButton();
		}
	}

}
