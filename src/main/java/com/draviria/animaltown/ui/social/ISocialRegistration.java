/*
 * Callbacks a social login flow reports to: login success, registration completion, input
 * touchability, and a retry naming the next widget state.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

public interface ISocialRegistration {
	void onLoginSuccess(SocialUser user);
	void onRegisterationComplete (SocialUser user);
		
	void setTouchable(boolean touchable);

	void retryLogin(WidgetId nextState);
}
