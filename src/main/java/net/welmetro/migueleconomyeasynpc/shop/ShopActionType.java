/*
 * Names the two trade directions, BUY and SELL.
 */
package net.welmetro.migueleconomyeasynpc.shop;

public enum ShopActionType {
    BUY,
    SELL
}
