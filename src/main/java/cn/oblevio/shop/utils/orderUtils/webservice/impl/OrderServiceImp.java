/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

public class OrderServiceImp{
}
