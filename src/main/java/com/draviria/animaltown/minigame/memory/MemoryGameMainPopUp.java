/*
 * Runs a timed memory mini-game in which some tiles of a grid briefly show treasure chests and the
 * player must then find them again. The constructor builds the frame, the side panel of rounds and
 * chests, and the first grid. Everything after that is driven by flags that act() advances on a
 * shared timer: countdown, all tiles covered, answers revealed, guessing, short pause, then the
 * next grid or the end screen. Clicks only count while allowClicking is set. Three wrong picks end
 * the game, and the rewards popup receives the number of completed rounds.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemoryGameMainPopUp extends GenericMiniGamePopup {
    /**
     * Static, so it is shared by every instance. While false, every timed phase in act() is
     * frozen; the close button sets it false, and in this class only the constructor sets it true.
     */
    public static boolean allowActToExecute;
    UiAsset BG_TILE;
    /**
     * Index of the tile clicked last; startRound sets it to -1.
     */
    public int clickedIndex;
    Group flareGroupRed;
    Group flareGroupWhite;
    protected Group uiGroup;
    /**
     * Cleared by startRound and set again by showActionCompleted once a flip finishes, so clicks
     * are ignored until the reveal has flipped back.
     */
    public boolean allowClicking;
    Container itemContainer;
    MemoryGameUIResource uiResource;
    Image countDown3;
    Image countDown2;
    Image countDown1;
    Image countDownGo;
    Image finishedImg;
    Label3D titleLabel;
    Label nextRoundLabel;
    /**
     * With NEXT, these are the two values passed to nextPuzzleOrEnd: NEXT is true and PREVIOUS is
     * false, so passing a plain boolean works.
     */
    private boolean PREVIOUS;
    private boolean NEXT;
    /**
     * Added to the level to give the number of treasures per grid; level 1 gives 1 + 2 = 3 chests.
     */
    private int valueAddedToUserLavel;
    private boolean showLabel;
    private boolean waitforFinishGame;
    private boolean showAnimationNewRound;
    private boolean gameOver;
    private boolean WaitforStartGame;
    private boolean WaitToshowAllBlackTiles;
    private String[] size;
    private int totalCorrect;
    private int totalWrongs;
    private int blockDimension;
    /**
     * A single timer shared by all timed phases in act(); each phase keeps the time left over past
     * its threshold for the next phase.
     */
    private float animation;
    private int userLevel;
    private boolean showGo;
    private boolean show1;
    private boolean show2;
    private boolean show3;
    /**
     * The third wrong pick ends the game.
     */
    private int totalWrongAllowed;
    /**
     * Tiles of the current grid in row-major order, indexed by position; rebuilt by createPuzzle
     * and nulled by removeTiles.
     */
    private MemoryBlock[] givenSquares;
    /**
     * One Group per tile, so flipButton can scale the tile around its own centre.
     */
    private Group[] eachBlockAsGroup;
    private Label foundTreasures;
    private Label totalTreasureToBeFound;
    private Container treasureCounterContainer;
    private Container roundAndChestHolderContainer;
    private VerticalContainer outerContainer;
    private VerticalContainer treasureChestContainer;
    private VerticalContainer roundMarkerContainer;
    /**
     * Maps levels 1 to 8 to a "rows,cols" grid string.
     */
    private HashMap<Integer, String> memoryMap;
    /**
     * Grid positions that hold a treasure this round.
     */
    private ArrayList<Integer> answerListMap;
    /**
     * Counts the rounds started. It is decremented on a failed round, so at game over it holds the
     * number of completed rounds.
     */
    private int gridsPlayed;
    private boolean showBlackTilesAfterCountdown;

    /**
     * True while the game goes on; the third wrong pick sets it false, which sends nextPuzzleOrEnd
     * to the failure screen.
     */
    public boolean keepPlayingGame;
    /**
     * True only during guessing: startRound sets it, and createPuzzle and showAnswerInitial clear
     * it.
     */
    public boolean singleReward;

    private String mini_game_id, mini_game_source;
    /**
     * Reused pool of grid positions. It must be emptied by disposePuzzle before createPuzzle
     * refills and shuffles it; otherwise the answers would be drawn from leftover indices.
     */
    List<Integer> totalSpace;

    /**
     * Order matters here: uiGroup and nextRoundLabel must exist before initializeBackground places
     * them, and itemContainer and the side labels must exist before addHolidayDecor and
     * createPuzzle use them.
     */
    public MemoryGameMainPopUp(WidgetId widgetId, MemoryGameUIResource uiResources, String miniGameId, String miniGameSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, miniGameSource);
        uiResource = uiResources;
        mini_game_id = miniGameId;
        mini_game_source = miniGameSource;
        NEXT = true;
        PREVIOUS = false;
        allowActToExecute = true;
        nextRoundLabel = new Label("", KiwiGame.getSkin().getStyle(uiResources.getLabelStyleName(MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME)),
                "Next Round");
        uiGroup = new Group();
        initializeBackground();

        int i = 3, j = 3;
        totalCorrect = 0;
        totalWrongs = 0;
        gridsPlayed = 0;
        totalWrongAllowed = 3;

        memoryMap = new HashMap<Integer, String>();
        totalSpace =new ArrayList<Integer>();
        // level -> "rows,cols", growing the grid alternately by one column and one row
        for (int a = 1; a < 9; a++) {
            // Fills levels 1 to 8 with 3,3 / 3,4 / 4,4 / 4,5 / 5,5 / 5,6 / 6,6 / 6,7, so no grid
            // ever has more rows than columns.
            memoryMap.put(a, j + "," + i);
            if (a % 2 == 0) {
                j++;
            } else {
                i++;
            }
        }

        // Turns the configured starting grid into a level as rows + cols - 5, matching the map
        // above; "4,4" gives 3 and "6,7" gives 8.
        size = GameParameter.memoryMiniGameStartingGrid.split(",");
        userLevel = Integer.parseInt(size[0]) + Integer.parseInt(size[1]) - 5;
        valueAddedToUserLavel = 2;
        // The first grid is created with START set, so it begins with the countdown instead of the
        // round label.
        addHolidayDecor();
        createPuzzle(userLevel, true);
    }
    /**
     * Places two holiday decorations inside the game frame, only when holiday assets are switched
     * on.
     */
    public void addHolidayDecor(){
        if(GameParameter.showHolidaySpecificAssets){
            TextureAssetImage deco1 = new TextureAssetImage(UiAsset.MEMORY_GAME_HOLIDAY_DECOR_1);
            deco1.x = Config.scale(485);
            deco1.y = Config.scale(266);

            TextureAssetImage deco2 = new TextureAssetImage(UiAsset.MEMORY_GAME_HOLIDAY_DECOR_2);
            deco2.x = Config.scale(690);
            deco2.y = Config.scale(266);

            itemContainer.addActor(deco1);
            itemContainer.addActor(deco2);
        }
    }
    /**
     * Builds the title bar, the framed area holding the tile group and side panel, and the hidden
     * round label. It also registers the images that act() and the click handler load later.
     */
    private void initializeBackground() {
        GameStack titleStack = initTitleAndCloseButton(UiText.MEMORY_GAME_POPUP_TITLE.getText(), Config.scale(395),(int) width,
                uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON), uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H),
                uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE));

        // Kept so the title's Label3D can be reached after the stack is built.
        titleLabel = (Label3D) (titleStack.findActor(POPUP_TITLE));

        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround(GameParameter.showHolidaySpecificAssets));
        mainBrownBg.width =Config.scale(757);
        mainBrownBg.height = Config.scale(380);
        itemContainer = new Container((int) mainBrownBg.width, (int) mainBrownBg.height);
        // Centres the frame horizontally and puts it at a sixth of the free vertical space from
        // the bottom.
        itemContainer.x = (width - itemContainer.width) / 2;
        itemContainer.y = (height - itemContainer.height) / 6;


        // The background goes in first so the tiles in uiGroup draw over it.
        itemContainer.addActor(mainBrownBg);
        itemContainer.addActor(uiGroup);
        addActor(itemContainer);
        initializeSideContainer();

        // Added last so the round label draws over the tiles and side panel.
        nextRoundLabel.setAlignment(1);
        nextRoundLabel.x = itemContainer.width / 2 - Config.scale(10);
        nextRoundLabel.y = itemContainer.height / 2;
        itemContainer.addActor(nextRoundLabel);
        nextRoundLabel.visible = false;

        // Registers the countdown, wrong-tile, finished and end images up front, since they are
        // only created later, during play.
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3).getAsset());
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2).getAsset());
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1).getAsset());
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE).getAsset());
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED).getAsset());
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_END).getAsset());
        // Kept for the tile background, which is also flagged through setAsInDisposableAsset.
        BG_TILE = uiResource.getUiAsset(MemoryGameConfig.TILE_USED);
        BG_TILE.getAsset().setAsInDisposableAsset();
    }

    /**
     * Builds the side column: a chest icon with a found/total counter on top, and the round and
     * chest grid below.
     */
    private void initializeSideContainer() {
        outerContainer = new VerticalContainer();
        treasureCounterContainer = new Container();

        // This chest image must stay the first child of treasureCounterContainer, and that
        // container the first child of outerContainer, because createPuzzle swaps the icon by
        // those positions.
        treasureCounterContainer.add(getChestImage(1)).width(Config.scale(90)).height(Config.scale(50));
        Label.LabelStyle lstyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE));
        foundTreasures = new Label("0", lstyle);
        totalTreasureToBeFound = new Label("/0", lstyle);

        treasureCounterContainer.add(foundTreasures);
        treasureCounterContainer.add(totalTreasureToBeFound);
        outerContainer.add(treasureCounterContainer);

        roundAndChestHolderContainer = new Container();
        roundMarkerContainer = new VerticalContainer();
        treasureChestContainer = new VerticalContainer();
        addSideGrid();
        outerContainer.add(roundAndChestHolderContainer);
        // Vertical centring uses outerContainer's height as it stands at this point.
        outerContainer.x = Config.scale(617);
        outerContainer.y = (itemContainer.height - outerContainer.height) / 2;
        itemContainer.addActor(outerContainer);
    }

    /**
     * Rebuilds the round and chest columns from scratch, one cell per playable grid, highlighting
     * the current round.
     */
    private void addSideGrid() {
        Label.LabelStyle lstyle1 = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));
        // Clearing first lets nextPuzzleOrEnd call this again without piling up cells.
        roundAndChestHolderContainer.clear();
        roundMarkerContainer.clear();
        treasureChestContainer.clear();

        UiAsset grid = uiResource.getUiAsset(MemoryGameConfig.GRID);
        UiAsset grid_h = uiResource.getUiAsset(MemoryGameConfig.GRID_HIGHLIGHTED);

        roundMarkerContainer.addImage(grid);
        // The negative top padding pulls the text up over the grid image added just before it, so
        // each label sits on its cell.
        roundMarkerContainer.add(new Label("Round", lstyle1)).padTop(-grid.getHeight());

        treasureChestContainer.addImage(grid);
        treasureChestContainer.add(new Label("Chest", lstyle1)).padTop(-grid.getHeight());
        int i;
        for (i = 0; i < GameParameter.memoryMiniGamePlayableGrids; i++) {
            UiAsset cellBG = null;
            // Highlights cell gridsPlayed - 1, or cell 0 before any round. After a third wrong
            // pick in round 3, gridsPlayed drops to 2, so the highlight stays on round 2.
            if (i == gridsPlayed-1 || gridsPlayed==0 && i==0 ) {
                cellBG = grid_h;
            } else {
                cellBG = grid;
            }
            roundMarkerContainer.addImage(cellBG);
            roundMarkerContainer.add(new Label("" + (i + 1), lstyle1)).padTop(-grid.getHeight()).padRight(Config.scale(-10));
        }

        for (i = 0; i < GameParameter.memoryMiniGamePlayableGrids; i++) {

			UiAsset cellBG = null;
			if( i == gridsPlayed-1 || gridsPlayed==0 && i==0 ){
				cellBG = grid_h;
			}
			else{
				cellBG = grid;
			}

			treasureChestContainer.addImage(cellBG);
			// Round i+1 shows its own chest type, from wood for round 1 up to ebony for round 6.
			Image chestImage = getChestImage(i + 1);
			treasureChestContainer.add(chestImage).padTop(-grid.getHeight()).height(Config.scale(25)).width(Config.scale(39));
        }


        roundAndChestHolderContainer.add(roundMarkerContainer);
        roundAndChestHolderContainer.add(treasureChestContainer);
    }

    /**
     * Maps a round number from 1 to 6 to its chest image; any other number returns null.
     */
    private TextureAssetImage getChestImage(int round) {
        TextureAssetImage img = null;
        switch (round) {
            case 1:
                img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD));
                break;
            case 2:
                img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE));
                break;
            case 3:
                img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER));
                break;
            case 4:
                img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD));
                break;
            case 5:
                img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM));
                break;
            case 6:
                img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY));
                break;
        }
        return img;
    }

    /**
     * Sets up one grid at the given level: updates the counter, places rows × cols tiles, picks
     * level + 2 of them at random as treasure tiles and wires their clicks. START chooses between
     * the countdown and the round label with its covered-tile phase.
     */
    private void createPuzzle(int userLevel, boolean START) {
        singleReward = false;
        keepPlayingGame = true;
        // Incremented before it is used below, so the chest icons and the round label show the
        // round being set up.
        gridsPlayed++;
        foundTreasures.setText("" + 0);
        // Resets the counter to zero out of level + 2 treasures; level 1 shows "/3".
        totalTreasureToBeFound.setText("/" + (valueAddedToUserLavel + userLevel));
        ((Actor) ((Container) outerContainer.getActors().get(0)).getActors().get(0)).remove();
        // Replaces the old counter icon with this round's chest.
        Image chestImage = getChestImage(gridsPlayed);
        chestImage.scaleX = 0.4f;
        chestImage.scaleY = 0.4f;
        ((Container) outerContainer.getActors().get(0)).addActorAt(0, chestImage);

        // Rows come first in the map string; level 2 gives 3 rows and 4 columns.
        size = memoryMap.get(userLevel).split(",");
        answerListMap = new ArrayList<Integer>();

        int rows = Integer.parseInt(size[0]);
        int cols = Integer.parseInt(size[1]);
        int k = rows * cols;
        givenSquares = new MemoryBlock[rows * cols];
        eachBlockAsGroup = new Group[rows * cols];
        // Tile size shrinks as rows grow, so larger grids still fit the play area.
        switch (rows) {
            case 3:
                blockDimension =Config.scale(98);
                break;

            case 4:
                blockDimension = Config.scale(85);
                break;

            case 5:
                blockDimension = Config.scale(71);
                break;

            default:
                blockDimension = Config.scale(59);
                break;
        }

        // Width of the play area left of the side column; tiles are centred inside it.
        int cutOffContainerWidth = Config.scale(426)+Config.scale(40);
        // Integer division: at a scale of one, 3 columns of 98 give (466 - 294) / 2 = 86.
        float offSetx = (cutOffContainerWidth - blockDimension * cols) / 2;
        float offSety = (itemContainer.height - blockDimension * rows) / 2;

        // Refills the pool with every position 0..k-1, then shuffles it so the first level + 2
        // entries are a random, duplicate-free set of answers.
        for (int a = 0; a < k; a++) {
            totalSpace.add(a);
        }
        Collections.shuffle(totalSpace);
        for(int t:totalSpace.subList(0, valueAddedToUserLavel + userLevel)) {
            answerListMap.add(t);
        }

        for (int a = 0; a < k; a++) {
            // Each tile reloads the tile assets and flags them with setAsInDisposableAsset before
            // building its block.
            UiAsset normalRegion = uiResource.getUiAsset(MemoryGameConfig.TILE_USED);
            UiAsset checkRegion = uiResource.getUiAsset(MemoryGameConfig.CHECK_TILE_USED);
            normalRegion.getAsset().load();
            checkRegion.getAsset().load();
            normalRegion.getAsset().setAsInDisposableAsset();
            checkRegion.getAsset().setAsInDisposableAsset();

            if (answerListMap.contains(a))
                givenSquares[a] = new MemoryBlock(normalRegion, checkRegion);
            else
                givenSquares[a] = new MemoryBlock(normalRegion, normalRegion);
            // Treasure tiles get a chest image sized 20 units smaller than the tile, placed as the
            // block's first child and hidden until revealed.
            if (answerListMap.contains(a)) {
                Image rewardImg = getChestImage(gridsPlayed);
                rewardImg.width = blockDimension - Config.scale(20);
                rewardImg.height = blockDimension - Config.scale(20);
                givenSquares[a].addActor(rewardImg);
                ((Actor) givenSquares[a].getActors().get(0)).x = Config.scale(8);
                // The chest's vertical offset depends on the round: 12 after round 3, 15 in rounds
                // 1 and 3, and 10 in round 2.
                if(gridsPlayed>3)
                    ((Actor) givenSquares[a].getActors().get(0)).y = Config.scale(12);
                else if(gridsPlayed%2!=0)
                    ((Actor) givenSquares[a].getActors().get(0)).y = Config.scale(15);
                else
                    ((Actor) givenSquares[a].getActors().get(0)).y = Config.scale(10);
                ((Actor) givenSquares[a].getActors().get(0)).visible = false;
                givenSquares[a].setAnswerSquare(true);
            }
            // start of a new row
            if (a % cols == 0) {
                offSetx = (cutOffContainerWidth - blockDimension * cols) / 2;
                // Every row after the first moves one block further along y. Since no grid has
                // more rows than columns, a / rows is zero only at a = 0; in a 3×4 grid, a = 4 and
                // a = 8 give 1 and 2.
                if(a/rows!=0)
                    offSety += blockDimension;
                else
                    offSety += 0;
            }
            // Places the tile, then advances x by one block for the next tile in the row.
            givenSquares[a].x = offSetx;
            givenSquares[a].y = offSety;
            givenSquares[a].width = blockDimension;
            givenSquares[a].height = blockDimension;
            offSetx += blockDimension;
            givenSquares[a].setIndex(a);
            // All tiles share one listener, which tells tiles apart by the index set just above.
            givenSquares[a].setClickListener(numberClickListener);
            // The wrapping group is what flipButton scales.
            eachBlockAsGroup[a] = new Group();
            eachBlockAsGroup[a].addActor(givenSquares[a]);
            uiGroup.addActor(eachBlockAsGroup[a]);

            // Tiles stay untouchable until startRound.
            givenSquares[a].touchable = false;
        }

        // The first grid waits for the countdown in act(); later grids show the round label
        // straight away.
        if (START) {
            show3 = true;
            showLabel = false;

        } else {
            showLabel = true;
            showAllBlackTiles();

        }
    }

    /**
     * Covers every tile, shows the round label if showLabel is set, and starts the wait before the
     * answers are revealed.
     */
    private void showAllBlackTiles() {
        showBlackTilesAfterCountdown = false;
        // In the text, "@" becomes the round number and "#" the number of treasures, for example
        // round 2 with 4 treasures.
        nextRoundLabel.setText(UiText.NEXT_ROUND_TEXT.getText().replace("@", "" + gridsPlayed)
                .replace("#", "" + (userLevel + valueAddedToUserLavel)));
        if (showLabel) {
            nextRoundLabel.visible = true;
        }
        for (int a = 0; a < givenSquares.length; a++) {
            givenSquares[a].setChecked(false);
            givenSquares[a].touchable = false;
            // showReward is static, so this one assignment covers every tile; it sits inside the
            // loop, but setting it once would have the same effect.
            MemoryBlock.showReward = false;
        }
        SoundManager.play(SoundConfig.SoundName.SWAP_PIECE);
        // act() picks this flag up and, after the wait, calls showAnswerInitial.
        WaitToshowAllBlackTiles = true;

    }

    /**
     * Reveals the treasure tiles by flipping them with showReward on. WFSTART starts the
     * two-second memorising wait, after which act() calls startRound.
     */
    private void showAnswerInitial(boolean WFSTART) {
        singleReward = false;
        MemoryBlock.showReward = true;
        for (int a = 0; a < givenSquares.length; a++) {
            givenSquares[a].setChecked(true);
            givenSquares[a].touchable = false;
            if (givenSquares[a].isAnswerSquare()) {
                flipButton(eachBlockAsGroup[a]);
            }
        }
        if (WFSTART) {
            WaitforStartGame = true;
        }
    }

    /**
     * Locks every tile and starts the one-second pause in act(), which leads to the next grid or
     * the end screen.
     */
    private void stopUserFromClicking() {
        for (int a = 0; a < givenSquares.length; a++) {
            givenSquares[a].touchable = false;
        }
        waitforFinishGame = true;
    }

    /**
     * Flips the treasure tiles back face down and makes every tile clickable. Clicks are only
     * accepted once a flip completes and showActionCompleted sets allowClicking.
     */
    private void startRound() {
        MemoryBlock.showReward = false;
        // Cleared before the flips so nothing can be clicked while the chests are still turning.
        allowClicking = false;
        for (int a = 0; a < givenSquares.length; a++) {
            givenSquares[a].setChecked(false);
            givenSquares[a].touchable = true;
            if (givenSquares[a].isAnswerSquare()) {
                flipButton(eachBlockAsGroup[a]);
            }
        }
        singleReward = true;
        clickedIndex = -1;
    }

    /**
     * Detaches and clears every tile and group of the current grid, then resets the per-grid
     * counters and wait flags so a new grid starts from zero.
     */
    private void removeTiles() {

        for (int a = 0; a < givenSquares.length; a++) {
            uiGroup.removeActor(eachBlockAsGroup[a]);
            eachBlockAsGroup[a].removeActor(givenSquares[a]);
            givenSquares[a].clear();
            givenSquares[a].clearActions();
            givenSquares[a].remove();
            givenSquares[a] = null;
        }


        givenSquares = null;
        totalWrongs = 0;
        totalCorrect = 0;
        waitforFinishGame = false;
        WaitforStartGame = false;
        WaitToshowAllBlackTiles = false;
    }

    /**
     * Must run before createPuzzle builds another grid, because the position pool is shared
     * between grids.
     */
    public void disposePuzzle() {
            removeTiles();
            totalSpace.removeAll(totalSpace);
    }

    /**
     * Moves to the next grid while rounds remain and the player has not failed. Otherwise it shows
     * the white-flare finished screen after a full game or the red-flare end screen after a
     * failure, and sets gameOver so act() opens the rewards.
     */
    public void nextPuzzleOrEnd(boolean what) {
        // gridsPlayed counts the round just finished, so with 5 playable grids, round 5 leads to
        // the finished screen.
        if (gridsPlayed < (GameParameter.memoryMiniGamePlayableGrids) && keepPlayingGame) {
            disposePuzzle();
            if (what == NEXT) {
                // Level 8 is the highest entry in the map, so from there the same level is
                // replayed.
                if (memoryMap.get(userLevel + 1) != null) {
                    userLevel++;
                    createPuzzle(userLevel, false);
                } else {
                    createPuzzle(userLevel, false);
                }
            } else if (what == PREVIOUS) {
                if (userLevel > 1) {
                    userLevel--;
                    createPuzzle(userLevel, false);
                } else {
                    createPuzzle(userLevel, false);
                }
            }
        } else if (keepPlayingGame) {
            // The white flare was removed when the countdown ended and is added again here behind
            // the finished image.
            this.itemContainer.addActor(flareGroupWhite);
            finishedImg = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED));
            uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED).getAsset().setAsInDisposableAsset();
            finishedImg.width = this.itemContainer.width;
            finishedImg.height = this.itemContainer.height;
            finishedImg.x = (this.itemContainer.width - finishedImg.width) / 2;
            finishedImg.y = (this.itemContainer.height - finishedImg.height) / 2;
            this.itemContainer.addActor(finishedImg);
            SoundManager.play(SoundConfig.SoundName.POPUP_LEVELUP_XP);
            gameOver = true;
        } else {
            // The red flare is created in addRotatingImageFlare but only shown here.
            this.itemContainer.addActor(flareGroupRed);
            finishedImg = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_END));
            uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_END).getAsset().setAsInDisposableAsset();
            finishedImg.width = this.itemContainer.width;
            finishedImg.height = this.itemContainer.height;
            finishedImg.x = (this.itemContainer.width - finishedImg.width) / 2;
            finishedImg.y = (this.itemContainer.height - finishedImg.height) / 2;
            this.itemContainer.addActor(finishedImg);
            SoundManager.play(SoundConfig.SoundName.LARGE_BOMB);
            gameOver = true;
        }
        // Rebuilt last so the highlight matches the updated gridsPlayed.
        addSideGrid();

    }

    /**
     * The close button only works while the game is running. It freezes act() through the static
     * flag and opens the cancel popup, which gets this popup as an argument.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                if(keepPlayingGame){
                    allowActToExecute = false;
                    PopupGroup.addPopUp(new MemoryGameCancelPopUp(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP, this, uiResource, mini_game_id, mini_game_source));
                }
                break;
        }
    }

    /**
     * Returns true for the connection-error popup and the memory cancel popup, and false for any
     * other id.
     */
    @Override
    public boolean canBeOverWritten(WidgetId widgetId) {
        return widgetId.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP) || widgetId.equals(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP);
    }

    /**
     * Builds two flare groups, each centred on originX/originY, scaled by ScaleFactor and spinning
     * steadily. Only the white one is added to the container now; the red one waits for the
     * failure screen.
     */
    public void addRotatingImageFlare(Container container, float ScaleFactor, float originX, float originY) {
        flareGroupWhite = new Group();
        flareGroupRed = new Group();
        Image flare = new TextureAssetImage(UiAsset.FLARE);
        // Negative half sizes put the image's centre on the group origin, so the group rotates
        // around the flare's middle.
        flare.x = -UiAsset.FLARE.getWidth() / 2;
        flare.y = -UiAsset.FLARE.getHeight() / 2;
        flareGroupWhite.addActor(flare);

        Image flare2 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.FLARE_RED));
        flare2.x = -uiResource.getUiAsset(MemoryGameConfig.FLARE_RED).getWidth() / 2;
        flare2.y = -uiResource.getUiAsset(MemoryGameConfig.FLARE_RED).getHeight() / 2;
        flareGroupRed.addActor(flare2);

        container.setRequiredAsset(UiAsset.FLARE.getAsset());
        container.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.FLARE_RED).getAsset());
        flareGroupWhite.x = originX;
        flareGroupWhite.y = originY;
        flareGroupWhite.scaleX = flareGroupWhite.scaleY = ScaleFactor;
        container.addActor(flareGroupWhite);

        // -75 degrees per second, repeated a billion times, gives a spin that in practice never
        // ends.
        flareGroupWhite.action(Repeat.$(RotateBy.$(-75, 1), 1000000000));


        flareGroupRed.x = originX;
        flareGroupRed.y = originY;
        flareGroupRed.scaleX = flareGroupRed.scaleY = ScaleFactor;

        flareGroupRed.action(Repeat.$(RotateBy.$(-75, 1), 1000000000));
    }

    // animate action
    public void flipButton(Group group) {
        // Sets the group origin to the tile's centre, squashes it horizontally to 0.01 over 0.2 s
        // with the tile as completion listener, and then, after a 0.2 s delay, stretches it back
        // over another 0.2 s. The second step's listener reopens clicking.
        float x = ((MemoryBlock) group.getActors().get(0)).x;
        group.originX = ((MemoryBlock) group.getActors().get(0)).width / 2 + x;
        float y = ((MemoryBlock) group.getActors().get(0)).y;
        group.originY = ((MemoryBlock) group.getActors().get(0)).height / 2 + y;

        Action scaledToZeroAction = Sequence.$(ScaleTo.$(0.01f, 1, 0.2f));
        // The tile itself handles the midpoint, when the group is almost flat.
        scaledToZeroAction.setCompletionListener((MemoryBlock) group.getActors().get(0));
        group.action(scaledToZeroAction);

        // Both actions run on the group at once; the delay makes the stretch start just as the
        // squash ends.
        Action scaleToOneAction = Sequence.$(Delay.$(0.2f), ScaleTo.$(1, 1, 0.2f));
        group.action(scaleToOneAction.setCompletionListener(showActionCompleted));

    }

    /**
     * Ignores clicks until allowClicking is set. A correct tile shows its chest and adds to the
     * counter until all are found. A wrong tile gets a cross image and adds a wrong pick; the
     * third one ends the game.
     */
    ClickListener numberClickListener = new ClickListener() {
        @Override
        public void click(Actor actor, float x, float Y) {
            if (allowClicking) {
                MemoryBlock currentBtn = (MemoryBlock) actor;
                currentBtn.setChecked(true);
                MemoryGameMainPopUp.this.clickedIndex = currentBtn.getIndex();
                // showReward is static, so this turns on reward display for all tiles.
                currentBtn.showReward = true;
                if (MemoryGameMainPopUp.this.givenSquares[MemoryGameMainPopUp.this.clickedIndex].isAnswerSquare()) {
                    MemoryGameMainPopUp.this.flipButton(eachBlockAsGroup[MemoryGameMainPopUp.this.clickedIndex]);
                    currentBtn.setChecked(true);
                    currentBtn.touchable = false;
                    SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
                    totalCorrect++;
                    foundTreasures.setText("" + totalCorrect);
                    // Finding all treasures ends guessing; with level 1, the third correct tile
                    // triggers it.
                    if (totalCorrect == answerListMap.size()) {
                        stopUserFromClicking();
                    }

                } else {

                    // The cross image is sized to the full tile and added as a child of the
                    // clicked block.
                    Image img = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE));
                    uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE).getAsset().setAsInDisposableAsset();
                    img.width = blockDimension;
                    img.height = blockDimension;
                    currentBtn.addActor(img);
                    ((Actor) currentBtn.getActors().get(0)).visible = false;
                    // Shows the result by flipping the tile; the tile cannot be clicked again.
                    MemoryGameMainPopUp.this.flipButton(eachBlockAsGroup[MemoryGameMainPopUp.this.clickedIndex]);
                    currentBtn.setChecked(true);
                    currentBtn.touchable = false;
                    SoundManager.play(SoundConfig.SoundName.MATCH_FAIL);
                    totalWrongs++;
                    if (totalWrongs == totalWrongAllowed) {
                        keepPlayingGame = false;
                        // The failed round is taken out of gridsPlayed, so the rewards count only
                        // finished rounds and the side grid highlights the previous one.
                        gridsPlayed--;
                        stopUserFromClicking();
                    }

                }
            }
        }

    };

    /**
     * Runs when a flip's stretch back to full size finishes, and reopens clicking.
     */
    OnActionCompleted showActionCompleted = new OnActionCompleted() {
        @Override
        public void completed(Action action) {
            MemoryGameMainPopUp.this.allowClicking = true;

        }
    };

    /**
     * Advances the game's timed phases using the shared timer, one phase handing over to the next:
     * countdown 3, 2, 1, then round label and covered tiles, reveal, memorising, and after the
     * last pick a pause, the next grid and finally the rewards popup.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        // With the round label showing, tiles stay covered for 2 s; without it, for 0.5 s.
        if (WaitToshowAllBlackTiles && allowActToExecute) {
            animation += delta;
            if (showLabel) {
                if (animation >= 2.0f) {
                    animation %= 2.0f;
                    nextRoundLabel.visible = false;
                    showAnswerInitial(true);
                    WaitToshowAllBlackTiles = false;
                }
            } else {
                if (animation >= 0.5) {
                    animation %= 0.5f;
                    showAnswerInitial(true);
                    WaitToshowAllBlackTiles = false;
                }
            }
        }

        // After 2 s of memorising, the chests flip back and guessing starts.
        if (WaitforStartGame && allowActToExecute) {
            animation += delta;
            if (animation >= 2.0f) {
                animation %= 2.0f;
                WaitforStartGame = false;
                startRound();
            }
        }

        // A 1 s pause after the last pick, so the final flip can be seen.
        if (waitforFinishGame && allowActToExecute) {
            animation += delta;
            if (animation >= 1.0f) {
                animation %= 1.0f;
                waitforFinishGame = false;
                if (totalWrongs == totalWrongAllowed) {

                } else {

                }
                showAnimationNewRound = true;
            }
        }

        // After a further 0.6 s, a failed round goes to nextPuzzleOrEnd with PREVIOUS and a
        // finished one with NEXT.
        if (showAnimationNewRound && allowActToExecute) {
            animation += delta;
            if (animation >= 0.6) {
                animation %= 0.6f;
                showAnimationNewRound = false;
                if (totalWrongs == totalWrongAllowed) {
                    nextPuzzleOrEnd(PREVIOUS);
                } else {
                    nextPuzzleOrEnd(NEXT);
                }

            }
        }

        // Two seconds after the end screen, it disposes the grid, stashes this popup and opens the
        // rewards popup with the completed rounds and whether the game was won.
        if (gameOver && allowActToExecute) {
            animation += delta;
            if (animation >= 2.0f) {
                animation %= 2.0f;

                disposePuzzle();
                stash(false);
                gameOver = false;
                PopupGroup.addPopUp(new MemoryGameRewardsPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP, uiResource, gridsPlayed, keepPlayingGame, mini_game_id, mini_game_source));

            }
        }
        // First countdown step after 0.2 s: the white flare starts spinning behind a full-frame
        // "3".
        if (show3 && allowActToExecute) {
            animation += delta;
            if (animation >= 0.2f) {
                animation %= 0.2f;
                addRotatingImageFlare(itemContainer, 1f, itemContainer.width / 2, itemContainer.height / 2);
                countDown3 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3));
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3).getAsset().setAsInDisposableAsset();
                countDown3.width = itemContainer.width;
                countDown3.height = itemContainer.height;
                countDown3.x = (itemContainer.width - countDown3.width) / 2;
                countDown3.y = (itemContainer.height - countDown3.height) / 2;
                itemContainer.addActor(countDown3);
                SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
                show3 = false;
                show2 = true;
            }
        }
        // Each following step waits 1 s, removes the previous number and shows the next.
        if (show2 && allowActToExecute) {
            animation += delta;
            if (animation >= 1.0f) {
                animation %= 1.0f;
                itemContainer.removeActor(countDown3);
                countDown2 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2));
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2).getAsset().setAsInDisposableAsset();
                countDown2.width = itemContainer.width;
                countDown2.height = itemContainer.height;
                countDown2.x = (itemContainer.width - countDown2.width) / 2;
                countDown2.y = (itemContainer.height - countDown2.height) / 2;
                itemContainer.addActor(countDown2);
                SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
                show2 = false;
                show1 = true;
            }
        }
        if (show1 && allowActToExecute) {
            animation += delta;
            if (animation >= 1.0f) {
                animation %= 1.0f;
                itemContainer.removeActor(countDown2);
                countDown1 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1));
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1).getAsset().setAsInDisposableAsset();
                countDown1.width = itemContainer.width;
                countDown1.height = itemContainer.height;
                countDown1.x = (itemContainer.width - countDown1.width) / 2;
                countDown1.y = (itemContainer.height - countDown1.height) / 2;
                itemContainer.addActor(countDown1);
                SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
                show1 = false;
                showGo = true;

            }
        }
        // Ends the countdown by removing "1" and the white flare, then starts the first round's
        // covered-tile phase.
        if (showGo && allowActToExecute) {
            animation += delta;
            if (animation >= 1.0f) {
                animation %= 1.0f;
                itemContainer.removeActor(countDown1);
                showGo = false;
                itemContainer.removeActor(flareGroupWhite);
                // Set so the first round also shows its round label and uses the 2 s wait.
                showLabel = true;

                showAllBlackTiles();

            }
        }

    }

}
