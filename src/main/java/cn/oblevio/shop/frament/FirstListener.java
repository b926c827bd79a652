package cn.oblevio.shop.frament;

//第一次显示
public interface FirstListener {
    /**
     * 第一次显示的调用
     */
    void firstCall();
}
