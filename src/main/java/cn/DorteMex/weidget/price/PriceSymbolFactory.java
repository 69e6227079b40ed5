/*
 * Lets the currency symbol shown before a price be replaced per symbol type.
 */
package cn.DorteMex.weidget.price;

/**
 * Gives the currency symbol shown before a price for a THDesignPriceTextView.SymbolType.
 */
public interface PriceSymbolFactory {
    String getSymbolByType(int symbolType);
}
