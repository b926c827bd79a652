/*
 * Hosts two tabs whose titles come from MyCallBack: tab 0 shows a ForumUsrCircleListFra in
 * myFrameContent and tab 1 a ForumAddFra. Switching tabs also swaps the icon of toolbar item 100,
 * and onMenuItemClick reads that icon to choose between opening PostAdd and ForumAddSub, so the
 * icon records the current tab. onCurrentItemBefore answers the indicator with the negation of
 * Utils.checkIsAnyOneUsr.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.ForumAddFra;
import cn.oblevio.shop.frament.ForumUsrCircleListFra;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

public class MainSur extends BaseActivity {
	private ForumUsrCircleListFra cirlistfra;
	private ForumAddFra cirallfra;
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles ={"我的美丽圈","全部美丽圈"};
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {
            // Item 100 is the one added in onCreateMenu; each branch creates a new fragment and
            // replaces whatever is currently shown.
            MenuItem menuItem=getItemById(100);
            if (item==0){
            	
                cirlistfra = new ForumUsrCircleListFra();
                mcurFrament=cirlistfra;
                 getSupportFragmentManager().beginTransaction()
                    .replace(R.id.myFrameContent, mcurFrament)
                    .commit();
                menuItem.setIcon(R.drawable.fastaddiocon);
            }else  if (item==1){
        		cirallfra = new ForumAddFra();
        		 mcurFrament=cirallfra;
                 getSupportFragmentManager().beginTransaction()
                    .replace(R.id.myFrameContent, mcurFrament)
                    .commit();
                 menuItem.setIcon(R.drawable.forum_search);
			}
        }

     
        @Override
        public boolean onCurrentItemBefore(int item) {
       	
        	  return  !Utils.checkIsAnyOneUsr(getBaseActivity());
        }
}                                                        


	private BaseFrament mcurFrament;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("美丽圈");
		setContentView(R.layout.activity_sur);
		final MyTabPageIndicator tab_indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		// Uses the no-argument check; when it returns true, the second tab is selected at start.
		if (Utils.checkIsAnyOneUsr()) {
			tab_indicator.setCurrentItem(1);
		}
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// The icon identifies the active tab; opening PostAdd additionally requires
		// checkIsAnyOneUsr(this) to return false.
		if(item.getId()==100&&item.getIcon()==R.drawable.fastaddiocon){
			if(!Utils.checkIsAnyOneUsr(this)){
			    Intent intent=new Intent(this.getApplicationContext(),PostAdd.class);
			    startActivity(intent);
			}
		}else if(item.getId()==100&&item.getIcon()==R.drawable.forum_search){
			 Intent intent=new Intent(this.getActivity(),ForumAddSub.class);
			 startActivity(intent);	
		}
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		 // Id 100 must match the lookups in onCurrentItem and onMenuItemClick.
		 items.add(R.drawable.fastaddiocon, 100, MenuItem.Graty.Right);
	}
	

}
