/*
 * Chainable setters returning RiseNumberTextView for a float or int number and a duration, plus an
 * end callback and start().
 */
package cn.oblevio.shop.view;

public interface RiseNumberBase {
    RiseNumberTextView withNumber(float number);
    RiseNumberTextView withNumber(int number);
    RiseNumberTextView setDuration(long duration);
    void setOnEnd(RiseNumberTextView.EndListener callback);
    void start();
}
