package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestPopUp;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntroPopup;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.ui.xpromo.XpromoThanksPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.intl.IntlObjGenerator;
import com.draviria.util.CrossPromoGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Static helpers for showing popups. Most reuse an instance already in PopupGroup under the widget
 * id and only construct a new one when none is found.
 */
public class PopUpCallOuts {

    /**
     * The bonus popup is added right away but deactivated. A one-shot task has it shown 5 seconds
     * (5 * 1000 ms) later, on the render thread.
     */
    public static void initializeBonusPopUpTimer()
    {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The popup is shown on the render thread, which owns the stage.
                    KiwiGame.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showBonus();
                        }
                    });
                    // cancel() keeps this task from running again. purge() then drops cancelled
                    // tasks from the shared timer's queue.
                    cancel();
                    KiwiGame.getTimerObject().purge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Built before scheduling so showBonus can find it by BONUS_POPUP rather than constructing
        // another.
        createBonusPopUp();
        KiwiGame.getTimerObject().schedule(task, 5 * 1000);
    }

    private static void createBonusPopUp() {
        BonusPopUp bonusPopUp = new BonusPopUp();
        PopupGroup.addPopUp(bonusPopUp);
        bonusPopUp.deactivate();
    }

    public static void showBonus()
    {
        BonusPopUp bonusPopUp = (BonusPopUp)PopupGroup.findPopUp(WidgetId.BONUS_POPUP);
        // Falls back to a fresh instance if the pre-created one is not found.
        if (bonusPopUp == null) {
            bonusPopUp = new BonusPopUp();
        }
        PopupGroup.addPopUp(bonusPopUp);
    }

    public static void showNews(){
        NewsPopUp newsPopUp = (NewsPopUp)PopupGroup.findPopUp(WidgetId.NEWS_POPUP);
        if(newsPopUp != null){
            PopupGroup.addPopUp(newsPopUp);
        }
        else {
            // If constructing from the daily news throws, the trace is printed and nothing is
            // shown.
            try {
                NewsPopUp dailyNewsPopUp = new NewsPopUp(User.userDailyNews.getNewsItems());
                PopupGroup.addPopUp(dailyNewsPopUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showSettings(){
        SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
        if(settingsPopUp == null){
            settingsPopUp = new SettingsPopUp();
        }
        PopupGroup.addPopUp(settingsPopUp);
    }
    /**
     * True only when a settings popup exists and is visible. Returns false if none was ever
     * created.
     */
    public static boolean isSettingsActive(){
        SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
        if(settingsPopUp != null && settingsPopUp.visible)
            return true;
        else
            return false;
    }

    public static void stashSettings(){
        SettingsPopUp settingsPopUp = (SettingsPopUp)PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
        if(settingsPopUp != null){
            settingsPopUp.stash();
        }
    }

    @Deprecated
    public static void showHappy(){
        // Builds the popup with fixed rewards of 10 crystal and 10 silver.
        HappinessPopUp popUp = (HappinessPopUp) PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP);
        if ( popUp != null ) {
            PopupGroup.addPopUp(popUp);
            return;
        }

        try {
            Map<DbResource.Resource, Integer> levelUpRewards = new HashMap<DbResource.Resource, Integer>();
            levelUpRewards.put(DbResource.Resource.CRYSTAL, 10);
            levelUpRewards.put(DbResource.Resource.SILVER, 10);

            popUp = new HappinessPopUp(levelUpRewards);

            PopupGroup.addPopUp(popUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void showXpPopUp(){
        // Built from fixed rewards, the "boundhelpers" assets and level 1001, with null as the
        // second argument.
        XpPopUp popUp = (XpPopUp) PopupGroup.findPopUp(WidgetId.XP_POPUP);
        if ( popUp != null ) {
            PopupGroup.addPopUp(popUp);
            return;
        }

        try {
            Map<DbResource.Resource, Integer> levelUpRewards = new HashMap<DbResource.Resource, Integer>();
            levelUpRewards.put(DbResource.Resource.GOLD, 10);
            levelUpRewards.put(DbResource.Resource.CRYSTAL, 10);
            levelUpRewards.put(DbResource.Resource.SILVER, 10);

            List<Asset> assets = AssetHelper.getAssetsForCategory("boundhelpers");
            Level level = AssetHelper.getLevel(1001);
            popUp = new XpPopUp(levelUpRewards, null, assets ,level);

            PopupGroup.addPopUp(popUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void showLionPopUp(){
        InspectableAssetPopup popUp = (InspectableAssetPopup) PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP);
        if ( popUp != null ) {
            PopupGroup.addPopUp(popUp);
            return;
        }

        try {
            Asset asset = AssetHelper.getAsset("lion_statue");
            popUp = new InspectableAssetPopup(asset);

            PopupGroup.addPopUp(popUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void showQuestCompletePopUp() {
        QuestCompletePopup popUp = (QuestCompletePopup) PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP);
        if ( popUp != null ) {
            PopupGroup.addPopUp(popUp);
            return;
        }

        try {
            Quest quest = AssetHelper.getInstance(Quest.class, "gue_01");
            Object []objectArr = {quest};
            // Built through IntlObjGenerator, with the quest as the single argument of type Quest,
            // rather than by a direct constructor call.
            PopUp questCompletePopup = (PopUp) IntlObjGenerator.getInstance().generateIntlPopupObj(QuestCompletePopup.class,objectArr,Quest.class);
            PopupGroup.addPopUp(questCompletePopup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void showQuestIntroPopUp() {
        QuestIntroPopup popUp = (QuestIntroPopup) PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
        if ( popUp != null ) {
            PopupGroup.addPopUp(popUp);
            return;
        }

        try {
            Quest quest = AssetHelper.getInstance(Quest.class, "helper_0706_mayi");
            popUp = new QuestIntroPopup(quest, true);
            PopupGroup.addPopUp(popUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFueIntroPopUp(){
        FUEIntroPopUp popUp = (FUEIntroPopUp) PopupGroup.findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
        if(popUp != null){
            PopupGroup.addPopUp(popUp);
        }
        else{
            PopupGroup.addPopUp(new FUEIntroPopUp());
        }
    }

    @Deprecated
    public static void showCitizenPopUp(){
    }

    @Deprecated
    public static void showGameUpdateOptionalPopup() {
        GameUpdateOptionalPopup gameUpdateOptionalPopup = (GameUpdateOptionalPopup) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        if (gameUpdateOptionalPopup != null) {
            PopupGroup.addPopUp(gameUpdateOptionalPopup);
        } else {
            gameUpdateOptionalPopup = new GameUpdateOptionalPopup();
            PopupGroup.addPopUp(gameUpdateOptionalPopup);
        }
    }

    @Deprecated
    public static void NotEnoughHappinessPopup() {
        // Looks up NOT_ENOUGH_HAPPINESS_POPUP, but when nothing is found it creates a
        // NotEnoughCoolnessPopup(false), which registers under that same id.
        NotEnoughHappinessPopup notEnoughHappinessPopup = (NotEnoughHappinessPopup) PopupGroup.findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
        if(notEnoughHappinessPopup != null) {
            PopupGroup.addPopUp(notEnoughHappinessPopup);
        } else {
            PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
        }
    }

    @Deprecated
    public static <T extends PopUp> void showGenericPopup(Class<T> clazz, WidgetId widgetId) {
        // Unchecked cast. newInstance needs an accessible no-argument constructor. If creation
        // fails, the trace is printed and nothing is shown.
        T popUp = (T) PopupGroup.findPopUp(widgetId);
        if (popUp != null) {
            PopupGroup.addPopUp(popUp);
        } else {
            try {
                popUp = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            PopupGroup.addPopUp(popUp);
        }
    }

    @Deprecated
    public static void NewHelperPopUp(){
        NewAnimalHelperPopup newAnimalHelperPopup = (NewAnimalHelperPopup) PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_HELPER_POPUP);
        if(newAnimalHelperPopup != null){
            PopupGroup.addPopUp(newAnimalHelperPopup);
        } else {
            // Always built for the "heath" helper.
            Helper animalHelper = AssetHelper.getHelper("heath");
            newAnimalHelperPopup = new NewAnimalHelperPopup(animalHelper);
            PopupGroup.addPopUp(newAnimalHelperPopup);
        }
    }

    @Deprecated
    public static void NewXpromoPopUp(){
        // Only re-shows an existing instance. Nothing is created when none is found.
        LaunchXpromoPopUp lauchXpromo = (LaunchXpromoPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP);
        if(lauchXpromo != null){
            PopupGroup.addPopUp(lauchXpromo);
        }
    }

    @Deprecated
    public static void XpromoThanksPopUp(){
        XpromoThanksPopUp xpromoThanksPopUp = (XpromoThanksPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_THANKS_POPUP);
        if(xpromoThanksPopUp != null){
            PopupGroup.addPopUp(xpromoThanksPopUp);
        } else {
            // Shown only if the CrossPromoGame with key 4 exists. The constructor is passed 3.
            CrossPromoGame nextGame = AssetHelper.getInstance(CrossPromoGame.class,4);
            if(nextGame != null){
                xpromoThanksPopUp = new XpromoThanksPopUp(nextGame,3);
                PopupGroup.addPopUp(xpromoThanksPopUp);
            }
        }
    }

    @Deprecated
    public static void limitedQuestPopUp(){
        LimitedTimeQuestPopUp limitedTimeQuestPopUp = (LimitedTimeQuestPopUp) PopupGroup.findPopUp(WidgetId.LIMITED_TIME_QUEST_POPUP);
        if(limitedTimeQuestPopUp != null){
            PopupGroup.addPopUp(limitedTimeQuestPopUp);
        } else {
            // Nothing is shown when this quest id is not found.
            Quest quest = AssetHelper.getInstance(Quest.class,"260_first_things");
            if(quest != null) {
                limitedTimeQuestPopUp = new LimitedTimeQuestPopUp(quest);
                PopupGroup.addPopUp(limitedTimeQuestPopUp);
            }
        }
    }

    @Deprecated
    public static void expiredQuestPopUp(){
        ExpiredQuestPopUp expiredQuestPopUp = (ExpiredQuestPopUp) PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
        if(expiredQuestPopUp != null){
            PopupGroup.addPopUp(expiredQuestPopUp);
        } else {
            // Nothing is shown when this quest id is not found.
            Quest quest = AssetHelper.getInstance(Quest.class,"LE015_12_marine_mystery");
            if(quest != null) {
                expiredQuestPopUp = new ExpiredQuestPopUp(quest,new QuestIcon(quest));
                PopupGroup.addPopUp(expiredQuestPopUp);
            }
        }
    }
}
