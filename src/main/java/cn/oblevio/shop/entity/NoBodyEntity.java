/*
 * Declares an empty class; its instances carry no fields or behavior.
 */
package cn.oblevio.shop.entity;

public class NoBodyEntity {
}
