/*
 * Maps popup widget ids, by matching constant name, to a display priority and two flags: whether
 * the popup can override another, and whether it can be overwritten. Each lookup resolves a
 * WidgetId through valueOf on its name. Names with no matching constant fall back to priority 1
 * with both flags true.
 */
package com.draviria.animaltown.ui.common;

public enum PopUpMetaData
{
    FADED_POPUP(0,false),
    TOP_FADED_POPUP(0),
    SELL_ITEM_POPUP(6),
    COMPLETE_BUILDING_POPUP(6, false),
    GENERATOR_COLLECTABLE_POPUP(3, true),
    BONUS_POPUP(5, false),
    BONUS_SUMMARY_POPUP(5, false),
    NEWS_POPUP(6, false),
    SETTINGS_POPUP(3, false),
    MORE_GAMES_POPUP(3, false),
    ABOUT_KIWI_POPUP(3, false),
    TERMS_POPUP(3, false),
    SPEED_UP_POPUP(6, false),
    QUEST_TASKS_POPUP(6, false),
    QUEST_INTRO_POPUP(6, false),
    QUEST_OUTRO_POPUP(6, false),
    SKIP_QUEST_TASK_POPUP(2),
    FORCE_SKIP_QUEST_TASK_POPUP(2),
    QUEST_COMPLETE_POPUP(4, false),
    FORCE_COMPLETE_QUEST_POPUP(2),
    HAPPINESS_POPUP(5, false),
    XP_POPUP(5, false),
    INVENTORY_POPUP(3),
    SHOP_POPUP(3),
    GAME_EXIT_POPUP(6, true, false),
    GUIDED_TASK_NARRATION_POPUP(7,false),
    NEW_ANIMAL_CITIZEN_POPUP(6, true),
    XPROMO_NEW_GAME_POPUP(1, false),
    XPROMO_THANKS_POPUP(1, false),
    TAPJOY_SALE_POPUP(1, true),
    BUNDLE_SALE_POPUP(1, true),
    SOCIAL_WIDGET(1, false),
    SCRATCH_OFF_TICKET_POPUP(1, false),
    GAME_CONNECTION_ERROR_POPUP(6, true, false),
    CONFIRMATION_POPUP(5, true),
    ;
    private static final boolean DEFAULT_CAN_BE_OVERWRITTEN = true;
    private static final boolean DEFAULT_CAN_OVERRIDE = true;
    private int priority;
    private boolean canOverride;
    private static final int DEFAULT_PRIORITY = 1;
    /**
     * Read only through getCanBeOverWritten. GAME_EXIT_POPUP and GAME_CONNECTION_ERROR_POPUP are
     * the two constants that set it to false.
     */
    private boolean CanBeOverWritten;

    PopUpMetaData(int _priority, boolean canOverride, boolean CanBeOverWritten)
    {
        priority = _priority;
        this.canOverride = canOverride;
        this.CanBeOverWritten = CanBeOverWritten;
    }

    /**
     * Defaults CanBeOverWritten to true.
     */
    PopUpMetaData(int _priority, boolean value)
    {
        this(_priority, value, true);
    }

    /**
     * Defaults both flags to true, so TOP_FADED_POPUP resolves to priority 0, canOverride true,
     * CanBeOverWritten true.
     */
    PopUpMetaData(int _priority)
    {
        this(_priority, true);
    }

    /**
     * The WidgetId's name must match a constant exactly, for example SHOP_POPUP gives 3.
     */
    public static int getPriority(WidgetId widgetId)
    {
        int i = 1;
        try
        {
            // valueOf throws IllegalArgumentException when no constant has this name. The empty
            // catch then keeps i at 1.
            PopUpMetaData metaData = PopUpMetaData.valueOf(widgetId.name());
            i = metaData.priority;
        }
        catch (IllegalArgumentException e)
        {
        }
        return i;
    }

    public static boolean getCanOverride(WidgetId widgetId)
    {
        boolean z = true;
        try
        {
            PopUpMetaData metaData = PopUpMetaData.valueOf(widgetId.name());
            // An unmatched name leaves z true, so unknown popups may override others.
            z = metaData.canOverride;
        }
        catch (IllegalArgumentException e)
        {
        }
        return z;
    }

    public static boolean getCanBeOverWritten(WidgetId widgetId)
    {
        boolean z = true;
        try
        {
            PopUpMetaData metaData = PopUpMetaData.valueOf(widgetId.name());
            // An unmatched name leaves z true, so unknown popups can be overwritten.
            z = metaData.CanBeOverWritten;
        }
        catch (IllegalArgumentException e)
        {
        }
        return z;
    }
}
