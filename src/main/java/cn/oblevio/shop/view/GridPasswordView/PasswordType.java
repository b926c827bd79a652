/*
 * Lists the four input formats a password grid can be set to.
 */
package cn.oblevio.shop.view.GridPasswordView;

/**
 * 密码输入框的格式
 */

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
