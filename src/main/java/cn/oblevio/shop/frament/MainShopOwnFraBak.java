/*
 * Declares a subclass of BaseFrament that adds no members of its own.
 */
package cn.oblevio.shop.frament;

public class MainShopOwnFraBak extends BaseFrament {

}
