/*
 * Handles district search results for a d and retries once. A null or not-found first result that
 * has a city name starts a second search by that name, and only the final result reaches the
 * listener.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e implements com.baidu.platform.base.d<DistrictResult> {

    final d a;

    e(d search) {
        this.a = search;
    }

    @Override
    public void a(DistrictResult result) {
        if (((result == null) || (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND))
                && (this.a.b)) {
            this.a.b = false;
            String cityName = result == null ? null : result.getCityName();
            // A null result has no city name, so it falls through to the reset and is delivered as
            // is.
            if ((cityName != null) && (!cityName.equals(""))) {
                this.a.a(cityName);
                this.a.c = result;
                return;
            }
        }

        // On the retry's success, the city code and center point are copied from the first result,
        // and then the state is cleared for the next search.
        if ((!this.a.b) && (this.a.c != null) && (result != null)
                && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
            result.setCityCode(this.a.c
                    .getCityCode());
            result.setCenterPt(this.a.c
                    .getCenterPt());
        }
        this.a.b = true;
        this.a.c = null;

        if (this.a.d != null) {
            this.a.d.onGetDistrictResult(result);
        }
    }
}
