// Stand-in for the R class of SimonVT's NumberPicker library (net.simonvt.numberpicker): the ids and
// the layout that NumberPicker and the in-repo NumberPickerPopupWindow name, as resources of the app
// (src/main/res/layout/number_picker_dialog.xml, stubs/android/res/values/np_ids.xml).
package net.simonvt.numberpicker;

public final class R {

    public static final class id {
        public static final int np__numberpicker_input = cn.oblevio.shop.R.id.np__numberpicker_input;
        public static final int numberPicker = cn.oblevio.shop.R.id.numberPicker;
        public static final int numberPickerTmHour = cn.oblevio.shop.R.id.numberPickerTmHour;
        public static final int numberPickerTmMinute = cn.oblevio.shop.R.id.numberPickerTmMinute;
    }

    public static final class layout {
        public static final int number_picker_dialog = cn.oblevio.shop.R.layout.number_picker_dialog;
    }
}
