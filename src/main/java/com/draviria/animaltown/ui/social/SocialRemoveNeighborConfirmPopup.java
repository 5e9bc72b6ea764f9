/*
 * Confirms and carries out the removal of one neighbor or of a selection of neighbors, chosen by
 * which constructor ran; neighborWidget is set for one and neighborWidgetList for many. On YES it
 * refuses to remove the neighbor whose village is being visited and removes the others locally. It
 * then tells the server, drops their pending gifts and refreshes the neighbor widgets. Last it
 * recounts notifications, returns one invite slot for each removed neighbor whose source is not
 * "facebook", and closes itself through the base CLOSE_BUTTON handling.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialRemoveNeighborConfirmPopup extends SocialGenericSmallPopUp{

    VerticalContainer mainContainer = null;
    Container container = null;
    /**
     * Set only by the single-neighbor constructor; whether it is null picks the path in
     * resetDescription and click.
     */
    SocialNeighborWidget neighborWidget;
    List<SocialNeighborWidget> neighborWidgetList;
    KiwiNetwork.KiwiNetworkRequestHandler reqHandler;

    public SocialRemoveNeighborConfirmPopup(SocialNeighborWidget widget){
        super(WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM);
        neighborWidget = widget;
        resetDescription();
        setListener(this);
    }

    public SocialRemoveNeighborConfirmPopup(List<SocialNeighborWidget> widgetList){
        super(WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM);
        neighborWidgetList = widgetList;
        resetDescription();
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Names the neighbor when there is exactly one target, whether from the single constructor or
     * a one-element list; otherwise it uses the generic plural prompt. For example, a one-element
     * list gives "Are you sure you \nwant to remove\n <name> ?".
     */
    public void resetDescription(){
        String description;
        String listDescription;
        if(neighborWidget == null) {
            description = "Are you sure you \nwant to remove \nthe selected neighbors";
            listDescription = description;
            if(( neighborWidgetList != null) && (neighborWidgetList.size() == 1)){
                description = "Are you sure you " +
                        "\nwant to remove" +
                        "\n " + neighborWidgetList.get(0).target.getNetworkUserName() + " ?";
                listDescription = description;
            }
        } else {
            description = "Are you sure you " +
                    "\nwant to remove" +
                    "\n " + neighborWidget.target.getNetworkUserName() + " ?";
            listDescription = description;
        }
        promptLabel.setText(listDescription);
    }

    private void removeNeighborWidget(SocialNeighborWidget neighborWidget){

        // Removes the neighbor from the local list, sends the removal to the server with no
        // response handler, and drops pending gifts for that one neighbor. It then refreshes the
        // owning widget so the row disappears.
        SocialNeighbor.removeNeighborItem(neighborWidget.target);
        ServerApi.SocialServerApi.removeNeighbor(neighborWidget.target, null);
        List<SocialNeighbor> temp = new ArrayList<SocialNeighbor>();
        temp.add(neighborWidget.target);
        PendingSocialGift.remove(temp);
        neighborWidget.parentWidget.refresh();
    }

    /** Shows the "unable to remove" popup (the open one if there is one) and closes this one. */
    private void showInvalidRemoval(){
        PopUp popUp = PopupGroup.findPopUp(WidgetId.INVALID_REMOVAL_POPUP);
        if(popUp == null){
            PopupGroup.addPopUp(new SocialGenericSmallPopUp(WidgetId.INVALID_REMOVAL_POPUP, "UNABLE TO REMOVE", "Please exit from neighbor village before removing the neighbor"));
        } else {
            PopupGroup.addPopUp(popUp);
        }
        stash();
    }

    /**
     * Batch form: makes one removeNeighbors server call for all targets and refreshes only the
     * parent of the first widget; the size check skips the refresh for an empty list.
     */
    private void removeNeighborWidgets(List<SocialNeighborWidget> neighborWidgetList){
        List<SocialNeighbor> neighborList = new ArrayList<SocialNeighbor>();
        for(SocialNeighborWidget neighborWidget : neighborWidgetList){
            SocialNeighbor.removeNeighborItem(neighborWidget.target);
            neighborList.add(neighborWidget.target);
        }
        ServerApi.SocialServerApi.removeNeighbors(neighborList, null);
        PendingSocialGift.remove(neighborList);
        if(neighborWidgetList != null && neighborWidgetList.size() > 0) {
            neighborWidgetList.get(0).parentWidget.refresh();
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:

                // Counts removed neighbors whose networkSource does not contain "facebook"; the
                // count is added back to the invite-slot collectable below.
                int reduceInviteSlotCount = 0;
                if(neighborWidget == null){
                    // While visiting a neighbor's village, that neighbor is left out; this
                    // removes it from the caller's list itself.
                    if (KiwiGame.isNeighborVillage) {
                        // Uses Iterator.remove, since removing from the list inside a for-each
                        // loop would throw ConcurrentModificationException.
                        Iterator<SocialNeighborWidget> iterator = neighborWidgetList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().target.equals(KiwiGame.visitingNeighbor)) {
                                iterator.remove();
                            }
                        }
                    }
                    // If nothing is left, the visited neighbor was the only one selected, so the
                    // invalid-removal popup is shown; when not visiting, the list was empty and
                    // the break keeps this popup open.
                    if(neighborWidgetList.size() <= 0) {
                        if (KiwiGame.isNeighborVillage) {
                            showInvalidRemoval();
                        }
                        break;
                    }
                    removeNeighborWidgets(neighborWidgetList);
                    // Counts the neighbors after removal; for example, three removed with one from
                    // facebook gives 2.
                    for(SocialNeighborWidget currentWidget : neighborWidgetList){
                        if(!((SocialNeighbor)currentWidget.target).networkSource.toLowerCase().contains("facebook")){
                            reduceInviteSlotCount++;
                        }
                    }
                } else {
                    // The single neighbor cannot be removed while its village is being visited;
                    // the break skips the removal and the close below.
                    if ((KiwiGame.isNeighborVillage) && neighborWidget.target.equals(KiwiGame.visitingNeighbor)) {
                        showInvalidRemoval();
                        break;
                    }
                    removeNeighborWidget(neighborWidget);
                    if(!((SocialNeighbor)neighborWidget.target).networkSource.toLowerCase().contains("facebook")){
                        reduceInviteSlotCount = 1;
                    }
                }
                User.initSocialNotificationCount();
                KiwiGame.uiStage.updateSocialNotificationCount();
                // increment invite slot count by count of how many kiwi neighbours deleted
                int updateCount = User.getCollectableCount("inviteslotcollectable");
                updateCount = updateCount + reduceInviteSlotCount;
                User.getCollectables().put("inviteslotcollectable", updateCount);
                SocialWidget.neighbourList.refresh();
                // Closes through the base class as if the close button were pressed.
                super.click(WidgetId.CLOSE_BUTTON);
                break;
            case CLOSE_BUTTON:
                super.click(widgetId);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }


}
