/*
 * Plays a quest's intro or completion dialogs as a full-screen popup, one dialog at a time. Each
 * speaker's image slides from its start position to its end position, and a speech box fades in
 * beside it, mirrored to that speaker's side. The constructor builds a filtered, sorted dialog
 * list and the box. The first draw shows dialog 0, and each Next click advances the index. Action
 * completions come back through completed(), which steps dialogAnimationState from entering to
 * appearing to idle, or from disappearing to exit and then the next entry. lastLeftDialog and
 * lastRightDialog record which speaker currently holds each side; once the list is exhausted the
 * popup hands off to the task or completion popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to its own buttons through IClickListener, and to scene2d actions through
 * OnActionCompleted, so every animation that sets this as completion listener re-enters
 * completed().
 */
public class QuestIntroPopup extends PopUp implements IClickListener, OnActionCompleted {
    private Quest quest;
    private OverlayContainer mainContainer;
    Table skipContent;

    VerticalContainer dialogTable;
    TextureAssetImage questDialogAsset;
    Cell<Label> titleLabelCell;
    private Label descLabel;
    Cell<Label> descLabelCell;
    Cell<Button> nextButtonCell;
    private TextButton nextButton;
    private List<QuestDialog> dialogList;
    /**
     * Starting at -1 lets the first showNextDialog land on index 0, and makes getCurrentDialog
     * return null before any dialog is shown.
     */
    private int currentDialogIndex = -1;
    /**
     * The dialog whose announcer image occupies each side. A slot is filled when a box finishes
     * appearing or a same-speaker swap happens, and cleared by exit handling.
     */
    private QuestDialog lastLeftDialog, lastRightDialog;

    /**
     * Set when both sides must exit at the end. The first DIALOG_EXIT completion with no current
     * dialog then only clears this flag, and a later completion calls showNextPopup.
     */
    private boolean firstExitAnimation = false;
    /**
     * Side whose speaker is being sent off because a dialog has exitPrevious. While non-null, Next
     * clicks are ignored and the move completion is handled by the matching branch of completed.
     */
    private QuestDialog.DialogAlignment inbetweenExitAnimation = null;
    /**
     * Design-resolution pixels scaled by RES_SCALE for positioning dialogGroup. With RES_SCALE 1
     * the group lands at x 330-266=64 and y 215-186=29, minus half of any viewport height above
     * the default.
     */
    int xTemp = (int) (330 * Config.RES_SCALE), yTemp = (int) (215 * Config.RES_SCALE), wTemp = (int) (532 * Config.RES_SCALE), hTemp = (int) (372 * Config.RES_SCALE);
    /**
     * Multiplier for every animation length: moves take 0.25*1.75=0.4375 s and fades take
     * 0.2*1.75=0.35 s.
     */
    float time = 1.75f;
    public enum DialogAnimationState {
        ANIMATOR_ENTERING, /*ANIMATOR ACTOR ENTERED, DIALOG bOX YET TO START ANIMATION*/
        DIALOG_APPEARING1, /*DIALOG BOX IS APPEARING*/
        DIALOG_DISAPPEARING,  /*ANIMATOR ACTOR PERFORMING EXIT ANIMATION, DIALOG BOX FADES OUT*/
        DIALOG_EXIT, /* DIALOG BOX PERFORMS NEXT ANIMATION AFTER EXIT) */
        NO_ACTION, /* NO ANIMATION RUNNING, WAITING FOR INPUT */
    }

    /**
     * The first dialog starts from draw, not the constructor, and only once.
     */
    private boolean firstTime = true;
    private DialogAnimationState dialogAnimationState;
    /**
     * Records whether the box image is currently mirrored, so flip() is called only when the
     * needed side differs from this state.
     */
    private boolean dialogImageFlipped = false;
    /**
     * Only the first announcer image to enter is also handed to setRequiredImage.
     */
    boolean firstEntryAnimation=true;
    Group dialogGroup;
    /**
     * The order matters here. isIntro must be set before initializeDialogList filters on it, the
     * list must exist before initializeDialogueBox reads it, and mainContainer must exist before
     * the box is added to it. With no matching dialogs the popup moves on immediately.
     */
    public QuestIntroPopup(Quest quest, boolean intro) {
        super(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - 1, UiAsset.BACKGROUND_FULLSCREEN.getHeight(), WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        TextureAssetImage skipImage = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
        setRequiredImage(skipImage);
        this.quest = quest;
        this.isIntro=intro;
        initializeDialogList();
        initializeMainContainer();
        initializeDialogueBox();
        if (dialogList.size() == 0) {
            showNextPopup();
        }else {
            initializePopup();
        }
    }

    private boolean isIntro;


    /**
     * Builds the speech box, hidden until an entry animation finishes. The subtitle's top pad is
     * 45 scaled minus the title height minus 9 scaled, so it sits a fixed distance below the
     * title's top.
     */
    private void initializeDialogueBox() {
        questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
        dialogTable = new VerticalContainer(Config.scale(409), Config.scale(279));
        dialogTable.addActor(questDialogAsset);

        dialogTable.visible=false;

        Label titleLabel = Utility.getOptimizedLabel(null, quest.name, Config.scale(28), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, Config.scale(327));
        titleLabelCell = dialogTable.add(titleLabel).top().padTop(Config.scale(4)).center().expandX().padLeft(Config.scale(30)).padRight(Config.scale(15));
        if (quest.subtitle != null) {
            Label subTitle = new Label(quest.subtitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
            subTitle.setWrap(true);
            subTitle.setAlignment(1, 1);
            dialogTable.add(subTitle).top().padTop((int) (Config.scale(45) - titleLabel.height - Config.scale(9))).width(Config.scale(410)).center().expandX().padLeft(Config.scale(10));
        }

        Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_INTRO_DESC);
        descLabel = new Label("", descStyle);
        descLabel.setWrap(true);
        descLabel.setAlignment(4, 2);
        descLabelCell = dialogTable.add(descLabel).expand().center().padLeft(Config.scale(20)).padTop(Config.scale(-6)).padRight(Config.scale(0));
        // With a scale of 1 the description wraps at 409-60=349 pixels.
        descLabelCell.width((int)dialogTable.width - Config.scale(60));

        TextButton.TextButtonStyle nextButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK, true);
        nextButtonCell = dialogTable.addTextButton(UiAsset.GENERIC_BUTTON_SMALL, UiAsset.GENERIC_BUTTON_SMALL_H, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(true), nextButtonStyle, true).expand().center().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(20)).padRight(Config.scale(0));
        nextButton = (TextButton) nextButtonCell.getWidget();
        ((Cell)nextButton.getCells().get(0)).padBottom(Config.scale(4));
        // At index -1 this shows NEXT whenever the list is non-empty, even with a single dialog.
        // It is called again once that dialog is shown.
        setNextButtonText();

        // Preloads the first text; showNextDialog sets it again.
        if (dialogList.size() > 0)
            descLabel.setText(dialogList.get(0).description);

        dialogTable.setListener(this);
        mainContainer.add(dialogTable, Config.scale(131), Config.scale(132));
    }

    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        add(mainContainer).expand().bottom().left();
    }


    /**
     * Keeps only dialogs whose isIntro matches this popup and whose dialogOrder is not negative,
     * then sorts them with QuestDialogComparator.
     */
    private void initializeDialogList() {
        dialogList = new ArrayList();
        for (QuestDialog qd : quest.getQuestDialogs()) {
            if(this.isIntro==qd.isIntro)
            {
                if(qd.dialogOrder>=0)
                    this.dialogList.add(qd);
            }

        }

        Collections.sort(this.dialogList, new QuestDialogComparator());
    }

    /**
     * dialogGroup starts empty and hidden. Announcer images are inserted before it, so they draw
     * behind the box, and the box is added into it when an entry completes.
     */
    private void initializePopup() {

        // A missing or blank quest name removes the top padding of that table.
        if (quest.name == null || quest.name.trim().length() <= 0) {
            ((Table)getCell("intro_dialog_table").getWidget()).padTop(0);
        }
        dialogTable.visible=false;

        dialogGroup=new Group();
        dialogGroup.visible=false;

        addActor(dialogGroup);
    }

    /**
     * With three dialogs: index 1 gives 1<2, true, and index 2 gives false.
     */
    private boolean hasNextDialog() {
        return currentDialogIndex < dialogList.size() - 1;
    }

    /**
     * Advances one dialog. setDescription must run before updateAnnouncer, because playAnimation
     * overwrites the side slot that announcerChanged compares against. Past the end, every
     * occupied side is sent off instead.
     */
    private void showNextDialog() {
        this.currentDialogIndex++;
        QuestDialog nextDialog = getCurrentDialog();
        if (nextDialog != null) {
            setDescription(nextDialog);
            updateAnnouncer(nextDialog);
            setNextButtonText();
            if (nextDialog.exitPrevious) {
                //If we need to exit previous animator explicitly.(when only that particular dialog has 'exitPrevious=true'
                QuestDialog.DialogAlignment oppositeAlignment = getOppositeAlignment(nextDialog.getAlignment());
                QuestDialog lastDialog = getLastDialog(oppositeAlignment);
                // Sends the opposite side's speaker back to its start. Only that move reports
                // completion, which then clears the side in completed.
                if(lastDialog != null){
                    this.inbetweenExitAnimation = oppositeAlignment;
                    performExitAnnouncerAnimation(lastDialog);
                }
            }
        } else {
            // With both sides occupied, two fade completions arrive; firstExitAnimation absorbs
            // one of them.
            if (lastLeftDialog != null){
                firstExitAnimation = true;
                performExitAnimation(lastLeftDialog);
            }
            if (lastRightDialog != null){
                performExitAnimation(lastRightDialog);
            }else {
                firstExitAnimation = false;
            }
        }
    }


    /**
     * A null alignment reads the left slot. Any value other than LEFT or RIGHT gives null.
     */
    private QuestDialog getLastDialog(QuestDialog.DialogAlignment alignment) {
        QuestDialog lastDialog;
        if(alignment == null){
            lastDialog = this.lastLeftDialog;
        }else{
            switch(alignment){
                case LEFT:
                    lastDialog = this.lastLeftDialog;
                    break;
                case RIGHT:
                    lastDialog = this.lastRightDialog;
                    break;
                default:
                    lastDialog = null;
                    break;
            }
        }
        return lastDialog;
    }

    /**
     * Values other than LEFT and RIGHT give null. A null argument makes the switch throw
     * NullPointerException.
     */
    private QuestDialog.DialogAlignment getOppositeAlignment(QuestDialog.DialogAlignment currentAlignment){
        QuestDialog.DialogAlignment alignment;
        switch(currentAlignment){
            case LEFT:
                alignment = QuestDialog.DialogAlignment.RIGHT;
                break;
            case RIGHT:
                alignment = QuestDialog.DialogAlignment.LEFT;
                break;
            default:
                alignment = null;
                break;
        }
        return alignment;
    }


    /**
     * Any alignment other than LEFT is stored in the right slot.
     */
    private void setLastDialog(QuestDialog currentDialog){
        if(currentDialog.getAlignment() == QuestDialog.DialogAlignment.LEFT){
            this.lastLeftDialog = currentDialog;
        }else{
            this.lastRightDialog = currentDialog;
        }
    }

    /**
     * Returns null before the first dialog and after the last one, and that null is what marks the
     * sequence as finished.
     */
    private QuestDialog getCurrentDialog() {
        if (currentDialogIndex >= 0 && currentDialogIndex < dialogList.size())
            return dialogList.get(currentDialogIndex);
        return null;
    }

    /**
     * Mirrors the box for right-side speakers and swaps the paddings to match. It hides the box
     * when the speaker on that side changes, so the old box is not seen with the new text.
     */
    private void setDescription(QuestDialog currentDialog) {
        if (currentDialog != null) {
            descLabel.setText(currentDialog.description);
            if (currentDialog.getAlignment() == QuestDialog.DialogAlignment.RIGHT) {
                if (!dialogImageFlipped) {
                    questDialogAsset.flip();
                    dialogImageFlipped = true;
                }
                alignTextAfterFlip(true);
            } else {
                if (dialogImageFlipped) {
                    questDialogAsset.flip();
                    dialogImageFlipped = false;
                }
                alignTextAfterFlip(false);
            }
        }
        if(announcerChanged(currentDialog))
          dialogTable.visible=false;
    }


    /**
     * Swaps the side paddings so the text stays inside the mirrored bubble; for example, the title
     * goes from 30 left and 15 right to 15 left and 30 right.
     */
    private void alignTextAfterFlip(boolean flipped) {
        if(flipped){
            this.titleLabelCell.padLeft(Config.scale(15)).padRight(Config.scale(30));
            this.descLabelCell.padLeft(Config.scale(0)).padRight(Config.scale(20));
            this.nextButtonCell.padLeft(Config.scale(0)).padRight(Config.scale(20));
        }else{
            this.titleLabelCell.padLeft(Config.scale(30)).padRight(Config.scale(15));
            this.descLabelCell.padLeft(Config.scale(20)).padRight(Config.scale(0));
            this.nextButtonCell.padLeft(Config.scale(20)).padRight(Config.scale(0));
        }
    }



    /**
     * True when the side has no speaker yet or has one with a different name. A null dialog counts
     * as unchanged.
     */
    private boolean announcerChanged(QuestDialog dialog){
        boolean changed = true;
        if(dialog != null){
            QuestDialog lastDialog = getLastDialog(dialog.getAlignment());
            if(lastDialog != null && lastDialog.name.equals(dialog.name)){
                changed = false;
            }
        }else{
            changed = false;
        }
        return changed;
    }


    /**
     * Three cases. The same speaker continues with no animation, a different speaker first exits,
     * or an empty side gets an entry. Only the same-speaker case shows the box right away.
     */
    private void updateAnnouncer(QuestDialog dialog){
        if(dialog != null) {
            boolean showDialog = true;

            QuestDialog lastDialog = getLastDialog(dialog.getAlignment());

            if(lastDialog != null){
                if(!lastDialog.name.equals(dialog.name)){
                    performExitAnimation(lastDialog);
                    showDialog = false;
                }else{
                     playAnimation(lastDialog, dialog);
                }
            }else if(dialog != null){
                performEntryAnimation(dialog);
                showDialog = false;

            }
            if(showDialog)
                dialogTable.visible=true;
        }
    }

    /**
     * Replaces the previous image with the new dialog's image directly at its end position. The
     * state is untouched, so Next stays enabled.
     */
    private void playAnimation(QuestDialog lastDialog, QuestDialog currentDialog){

      removeActor(lastDialog.getAnnouncerImage());
      currentDialog.getAnnouncerImage().x=currentDialog.getEndX();
      currentDialog.getAnnouncerImage().y=currentDialog.getEndY();
      addActorBefore(this.dialogGroup,currentDialog.getAnnouncerImage());

        this.setLastDialog(currentDialog);
    }

    private void setNextButtonText() {
        String text = UiText.NEXT.getText(true);
        if (!hasNextDialog()) {
            text = UiText.OKAY.getText(true);
        }
        nextButton.setText(text);
    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case QUEST_INTRO_SKIP_BUTTON:
                showNextPopup();
                QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
                break;
            case QUEST_INTRO_NEXT_BUTTON:
                if (dialogAnimationState != DialogAnimationState.NO_ACTION || inbetweenExitAnimation != null) {
                    break;
                } else {
                    showNextDialog();
                    QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
                    break;
                }
        }
    }


    /**
     * The box fade carries the completion listener, so its end drives the DIALOG_DISAPPEARING
     * branch while the speaker slides back to its start.
     */
    private void performExitAnimation(QuestDialog lastDialog) {
        dialogAnimationState = DialogAnimationState.DIALOG_DISAPPEARING;
        Action fadeAction = FadeTo.$(0f,0.2f*time);
        fadeAction.setCompletionListener(this);
        dialogGroup.action(fadeAction);
        performExitAnnouncerAnimation(lastDialog);
    }

    private void performExitAnnouncerAnimation(QuestDialog lastDialog) {
        Action moveAction = MoveTo.$((float)lastDialog.getStartX(), (float)lastDialog.getStartY(), 0.25f*time);
        // The move reports completion only for side exits started by exitPrevious; otherwise the
        // fade reports it.
        if(inbetweenExitAnimation != null) {
            moveAction.setCompletionListener(this);
        }
        lastDialog.getAnnouncerImage().action(moveAction);
    }

    /**
     * Adds the image behind the box and places it at its start before moving it to the end. The
     * move's completion enters the ANIMATOR_ENTERING branch.
     */
    public void performEntryAnimation(QuestDialog dialog) {
       addActorBefore(this.dialogGroup,dialog.getAnnouncerImage());
       if(firstEntryAnimation) {
           setRequiredImage(dialog.getAnnouncerImage());
           firstEntryAnimation=false;
       }
        this.dialogAnimationState = DialogAnimationState.ANIMATOR_ENTERING;
	    dialog.getAnnouncerImage().x=dialog.getStartX();
	    dialog.getAnnouncerImage().y=dialog.getStartY();
        int finalX = dialog.getEndX();
        if(dialog.getAlignment()== QuestDialog.DialogAlignment.RIGHT)
            finalX=dialog.getEndX();
        Action moveAction = MoveTo.$((float)finalX, (float)dialog.getEndY(), 0.25f*time);
        moveAction.setCompletionListener(this);
        dialog.getAnnouncerImage().action(moveAction);
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void completed(Action action) {
        if (dialogAnimationState == DialogAnimationState.ANIMATOR_ENTERING) {
            Group dialogGroup = this.dialogGroup;
            this.dialogGroup.scaleY=1.0f;
            this.dialogGroup.scaleX=1.0f;
            // A near-instant fade-out first makes the group fully transparent before the 0.35 s
            // fade-in.
            Action fadeInAction = Sequence.$(FadeOut.$(0.001f),FadeIn.$(0.2f*time));
            this.dialogGroup.x=xTemp-wTemp/2;
            this.dialogGroup.y=yTemp-hTemp/2-(Config.UI_VIEWPORT_HEIGHT-Config.RES_SCALE*(float)Config.VIEWPORT_DEFAULT_HEIGHT)/2.0f;

            Gdx.app.log("QuestIntroPopupLayout","Initial intro (x : y) = ("+this.dialogGroup.x+", "+this.dialogGroup.y+")");

            // Mirrors the box to the side of the speaker that just arrived.
            QuestDialog lastDialogTemp = getCurrentDialog();
            if (lastDialogTemp.getAlignment() == QuestDialog.DialogAlignment.LEFT) {
                if (dialogImageFlipped) {
                    questDialogAsset.flip();
                    dialogImageFlipped = false;
                }
            } else {
                if (!dialogImageFlipped) {
                    questDialogAsset.flip();
                    dialogImageFlipped = true;
                }
            }
            dialogGroup.visible = true;
            fadeInAction.setCompletionListener  (this);
            dialogAnimationState = DialogAnimationState.DIALOG_APPEARING1;
            this.dialogGroup.action(fadeInAction);
            // The table is detached on every exit, so each entry adds it again.
            this.dialogGroup.addActor(dialogTable);

            dialogTable.visible=true;
        }else if(dialogAnimationState == DialogAnimationState.DIALOG_APPEARING1) {
            // The side slot is updated only after the box is fully shown, so exit logic still sees
            // the previous speaker until then.
            setLastDialog(getCurrentDialog());
            dialogAnimationState = DialogAnimationState.NO_ACTION;
        }else if(dialogAnimationState == DialogAnimationState.DIALOG_DISAPPEARING) {
            QuestDialog lastDialog = getLastExitDialog();
            if (lastDialog != null) {
                removeActor(lastDialog.getAnnouncerImage());
                dialogTable.visible=false;
                this.dialogGroup.removeActor(this.dialogTable);
            }
            dialogAnimationState = DialogAnimationState.DIALOG_EXIT;
            // A zero-distance 0.01 s move exists only to produce one more completion, which lands
            // in the DIALOG_EXIT branch.
            Action moveAction = MoveBy.$(0f, 0f, 0.01f);
            moveAction.setCompletionListener(this);
            this.dialogGroup.action(moveAction);
        }else if(dialogAnimationState == DialogAnimationState.DIALOG_EXIT) {
            if (getCurrentDialog() != null) {
                performEntryAnimation(getCurrentDialog());
            } else {
                if (firstExitAnimation) {
                    firstExitAnimation = false;
                } else {
                    showNextPopup();
                }
            }
        }else if(inbetweenExitAnimation != null){
            QuestDialog lastDialog = null;
            switch(inbetweenExitAnimation){
                case LEFT:
                    lastDialog = lastLeftDialog;
                    lastLeftDialog = null;
                    break;
                case RIGHT:
                    lastDialog = lastRightDialog;
                    lastRightDialog = null;
                    break;
                default:
                    break;
            }
            if(lastDialog != null){
                removeActor(lastDialog.getAnnouncerImage());
            }
            inbetweenExitAnimation = null;
        }else {
            // Clears the slot on the side opposite the current dialog.
            if(getCurrentDialog().getAlignment().equals(QuestDialog.DialogAlignment.LEFT))
                this.lastRightDialog=null;
            else
                this.lastLeftDialog=null;
        }
    }

    /**
     * When the sequence is over, it returns the left slot first and then the right one, clearing
     * each as it goes, so two exits remove both images. Otherwise it returns the current side's
     * slot without clearing it; that slot is overwritten once the new box appears.
     */
    private QuestDialog getLastExitDialog() {
        QuestDialog dialog = getCurrentDialog();
        QuestDialog lastDialog;
        if (dialog == null) {
            if (lastLeftDialog != null) {
                lastDialog = lastLeftDialog;
                lastLeftDialog = null;
            } else {
                lastDialog = lastRightDialog;
                lastRightDialog = null;
            }
        } else {
            lastDialog = getLastDialog(dialog.getAlignment());
        }
        return lastDialog;
    }

    /**
     * Intro dialogs lead to the task popup, other dialogs to the completion popup with 0, and this
     * popup is then stashed.
     */
    private void showNextPopup() {
        if(isIntro)
       quest.getQuestUI().showQuestTaskPopup();
        else
        quest.getQuestUI().showQuestCompletePopup(0);
        stash();
    }

   @Override
   public void draw(SpriteBatch batch, float parentAlpha) {
       if (isDrawable()) {
           if (firstTime) {
               if (hasNextDialog())
                   showNextDialog();
               firstTime = false;
           }
           super.draw(batch, parentAlpha);
       }
   }


    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onBackPressed() {
        click(WidgetId.QUEST_INTRO_SKIP_BUTTON);
    }

    @Override
    public void deactivate(boolean kill) {
        super.deactivate(kill);
    }
}
