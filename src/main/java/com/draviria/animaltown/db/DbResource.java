/*
 * Maps a resources table row to a constant of the Resource enum and presents it through the shared
 * game item interface. The row's id, upper-cased, picks the constant, and most interface calls are
 * passed on to that constant. Each constant builds its shop, HUD, market and doober textures on
 * first use and keeps them. For base resources it reads from shared atlases; for others it reads
 * from the current location's pack. The static disposeOnFinish empties those caches so the next
 * session builds them again.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem {

    /**
     * Primary key. getResource and findByResourceId upper-case it to find the enum constant, so
     * "silver" maps to SILVER. An id with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    @DatabaseField(id = true, columnName = "resource_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    private String description;

    @DatabaseField
    public int version;

    /**
     * Cached enum constant for this row; it is not a column.
     */
    private Resource resource;

    /**
     * Package-private constructor for building rows in code. ORMLite uses the no-argument
     * constructor below when it reads rows.
     */
    DbResource(String id, String name, String description) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public DbResource() {

    }

    /**
     * Resolved on the first call and reused afterwards.
     */
    public Resource getResource() {
        if (resource == null) {
            resource = Resource.valueOf(Utility.toUpperCase(id));
        }
        return resource;
    }

    /**
     * The lookup is handed to AssetHelper; this class keeps no cache of rows.
     */
    public static DbResource findById(String id) {
        return AssetHelper.getDbResource(id);
    }

    /**
     * Skips the database and converts the id straight to a constant, so "gold" gives GOLD.
     */
    public static Resource findByResourceId(String id) {
        return Resource.valueOf(Utility.toUpperCase(id));
    }

    public static void disposeOnFinish() {
        Resource resources[] = Resource.values();
        for (Resource e :
                resources) {
            e.disposeOnFinish();
        }

    }

    // Interface requirements:--

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GameAssetManager.TextureAsset getDooberTextureAsset() {
        return getResource().getDooberTextureAsset();
    }

    @Override
    public GameAssetManager.TextureAsset getSpecialItemAsset() {
        // Resources have no special-item art, so this always returns null.
        return null;
    }

    @Override
    public GameItemType getGameItemType() {
        return IGameItem.GameItemType.RESOURCE;
    }

    @Override
    public int getUserCurrentQuantity() {
        // The count comes from the user's resource totals, keyed by the enum constant.
        return User.getResourceCount(getResource());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getPurchaseCost() {
        // Every resource has a fixed unit cost of 1.
        return 1;
    }

    @Override
    public Map<Resource, Integer> addToUserGameItem(int quantity, Map<Resource, Integer> resourcesDifference,
                                                    JamPopup.JamPopupSource source, String assetId, String category, String activityType, int levelUp) {
        // Records the change in the caller's map instead of changing the user's totals. put
        // replaces any earlier entry for the same resource, so SILVER with 5 and then 3 leaves 3,
        // not 8. The source, asset, category, activity and level arguments are not used.
        resourcesDifference.put(getResource(), quantity);
        return resourcesDifference;
    }

    @Override
    public Map<Resource, Integer> reduceFromUserGameItem(int quantity, Map<Resource, Integer> resourcesDifference,
                                                         boolean syncServer) {
        // Stored as a negative delta, so a quantity of 20 becomes -20; syncServer is not used.
        resourcesDifference.put(getResource(), -quantity);
        return resourcesDifference;
    }

    /**
     * Each constant holds a UI text key, a plural text key and a priority number.
     */
    public enum Resource {
        SILVER("Silver", "Silver", 4), GOLD(2), CRYSTAL("crystal", "Crystal", 3),
        BINOCULARS("binoculars", "Binoculars", 1), XP("xp", "Xp", 5), HAPPINESS("coolness", "Coolness", 6);


        /**
         * Public, and changeable through setPriority, so a changed value lasts as long as the
         * process.
         */
        public int priority;

        /**
         * Result of the Config.CURRENT_LOCATION lookup, kept until disposeOnFinish clears it.
         */
        private Resource baseResource;

        private Resource locationResource;

        /**
         * Exclusive shop plans, loaded on the first getMarketAsset call.
         */
        private List<Plan> plans;

        private UiAsset shopHeaderAsset;
        private UiAsset shopHeaderIcon;
        private GameAssetManager.TextureAsset dooberAsset = null;
        private AssetDimensions dimensions = null;
        private GameAssetManager.TextureAsset marketRewardIcon = null;
        private GameAssetManager.TextureAsset largeResourceIcon = null;
        /**
         * Market texture for each requested increment quantity, filled by getMarketAsset.
         */
        private Map<Integer, GameAssetManager.TextureAsset> resourceLimitAssets = new HashMap<Integer, GameAssetManager.TextureAsset>();

        public String getName() {
            // Upper-cases the stored key to look up localized text, then lower-cases the result;
            // for CRYSTAL the key is "CRYSTAL".
            return Utility.toLowerCase(UiText.getUiText(name.toUpperCase(Locale.ENGLISH)).getText());
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Returns the new value so a caller can set and read it in one step.
         */
        public int setPriority(int priority) {
            this.priority = priority;
            return this.priority;
        }

        public String getCamelName() {
            String str = UiText.getUiText(name.toUpperCase(Locale.ENGLISH)).getText();
            // Capitalizes the first character and lower-cases the rest, so the text "cRYSTAL"
            // becomes "Crystal".
            return Utility.toUpperCase(str.substring(0, 1)) + Utility.toLowerCase(str.substring(1));
        }

        /**
         * Text key for the singular name; description is the plural key used by
         * getCamelNamePlural.
         */
        private String name;
        private String description;

        /**
         * Takes both keys from the constant's own name, so GOLD gets "gold" for each. name() is
         * already set when an enum constructor body runs.
         */
        Resource(int priority) {
            this.name = getAbsoluteName();
            this.description = name;
            this.priority = priority;
        }

        Resource(String name, String description, int priority) {
            this.name = name;
            this.description = description;
            this.priority = priority;
        }

        public Resource getLocationResource() {
            if (locationResource == null) {
                // Worked out against the location that is current at the first call. Later
                // location changes are not seen until disposeOnFinish resets it.
                locationResource = Config.CURRENT_LOCATION.getLocationResource(this);
            }
            return locationResource;
        }

        public Resource getBaseResource() {
            if (baseResource == null) {
                baseResource = Config.CURRENT_LOCATION.getBaseResource(this);
            }
            return baseResource;
        }

        public String getCamelNamePlural() {
            return UiText.getUiText(description.toUpperCase(Locale.ENGLISH)).getText();
        }

        /**
         * Lower-cased constant name, such as "binoculars", which builds every asset path below.
         */
        public String getAbsoluteName() {
            return Utility.toLowerCase(this.name());
        }

        private boolean isBaseResource() {
            // True when the current location maps this constant to itself. This decides between
            // the shared atlases and the location's pack.
            return this == getBaseResource();
        }


        public String getPlanName() {
            // Gives "exclusive_silver" for SILVER, the key for the shop's exclusive plan list.
            return "exclusive_" + getAbsoluteName();
        }

        public PackedAsset getMarketTabAsset(UiAsset.UiAssetType uiAssetType) {
            String atlas = isBaseResource() ? "resources_shop" : Config.CURRENT_LOCATION.getPackFileName();
            // Base name such as "silver-button-large"; the asset type decides the final file name.
            String path = uiAssetType.getFileName(getAbsoluteName() + "-button-large");
            return PackedAsset.get(atlas, path);
        }

        public UiAsset getShopHeaderAsset() {
            if (shopHeaderAsset == null) {
                // Cached after the first call. Base resources read from the shared category atlas
                // and others from the location pack, using the same "shop-<name>display" region
                // name.
                if (isBaseResource()) {
                    shopHeaderAsset = new UiAsset("category_shop",
                            "shop-" + getAbsoluteName() + "display");
                } else {
                    shopHeaderAsset = new UiAsset(Config.CURRENT_LOCATION.getPackFileName(),
                            "shop-" + getAbsoluteName() + "display");
                }
            }

            return shopHeaderAsset;
        }

        public UiAsset getShopHeaderIcon() {
            if (shopHeaderIcon == null) {

                // Always read from the shared category atlas, whatever the location.
                shopHeaderIcon = new UiAsset("category_shop", getAbsoluteName() + "-head");
            }
            return shopHeaderIcon;
        }

        public GameAssetManager.TextureAsset getMarketAsset(int incrementQuantity) {
            // Chooses a tier image from the position of the first exclusive plan that grants at
            // least incrementQuantity. With plans granting 10, 50 and 100 silver and a request of
            // 60, index is 2 and the region is "2-silver". If no plan is large enough, index
            // equals the plan count.
            if (!resourceLimitAssets.containsKey(incrementQuantity)) {
                if (plans == null) {
                    plans = Shop.getExclusivePlanList(getPlanName());
                }
                int index = 0;
                for (Plan plan : plans) {
                    if (plan.getResourceQuantity(this) >= incrementQuantity) {
                        break;
                    }
                    index++;
                }
                // Caps the tier at 4, so only regions 0 through 4 are requested.
                if (index > 4) {
                    index = 4;
                }
                if (isBaseResource()) {
                    resourceLimitAssets.put(incrementQuantity, PackedAsset.get("resource", index + "-" + getAbsoluteName()));
                } else {
                    resourceLimitAssets.put(incrementQuantity, PackedAsset.get(Config.CURRENT_LOCATION.getPackFileName(), index + "-" + getAbsoluteName()));
                }
            }
            return resourceLimitAssets.get(incrementQuantity);
        }

        public UiAsset getHudAsset(UiAsset.UiAssetType assetType) {
            // Not cached; each call makes a new UiAsset.
            String atlasName = isBaseResource() ? "a-hud"
                    : Config.CURRENT_LOCATION.getPackFileName();

            String assetStateName = assetType.getFileName("a-" + getAbsoluteName() + "Data");
            return new UiAsset(atlasName, assetStateName);
        }

        public GameAssetManager.TextureAsset getDooberTextureAsset() {
            if (dooberAsset == null) {
                // The path is built from the constant name. The placeholder texture is passed to
                // TextureAsset.get alongside it, at a size of 128 scaled.
                String textureName = Config.ASSET_FOLDER_DOOBERS + "/"
                        + Utility.toLowerCase(name()) + "_last_new.png";
                String placeholder = Config.ASSET_FOLDER_DOOBERS + "/"
                        + "placeholder_last.png";
                dooberAsset = GameAssetManager.TextureAsset.get(textureName, placeholder, 0, 0, Config.scale(128),
                        Config.scale(128), true);
            }
            return dooberAsset;
        }

        public GameAssetManager.TextureAsset getLargeResourceIcon() {
            if (largeResourceIcon == null) {
                String textureName = Config.ASSET_FOLDER_RESOURCES + "/"
                        + Utility.toLowerCase(name()) + "_button_large_new.png";
                // Size is taken from Config.RESOURCE_ICON_DIMENSIONS for this constant.
                largeResourceIcon = GameAssetManager.TextureAsset.get(textureName, 0, 0, getIconDimensions().width, getIconDimensions().height, false);
            }
            return largeResourceIcon;
        }

        public AssetDimensions getIconDimensions() {
            if (dimensions == null) {
                dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
            }
            return dimensions;
        }


        public GameAssetManager.TextureAsset getMarketRewardIcon() {
            if (marketRewardIcon == null) {
                marketRewardIcon = PackedAsset.get("category_shop", "shop-" + Utility.toLowerCase(name()) + "-small");
            }
            return marketRewardIcon;
        }

        public GameAssetManager.TextureAsset getLargeIcon(int quantity) {
            GameAssetManager.TextureAsset dooberTextureAsset;
            // Quantities above 1 use a separate "_multi" texture at a fixed 64 by 64, built on
            // every call. A quantity of 1 or less reuses the cached doober texture.
            if (quantity > 1) {
                String textureName = Config.ASSET_FOLDER_DOOBERS + "/"
                        + Utility.toLowerCase(name()) + "_multi.png";
                String placeholder = Config.ASSET_FOLDER_DOOBERS + "/" + "placeholder_last.png";
                dooberTextureAsset = GameAssetManager.TextureAsset.get(textureName, placeholder, 0, 0, 64
                        , 64, true);
            } else {
                dooberTextureAsset = getDooberTextureAsset();
            }
            return dooberTextureAsset;
        }

        /**
         * Clears this constant's cached icons, shop assets and plans, and every constant's location and base
         * lookups, so the next session resolves them against its own location.
         */
        private void disposeOnFinish() {
            marketRewardIcon = null;
            dooberAsset = null;
            largeResourceIcon = null;
            shopHeaderAsset = null;
            plans = null;
            resourceLimitAssets.clear();
            for (Resource e : values()) {
                e.locationResource = null;
                e.baseResource = null;
            }
        }

        /**
         * Gives the same count as DbResource.getUserCurrentQuantity, without needing a row.
         */
        public int getUserCurrentQuantity() {
            return User.getResourceCount(this);
        }
    }

}
