/*
 * Declares an empty class with no fields or methods of its own.
 */
package cn.oblevio.shop.entity.mine;

public class MyFollowShopInfo {
}
