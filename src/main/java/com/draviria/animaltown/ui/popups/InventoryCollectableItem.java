/*
 * Draws one collectable tile of the inventory: the item image on a background, the name, the
 * quantity against the maximum, and a description. These tiles are recycled through a shared pool.
 * A wrapper holds the collectable and quantity to show. Its refreshData copies them into the
 * pooled tile and calls refreshLayout. refreshLayout builds the widgets on first use and
 * afterwards only swaps the image, texts and description. The pool is static, so every wrapper
 * draws from the same pool, created with size 10, until disposeOnFinish clears it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

public class InventoryCollectableItem extends VerticalContainer implements ItemPool.IPoolItem
{
    private Container itemBg = null;
    private GameAssetManager.TextureAsset specialItem;
    private Label descLabel;
    private Cell<Label> nameLabelCell;
    private Cell<Table> textCell;
    private int quantity;
    private Collectable collectable;

    /**
     * Constructor used by the pool; the data fields stay unset until a wrapper calls
     * setCollectableAndQuantity.
     */
    public InventoryCollectableItem()
    {
        super(WidgetId.COLLECTABLE_ITEM);
        setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
    }

    /**
     * Takes its data up front, but the layout is still built only by refreshLayout.
     */
    public InventoryCollectableItem(Collectable _collectable, GameAssetManager.TextureAsset _specialItem, int _quantity)
    {
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM.setSuffix(_collectable.name));
        specialItem = _specialItem;
        quantity = _quantity;
        collectable = _collectable;
    }

    /**
     * Nothing is built here; building happens in refreshLayout.
     */
    @Override
    public void lazyInitialize() {
    }

    public void initializeLayout()
    {
        // itemBg also marks the layout as built: once it is set, refreshLayout updates the widgets
        // instead of creating them.
        if(itemBg == null)
        {
            itemBg = new Container();
            itemBg.x = Config.scale(16);
            itemBg.y = Config.scale(89);
            TextureAssetImage specialItemBg = new TextureAssetImage(UiAsset.SPECIAL_ITEM_BG);
            specialItemBg.scaleY = 0.9f;
            specialItemBg.scaleX = 0.9f;
            specialItemBg.x = Config.scale(9);
            specialItemBg.y = Config.scale(5);
            itemBg.addActor(specialItemBg);
            addActor(itemBg);

            TextureAssetImage img = new TextureAssetImage(collectable.getSpecialItemAsset());
            img.scaleY = 0.8f;
            img.scaleX = 0.8f;
            img.x = Config.scale(34);
            img.y = Config.scale(30);
            // The item image must be the second child of itemBg (index 1), because
            // refreshForNewCollectable fetches it by that position.
            itemBg.addActor(img);
            collectable.getSpecialItemAsset().isLoaded();
            unSetRequiredImage(img);

            Label nameLabel = new Label(collectable.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class));

            nameLabel.setWrap(true);
            nameLabel.setAlignment(1);
            nameLabelCell = add(nameLabel).padTop(Config.scale(3)).padLeft(Config.scale(10)).width(Config.scale(170)).height(Config.scale(50)).center();

            // The capsule shows quantity over maxCount; a quantity of 3 with maxCount 10 reads
            // 3/10.
            textCell = addTextImage(UiAsset.NUMBER_CAPSULE, Utility.addCommas(quantity)+ "/" + collectable.maxCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BLACK.getName(), Label.LabelStyle.class)).align(Integer.valueOf(1)).padLeft(Config.scale(22)).bottom().padBottom(Config.scale(80)).expandY();
            descLabel = new Label(collectable.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_13_BLACK));
            descLabel.setAlignment(1);
            descLabel.width = Config.scale(180);

            Utility.getOptimizedLabel(descLabel, collectable.description, Config.scale(13), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, Config.scale(158)*3);
            descLabel.setWrap(true);
            // Centres the description vertically on 45 scaled units and horizontally within the
            // tile width less 11 scaled units.
            descLabel.y = Config.scale(45) - descLabel.height/2f;
            descLabel.x = (UiAsset.SHOP_ITEM_TILE.getWidth() - descLabel.width - Config.scale(11))/2f;

            addActor(descLabel);

            ((Cell) textCell.getWidget().getCells().get(0)).padTop(Config.scale(-3));
        }
    }
    private void setCollectableAndQuantity(Collectable collectable, int quantity)
    {
        this.collectable = collectable;
        this.quantity = quantity;
    }

    @Override
    public void setParentContainer(Container parentContainer) {

    }

    @Override
    public void refreshLayout()
    {
        // The first call builds the widgets; later calls reuse them for whatever collectable the
        // wrapper set. validate then lays the table out again.
        if(itemBg == null)
        {
            initializeLayout();
        }
        else
        {
            refreshForNewCollectable();
        }
        validate();
    }

    private void refreshForNewCollectable()
    {
        // Fetches the item image at child index 1, matching the order used when the layout was
        // built.
        TextureAssetImage image = (TextureAssetImage)itemBg.getActors().get(1);
        image.setAsset(collectable.getSpecialItemAsset(), collectable.getSpecialItemAsset());
        nameLabelCell.getWidget().setText(collectable.name.toUpperCase());
        changeTextInTextImage(textCell, quantity+ "/" +collectable.maxCount);
        descLabel.setText(collectable.getDescription());
    }

    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        // Expects the tile's parent to be its PoolItemWrapper; any other parent fails the cast.
        return (PoolItemWrapper)parent;
    }

    private static class InventoryCollectableItemPool extends ItemPool<InventoryCollectableItem>
    {
        /**
         * The same size is passed as both ItemPool arguments.
         */
        public InventoryCollectableItemPool(int size)
        {
            super(size, size);
        }

        @Override
        protected InventoryCollectableItem newObject() {
            return new InventoryCollectableItem();
        }
    }

    public static class InventoryCollectableItemWrapper extends PoolItemWrapper
    {
        /**
         * Data that the wrapper hands to whichever pooled tile it currently holds.
         */
        private Collectable collectable;
        private int quantity;
        /**
         * One static pool, created with size 10, shared by all wrappers.
         */
        @SuppressWarnings("unchecked")
        private static ItemPool inventoryCollectableItemPool = new InventoryCollectableItemPool(10);

        public InventoryCollectableItemWrapper(Container parentContainer, Collectable collectable, int quantity)
        {
            super(parentContainer, UiAsset.SHOP_ITEM_TILE);
            this.collectable = collectable;
            this.quantity = quantity;
        }

        @Override
        public void refreshData()
        {
            // item is the pooled tile attached to this wrapper and must be an
            // InventoryCollectableItem for this cast.
            InventoryCollectableItem inventoryCollectableItem = (InventoryCollectableItem)item;
            inventoryCollectableItem.setCollectableAndQuantity(collectable, quantity);
            inventoryCollectableItem.refreshLayout();
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return inventoryCollectableItemPool;
        }

        /**
         * Clears the static pool that every wrapper shares.
         */
        public static void disposeOnFinish()
        {
            inventoryCollectableItemPool.clear();
        }
    }
}
