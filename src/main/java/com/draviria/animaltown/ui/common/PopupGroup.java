/*
 * A single scene2d group on the UI stage that shows game popups, queues those that cannot be shown
 * yet, and creates scheduled popups once their time comes. Requests enter through addPopUp or
 * createAndAddPopUp, which call the popup's own activate; checkAndActivatePopUp then either places
 * it in the inner visible group or queues it by priority via isPopUpAddable. deactivatePopUp
 * removes a popup, starts the next queued one, and slides the HUD back when nothing remains.
 * checkScheduledPopUps is expected to be called repeatedly to release due scheduled entries. The
 * constructor adds the group to KiwiGame.uiStage, so getInstance needs that stage to exist.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.GeneralSalePopUp;
import com.draviria.animaltown.ui.sale.HelperSalePopup;
import com.draviria.intl.IntlObjGenerator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PopupGroup extends Group{
	
	/**
	 * Combined cap on visible plus queued popups; it is also the priority threshold above which a
	 * popup that JAM_POPUP cannot overwrite stashes the web view.
	 */
	private static final int GAME_MAX_POPUPS = 5;
	
	private static PopupGroup instance;
	
	public static String POPUP_GROUP_NAME = "GLOBAL_POPUP_GROUP";
	/**
	 * Running offset in milliseconds for schedulePopUp without a time, so each such call lands one
	 * interval after the previous one; only disposeOnFinish resets it.
	 */
	private static Long lastPopupTime = new Long(0);
	/**
	 * Waiting popups ordered by ascending priority value, where a lower value is shown sooner and
	 * equal values keep arrival order.
	 */
	private List<PopUp> waitQ = new LinkedList<PopUp>();
	/**
	 * Popups deactivated without kill, kept so findPopUp can still return them.
	 */
	private List<PopUp> invisiblePopUpList = new LinkedList<PopUp>();
	private Map<PopUp,Long> scheduledPopUps = Collections.synchronizedMap(new HashMap<PopUp,Long>());
	private Map<PopupToSchedule,Long> scheduledPopUpsNoCreate = Collections.synchronizedMap(new HashMap<PopupToSchedule , Long>());
	private Class[] popupTocheck = {
			HelperOutfitIntroPopup.class,
			GeneralSalePopUp.class,
			HelperSalePopup.class,
			BaseSalePopUp.class
	};
	
	private List<WidgetId> socialWidgetId = Arrays.asList(WidgetId.SOCIAL_WIDGET,WidgetId.SOCIAL_CONNECT_WIDGET,WidgetId.SOCIAL_NEIGHBOR_RECOMMEND);
	private VisiblePopupGroup visiblePopupGroup = new VisiblePopupGroup(WidgetId.VISIBLE_POPUP_GROUP.getName());
	
	/**
	 * Dim backdrop kept directly beneath the topmost visible popup; while shown it absorbs touches
	 * so nothing under the popup reacts.
	 */
	private Table fadedTable = new Table(WidgetId.FADED_POPUP_GROUP.getName()){
    	@Override
		public boolean touchDown(float x, float y, int pointer) {
    		return visible;
		}
    	
    	@Override
		public void touchDragged(float x, float y, int pointer) {
    		if (!visible)
    			super.touchDragged(x, y, pointer);
		}
	};
	
	private PopupGroup(String name){
		super(name);
		// Fades the backdrop to half alpha in 0.05 seconds.
		fadedTable.action(FadeTo.$(0.5f , 0.05f));
		fadedTable.width = Config.UI_VIEWPORT_WIDTH;
		fadedTable.height = Config.UI_VIEWPORT_HEIGHT;
		fadedTable.add(new TextureAssetImage(UiAsset.FADED_BG)).expand().fill();
		addActor(visiblePopupGroup);
		KiwiGame.uiStage.addActor(this);
	}

	/**
	 * Builds the singleton, which attaches it to the stage, and slides the HUD up as in the
	 * no-popup state.
	 */
	public static void initialize(){
		PopupGroup popupGroup = getInstance();
		popupGroup.deactivate();
	}
	
	public static synchronized PopupGroup getInstance(){
		if(instance==null)
			instance = new PopupGroup(POPUP_GROUP_NAME);
		return instance;
	}
	
	/**
	 * The popup's activate decides whether it is shown or queued; textures are pushed only when it
	 * returns true.
	 */
	public static void addPopUp(PopUp popUp){
		if(popUp.whetherDisplay()){
			if(popUp.activate()){
				popUp.pushRequiredTextureAssets();
				popUp.setAllInitialRequiredImages();
			}
			// Mirrors isWebViewAddable: a popup that JAM_POPUP cannot overwrite and whose priority
			// is above the cap hides the web view.
			if(!popUp.canBeOverWritten(WidgetId.JAM_POPUP) && popUp.getPriority()>GAME_MAX_POPUPS)
				KiwiGame.deviceApp.stashWebView();
		}
	}
	
	public static <T> Object createPopUp(Class<T> clazz,Object[] objectArr,Class... classes) {
		return IntlObjGenerator.getInstance().generateIntlPopupObj(clazz,objectArr,classes);
	}
	
	/**
	 * Infers constructor parameter types from each argument's runtime class, so every argument
	 * must be non-null and the target constructor must accept those exact classes.
	 */
	public static <T> Object createPopUp(Class<T> clazz,Object... objectArr) {
		Class<?>[] parameterClass = new Class[objectArr.length];
		for(int i=0;i<objectArr.length;i++){
			String className;
			try {

				className = objectArr[i].getClass().getName();
				System.out.println(className);
				Class<?> forName = Class.forName(objectArr[i].getClass().getName());
				parameterClass[i] = forName;

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return IntlObjGenerator.getInstance().generateIntlPopupObj(clazz,objectArr,parameterClass);
	}
	
	public static <T> Object createAndAddPopUp(Class<T> clazz,Object[] objectArr,Class... classes) {
		PopUp popUp = (PopUp)createPopUp(clazz,objectArr,classes);
		if(popUp.whetherDisplay()){
			if(popUp.activate()){
				popUp.pushRequiredTextureAssets();
				popUp.setAllInitialRequiredImages();
			}
		}
        return null;
	}
	
	public static <T> Object createAndAddPopUp(Class<T> clazz,Object... objectArr) {
		PopUp popUp = (PopUp)createPopUp(clazz,objectArr);
		if(popUp.whetherDisplay()){
			if(popUp.activate()){
				popUp.pushRequiredTextureAssets();
				popUp.setAllInitialRequiredImages();
			}
		}
        return null;
	}
	
	public boolean isWebViewAddable(){
		return getForegroundPopup() == null || getForegroundPopup().canBeOverWritten(WidgetId.JAM_POPUP) || getForegroundPopup().getPriority() <= GAME_MAX_POPUPS;
	}
	
	/**
	 * Searches visible popups first, then deactivated ones, then the wait queue, and returns the
	 * first name match.
	 */
	public static PopUp findPopUp(WidgetId widgetId)
	{
		String popUpName = widgetId.getName();
		PopUp popUp = (PopUp)getInstance().visiblePopupGroup.findActor(popUpName);
		if(popUp != null)
			return popUp;
		
		for(PopUp tmppopup : getInstance().invisiblePopUpList)
		{
			if(tmppopup.name.equals(popUpName))
			{
				popUp = tmppopup;
				return popUp;
			}
		}
		
		for(PopUp tmppopup : getInstance().waitQ)
		{
			if(tmppopup.name.equals(popUpName))
			{
				popUp = tmppopup;
				return popUp;
			}
		}

		return null;
	}
	
	/**
	 * Visible children are per-popup container groups, so popups are looked up one level down
	 * inside each.
	 */
	public static void stashVisiblePopUps(){
		List<Group> groupList = getInstance().visiblePopupGroup.getGroups(); 
		for (int i=0;i<groupList.size();i++) {
			for (Group g : groupList.get(i).getGroups()) {
				if (g instanceof PopUp) {
					((PopUp)g).stash();
				}
			}
		}
	}
	
	/**
	 * Does nothing if a popup with the same name is already visible; if isPopUpAddable refuses,
	 * that call may already have queued the popup.
	 */
	public boolean checkAndActivatePopUp(PopUp popUp){
		boolean activated = false;
		String name = popUp.name;
		if(visiblePopupGroup.findActor(name)==null){
			if(isPopUpAddable(popUp)){
				invisiblePopUpList.remove(popUp);
				visiblePopupGroup.addActor(popUp);
				activated = true;
			}
		}
		return activated;
	}

	public void activate(){
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null )
				KiwiGame.uiStage.activeModeHud.slideDown();
		
	}	
	
	public void deactivate(){
		if(KiwiGame.gameStage!=null && !KiwiGame.gameStage.editMode && KiwiGame.uiStage.activeModeHud != null )
			KiwiGame.uiStage.activeModeHud.slideUp();
	}
	
	/**
	 * Queued popups stay put in edit mode; otherwise the head, which has the lowest priority
	 * value, is removed and activated.
	 */
	public boolean activateWaitQPopup(){
		boolean activated = false;
		if(waitQ.size()>0 && !KiwiGame.gameStage.editMode){
			PopUp popUp = waitQ.remove(0);
			popUp.activate();
			activated = true;
		}
		return activated;
	}
	
	public void deactivatePopUp(PopUp popUp,boolean kill){
		// Unless killed, the popup is remembered so findPopUp still returns it after it closes.
		if(!kill && !invisiblePopUpList.contains(popUp))
			invisiblePopUpList.add(popUp);
		// A popup that is not visible can only be waiting, so it is just dropped from the queue.
		if(visiblePopupGroup.findActor(popUp.name)==null){
			waitQ.remove(popUp);
		}
		else {
			visiblePopupGroup.removeActor(popUp);
			// Only when the last visible popup closes is the next queued one started; if none
			// starts, the HUD slides back.
			if(hasNoVisiblePopup()){
				if(!activateWaitQPopup()){
					deactivate();
				}
			}
			else
			{
				Gdx.app.debug(this.getClass().getSimpleName(), "has active popups, no deactivation...");
				for (Actor actor : visiblePopupGroup.getActors()) {
					Gdx.app.debug(this.getClass().getSimpleName(), "has active popup : "+actor);
				}
				Gdx.app.debug(this.getClass().getSimpleName(), "Current Target Popup : "+popUp);
			}
		}
	}
	
	private boolean isPopUpAddable(PopUp popUp){
		boolean addable = true;
		
		// With the limit reached, a newcomer either replaces the queue tail or is rejected
		// outright: with queued priorities 1, 3, 7 and two visible, a priority 4 popup evicts the
		// 7 and is queued as 1, 3, 4, while a priority 7 or higher is dropped.
		if((getVisiblePopupCount() + waitQ.size())>=GAME_MAX_POPUPS){
			if(waitQ.size()>0){
					if(popUp.getPriority()>=waitQ.get(waitQ.size()-1).getPriority()){
						addable = false;
					}
					else{
						waitQ.remove(waitQ.size()-1);
						addPopUpToWaitQ(popUp);
						addable = false;
					}
			}
			else{
				addable = false;
			}
		}else if(KiwiGame.gameStage!=null && KiwiGame.gameStage.helperInCelebrationAnimation){
			addPopUpToWaitQ(popUp);
			addable = false;
		}
		else if(KiwiGame.gameStage!=null && KiwiGame.gameStage.editMode){
			if(!popUp.isUnblocked()){
				addPopUpToWaitQ(popUp);
				addable = false;
			}	
		}
		else {
			// The foreground popup sits as the first child of the topmost container, found at
			// index getVisiblePopupCount because the backdrop takes one child slot.
			boolean canOverwrite = (hasVisiblePopup() && 
					visiblePopupGroup.getActors().get(getVisiblePopupCount()) instanceof Group) ? 
					((PopUp)((Group)visiblePopupGroup.getActors().get(getVisiblePopupCount())).getActors().get(0)).canBeOverWritten(popUp.getWidgetId()) : true;
			if((!popUp.canOverride() || !canOverwrite) && hasVisiblePopup()){
				addPopUpToWaitQ(popUp);
				addable = false;	
			}
		}
		return addable;
	}
	
	/**
	 * The inner group holds the backdrop plus one container per visible popup, so the popup count
	 * is children minus one.
	 */
	private int getVisiblePopupCount(){
		return (visiblePopupGroup.getActors().size()>0)?visiblePopupGroup.getActors().size()-1:0;
	}
	
	private boolean hasVisiblePopup(){
		return getVisiblePopupCount()>0;
	}
	
	/**
	 * Inserts before the first entry with a strictly greater priority value: inserting 5 into 2,
	 * 5, 8 gives 2, 5, 5, 8 with the new entry after the existing 5.
	 */
	public void addPopUpToWaitQ(PopUp popUp){
		boolean isAdded = false;
		int i;
		for(i=0;i<waitQ.size();i++){
			if(waitQ.get(i).getPriority()>popUp.getPriority()){
				waitQ.add(i,popUp);
				isAdded = true;
				break;
			}
		}
		if(!isAdded){
			waitQ.add(i,popUp);
		}
	}
	
	public static void disposeOnFinish(){
		if(KiwiGame.uiStage != null)
			KiwiGame.uiStage.removeActor(instance);
		instance = null;
		lastPopupTime = new Long(0);
	}

	/**
	 * Returns false when no singleton exists, so callers do not treat a torn-down group as empty.
	 */
	public static boolean hasNoVisiblePopup() {
		return instance != null && !instance.hasVisiblePopup();
	}
	
	public void schedulePopUp(Class popupClass, List args, Long time) {
		synchronized(scheduledPopUpsNoCreate){
			scheduledPopUpsNoCreate.put((new PopupToSchedule(popupClass, args)), System.currentTimeMillis() + time);
		}
	}
	
	/**
	 * With an interval of 10 seconds, three calls made together fall due about 10, 20 and 30
	 * seconds later.
	 */
	public void schedulePopUp(Class popupClass, List args) {
		lastPopupTime += GameParameter.initialPopupsInterval;
		synchronized(scheduledPopUpsNoCreate){
			scheduledPopUpsNoCreate.put((new PopupToSchedule(popupClass, args)), lastPopupTime + System.currentTimeMillis());
		}
	}
	
	public void checkScheduledPopUps() {
		if(scheduledPopUpsNoCreate.isEmpty()) return;
		Long currentTime = System.currentTimeMillis();
		List<PopupToSchedule> scheduledPopUpsToRemove = new ArrayList<PopupToSchedule>();
		//Removals and re-schedules are applied after iterating over the key set
		List<PopupToSchedule> scheduledPopUpsToAdd = new ArrayList<PopupToSchedule>();
		synchronized (scheduledPopUpsNoCreate) {
			for(PopupToSchedule popUpToCreate : scheduledPopUpsNoCreate.keySet()) {
				// Due entries are released only in the player's own default location, not while
				// visiting a neighbor.
				if(scheduledPopUpsNoCreate.get(popUpToCreate) < currentTime && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
					boolean socialWidgetPresent = false;
					for(WidgetId wd : socialWidgetId){
						// A social widget on screen postpones the popup instead of stacking it on
						// top.
						if(findPopUp(wd)!=null)
							socialWidgetPresent = true;
					}
					PopUp popUp = popUpToCreate.createPopup();
					// A class whose constructor cannot be resolved or invoked yields null, and its
					// entry is discarded rather than retried.
					if(popUp == null){
						scheduledPopUpsToRemove.add(popUpToCreate);
						continue;
					}
					if(!socialWidgetPresent){
						try {
							addPopUp(popUp);
							scheduledPopUpsToRemove.add(popUpToCreate);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						scheduledPopUpsToRemove.add(popUpToCreate);
						// Postponed entries are re-keyed to three intervals after now.
						scheduledPopUpsToAdd.add(popUpToCreate);
					}					
				}
			}
			// Removals and re-adds are deferred until iteration ends because changing the map
			// during its keySet loop would break the iterator.
			for (Iterator<PopupToSchedule> iterator = scheduledPopUpsToRemove.iterator(); iterator.hasNext();) {
				PopupToSchedule popUpToRemove = iterator.next();
				scheduledPopUpsNoCreate.remove(popUpToRemove);
			}
			for (Iterator<PopupToSchedule> iterator = scheduledPopUpsToAdd.iterator(); iterator.hasNext();) {
				PopupToSchedule popUpToAdd = iterator.next();
				scheduledPopUpsNoCreate.put(popUpToAdd, System.currentTimeMillis()+GameParameter.initialPopupsInterval*3L);
			}
		}
	}
	
	private class VisiblePopupGroup extends Group{
		public VisiblePopupGroup(String name) {
			super(name);
		}

		@Override
		public void addActor(Actor actor) {
			if(actor instanceof PopUp){
				List<Actor> children = visiblePopupGroup.getActors();
				if(children.size()>=1){
					if(((PopUp)actor).isFullScreen())
						children.get(children.size()-1).visible = false;
					else
						children.get(children.size()-1).touchable = false;
				}
				// The backdrop is added before the popup's container so it sits just under it, and
				// stays hidden until onPopupFirstDraw.
				addActor(fadedTable);
				fadedTable.visible = false;
				super.addActor(((PopUp)actor).iGroup);
				((PopUp)actor).iGroup.touchable = true;
				((PopUp)actor).iGroup.visible = true;
			}else{
				super.addActor(actor);
			}
		}
		
		@Override
		public void removeActor(Actor actor) {
			if(actor instanceof PopUp){
				super.removeActor(((PopUp)actor).iGroup);
				removeActor(fadedTable);
				List<Actor> popUps = visiblePopupGroup.getActors();
				int size = popUps.size();
				if(size != 0){
					addActorAt(popUps.size()-1, fadedTable);
					Actor frontPopup = popUps.get(size);
					frontPopup.visible = true;
					frontPopup.touchable = true;
				}
			}else{
				super.removeActor(actor);
			}
		}
	}

	/**
	 * Deferred popup request; keys rely on object identity, so scheduling the same class twice
	 * gives two separate entries.
	 */
	private class PopupToSchedule {

		Class className;
		List args;
		private Class[] argsClass;

		PopupToSchedule(Class className , List args)
		{
			this.className = className;
			this.args = args;
			argsClass = new Class[args.size()];

			Iterator ir = args.iterator();
			int index = 0;
			while(ir.hasNext())
			{		
				argsClass[index] = ir.next().getClass();
				index++;
			}
		}

		PopUp createPopup()
		{
			PopUp popUp = null;
			try {
				// Matches a public constructor whose parameter types are exactly the arguments'
				// runtime classes, so a constructor declared with primitive or supertype
				// parameters is not found.
				Constructor constructorToCall = className.getConstructor(argsClass);

				popUp = (PopUp) constructorToCall.newInstance(args.toArray());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return popUp;
		}
	}
	
	public boolean onBackPressed(){
		PopUp popup = getForegroundPopup();
		if(popup != null){
			popup.onBackPressed();
			return true;
		}
		return false;
	}
	
	/**
	 * Foreground is the first child of the last container, or null when none is visible.
	 */
	private PopUp getForegroundPopup() {
		if(hasVisiblePopup()){
			List<Actor> popups = visiblePopupGroup.getActors();
			if (popups.size() >= 2) {
				Actor popupIGroup = popups.get(popups.size()-1);
				if (popupIGroup instanceof Group) {
					List<Actor> children = ((Group)popupIGroup).getActors();
					if (children != null && children.size() > 0) {
						Actor popup = children.get(0);
						if (popup instanceof PopUp)
							return (PopUp)popup;
					}
				}
			}
		}
		return null;
	}
	
	public void onPopupFirstDraw(PopUp popup){
		fadedTable.visible = true;
	}
	
	/**
	 * Checks only the first PopUp inside the topmost container.
	 */
	public boolean isFullScreenPopupVisible(){
		if(hasVisiblePopup()){
			List<Actor> popups = visiblePopupGroup.getActors();
			if (popups.size() >= 2) {
				Actor popupIGroup = popups.get(popups.size()-1);
				if (popupIGroup instanceof Group) {
					List<Actor> children = ((Group)popupIGroup).getActors();
					if (children != null && children.size() > 0) {
						for(Actor childActor : children)
							if(childActor instanceof PopUp){
								return ((PopUp)childActor).isFullScreen();
							}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Unlike findPopUp, looks only among visible popups.
	 */
	public static PopUp getPopup(WidgetId widgetId)
	{
		String popUpName = widgetId.getName();
		PopUp popUp = (PopUp)getInstance().visiblePopupGroup.findActor(popUpName);
		return popUp;
	}
	
	public static boolean isPopupVisible(WidgetId widgetId)
	{
		String popUpName = widgetId.getName();
		PopUp popUp = (PopUp)getInstance().visiblePopupGroup.findActor(popUpName);
		return (popUp != null);
	}
}
