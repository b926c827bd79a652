/*
 * Runs a district search: each a(DistrictSearchOption) call makes a fresh searcher, marks it as a
 * district search and attaches an e that receives its result. Fields b and c hold retry state
 * shared with that callback, which calls a(String) to search again by city name.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.platform.base.SearchType;

public class d extends com.baidu.platform.base.a implements f {

    OnGetDistricSearchResultListener d;
    /**
     * True until the callback uses its single retry, then set back to true once a result is
     * delivered.
     */
    boolean b = true;
    DistrictResult c = null;

    boolean a(String str) {
        ((b) a).b();
        return a(new c(str));
    }

    @Override
    public void a() {
        this.d = null;
    }

    @Override
    public void a(OnGetDistricSearchResultListener listener) {
        this.d = listener;
    }

    @Override
    public boolean a(DistrictSearchOption option) {
        a = new b();
        a.a(SearchType.DISTRICT_SEARCH);
        a.a(new e(this));
        a request = new a(option);
        return a(request);
    }
}
