/*
 * Holds one range, from start_result to end_result, with the cut_per value for that range. The
 * class only stores the three floats and checks nothing, such as start being below end.
 */
package cn.oblevio.shop.entity;

public class SectionBean {
    private float cut_per;
    private float end_result;
    private float start_result;

    public void setCut_per(float cut_per) {
        this.cut_per = cut_per;
    }

    public void setEnd_result(float end_result) {
        this.end_result = end_result;
    }

    public void setStart_result(float start_result) {
        this.start_result = start_result;
    }

    public float getCut_per() {
        return cut_per;
    }

    public float getEnd_result() {
        return end_result;
    }

    public float getStart_result() {
        return start_result;
    }
}
