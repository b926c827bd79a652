/*
 * Wraps a list of CustomFromSearchEntity, held in d, with a plain getter and setter.
 */
package cn.oblevio.shop.entity;

import java.util.List;

public class MainClass {
 
           // 来源
        private List<CustomFromSearchEntity> d;
 
         
        public List<CustomFromSearchEntity> getD() {
                return d;
        }
 
        public void setD(List<CustomFromSearchEntity> d) {
                this.d = d;
        }
 

         

}
