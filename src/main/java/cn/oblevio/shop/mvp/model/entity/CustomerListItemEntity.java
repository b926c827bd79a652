/*
 * Holds one customer row from the search reply: name, mobile, note text and numeric id. Gson fills
 * the fields by name, so the field names match the JSON keys.
 */
package cn.oblevio.shop.mvp.model.entity;

import java.io.Serializable;

public class CustomerListItemEntity implements Serializable {
    private String custom_name;
    private String custom_mobile;
    private String note;

    /**
     * The list item click passes this id on to open the customer detail screen.
     */
    private int custom_id;

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getCustom_mobile() {
        return custom_mobile;
    }

    public void setCustom_mobile(String custom_mobile) {
        this.custom_mobile = custom_mobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(int custom_id) {
        this.custom_id = custom_id;
    }
}
