/*
 * Listener typed to Intro_State that declares no callbacks of its own.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.Intro_State;

public interface IntroView extends StateListener<Intro_State> {
}
