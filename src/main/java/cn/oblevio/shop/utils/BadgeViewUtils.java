/*
 * Attaches a BadgeView to a view and keeps it in the view's tag, so later calls reuse the same
 * badge instead of stacking new ones. bind adds to the number already shown, the int and
 * CharSequence bindstatic overloads replace the content, the String overload shows an image badge
 * for "new" or "reply", and clear hides whatever badge is there. Every method catches all
 * exceptions and only prints them, so a failure leaves the badge as it was.
 */
package cn.oblevio.shop.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.view.oldBadgeView.BadgeView;

public class BadgeViewUtils {

    public static void bind(View view, int count) {
        try {
            BadgeView paBadgeView = (BadgeView) view
                    .getTag();
            if (paBadgeView == null) {
                paBadgeView = new BadgeView(App.get(), view);
            }
            CharSequence tstr = paBadgeView.getText();
            // A badge with no text yet shows count as given, even zero or negative.
            if (tstr == null) {
                paBadgeView.setText(count + "");
                paBadgeView.show();
                view.setTag(paBadgeView);
            } else {
                int tmp = 0;
                CharSequence txt = paBadgeView.getText();
                if (txt != null) {
                    try {
                        // Non-numeric text counts as 0. For example, text "3" with count 2 shows
                        // 5; with count -5 the sum is -2, so the badge is cleared and hidden.
                        tmp = Integer.parseInt(txt.toString());
                    } catch (RuntimeException e) {
                        tmp = 0;
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tmp = tmp + count;
                if (tmp > 0) {
                    paBadgeView.setText(tmp + "");
                    paBadgeView.show();
                    view.setTag(paBadgeView);
                } else {
                    paBadgeView.setText(null);
                    paBadgeView.hide();
                }
            }

        }catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as bind but sets count instead of adding to it, and also shows or hides (GONE) the host
     * view itself; for example, count 0 on an existing badge hides both the badge and the host
     * view.
     */
    public static void bindstatic(View view, int count) {
        try {
            BadgeView paBadgeView = (BadgeView) view
                    .getTag();
            if (paBadgeView == null) {
                paBadgeView = new BadgeView(App.get(), view);
            }
            CharSequence tstr = paBadgeView.getText();
            if (tstr == null) {
                paBadgeView.setText(count + "");
                paBadgeView.show();
                view.setTag(paBadgeView);
                view.setVisibility(View.VISIBLE);
            } else {
                int tmp = count;
                if (tmp > 0) {
                    paBadgeView.setText(tmp + "");
                    paBadgeView.show();
                    view.setTag(paBadgeView);
                    view.setVisibility(View.VISIBLE);
                } else {
                    paBadgeView.setText(null);
                    paBadgeView.hide();
                    view.setVisibility(View.GONE);
                }
            }

        }catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A String argument, including a null literal, resolves to the more specific String overload,
     * so this one is only reached when the argument's static type is a non-String CharSequence.
     */
    public static void bindstatic(View view, CharSequence text) {
        try {
            BadgeView paBadgeView = (BadgeView) view
                    .getTag();
            if (paBadgeView == null) {
                paBadgeView = new BadgeView(App.get(), view);
                // A new badge starts as "New!" in blue on yellow; the text below then replaces the
                // label while the colours stay.
                paBadgeView.setText("New!");
                paBadgeView.setTextColor(Color.BLUE);
                paBadgeView.setBadgeBackgroundColor(Color.YELLOW);
            }
            if (text != null) {
                paBadgeView.setText(text);
                paBadgeView.show();
                view.setTag(paBadgeView);
            } else {
                paBadgeView.setText(null);
                paBadgeView.hide();
                // Clearing the tag drops the badge, so the next call builds a fresh one with the
                // default colours.
                view.setTag(null);
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void bindstatic(View view, String text) {
        try {
            if (view != null) {
                BadgeView paBadgeView = (BadgeView) view
                        .getTag();
                if (paBadgeView == null) {
                    // Only "new" and "reply" create a badge, each with its own drawable; any other
                    // text leaves paBadgeView null, so nothing is shown and the tag is set to
                    // null.
                    if (text != null) {
                        if (text.equals("new")) {
                            paBadgeView = new BadgeView(App.get(), view,
                                    R.drawable.newtag);
                        } else if (text.equals("reply")) {
                            paBadgeView = new BadgeView(App.get(), view,
                                    R.drawable.icon_replyed);
                        }
                    }

                }
                if (text != null) {
                    if (paBadgeView != null) {
                        paBadgeView.showNew();
                    }
                    if (view != null) {
                        view.setTag(paBadgeView);
                    }
                } else {
                    if (paBadgeView != null) {
                        paBadgeView.setText(null);
                        paBadgeView.hide();
                    }
                    if (view != null) {
                        view.setTag(null);
                    }
                }
            }
        }catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like bindstatic with an int, but takes the count as text: an existing badge is hidden and
     * the host view set GONE only for exactly "0", while any other string, such as "12" or "99+",
     * is shown as it is.
     */
    public static void bindstatic2(View view, String text) {
        try {
            BadgeView paBadgeView = (BadgeView) view
                    .getTag();
            if (paBadgeView == null) {
                paBadgeView = new BadgeView(App.get(), view);
            }
            CharSequence tstr = paBadgeView.getText();
            if (tstr == null) {
                paBadgeView.setText(text);
                paBadgeView.show();
                view.setTag(paBadgeView);
                view.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.equals("0", text)) {
                    paBadgeView.setText(text);
                    paBadgeView.show();
                    view.setTag(paBadgeView);
                    view.setVisibility(View.VISIBLE);
                } else {
                    paBadgeView.setText(null);
                    paBadgeView.hide();
                    view.setVisibility(View.GONE);
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clear(View view) {
        try {
            BadgeView paBadgeView = (BadgeView) view
                    .getTag();
            if (paBadgeView == null) {
                // A badge created here is hidden but not stored in the tag.
                paBadgeView = new BadgeView(App.get(), view);
            }
            paBadgeView.setText(null);
            paBadgeView.hide();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
