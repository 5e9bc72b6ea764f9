// Stand-in for the Google Analytics for Android v1 Item.
package com.google.android.apps.analytics;

public class Item {
	final String orderId;
	final String itemSku;
	final double itemPrice;
	final long itemCount;
	final String itemCategory;
	final String itemName;

	private Item(Builder builder) {
		orderId = builder.orderId;
		itemSku = builder.itemSku;
		itemPrice = builder.itemPrice;
		itemCount = builder.itemCount;
		itemCategory = builder.itemCategory;
		itemName = builder.itemName;
	}

	@Override
	public String toString() {
		return "item " + orderId + " " + itemSku + " x" + itemCount + " price=" + itemPrice + " category=" + itemCategory + " name=" + itemName;
	}

	public static class Builder {
		private final String orderId;
		private final String itemSku;
		private final double itemPrice;
		private final long itemCount;
		private String itemCategory;
		private String itemName;

		public Builder(String orderId, String itemSku, double itemPrice, long itemCount) {
			this.orderId = orderId;
			this.itemSku = itemSku;
			this.itemPrice = itemPrice;
			this.itemCount = itemCount;
		}

		public Builder setItemCategory(String itemCategory) {
			this.itemCategory = itemCategory;
			return this;
		}

		public Builder setItemName(String itemName) {
			this.itemName = itemName;
			return this;
		}

		public Item build() {
			return new Item(this);
		}
	}
}
