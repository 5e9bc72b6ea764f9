/*
 * Maps a plan_items row that links a plan to one resource or asset with a base quantity and two
 * sale percentages. It also works out the quantity to show once sales or a subscription bonus
 * apply. The item_type string picks which AssetHelper lookup getItem uses. getQuantity adds the
 * sale bonus only when a SaleSystem sale applies and the plan's product number is listed.
 * getSalePercentage reads the pre-program or the regular column, depending on the user. The static
 * bestDiscountedPlanItem is read by getBestDiscountedItem and cleared by disposeOnFinish.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {

	private enum ItemType {
		RESOURCE, ASSET;

		/**
		 * Overloads rather than overrides Object.equals: it compares the lowercased enum name with
		 * the stored string, so only the exact lowercase value, such as "resource", matches, and
		 * null or mixed case gives false.
		 */
		public boolean equals(String object) {
			return Utility.toLowerCase(name()).equals(object);
		}
	}
	
	public static String SALE_COLUMN = "sale_percentage";	
	public static String PREPROG_SALE_COLUMN = "preprog_sale_percentage";
	private static String ITEM_TYPE_COLUMN = "item_type";
	private static String ITEM_COLUMN = "item_id";	
	
	@DatabaseField
	public int version;
	
	@DatabaseField(columnName = "sale_percentage")
	private int salePercentage = 0;
	
	@DatabaseField(columnName = "preprog_sale_percentage")
	private int preProgSalePercentage = 0;
	
	@DatabaseField(columnName = "plan_item_id", id = true)
	public int id;

	@DatabaseField(columnName = "plan_id", foreign = true)
	private Plan plan;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	private int quantity;
	
	public PlanItem() {
		
	}

	PlanItem(int id, Plan bplan, String itemType, String itemId, int quan) {
		this.id = id;
		this.plan = bplan;
		this.itemType = itemType;
		this.itemId = itemId;
		this.quantity = quan;
	}

	@Override
	public String toString() {
		// Dereferences plan, so an item built with the no-argument constructor and never loaded
		// throws NullPointerException here.
		return ("[PlanItem: plan_id:" + plan.id + ", item_id: "+itemId+", quantity: "+quantity+" ]" );
	}
	
	public DbResource getDBResource() {
		return ItemType.RESOURCE.equals(itemType) ? (DbResource) getItem() : null;
	}

	public Asset getAsset() {
		return ItemType.ASSET.equals(itemType) ? (Asset) getItem() : null;
	}

	/**
	 * Returns a DbResource for "resource", an Asset for "asset" and null for any other type; the
	 * casts in getDBResource and getAsset rely on this pairing.
	 */
	public Object getItem() {
		return ItemType.RESOURCE.equals(itemType) ? 
				AssetHelper.getDbResource(itemId) : ItemType.ASSET.equals(itemType) ? 
						AssetHelper.getAsset(itemId) : null;
	}

	public int getQuantity() {
		// Because && binds tighter than ||, the bonus path opens when the resource sale is on and
		// this is the best discounted item, or when the progressive sale is on and this item has a
		// positive percentage.
		if (SaleSystem.isResourceSaleOn() && matchesBestDiscountedItem() ||
				SaleSystem.isProgressiveSaleOn() && getSalePercentage() > 0) {
			String productIDList = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
			// Reloads the plan by id, since ORMLite fills a foreign field that is not
			// auto-refreshed with only its id column.
			Plan plan = AssetHelper.getPlan(this.plan.id);
			String productIdNumber = null;
			if (plan != null) {
				productIdNumber = plan.productIdentificationNumber;
			}
			// The bonus needs the sale's extra info to contain the plan's product identification
			// number as a substring.
			if (productIDList != null && productIDList != "" && productIdNumber != null && productIDList.contains(productIdNumber)) {
				// Integer arithmetic truncates: quantity 150 at 20 gives 150 + 3000/100 = 180,
				// while 7 at 10 gives 7 + 70/100 = 7.
				return  quantity + quantity * getSalePercentage() / 100;
			}
		}
		return quantity;
	}
	
	public int getSubscribedQuantity() {
		// Same truncating integer bonus, driven by the global subscription flag instead of a sale.
		return Config.isSubscribed? quantity + quantity * GameParameter.subscribedBundlePercentage / 100 : quantity;
	}

	private static PlanItem bestDiscountedPlanItem = null;
	public static PlanItem getBestDiscountedItem() {
		if (bestDiscountedPlanItem != null) {
			return bestDiscountedPlanItem;
		}
		String resource = SaleSystem.FeatureClass.resource_sale.getExtraInfo();
		PlanItem planItem;
		try {
			// Builds item_type = 'resource' AND item_id = resource on sale AND sale column > 0,
			// sorted descending so the first row has the highest percentage.
			QueryBuilder<PlanItem, Integer> queryBuilder = AssetHelper.getPlanItemDao().queryBuilder();
			Where<PlanItem, Integer> where = queryBuilder.where();
			where.eq(ITEM_TYPE_COLUMN, "resource");
			where.and();
			where.eq(ITEM_COLUMN, resource);
			where.and();
			// The column choice mirrors getSalePercentage, so the ranking matches the percentage
			// later read from the row.
			if (SaleSystem.isPreProgramUser()) {
				where.gt(PREPROG_SALE_COLUMN, 0);
				queryBuilder.orderBy(PREPROG_SALE_COLUMN, false);
			}else {
				where.gt(SALE_COLUMN, 0);
				queryBuilder.orderBy(SALE_COLUMN, false);
			}
			List<PlanItem> resultsList = queryBuilder.query();
			if (resultsList != null && resultsList.size() > 0) {
				planItem = resultsList.get(0);
				return planItem;
			}
		} catch (SQLException sqle) {
			// A SQL failure is printed and treated like an empty result, giving null.
			sqle.printStackTrace();
		}
		bestDiscountedPlanItem = null;
		return bestDiscountedPlanItem;
	}

	public static void disposeOnFinish() {
		bestDiscountedPlanItem = null;
	}
	
	public boolean matchesBestDiscountedItem() {
		// A non-positive sale or a non-resource item returns false before any database query runs.
		if (getSalePercentage() <= 0 || getDBResource() == null) {
			return false;
		}
		// no discounted plan item exists for the resource on sale
		PlanItem bestItem = getBestDiscountedItem();
		return bestItem != null && getDBResource().equals(bestItem.getDBResource());
	}

	public int getOriginalQuantity() {
		return quantity;
	}

	public Plan getPlan() {
		return plan;
	}

	@Override
	public String getMD5HashString() {
		// The leading "" forces string concatenation, so id 5 and plan 12 give "512…" rather than
		// 17; only the regular sale column takes part.
		return "" + id + plan.id + itemId + quantity + salePercentage;
	}
	
	public int getSalePercentage() {
		if(SaleSystem.isPreProgramUser()) {
			return preProgSalePercentage;
		}else {
			return salePercentage;
		}
	}
	
}
