/*
 * Declares an empty public view-package class with no fields or methods.
 */
package cn.oblevio.shop.view;

public class ActContentByDefinedView {

}
