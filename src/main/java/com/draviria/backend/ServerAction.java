/*
 * Maps each server call the game makes to its url path and to whether the call also reports the
 * player's resource differences. Every path ends with a question mark, so query parameters can be
 * appended directly, e.g. ADD's path plus "user_id=7" gives "/assets/add?user_id=7". Several
 * actions share one path, so the constant, not the url, tells them apart; the sync manager copies
 * it onto each GameResponse as its action.
 */
package com.draviria.backend;

/**
 * Every action the game reports to its server. path is the action's url path below the server
 * base url, ending where the query starts; resourceSync tells whether the action's url carries the
 * player's resource differences.
 */
public enum ServerAction {
	/**
	 * ADD and ADD_SALE_ASSET post to the same path; only the constant tells a notifier which one a
	 * response belongs to.
	 */
	ADD("/assets/add?", true),
	ADD_SALE_ASSET("/assets/add?", true),
	PURCHASE("/assets/purchase?", true),
	SELL("/assets/sell?", true),
	INVENTORY("/assets/inventory?", true),
	DRAG("/assets/bulk_drag?", false),
	FLIP("/assets/bulk_flip?", false),
	CHANGE_ASSET_STATE("/assets/update?", true),
	ACTIVITY_START("/assets/update_activity?", true),
	ACTIVITY_CANCEL("/assets/cancel_activity?", true),
	/**
	 * DELETE and HARVEST_AND_REMOVE share one path as well, and both carry resource differences.
	 */
	DELETE("/assets/delete?", true),
	HARVEST_AND_REMOVE("/assets/delete?", true),
	AUTO_GENERATED_ACTOR_CLEAR("/assets/debris_clear?", true),
	ADD_HAPPINESS("/assets/add_happiness?", true),
	SPEED_UP("/assets/speed_up?", true),
	EXPANSION("/assets/expansion?", true),
	UPDATE_MAX_REGENERATE_COUNT("/assets/updateregeneratecount?", true),
	PURCHASE_PLAN("/plans/purchase?", true),
	/**
	 * The failure report carries no resource differences, unlike PURCHASE_PLAN above, whose flag
	 * is true.
	 */
	PURCHASE_PLAN_FAILURE("/plans/failure?", false),
	QUEST_TASK_UPDATE("/questtasks/progress?", true),
	QUEST_TASK_SKIP("/questtasks/skip?", true),
	QUEST_UPDATE("/quests/progress_complete?", true),
	QUEST_UPDATE_STATE("/quests/update_state?", false),
	QUEST_SKIP("/quests/skip?", true),
	QUEST_FORCE_UPDATE_STATE("/quests/force_update_state?", true),
	QUEST_ACTUAL_EXPIRY_TIME("/quests/set_actual_expiry?", false),
	DAILY_BONUS_UPDATE("/dailybonuses/update?", true),
	HELPER_PURCHASE("/animalhelpers/purchase?", true),
	HELPER_ADD("/animalhelpers/add?", true),
	HELPER_MOVE("/animalhelpers/move?", false),
	HELPER_ACT("/animalhelpers/act?", true),
	HELPER_FINISH_ACT("/animalhelpers/finish_act?", true),
	HELPER_REMOVE("/animalhelpers/delete?", true),
	HELPER_OUTFIT_PURCHASE_AND_UPDATE("/animalhelpers/purchase_and_update_outfit?", true),
	HELPER_OUTFIT_UPDATE("/animalhelpers/update_outfit?", false),
	LEVEL_UPDATE("/levels/update_level_string?", true),
	CITIZEN_UNLOCKED("/animalcitizens/unlocked?", true),
	COLLECTABLE_UPDATE("/collectables/update?", true),
	MINIGAME_COLLECTABLE_UPDATE("/minigamecollectables/mini_game_collectable_update?", true),
	MINIGAME_SLOTS_SPIN("/mgslots/spin?", true),
	JACKPOT("/jackpot/fetch_jackpot?", false),
	SCRATCH_OFF_TICKET("/feature/resource_update?", true),
	RESOURCE_EXCHANGE("/feature/mini_game_resource_update?", true),
	/**
	 * Both resource calls have the flag false, so requireResourceSync returns false for them.
	 */
	RESOURCES_DIFF("/diff/resources?", false),
	SEND_RESOURCES_TO_SERVER("/resources/set_resources?", false),
	GCM_REGISTERATION("/gcm/save_registration_id?", false),
	SALES_AND_FEATURE_UPDATE_LEVEL_TIME("/salesandfeatures/update_level_time?", false),
	SALES_AND_FEATURE_GET_LEVEL_TIME("/salesandfeatures/get_level_time?", false),
	SALES_AND_FEATURE_SET_START_TIME("/salesandfeatures/set_start_time?", false),
	SALES_AND_FEATURE_SET_END_TIME("/salesandfeatures/set_end_time?", false),
	/**
	 * The social calls carry no resource differences, except SOCIAL_GIFT_ACCEPT below.
	 */
	SOCIAL_CHECK_FOR_EXISTING_KIWI_USER("/social/check_existing_user?", false),
	SOCIAL_NEW_KIWI_USER("/social/new_kiwi_user?", false),
	SOCIAL_REGISTER_USER("/social/register_user?", false),
	SOCIAL_REGISTER_USER_RETURN_INVITE("/social/register_user_return_invite?", false),
	SOCIAL_KIWI_RECOMMEND_FRIENDS("/social/recommend_friends?", false),
	SOCIAL_VALIDATE_KIWIID("/social/validate_kiwi_id?", false),
	SOCIAL_SEARCH_NEIGHBORS("/social/search_neighbors?", false),
	SOCIAL_INVITE_FRIENDS("/social/invite_friends?", false),
	SOCIAL_INVITE_DEFAULT_FRIEND("/social/invite_default_friend?", false),
	SOCIAL_INVITE_REQUESTS_RESPONSE("/social/invite_requests_response?", false),
	SOCIAL_REMOVE_NEIGHBOURS("/social/remove_neighbors?", false),
	SOCIAL_SEND_GIFTS("/social/send_gifts?", false),
	SOCIAL_GIFT_ACCEPT("/social/gift_accept?", true),
	SOCIAL_MORE_NOTIFICATIONS("/social/more_notifications?", false),
	XPROMO_SOURCE_UPDATE("/xapppromo/trigger_action?", false),
	XPROMO_CREDIT_SOURCE("/kiwirewards/give_incentive_to_source?", false);

	public final String path;
	/**
	 * Read only through requireResourceSync, which also handles a null action.
	 */
	private final boolean resourceSync;

	/**
	 * Each constant fixes both values once; both fields are final, so nothing changes them later.
	 */
	private ServerAction(String path, boolean resourceSync) {
		this.path = path;
		this.resourceSync = resourceSync;
	}

	/**
	 * True when the action's url should carry the player's resource differences.
	 */
	public static boolean requireResourceSync(ServerAction action) {
		// A null action, such as a request made without one, counts as needing no resource
		// differences.
		return action != null && action.resourceSync;
	}
}
