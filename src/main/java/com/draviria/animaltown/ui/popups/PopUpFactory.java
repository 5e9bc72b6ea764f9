package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Picks the popup a quest shows when its icon is tapped in place of its intro.
 */
public class PopUpFactory {

    /**
     * A locked quest is Facebook-exclusive content: a player who is not connected is asked to
     * connect, a connected one to invite friends.
     */
    public static void getPopUp(Quest quest) {
        if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK))
            FacebookQuestPopup.check(UiText.INVITE_FB_QUEST_DESC, UiText.FB_INVITE_FRIENDS, WidgetId.FB_INVITE, quest);
        else
            FacebookQuestPopup.check(UiText.CONNECT_TO_FB_QUEST_DESC, UiText.FB_CONNECT, WidgetId.FB_CONNECT, quest);
    }
}
