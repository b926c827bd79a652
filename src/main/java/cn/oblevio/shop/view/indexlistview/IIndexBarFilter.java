package cn.oblevio.shop.view.indexlistview;

public interface IIndexBarFilter {
	/**
	 * 复写本方法对显示的索引字符进行过滤或新增
	 * @param charshow 显示的文字
	 */
	public void filterList(float totalSize,int startIndex,String charshow);

}
