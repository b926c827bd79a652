/*
 * An empty class: no fields, no methods, only the default constructor.
 */
package cn.oblevio.shop.entity;

public class Book {
}
