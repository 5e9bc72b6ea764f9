/*
 * Holds one row of quest dialog data, tied to a quest by foreign key. A row carries the
 * announcer's name, text, order, intro flag, alignment, and slide start and end points. The
 * announcer image is built on first use and flipped for right alignment. The coordinate getters
 * scale stored points by RES_SCALE and centre them in the UI viewport. markDeleted slides the
 * image away, and the completed callback removes it when the move ends.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "quest_dialogs")
public class QuestDialog extends BaseDaoEnabled<QuestDialog, Long> implements OnActionCompleted {
    public enum State {
        NEW,
        DELETED
    }

    public enum DialogAlignment {
        LEFT,
        RIGHT
    };

    @DatabaseField(columnName = "quest_dialog_id", id = true)
    public long id;

    @DatabaseField(foreign = true, columnName = "quest_id")
    public Quest quest;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField(columnName = "dialog_order")
    public int dialogOrder;

    @DatabaseField(columnName = "is_intro")
    public boolean isIntro;

    @DatabaseField(columnName = "exit_previous")
    public boolean exitPrevious;

    /**
     * Matched case-insensitively against DialogAlignment names by getAlignment.
     */
    @DatabaseField(columnName = "announcer_type")
    private String announcerType;

    /**
     * Stored in default-viewport coordinates; the getters scale and shift them.
     */
    @DatabaseField
    private int startX;

    @DatabaseField
    private int startY;

    @DatabaseField
    private int endX;

    @DatabaseField
    private int endY;

    private DialogAlignment alignment;

    private TextureAssetImage announcerImage;

    /**
     * Guards against a second flip of the same image.
     */
    private boolean announcerImageFlipped = false;

    public String expression = "neutral";

    /**
     * NEW until markDeleted runs; completed acts only on DELETED.
     */
    public State state = State.NEW;

    public boolean removed = false;

    public QuestDialog() {
    }

    /**
     * The expression and order arguments are stored in expression and dialogOrder.
     */
    public QuestDialog(String name, String description, int startX, int startY, int endX, int endY, String expression, int order, String announcerType) {
        this.name = name;
        this.description = description;
        this.expression = expression;
        this.dialogOrder = order;
        this.announcerType = announcerType;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public DialogAlignment getAnnouncerType(String announcerType){
        // Returns null when no lower-cased enum name equals the input.
        for(DialogAlignment a : DialogAlignment.values())
            if(Utility.toLowerCase(a.name()).equals(announcerType))
                return a;
        return null;
    }

    @Override
    public void completed(Action action) {
        switch (state) {
            case DELETED:
                announcerImage.remove();
                break;
            default:
                break;
        }
    }

    public void markDeleted(int lastToX, int lastToY) {
        state = State.DELETED;
        // Requires getAnnouncerImage to have run first, because announcerImage is only set there.
        // The move's listener is this dialog, whose completed removes the image.
        announcerImage.action(MoveTo.$(lastToX, lastToY, 0.4375f).setCompletionListener(this));
    }

    public TextureAssetImage getAnnouncerImage() {
        if(announcerImage == null) {
            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + name + ".png";
            // Passed to the asset lookup as the fallback path next to the per-name image.
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + "mino.png";
            GameAssetManager.TextureAsset testAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(512), Config.scale(512), false);
            announcerImage = new TextureAssetImage(testAsset);
            if(getAlignment().equals(DialogAlignment.RIGHT) && !announcerImageFlipped) {
                announcerImage.flip();
                announcerImageFlipped = true;
            }
        }
        return announcerImage;
    }

    public int getStartX() {
        // Half the gap between the UI width and the scaled default width. Example: UI width 1024,
        // RES_SCALE 1 and default width 800 give a delta of 112. A startX of 100 then becomes -12
        // when left aligned and 212 when right aligned.
        int delta = (int) ((Config.UI_VIEWPORT_WIDTH - Config.RES_SCALE*Config.VIEWPORT_DEFAULT_WIDTH) / 2);
        if(getAlignment().equals(DialogAlignment.LEFT)) {
            return (int) (Config.RES_SCALE*startX - delta);
        }
        else {
            return (int) (Config.RES_SCALE*startX + delta);
        }
    }

    public int getStartY() {
        // The same centring shift on the vertical axis, always subtracted.
        int delta = (int) ((Config.UI_VIEWPORT_HEIGHT - Config.RES_SCALE*Config.VIEWPORT_DEFAULT_HEIGHT) / 2);

        return (int) (Config.RES_SCALE*startY - delta);
    }

    public int getEndX() {
        // Only scaled, with no viewport shift, unlike the other three coordinates.
        return (int) (Config.RES_SCALE*endX);
    }

    public int getEndY() {
        int delta = (int) ((Config.UI_VIEWPORT_HEIGHT - Config.RES_SCALE*Config.VIEWPORT_DEFAULT_HEIGHT) / 2);

        return (int) (Config.RES_SCALE*endY - delta);
    }

    public String getAnnouncerName() {
        // Plain concatenation with no separator: name owl with expression neutral gives
        // owlneutral.
        return name + this.expression;
    }

    public DialogAlignment getAlignment() {
        if(alignment == null) {
            // A null result is not cached, so an unmatched type is looked up again on each call.
            alignment = getAnnouncerType(Utility.toLowerCase(announcerType));
        }
        return alignment;
    }

    public boolean isDialogValid(boolean isIntro) {
        // A negative order rules the dialog out, and its intro flag must equal the requested one.
        return this.dialogOrder >= 0 && isIntro == this.isIntro;
    }
}
