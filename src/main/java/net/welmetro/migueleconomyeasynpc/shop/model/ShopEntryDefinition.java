/*
 * One tradable shop entry, made of an item, buy and sell switches, per-unit prices and an optional
 * tier; by default it allows buying only, at price 0.
 */
package net.welmetro.migueleconomyeasynpc.shop.model;

public class ShopEntryDefinition {
    private String id = "";
    private ShopItemDefinition item = new ShopItemDefinition();
    private boolean buyEnabled = true;
    private boolean sellEnabled = false;
    /**
     * Prices are per unit, and the transaction code multiplies them by quantity with overflow
     * checks.
     */
    private long buyPrice = 0L;
    private long sellPrice = 0L;
    private String description = "";
    /**
     * A blank tier adds no requirement beyond the shop's own, so process skips the entry check.
     */
    private String requiredTier = "";

    public String getId() {
        return id;
    }

    public ShopItemDefinition getItem() {
        return item;
    }

    public boolean isBuyEnabled() {
        return buyEnabled;
    }

    public boolean isSellEnabled() {
        return sellEnabled;
    }

    public long getBuyPrice() {
        return buyPrice;
    }

    public long getSellPrice() {
        return sellPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getRequiredTier() {
        return requiredTier;
    }
}
