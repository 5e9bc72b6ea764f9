/*
 * Base popup for special quests. The constructor parses the quest's special gold cost, builds a
 * framed panel with an announcer image and a title bar, lets subclasses fill the panel through
 * initializeContent, and then appends a cost button at the bottom. The order matters:
 * completionCost must be parsed before initializeBody, because the button's label is built from
 * it. setBackedQuestStatus is the shared action subclasses call to charge the gold, change the
 * quest's state, report it to the server and update the user's resources.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp {

    /**
     * getName returns the constant's name in lower case through Utility.toLowerCase.
     */
    enum QuestType {
        LIMITED,
        EXPIRED;

        public String getName() {
            return Utility.toLowerCase(name());
        }
    }
    /**
     * The underscore splits off the prefix of the popup name that keys the cost map. The double
     * slash is used by subclasses to split the translated special description.
     */
    public static String U_SEPERATOR = "_";
    public static String DS_SEPERATOR = "//";

    private GameAssetManager.TextureAsset questTaskAnnouncer;
    protected VerticalContainer questTaskContainer;
    private Image announcerImage = null;
    protected Label timerText = null;
    /**
     * Default gold price, kept whenever the quest's cost string has no entry for this popup's key.
     */
    protected int completionCost = 2;
    private Map<String, Integer> specialCost = new HashMap<String, Integer>();
    protected Quest backedQuest;

    public BaseSpecialQuestPopUp(Quest quest, String title, WidgetId widgetId, String buttonText, WidgetId costButton) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        backedQuest = quest;
        initializeCostValues();
        initializeLayout(title);
        initializeBody(buttonText, costButton);
    }

    /**
     * When the cost string contains P_SEPERATOR, it is split on P_DELIMITER, and each piece that
     * contains C_SEPERATOR becomes one key/value pair. Otherwise a single pair is read from the
     * whole string. Pieces without C_SEPERATOR are skipped, a repeated key keeps its last value,
     * and a non-numeric value makes parseInt throw.
     */
    private void initializeCostValues() {
        if (backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)) {
            String[] costs = backedQuest.specialGoldCost.split(Config.P_DELIMITER);
            for (String eachCost: costs) {
                if (eachCost.contains(Config.C_SEPERATOR)) {
                    String[] keyValues = eachCost.split(Config.C_SEPERATOR);
                    specialCost.put(keyValues[0], Integer.parseInt(keyValues[1]));
                }
            }
        } else if (backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)) {
            String[] keyValues = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
            specialCost.put(keyValues[0], Integer.parseInt(keyValues[1]));
        }

        // The lookup key is the popup name up to its first underscore, so a name such as limited_x
        // looks up limited. If no entry matches, the default of 2 stays.
        if (specialCost.containsKey(name.split(U_SEPERATOR)[0])){
            completionCost = specialCost.get(name.split(U_SEPERATOR)[0]);
        }
    }

    private void initializeBody(String buttonText, WidgetId widgetId) {
        initializeContent();
        // The cost is passed as the button's text by concatenating it with an empty string.
        HorizontalButtonViewNew mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, widgetId, completionCost + "", buttonText, this, 0);
        questTaskContainer.add(mainButton).bottom().padBottom(Config.scale(12)).expand();
    }

    /**
     * Hook that is empty here. Subclasses override it to add rows, and it runs before the cost
     * button is added, so their content appears above the button.
     */
    protected void initializeContent() {
    }

    private void initializeLayout(String title) {
        // The panel is 532 by 339 scaled units. The nine-patch background is added as a plain
        // actor at the origin, so it fills the panel behind the table's cells.
        questTaskContainer = new VerticalContainer(Config.scale(532), Config.scale(339));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(532);
        backGroundImage.height = Config.scale(339);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        questTaskContainer.addActor(backGroundImage);

        questTaskContainer.x = Config.scale(180);
        questTaskContainer.y = Config.scale(26);
        addActor(questTaskContainer);
        addAnnouncerImage();
        initTitleAndCloseButton(title, (int) height - Config.scale(65), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(23)).padTop(11);
    }

    private void addAnnouncerImage() {
        announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
        Container container = new Container(Config.scale(250), Config.scale(400));
        container.add(announcerImage).left().top();
        container.x = Config.scale(20);
        container.y = Config.scale(-103);
        addActor(container);
    }

    private GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
        // The texture is resolved on first use and then cached. The path is the quest-tasks folder
        // plus the quest's announcer name with .png appended, and the default image serves as the
        // fallback path.
        if (questTaskAnnouncer == null) {
            String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestAnnouncer() + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "edward.png";
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(256), Config.scale(512), false);
        }
        return questTaskAnnouncer;
    }


    @Override
    protected void pushRequiredTextureAssets() {
    }

    protected void setBackedQuestStatus(QuestStatus status, boolean activate, QuestIcon icon) {
        // The seen flag is read before any state change below, so the final check uses the quest's
        // state as it was before the restore.
        boolean seenStatus = backedQuest.isSeen();
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        // The difference map records the gold charge as a negative amount; for example, a cost of
        // 5 becomes -5.
        resourcesDifference.put(DbResource.Resource.GOLD, (-completionCost));
        // When activate is true, the quest's own HUD icon is updated and the quest is activated.
        // Otherwise a supplied icon is updated and the quest is checked for completion.
        if (activate) {
            backedQuest.getQuestUI().getQuestIconUI().changeLocalState(status);
            backedQuest.activate(false);
        } else if (icon != null) {
            icon.changeLocalState(status);
            backedQuest.checkAndComplete();
        }
        // The server report and the local resource update run only if one of the branches above
        // did. With activate false and a null icon, no gold is charged.
        if (activate || icon != null) {
            ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, resourcesDifference, true);
            User.updateResourceCount(resourcesDifference);
        }
        if (!seenStatus) {
            User.deleteFromSeenQuests(backedQuest);
        }
    }

}
